/*
 * An IntentService that, for each intent it handles, opens a DatabaseHelper and reads the "vname"
 * and "path" extras into fields.
 */
package com.jaltenor.earnmoney.other;

import android.app.IntentService;
import android.content.Intent;

//Receives the video name and path of a download request.
public class DownloadService extends IntentService {

    DatabaseHelper dbHelper;
    String videoName;
    String videoPath;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dbHelper = new DatabaseHelper(getApplicationContext());
        if (intent != null) {
            // getExtras is used without a null check, so the intent must carry extras.
            videoName = intent.getExtras().getString("vname");
            videoPath = intent.getExtras().getString("path");
        }
    }
}
