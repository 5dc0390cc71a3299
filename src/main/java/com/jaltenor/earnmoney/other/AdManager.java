/*
 * Holds one AdMob banner, one AdMob interstitial and one Facebook interstitial in shared static
 * fields, with methods to create, place and show them. Each init method must run before its
 * matching show or attach method, since those call methods on the static fields directly. Both
 * interstitials request a new ad when the one shown is closed, so a later show call can find one
 * ready. A show call made while no ad is loaded does nothing.
 */
package com.jaltenor.earnmoney.other;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManager {

    /**
     * Set by initGoogleInterstitial and replaced on each call; it is null until that method runs.
     */
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public static InterstitialAd facebookInterstitial;
    public static AdView adBanner;
    public static String testAdId = "EXAMPLE";

    public static String logTag = "AdsLog";
    /**
     * adMobRequest is kept so the close listener can reuse it for the next interstitial load.
     */
    public static AdRequest adMobRequest, bannerRequest;

    //Show Admob interstitial ad
    public static void showAdMobInterstitial() {
        // A call made before an ad has arrived is a no-op, not an error.
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            Log.e(logTag, "Ads Is Show................ :) ");
        }
    }

    //Load Admob Banner ad
    public static void initBanner(Context context, final String adUnitId) {
        // Each call replaces the shared banner, so attachBanner always places the latest one.
        adBanner = new AdView(context);
        adBanner.setAdUnitId(adUnitId);
        // SMART_BANNER sizes the ad to the width of the screen.
        adBanner.setAdSize(AdSize.SMART_BANNER);
        bannerRequest = new AdRequest.Builder().build();
        adBanner.loadAd(bannerRequest);
    }

    //Put the banner ad into the given layout
    public static void attachBanner(LinearLayout bannerLayout) {

        // A view can have only one parent, so the banner is removed from any earlier layout first;
        // otherwise addView throws IllegalStateException.
        if (adBanner.getParent() != null) {
            ((ViewGroup) adBanner.getParent()).removeView(adBanner);
        }
        bannerLayout.addView(adBanner);

        adBanner.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("ban", "No banner");
            }

            @Override
            public void onAdLoaded() {
                // The banner becomes visible once an ad arrives; a failed load is only logged.
                adBanner.setVisibility(View.VISIBLE);
            }
        });
    }


    //Show Facebook interstitial ad
    public static void showFacebookInterstitial() {
        if (facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
            Log.w(logTag, "Ads Is Show................ :) ");
        }

    }

    //Load Admob interstitial ad and reload it after it is closed
    public static void initGoogleInterstitial(Context context, String adUnitId) {

        // Each call builds a new interstitial, replacing the one made by any earlier call.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(adUnitId);
        adMobRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adMobRequest);

        Log.e(logTag, "Send New Ads Request................ :) ");

        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(logTag, "onAdOpened....---------------------------------------- :) ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(logTag, "onAdFailedToLoad....");
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                Log.e(logTag, "onAdClosed");
                // Reloading on close, with the same request object, keeps an ad queued for the
                // next showAdMobInterstitial call.
                adMobInterstitial.loadAd(adMobRequest);
                Log.e(logTag, "Send New Ads Request................ :) ");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(logTag, "onAdLeftApplication....");
            }
        });

    }

    //Load Facebook interstitial ad and reload it after it is dismissed
    public static void initFacebookInterstitial(Context context, String placementId) {

        facebookInterstitial = new InterstitialAd(context, placementId);

        facebookInterstitial.loadAd();
        com.facebook.ads.InterstitialAdListener listener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Reloading on dismissal keeps an ad ready for the next showFacebookInterstitial
                // call; the other callbacks do nothing.
                facebookInterstitial.loadAd();
            }
        };

        facebookInterstitial.setAdListener(listener);

    }

}
