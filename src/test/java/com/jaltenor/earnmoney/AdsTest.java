/*
 * Checks that ads follow the flags that getdata stores: with the shipped data all three flags are
 * 1, and page 0 of MainActivity gets an AdView banner and two ad shows. Building page 1 adds no
 * banner and no show. With every ad's status set to 0 on the server, page 0 gets no banner and
 * nothing shows. bannerSlot builds a fresh MainActivity per call, and adsShown counts the "AdsLog"
 * lines.
 */
package com.jaltenor.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.jaltenor.earnmoney.activity.MainActivity;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 16: ads shown by the flags that getdata sets. */
public class AdsTest extends AppTestBase {

    /**
     * setup() runs the activity through resume, so any banner is already in the slot when it is
     * returned.
     */
    private static LinearLayout bannerSlot(int page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", page)).setup().get();
        return main.findViewById(R.id.mainll);
    }

    /**
     * ShadowLog keeps every entry of the test, so the count adds up over all activities built so
     * far.
     */
    private static long adsShown() {
        return ShadowLog.getLogsForTag("AdsLog").stream().filter(log -> log.msg.startsWith("Ads Is Show")).count();
    }

    @Test
    public void flaggedAdsShowOnASectionButNotOnTheVideos() throws Exception {
        startHome();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The flags are read from the app's database, which the getdata answer filled during
        // startHome.
        assertEquals(1, db.getBannerFlag());
        assertEquals(1, db.getGoogleInterstitialFlag());
        assertEquals(1, db.getFacebookInterstitialFlag());

        LinearLayout slot = bannerSlot(0);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(2, adsShown());

        assertEquals(0, bannerSlot(1).getChildCount());
        // Still 2 from page 0: page 1 adds no show.
        assertEquals(2, adsShown());
    }

    @Test
    public void adsOffOnTheServerShowNone() throws Exception {
        // Runs before startHome, so the getdata answer already has every ad switched off.
        editData(object -> {
            JSONArray ads = object.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                ads.getJSONObject(i).put("status", 0);
            }
        });
        startHome();
        assertEquals(0, bannerSlot(0).getChildCount());
        assertEquals(0, adsShown());
    }
}
