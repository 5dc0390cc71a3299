package com.jaltenor.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltenor.earnmoney.activity.HomeActivity;
import com.jaltenor.earnmoney.activity.SplashActivity;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the start, from the launcher through sign-in and getdata to HomeActivity. */
public class StartTest extends AppTestBase {

    @Test
    public void signsInStoresTheServersDataAndOpensHome() throws Exception {
        server.coins.put(DEVICE, 40);
        HomeActivity home = startHome();

        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(40, (int) db.getCoin());
        assertEquals(DEVICE, db.getDevice());
        assertEquals("Test User", db.getUserName());
        assertEquals(2, db.getVideos(0).getCount());
        assertEquals(1, db.getVideos(1).getCount());
        assertEquals(2, db.getPayouts().getCount());
        assertEquals(2, db.getPlans().getCount());
        assertEquals(2, db.getOffers().getCount());
        assertEquals("40", text(home, R.id.home_coin));
    }

    @Test
    public void aRememberedAccountSkipsThePicker() throws Exception {
        startHome();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity shadow = shadowOf(again);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("no sign-in asked for", 1, started.requestCode);
        }
    }
}
