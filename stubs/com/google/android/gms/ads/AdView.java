// Stand-in for AdMob's banner (ad service, not rebuilt): a plain View, "loaded" at once, with no ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // As high as a smart banner on a phone, not the whole of its parent.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner loaded (stand-in, no ad network)");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
