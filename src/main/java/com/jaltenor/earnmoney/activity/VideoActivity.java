/*
 * Shows one video chosen from a local database cursor, plays it, and lets the user download, share
 * or cancel a download, and rewards coins when playback finishes. onCreate reads the page and pos
 * extras, opens the matching cursor, moves it to the row and wires every button. A download is
 * first recorded in the database, then handed to a WorkManager DownloadWorker tagged with the
 * video's vname. The public static refresh methods read the static cursor, database and views that
 * onCreate assigns, so they must not run before it. Finishing a video posts to the server with
 * Volley and stores the coin value it returns.
 */
package com.jaltenor.earnmoney.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.sdsmdg.tastytoast.TastyToast;
import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.dialog.DialogClickListener;
import com.jaltenor.earnmoney.dialog.DialogStyle;
import com.jaltenor.earnmoney.dialog.FancyAlertDialog;
import com.jaltenor.earnmoney.dialog.IconVisibility;
import com.jaltenor.earnmoney.other.AdManager;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;
import com.jaltenor.earnmoney.other.DownloadWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends AppCompatActivity {

    /**
     * Static so the static refresh methods can query download state; assigned in onCreate before
     * any of them is called.
     */
    static public DatabaseHelper database;
    TextView nameText, coinText, toolTitle;
    /**
     * Swapped by updateDownloadLayout: the download layout holds the progress bar and cancel
     * button, the normal layout the share and download buttons.
     */
    public static LinearLayout normalLayout, downloadLayout;
    Context context;

    static public ImageView shareButton, shareWhatsAppButton, downloadButton;
    static public NumberProgressBar progressBar;

    Uri videoUri;
    Toolbar toolbar;
    ImageView playButton, videoImage, cancelButton;
    int thumbnailSize;
    ImageView loader;
    /**
     * Stays on the row being shown after onCreate's moveToPosition; every vname and name read in
     * this class comes from that current row.
     */
    public static Cursor videoCursor;
    RequestQueue requestQueue;
    /**
     * page picks both the tab title and the cursor source, and position is the row index inside
     * that cursor; both come from the launching intent.
     */
    int page, position, pendingCount = 0;
    VideoView videoView;
    /**
     * Set only after a successful server reply, so a JSON failure leaves it false and the next
     * completed playback tries to claim again.
     */
    boolean pointsClaimed = false;
    /**
     * Both storage permissions are checked together, and any missing ones are requested in a
     * single call.
     */
    String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Acts only when the given name matches the shown row's vname, ignoring case, so progress
     * reported for another video never moves this bar. The layout and icon are refreshed first, so
     * the bar is on screen when its value is set.
     */
    public static void updateProgress(int progress, String videoName) {
        Log.e("progress", "" + progress);
        if (videoCursor.getString(videoCursor.getColumnIndex("vname")).equalsIgnoreCase(videoName)) {
            updateDownloadLayout();
            updateDownloadIcon();
            progressBar.setProgress(progress);
        }
    }

    /**
     * The icon is picked only from the database's complete flag for the current vname.
     */
    public static void updateDownloadIcon() {
        if (database.isDownloadComplete(videoCursor.getString(videoCursor.getColumnIndex("vname")))) {
            downloadButton.setImageResource(R.drawable.ic_downloaded);
        } else {
            downloadButton.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * A pending download shows the progress layout and hides the normal one; in every other state
     * the normal layout is shown.
     */
    public static void updateDownloadLayout() {
        if (database.isDownloadPending(videoCursor.getString(videoCursor.getColumnIndex("vname")))) {
            normalLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false as soon as any permission is missing and the request is made with code 3; the
     * caller's action does not resume after a grant, so the user must tap again.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : storagePermissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
            return false;
        }
        return true;
    }

    /**
     * Sends the file URI as the stream and the row's name plus a store link built from the package
     * name as text, then lets the user pick a target from a chooser.
     */
    public void shareVideo(Uri uri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Earn Money ");
        sendIntent
                .putExtra(Intent.EXTRA_TEXT, videoCursor.getString(videoCursor.getColumnIndex("name"))
                        + "\n\n For More Videos Download our app \n\n https://play.google.com/store/apps/details?id="
                        + context.getPackageName());
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sendIntent, "Share Video"));

    }

    /**
     * Same payload as shareVideo, but the explicit package sends it straight to WhatsApp with no
     * chooser; Android throws ActivityNotFoundException when no app matches.
     */
    public void shareToWhatsApp(Uri uri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Earn Money ");
        sendIntent
                .putExtra(Intent.EXTRA_TEXT, videoCursor.getString(videoCursor.getColumnIndex("name"))
                        + "\n\n For More Videos Download our app \n\n https://play.google.com/store/apps/details?id="
                        + context.getPackageName());
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(sendIntent);
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated; it also fills the static view fields used by the refresh methods.
     */
    public void initViews() {
        toolbar = findViewById(R.id.video_toolbar);
        normalLayout = findViewById(R.id.normal_ll);
        downloadLayout = findViewById(R.id.download_ll);
        nameText = findViewById(R.id.vid_name);
        playButton = findViewById(R.id.play);
        videoImage = findViewById(R.id.video_image);
        loader = findViewById(R.id.loader);
        shareWhatsAppButton = findViewById(R.id.vid_what_share);
        downloadButton = findViewById(R.id.vid_download);
        shareButton = findViewById(R.id.vid_share);
        coinText = findViewById(R.id.video_coin);
        cancelButton = findViewById(R.id.download_cancel);
        toolTitle = findViewById(R.id.video_tool_title);
        progressBar = findViewById(R.id.number_progress_bar);
        videoView = findViewById(R.id.video_view);
    }

    /**
     * Each of the three ad helpers shows its ad only when the matching database flag equals 1.
     */
    public void showAdMobInterstitialAd() {
        if (database.getGoogleInterstitialFlag() == 1) {
            AdManager.showAdMobInterstitial();
        }
    }

    public void showFacebookInterstitialAd() {
        if (database.getFacebookInterstitialFlag() == 1) {
            AdManager.showFacebookInterstitial();
        }
    }

    public void showBannerAd() {
        if (database.getBannerFlag() == 1) {
            AdManager.attachBanner(findViewById(R.id.vidll));
        }
    }

    /**
     * Stops and releases the player before finishing, so audio does not go on after the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        videoView.stopPlayback();
        videoView.release();
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_video);
        initViews();

        // context and database are set after initViews but before anything that reads them,
        // including the static refresh calls further down.
        context = this;
        database = new DatabaseHelper(context);

        coinText.setText(database.getCoin() + "");
        requestQueue = Volley.newRequestQueue(context);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getExtras() is dereferenced directly, so the launching intent must carry both the page
        // and pos extras.
        page = getIntent().getExtras().getInt("page");
        position = getIntent().getExtras().getInt("pos");

        //SHOWING BANNER AD
        showBannerAd();
        //SHOWING FIRST AD
        showAdMobInterstitialAd();
        //SHOWING SECOND AD
        showFacebookInterstitialAd();

        // page also indexes AppUtils.tabTitles, so it must lie within that array's bounds.
        toolTitle.setText(AppUtils.tabTitles[page]);
        // Pages 0 and 1 list server videos; any other page lists completed downloads, whose rows
        // point at local files.
        if (page < 2) {
            videoCursor = database.getVideos(page);
        } else {
            videoCursor = database.getCompletedDownloads();
        }
        // All later column reads use this row, so position must be inside the cursor.
        videoCursor.moveToPosition(position);

        //CREATING LOADING DIALOG
        AppUtils.initLoadingDialog(context);
        // Converts 200 dp to pixels for the current screen; at a density of 3.0 this gives 600.
        thumbnailSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());

        // Opening state: the thumbnail and play button are visible while the loader and the player
        // stay hidden.
        loader.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        // The thumbnail URL is thumbBaseUrl + vname + thumbExtension, cached on disk by Glide.
        Glide.with(context).load(Uri.parse(AppUtils.thumbBaseUrl + videoCursor.getString(videoCursor.getColumnIndex("vname")) + AppUtils.thumbExtension)).diskCacheStrategy(DiskCacheStrategy.ALL).into(videoImage);
        //ON DOWNLOAD BUTTON CLICK
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads only if all permissions are already granted; otherwise
                // checkPermissions asks and this tap does nothing.
                if (checkPermissions()) {
                    downloadVideo();
                }
            }
        });
        // Puts the thumbnail and play button back, then claims the reward only while pointsClaimed
        // is false.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                videoView.setVisibility(View.GONE);
                videoImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                if (!pointsClaimed) {
                    claimReward();
                } else {
                    TastyToast.makeText(context, "You have Already Claimed Points for Video", 1, 1);
                }
            }
        });
        // Brings the layout and icon in line with the database's state for this video as the
        // screen opens.
        updateDownloadLayout();
        updateDownloadIcon();
        // Pages 0 and 1 stream from videoBaseUrl + vname + videoExtension; the downloads page
        // plays the local file whose path sits in cursor column 3, read by position rather than by
        // name.
        if (page < 2) {
            videoUri = Uri.parse(AppUtils.videoBaseUrl + videoCursor.getString(videoCursor.getColumnIndex("vname")) + AppUtils.videoExtension);
        } else {
            // The authority is the package name plus ".my.package.name.provider" and must match a
            // FileProvider declared for the app, or getUriForFile throws.
            videoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(videoCursor.getString(3)));
        }
        nameText.setText(videoCursor.getString(videoCursor.getColumnIndex("name")));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the thumbnail for the player, sets the URI again and restarts
                // playback.
                videoImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(videoUri);
                videoView.start();
            }
        });
        shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A completed download is shared from the path the database stores; otherwise the
                // tap starts the download, and the user shares after it completes.
                if (checkPermissions()) {
                    if (database.isDownloadComplete(videoCursor.getString(videoCursor.getColumnIndex("vname")))) {
                        shareToWhatsApp(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(database.getDownloadPath(videoCursor.getString(videoCursor.getColumnIndex("vname"))))));
                    } else {
                        downloadVideo();
                    }
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the WhatsApp button, but the finished file goes through the general
                // chooser.
                if (checkPermissions()) {
                    if (database.isDownloadComplete(videoCursor.getString(videoCursor.getColumnIndex("vname")))) {
                        shareVideo(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", new File(database.getDownloadPath(videoCursor.getString(videoCursor.getColumnIndex("vname"))))));
                    } else {
                        downloadVideo();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling removes the database row, deletes the partial file and cancels the
                // worker by its vname tag, then refreshes the screen to the normal layout.
                database.deleteDownload(videoCursor.getString(videoCursor.getColumnIndex("vname")));
                //CREATING ROOT DIR
                String root = Environment.getExternalStorageDirectory().toString();
                new File(root + "/" + getResources().getString(R.string.app_name) + "/").mkdirs();

                // Built the same way as in downloadVideo, so it points at the same file the worker
                // writes.
                String pathName = root + "/" + getResources().getString(R.string.app_name) + "/" + videoCursor.getString(videoCursor.getColumnIndex("vname")) + ".mp4";
                new File(pathName).delete();
                WorkManager.getInstance()
                        .cancelAllWorkByTag(videoCursor.getString(videoCursor.getColumnIndex("vname")));
                updateDownloadLayout();
                updateDownloadIcon();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing video, so leaving the screen stops sound without resetting the
        // player.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled; checkPermissions asks with code 3, whose results match
        // no case and give no toast.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Makes sure the app-named folder exists, then queues a download only when the database does
     * not mark this vname complete.
     */
    public void downloadVideo() {
        String root = Environment.getExternalStorageDirectory().toString();
        new File(root + "/" + getResources().getString(R.string.app_name) + "/").mkdirs();
        if (!database.isDownloadComplete(videoCursor.getString(videoCursor.getColumnIndex("vname")))) {
            // For vname "abc" the target is <external storage>/<app_name>/abc.mp4.
            String pathName = root + "/" + getResources().getString(R.string.app_name) + "/" + videoCursor.getString(videoCursor.getColumnIndex("vname")) + ".mp4";
            // The row is inserted before the refresh calls below, since those read the download
            // state from the database.
            database.insertDownload(videoCursor.getString(videoCursor.getColumnIndex("name")), videoCursor.getString(videoCursor.getColumnIndex("vname")), pathName, 0);
            updateDownloadLayout();
            updateDownloadIcon();
            progressBar.setProgress(0);

            // Both branches need a connected network and no charging; only API 23 and up also set
            // the device-idle constraint, which WorkManager allows only from that level.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                Constraints constraints = new Constraints.Builder()
                        .setRequiresDeviceIdle(false)
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .build();
                // The worker receives vname, path and name as input, and the vname tag is what the
                // cancel button uses in cancelAllWorkByTag.
                OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .setInputData(new Data.Builder()
                                .putString("vname", videoCursor.getString(videoCursor.getColumnIndex("vname")))
                                .putString("path", pathName)
                                .putString("name", videoCursor.getString(videoCursor.getColumnIndex("name")))
                                .build()).setConstraints(constraints)
                        .addTag(videoCursor.getString(videoCursor.getColumnIndex("vname")))
                        .build();
                WorkManager.getInstance().enqueue(downloadWork);
            }else{
                Constraints constraints = new Constraints.Builder()

                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresCharging(false)
                        .build();
                //cancel work by using vname id
                OneTimeWorkRequest downloadWork = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                        .setInputData(new Data.Builder()
                                .putString("vname", videoCursor.getString(videoCursor.getColumnIndex("vname")))
                                .putString("path", pathName)
                                .putString("name", videoCursor.getString(videoCursor.getColumnIndex("name")))

                                .build()).setConstraints(constraints)
                        .addTag(videoCursor.getString(videoCursor.getColumnIndex("vname")))
                        .build();
                WorkManager.getInstance().enqueue(downloadWork);

            }

        } else {
            // Reached when the database already marks this vname complete, so no second download
            // is queued.
            TastyToast.makeText(context, "Video Already Downloaded", 1, 1);
        }
    }

    /**
     * Shows the loading dialog and posts to serverUrl; every success, parse-error and
     * network-error path hides it again.
     */
    public void claimReward() {
        AppUtils.showLoadingDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppUtils.serverUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's coin value is passed to updateCoin and the label is
                            // then reread from getCoin; the toast text is fixed and does not
                            // reflect that value.
                            database.updateCoin(jsonObject.getInt("coin"));
                            pointsClaimed = true;
                            coinText.setText(database.getCoin() + "");
                            AppUtils.hideLoadingDialog();
                            TastyToast.makeText(context, "5 Coins Granted !", 1, 1);
                        } catch (JSONException e) {
                            Log.e("Error", e.toString());
                            AppUtils.hideLoadingDialog();
                            TastyToast.makeText(context, "Coins Not Granted ! Try Again", 1, 3);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.hideLoadingDialog();
                        Log.e("Error", error.toString());
                        // Retry calls claimReward again, starting a new request; the negative
                        // button opens the store page instead.
                        new FancyAlertDialog.Builder(context)
                                .setTitle("No Internet Connection")
                                .setPositiveText("Retry")
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                                .setPositiveListener(new DialogClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        claimReward();
                                    }
                                })
                                .setNegativeListener(new DialogClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        AppUtils.openPlayStore(context);
                                    }
                                })
                                .show();
                    }
                }) {

            // Sent as the POST form body: the fixed addcoin field and the device value taken from
            // the database.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("addcoin", "hello");
                params.put("device", database.getDevice());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

}
