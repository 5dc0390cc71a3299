/*
 * A WorkManager job that downloads one video to a local file and reports the result. doWork reads
 * the video name, target path and title from its input data, starts an AsyncTask to stream the
 * file and blocks until that task ends, then returns success or failure. While streaming, each
 * chunk first checks the database, and once the video's row is no longer pending the task is
 * cancelled and later chunks are not written. Progress goes to VideoActivity. On completion the
 * task posts a notification that opens the file, marks the row complete and refreshes
 * VideoActivity.
 */
package com.jaltenor.earnmoney.other;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.activity.VideoActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadWorker extends Worker {

    /**
     * Set at the start of doWork and read by the inner task's callbacks.
     */
    Context context;
    String videoName;
    String videoPath;
    String videoTitle;
    DatabaseHelper dbHelper;

    public DownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        Log.e("task", "Download Started");

        dbHelper = new DatabaseHelper(getApplicationContext());
        context = getApplicationContext();
        // "vname" names the file on the server, "path" is the local file to write, and "name" is
        // the title shown in the notification.
        videoName = getInputData().getString("vname");
        videoPath = getInputData().getString("path");
        videoTitle = getInputData().getString("name");

        // The URL is base + vname + extension, so vname "abc" gives ".../video/abc.mp4". The
        // work waits for the transfer: a failed or cancelled one cancels the task, and get() throws.
        try {
            new DownloadTask().execute(AppUtils.videoBaseUrl + videoName + AppUtils.videoExtension, videoPath).get();
        } catch (Exception e) {
            return Result.failure();
        }
        return Result.success();
    }

    /**
     * The String params are the source URL and then the target file path; progress is published as
     * a percentage string.
     */
    class DownloadTask extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... uri) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(uri[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                output = new FileOutputStream(uri[1]);

                // Reads up to 1 KB at a time from an 8 KB buffered stream.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // The video's row is checked for every chunk; once it is deleted or no longer
                    // at status 0, that chunk and the ones after it are not written.
                    if(dbHelper.isDownloadPending(videoName)) {
                        // total counts the bytes written so far; with 512000 of 1024000 bytes the
                        // published progress is 50.
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }else{
                        // A cancelled task never runs onPostExecute, so no completion notice is
                        // posted and the row is not marked complete.
                        cancel(true);
                    }
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A failed transfer is not complete: its row stays pending, as a failed download.
                cancel(true);
            } finally {
                // The streams are closed again in finally so they are released even when an
                // exception ends the transfer early; closing them a second time has no further
                // effect.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    // a stream that fails to close is left as it is
                }
            }

            return null;
        }

        /**
         * Reached through onProgressUpdate; progress[0] is the percentage string passed to
         * publishProgress.
         */
        protected void onDownloadProgress(String... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            VideoActivity.updateProgress(Integer.parseInt(progress[0]),videoName);
        }

        protected void onDownloadComplete(String file_url) {
            super.onPostExecute(file_url);

            Log.e("task", "Download Completed");

            // The notification uses a custom layout filled with the app name, the file name and
            // the video title.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.noti_view);
            contentView.setImageViewResource(R.id.note_logo, R.drawable.logo);
            contentView.setTextViewText(R.id.note_head, context.getResources().getString(R.string.app_name));
            contentView.setTextViewText(R.id.note_detail, videoName + ".mp4  Downloaded");
            contentView.setTextViewText(R.id.note_name, videoTitle);

            Uri notisound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The authority passed to getUriForFile must match the provider declared in the
            // manifest, and the file must lie under one of its configured paths, or the call
            // throws IllegalArgumentException.
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            // The stored file is opened as a video through the app's FileProvider. The read flag
            // lets the viewing app access it.
            notificationIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", new File(videoPath)), "video/*");
            notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // FLAG_UPDATE_CURRENT updates a matching existing PendingIntent instead of creating a
            // new one.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(getApplicationContext(), "download").setSmallIcon(R.drawable.logo).setSound(notisound).setContent(contentView);
            notiBuilder.setContentIntent(contentIntent);

            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O; creating the "download" channel
            // again with the same id does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }

            // With a fixed id, each completed download replaces the previous notification instead
            // of adding another one.
            mNotificationManager.notify(12345, notiBuilder.build());

            // The row becomes status 1 only after the notification is posted, so
            // isDownloadComplete turns true from this point on.
            dbHelper.markDownloadComplete(videoName);
            // These static calls refresh VideoActivity's download views.
            VideoActivity.updateDownloadLayout();
            VideoActivity.updateDownloadIcon();
        }

        /**
         * The AsyncTask callbacks only forward to the helpers above.
         */
        @Override
        protected void onPostExecute(String result) {
            onDownloadComplete(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onDownloadProgress(values);
        }
    }
}
