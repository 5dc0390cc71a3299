/*
 * Shows one earning page, chosen by the integer extra "page" in the launch intent: 0 offers, 1
 * video, 2 share, 3 rate. onCreate reads that extra and sets the toolbar title from
 * AppUtils.offerTitles at the same index. It shows the coin count from DatabaseHelper and, except
 * on page 1, shows the banner and interstitial ads whose stored flags equal 1. showPageFragment
 * then puts a newly built fragment into frag_main. The paused flag makes onResume re-read the coin
 * count after a pause.
 */
package com.jaltenor.earnmoney.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.fragment.OfferFragment;
import com.jaltenor.earnmoney.fragment.RateFragment;
import com.jaltenor.earnmoney.fragment.ShareFragment;
import com.jaltenor.earnmoney.fragment.VideoFragment;
import com.jaltenor.earnmoney.other.AdManager;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;

public class MainActivity extends AppCompatActivity {


    VideoFragment videoFragment;
    ShareFragment shareFragment;
    RateFragment rateFragment;
    OfferFragment offerFragment;
    Toolbar toolbar;
    TextView coinText, titleText;
    Context context;
    DatabaseHelper dbHelper;
    /**
     * page holds the intent's "page" extra; paused is 1 between onPause and the next onResume.
     */
    int page = 0, paused = 0;

    /**
     * Replaces the contents of frag_main with fades. No back-stack entry is added, so back closes
     * the activity instead of popping the fragment.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.frag_main, fragment);
        transaction.commit();
    }


    public void bindViews() {
        toolbar = findViewById(R.id.main_toolbar);
        coinText = findViewById(R.id.main_coin);
        titleText = findViewById(R.id.main_tool_title);
    }

    public void showAdMobInterstitialIfNeeded(){
        // Each ad helper reads its own flag from DatabaseHelper and calls AdManager only when the
        // flag equals 1; 0 or any other value skips that ad.
        if ((dbHelper.getGoogleInterstitialFlag() == 1)) {
            AdManager.showAdMobInterstitial();
        }
    }

    public void showFacebookInterstitialIfNeeded(){
        if ((dbHelper.getFacebookInterstitialFlag() == 1)) {
            AdManager.showFacebookInterstitial();
        }
    }

    public void showBannerIfNeeded(){
        if ((dbHelper.getBannerFlag() == 1)) {
            // The banner goes into the mainll view of activity_main, so this must run after
            // setContentView.
            AdManager.attachBanner(findViewById(R.id.mainll));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade to the exit that super.onBackPressed starts.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_main);
        context = this;
        bindViews();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DatabaseHelper(context);
        // getExtras() must be non-null, or this throws NullPointerException; if the "page" key is
        // missing, getInt gives 0, the offers page.
        page = getIntent().getExtras().getInt("page");
        coinText.setText("" + dbHelper.getCoin());
        // The same value indexes offerTitles, so page must be within that array's bounds, or this
        // throws ArrayIndexOutOfBoundsException.
        titleText.setText(AppUtils.offerTitles[getIntent().getExtras().getInt("page")]);
        // Page 1, the video page, gets no banner and no interstitials.
        if (page != 1) {
            showBannerIfNeeded();
            showAdMobInterstitialIfNeeded();
            showFacebookInterstitialIfNeeded();
        }
        showPageFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused == 1) {
            paused = 0;
            coinText.setText("" + dbHelper.getCoin());
        }
    }

    /**
     * Unlike HomeActivity, each call builds a new fragment; a page outside 0 to 3 returns without
     * adding any fragment.
     */
    public void showPageFragment() {
        Fragment fragment;
        switch (page) {
            case 0:
                offerFragment = new OfferFragment();
                fragment = offerFragment;
                break;
            case 1:
                videoFragment = new VideoFragment();
                fragment = videoFragment;
                break;
            case 2:
                shareFragment = new ShareFragment();
                fragment = shareFragment;
                break;
            case 3:
                rateFragment = new RateFragment();
                fragment = rateFragment;
                break;
            default:
                return;
        }
        showFragment(fragment);
    }

}
