package com.jaltenor.earnmoney.other;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.f;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.h;

/**
 * Ad objects are held in static fields. The load methods must run before the matching show method,
 * or these fields are still null.
 */
public class AdManager {

    public static h adMobInterstitial;
    public static f facebookInterstitial;
    public static e_2 adBanner;
    public static String testAdId = "EXAMPLE";

    public static String logTag = "AdsLog";
    public static c_2 adMobRequest, bannerRequest;

    //Show Admob interstitial ad
    public static void showAdMobInterstitial() {
        if (adMobInterstitial.a()) {
            adMobInterstitial.b();
            Log.e(logTag, "Ads Is Show................ :) ");
        }
    }

    //Load Admob Banner ad
    public static void loadBanner(Context c, final String c_id) {
        // Each call replaces the shared banner, so showBanner always places the latest one.
        adBanner = new e_2(c);
        adBanner.setAdUnitId(c_id);
        adBanner.setAdSize(d_2.g);
        bannerRequest = new c_2.a().a();
        adBanner.a(bannerRequest);
    }

    //Put the banner ad into the given layout
    public static void showBanner(LinearLayout bannerLayout) {

        // A view can have only one parent. The shared banner is detached from its previous layout
        // before being added here, which lets it move between screens.
        if (adBanner.getParent() != null) {
            ((ViewGroup) adBanner.getParent()).removeView(adBanner);
        }
        bannerLayout.addView(adBanner);

        adBanner.setAdListener(new a_2() {
            @Override
            public void a(int i) {
                Log.e("ban", "No banner");
            }

            @Override
            public void b() {
                adBanner.setVisibility(View.VISIBLE);
            }
        });
    }


    //Show Facebook interstitial ad
    public static void showFacebookInterstitial() {
        if (facebookInterstitial.b()) {
            facebookInterstitial.c();
            Log.w(logTag, "Ads Is Show................ :) ");
        }

    }

    //Load Admob interstitial ad and reload it after it is closed
    public static void loadAdMobInterstitial(Context context, String c_id) {

        adMobInterstitial = new h(context);
        adMobInterstitial.a(c_id);
        adMobRequest = new c_2.a().a();
        adMobInterstitial.a(adMobRequest);

        Log.e(logTag, "Send New Ads Request................ :) ");

        adMobInterstitial.a(new a_2() {
            @Override
            public void a() {
                super.a();
                Log.e(logTag, "onAdOpened....---------------------------------------- :) ");
            }

            @Override
            public void a(int i) {
                super.a(i);
                Log.e(logTag, "onAdFailedToLoad....");
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {
                Log.e(logTag, "onAdClosed");
                // In the callback logged as the close event, the stored request is passed again,
                // so the next ad is requested without building a new request.
                adMobInterstitial.a(adMobRequest);
                Log.e(logTag, "Send New Ads Request................ :) ");
            }

            @Override
            public void d() {
                super.d();
                Log.e(logTag, "onAdLeftApplication....");
            }
        });

    }

    //Load Facebook interstitial ad and reload it after it is dismissed
    public static void loadFacebookInterstitial(Context context, String pLaceMent) {

        facebookInterstitial = new f(context, pLaceMent);

        facebookInterstitial.a();
        com.facebook.ads.h listener = new com.facebook.ads.h() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b adError) {

            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {
                // The last listener callback calls the same method used at load time, so another
                // ad is requested after each one.
                facebookInterstitial.a();
            }
        };

        facebookInterstitial.a(listener);

    }

}
