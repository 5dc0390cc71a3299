/*
 * Follows the start from the launcher: the network check, the sign-in, getdata written into the
 * database, then HomeActivity. A remembered account skips the picker. A getdata answer without
 * "offers" stores the videos and plans but starts no next screen. A different version code on the
 * server brings the update dialog first. A refused connection brings a retry dialog, and a
 * cancelled sign-in brings its own dialog. Retry in either of these two dialogs reaches the
 * account picker again, with request code 1.
 */
package com.jaltenor.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jaltenor.earnmoney.activity.HomeActivity;
import com.jaltenor.earnmoney.activity.SplashActivity;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import java.net.ServerSocket;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 to 3: the start, from the launcher through sign-in and getdata to HomeActivity. */
public class StartTest extends AppTestBase {

    @Test
    public void signsInStoresTheServersDataAndOpensHome() throws Exception {
        // DEVICE is the idToken that launchAndSignIn answers with, so the server gives this device
        // 40 coins.
        server.coins.put(DEVICE, 40);
        HomeActivity home = startHome();

        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(40, (int) db.getCoin());
        assertEquals(DEVICE, db.getDevice());
        assertEquals("Test User", db.getUserName());
        // Videos are stored by category: the shipped data has 2 in category 0 and 1 in category 1.
        assertEquals(2, db.getVideos(0).getCount());
        assertEquals(1, db.getVideos(1).getCount());
        assertEquals(2, db.getPayouts().getCount());
        assertEquals(2, db.getPlans().getCount());
        assertEquals(2, db.getOffers().getCount());
        assertEquals("40", text(home, R.id.home_coin));
    }

    @Test
    public void aRememberedAccountSkipsThePicker() throws Exception {
        // The first start stores the account; the second splash in the same test sees it.
        startHome();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity shadow = shadowOf(again);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Takes every for-result start in turn; request code 1 is the picker's, as the retry tests
        // below show.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("no sign-in asked for", 1, started.requestCode);
        }
    }

    @Test
    public void aGetdataAnswerWithAMissingKeyStopsBeforeHome() throws Exception {
        // Only "offers" is missing, and the answer is otherwise as shipped.
        editData(object -> object.remove("offers"));
        SplashActivity splash = launchAndSignIn();
        DatabaseHelper db = new DatabaseHelper(splash);
        // Plans and videos are stored even though the answer is incomplete; the test waits for the
        // plans.
        waitFor(() -> db.getPlans().getCount() == 2);
        // One more idle, so a late start of the next screen would be caught by the check below.
        idle();
        assertEquals(3, db.getVideos(0).getCount() + db.getVideos(1).getCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Job 2: another version code on the server asks first; Not Now carries on with the same answer. */
    @Test
    public void aNewVersionAsksToUpdateAndNotNowCarriesOn() throws Exception {
        // Version code 2 on the server differs from the app's, which brings the update dialog
        // before home.
        editData(object -> object.getJSONArray("update").getJSONObject(0).put("vcode", 2));
        SplashActivity splash = launchAndSignIn();
        assertEquals("New Update Available", dialogTitle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The update notes are joined by a newline in the dialog's message.
        assertEquals("Faster videos\nNew offers", text(dialog, R.id.message));
        // Nothing starts while the dialog is up.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Not Now carries on to home with the getdata answer already received, without a new
        // request.
        click(dialog, R.id.negativeBtn);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateOpensTheLink() throws Exception {
        editData(object -> object.getJSONArray("update").getJSONObject(0).put("vcode", 2));
        SplashActivity splash = launchAndSignIn();
        dialogTitle();
        click(ShadowDialog.getLatestDialog(), R.id.positiveBtn);
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltenor.earnmoney", link.getDataString());
        // Update opens only the link; home is not started after it.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Job 3: no answer from the server brings the retry dialog, and Retry asks again. */
    @Test
    public void aNetworkErrorBringsRetryAndRetryAsksAgain() throws Exception {
        String online = AppUtils.serverUrl;
        // Binding and closing a socket gives a local port with nothing listening, so the request
        // is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppUtils.serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/getdata.php";
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals("No Internet Connection", dialogTitle());
        // The network check comes before sign-in, so the picker is never asked for.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());

        // Restores the live server before Retry, so the second request succeeds.
        AppUtils.serverUrl = online;
        click(ShadowDialog.getLatestDialog(), R.id.positiveBtn);
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        assertEquals(1, shadowOf(splash).getNextStartedActivityForResult().requestCode);
    }

    /** Job 3: a cancelled sign-in brings its dialog; Retry starts over from the network check. */
    @Test
    public void aCancelledSignInBringsItsDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        // A cancel comes with no data, like a user backing out of the picker.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The dialog's title carries 12501 for a cancelled sign-in.
        assertTrue(dialogTitle().contains("12501"));
        assertNull(shadow.getNextStartedActivityForResult());

        // Retry starts over from the network check, which leads back to the picker.
        click(ShadowDialog.getLatestDialog(), R.id.positiveBtn);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
    }
}
