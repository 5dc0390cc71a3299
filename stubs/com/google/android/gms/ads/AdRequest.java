// Stand-in for AdMob's AdRequest (ad service, not rebuilt).
package com.google.android.gms.ads;

public class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
