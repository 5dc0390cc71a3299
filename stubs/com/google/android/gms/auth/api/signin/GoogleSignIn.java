// Stand-in for Google Sign-In (sign-in service, not rebuilt). The sign-in intent is answered, as
// the account picker would, with a result intent whose extras "email", "name", "idToken" and
// "photoUrl" describe the chosen account. A successful sign-in is remembered on the device.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /** Status code of a sign-in that the user cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    private static Context appContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = store(context);
        if (!prefs.contains("email")) {
            return null;
        }
        String photo = prefs.getString("photoUrl", null);
        return new GoogleSignInAccount(prefs.getString("email", null), prefs.getString("name", null),
                prefs.getString("idToken", null), photo == null ? null : Uri.parse(photo));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null || data.getStringExtra("email").isEmpty()) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        store(appContext).edit()
                .putString("email", data.getStringExtra("email"))
                .putString("name", data.getStringExtra("name"))
                .putString("idToken", data.getStringExtra("idToken"))
                .putString("photoUrl", data.getStringExtra("photoUrl"))
                .apply();
        return new Task<>(getLastSignedInAccount(appContext), null);
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
