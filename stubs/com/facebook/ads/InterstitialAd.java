// Stand-in for Facebook Audience Network's interstitial (ad service, not rebuilt): "loaded" at
// once, with no ad network.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "Facebook interstitial shown (stand-in, no ad network)");
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
    }
}
