/*
 * Runs the app's launch sequence behind an animated loader: a connectivity probe, Google sign-in,
 * a data download, an optional update prompt, and finally the move to HomeActivity. Control passes
 * through chained callbacks. checkNetwork succeeds into checkSignIn, which either reuses a cached
 * account or launches the sign-in screen, whose result comes back through onActivityResult to
 * handleSignInResult. Both sign-in paths rewrite the stored user and call fetchData, whose reply
 * goes to showUpdateDialog or straight to handleResponse to fill the local database. The fields
 * set in onCreate are shared by every callback, so onCreate must set them before any other method
 * runs.
 */
package com.jaltenor.earnmoney.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.dialog.DialogClickListener;
import com.jaltenor.earnmoney.dialog.DialogStyle;
import com.jaltenor.earnmoney.dialog.FancyAlertDialog;
import com.jaltenor.earnmoney.dialog.IconVisibility;
import com.jaltenor.earnmoney.other.AdManager;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    GoogleSignInOptions signInOptions;
    GoogleSignInClient signInClient;
    GoogleSignInAccount account;
    /**
     * Holds this activity and is set in onCreate; the dialogs, the package manager lookup and the
     * AdManager calls all take it.
     */
    Context context;
    RequestQueue requestQueue;
    /**
     * Starts empty and is replaced by the token from whichever sign-in path runs, then written
     * with the user row.
     */
    String idToken = "";
    DatabaseHelper appDatabase;
    ImageView loader;


    /**
     * Reads the account from the finished sign-in task; getResult throws ApiException when sign-in
     * failed, which sends control to the catch block instead. On success the stored user is
     * cleared before the new one is written.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            account=completedTask.getResult(ApiException.class);
            idToken=account.getIdToken();
            appDatabase.clearUser();

            // Without a value from account.getPhotoUrl() the last column is stored as an empty string rather
            // than null.
            if(account.getPhotoUrl()!=null){
                appDatabase.insertUser(account.getEmail(),0,idToken,account.getDisplayName(),account.getPhotoUrl().toString());
            }else {
                appDatabase.insertUser(account.getEmail(),0,idToken,account.getDisplayName(),"");
            }

            // Runs only after the user has been stored, so the download never starts for a failed
            // sign-in.
            fetchData();

        } catch (ApiException e) {

            Log.e("Error", "signInResult:failed code=" + e.getStatusCode());
            // The dialog title is the exception text. Retry goes back to checkNetwork, so the
            // whole chain runs again, including a fresh sign-in attempt, not just the failed step.
            new FancyAlertDialog.Builder(context)
                    .setTitle(e.toString())
                    .setPositiveText("Retry")
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                    .setPositiveListener(new DialogClickListener() {
                        @Override
                        public void onConfirm() {
                            checkNetwork();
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
    }

    /**
     * Each slash in the server message becomes a line break, so "Fixes/New plans" shows on two
     * lines. Update opens the link and leaves this screen in place. Not Now still hands the
     * already parsed reply to handleResponse, so declining the update loses no data.
     */
    public void showUpdateDialog(String msg,final String link, final JSONObject object){

        new FancyAlertDialog.Builder(context)
                .setTitle("New Update Available")
                .setMessage(msg.replaceAll("/","\n"))
                .setPositiveText("Update")
                .setNegativeText("Not Now")
                .setStyle(DialogStyle.POP)
                .setCancelable(false)
                .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                .setPositiveListener(new DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        AppUtils.openLink(context,link);
                    }
                })
                .setNegativeListener(new DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        handleResponse(object);
                    }
                })
                .show();

    }

    /**
     * Copies the fetchData reply into the local database, then opens HomeActivity. Every key read
     * here must be present. A missing key or a wrongly typed value throws JSONException, which is
     * only logged, so the splash stays up and rows inserted before the failure remain.
     */
    public void handleResponse(JSONObject object){
        try {
            appDatabase.updateCoin(object.getInt("coin"));
            // Runs before the loop, so the set...Shown calls below are applied after this reset,
            // not undone by it.
            appDatabase.clearAds();
            appDatabase.insertAds();
            JSONObject jo;
            for (int i = 0; i < object.getJSONArray("ads").length(); i++) {

                jo=object.getJSONArray("ads").getJSONObject(i);

                // For type 0, an adtype of 0 starts a banner and any other adtype starts a Google
                // interstitial; any nonzero type starts a Facebook interstitial. Status must equal
                // 1 in every case, so {type:0, status:1, adtype:2} starts a Google interstitial
                // while status 0 skips the entry.
                if(jo.getInt("type")==0){
                    if(jo.getInt("status")==1){
                        if(jo.getInt("adtype")==0){
                            appDatabase.setBannerShown();
                            AdManager.initBanner(context,jo.getString("adid"));
                        }else{
                            appDatabase.setGoogleInterstitialShown();
                            Log.e("gint","true");
                            AdManager.initGoogleInterstitial(context,jo.getString("adid"));
                        }
                    }
                }else {
                    if(jo.getInt("status")==1){
                        appDatabase.setFacebookInterstitialShown();
                        AdManager.initFacebookInterstitial(context,jo.getString("adid"));
                    }
                }
            }
            // fetchData emptied these tables before sending the request, so each row here goes
            // into a cleared table.
            for (int i = 0; i < object.getJSONArray("videos").length(); i++) {
                jo=object.getJSONArray("videos").getJSONObject(i);
                appDatabase.insertVideo(jo.getInt("id"), jo.getString("name"), jo.getString("vname"), jo.getInt("type")
                );
            }
            for (int i = 0; i < object.getJSONArray("payouts").length(); i++) {
                jo=object.getJSONArray("payouts").getJSONObject(i);
                // Single quotes in name and img are doubled, so "Bob's" is stored as "Bob''s";
                // number and amount are passed unchanged.
                appDatabase.insertPayout(jo.getString("name").replaceAll("'","''"),
                        jo.getString("img").replaceAll("'","''"),
                        jo.getString("number"), jo.getString("amount"));
            }
            for (int i = 0; i < object.getJSONArray("plans").length(); i++) {
                jo=object.getJSONArray("plans").getJSONObject(i);
                appDatabase.insertPlan(jo.getInt("id"), jo.getInt("coin"), jo.getInt("amount"));
            }
            for (int i = 0; i < object.getJSONArray("offers").length(); i++) {
                jo=object.getJSONArray("offers").getJSONObject(i);
                appDatabase.insertOffer(jo.getInt("id"), jo.getString("offer"));
            }
            // Reached only when every loop finished without a JSONException.
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));

        } catch (JSONException e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * Empties the video, payout, plan and offer tables before posting. A retry from the error
     * dialog therefore clears them again, and handleResponse only inserts into cleared tables. The
     * reply is handled later in Volley's callbacks, not in this method.
     */
    public void fetchData() {

        appDatabase.clearVideos();
        appDatabase.clearPayouts();
        appDatabase.clearPlans();
        appDatabase.clearOffers();

        String url = AppUtils.serverUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object=new JSONObject(response);
                            JSONArray jarray=object.getJSONArray("update");
                            // Only the first element of update is read. An empty array throws
                            // JSONException, which is logged and halts the sequence on this
                            // screen.
                            JSONObject jo=jarray.getJSONObject(0);
                            int vcode = 0;

                            try {
                                // If the package lookup fails, vcode stays 0, so any nonzero
                                // server vcode opens the update dialog.
                                PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
                                vcode = pInfo.versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Any version code other than the server's offers an update first
                            if(vcode!=jo.getInt("vcode")){
                                showUpdateDialog(jo.getString("message"),jo.getString("link"),object);
                            }else{
                                handleResponse(object);
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Error", error.toString());
                // Every Volley failure, including a server error response, is shown as no
                // connection. Retry calls fetchData again, which clears the tables once more
                // before resending.
                new FancyAlertDialog.Builder(context)
                        .setTitle("No Internet Connection")
                        .setPositiveText("Retry")
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                        .setPositiveListener(new DialogClickListener() {
                            @Override
                            public void onConfirm() {
                                fetchData();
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("getdata", "hello");
                // The POST body carries a fixed getdata marker plus the device value kept by
                // DatabaseHelper.
                params.put("device",appDatabase.getDevice());

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * A cached account skips the sign-in screen. Otherwise the sign-in intent is launched with
     * request code 1, which onActivityResult matches before passing the result on.
     */
    public void checkSignIn() {

        account = GoogleSignIn.getLastSignedInAccount(this);

        if (account == null) {
            startActivityForResult(signInClient.getSignInIntent(), 1);

        } else {
            idToken=account.getIdToken();
            appDatabase.clearUser();
            // A cached account always gets an empty last column, even where the interactive path
            // stores account.getPhotoUrl().
            appDatabase.insertUser(account.getEmail(),0,idToken,account.getDisplayName(),"");
            fetchData();
        }
    }

    /**
     * Posts a checknet marker only to see whether the server answers. The reply body is ignored,
     * and any successful response moves on to checkSignIn. On failure, the retry dialog calls this
     * method again, so the probe repeats until a request succeeds or the user leaves for the
     * store.
     */
    public void checkNetwork() {

        String url = AppUtils.serverUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        checkSignIn();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                new FancyAlertDialog.Builder(context)
                        .setTitle("No Internet Connection")
                        .setPositiveText("Retry")
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                        .setPositiveListener(new DialogClickListener() {
                            @Override
                            public void onConfirm() {
                                checkNetwork();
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("checknet", "hello");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code get only the superclass handling.
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        setContentView(R.layout.activity_splash);

        // Launched again from the launcher while a task already exists: close this copy
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                // Returning right after finish keeps the rest of onCreate, including the network
                // check, from running for this duplicate.
                finish();
                return;
            }
        }

        // These must be set before checkNetwork, because its callbacks and every later step use
        // context, requestQueue and appDatabase.
        context = this;
        requestQueue = Volley.newRequestQueue(context);
        loader = findViewById(R.id.loader);
        appDatabase = new DatabaseHelper(context);

        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        signInClient = GoogleSignIn.getClient(this, signInOptions);

        // The raw loader resource plays in the ImageView while the requests run.
        Glide.with(context)
                .load(R.raw.loader)
                .into(new GlideDrawableImageViewTarget(loader));

        // Starts the chain; the rest of the screen's flow happens in its callbacks.
        checkNetwork();
    }
}
