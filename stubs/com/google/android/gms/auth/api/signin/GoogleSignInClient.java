// Stand-in for Google Sign-In's client (sign-in service, not rebuilt).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    // Answered by the account picker (here: the launcher, or a test) with the account as extras.
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
