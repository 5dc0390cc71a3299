// Stand-in for AdMob's interstitial (ad service, not rebuilt): "loaded" at once, with no ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the ad as loaded at once, with no request; AdMob loads it asynchronously over the
     * network.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "interstitial shown (stand-in, no ad network)");
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
