/*
 * Covers the screens reached from home. A home tile starts MainActivity with a "page" extra. Page
 * 0 lists offers, or shows an error image once the offers table is empty. Page 2 shares the store
 * link through a chooser, and page 3 opens the store, or the web page when only a browser
 * resolves. The Plans section in the drawer sends a redeem with the typed number and takes the
 * coins. It keeps the dialog and the coins after a non-JSON answer, and it refuses a short number
 * or a plan that costs more than the coins. openPage builds MainActivity directly and relies on
 * startHome having filled the database first.
 */
package com.jaltenor.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltenor.earnmoney.activity.HomeActivity;
import com.jaltenor.earnmoney.activity.MainActivity;
import com.jaltenor.earnmoney.fragment.OfferFragment;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;
import com.jaltenor.earnmoney.other.RedeemDialog;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7, 8 and 10: offers, share and rate, plans, and the section screen of a home tile. */
public class SectionsTest extends AppTestBase {

    /**
     * Call only after startHome, because the page reads what getdata stored; the idle lets its
     * fragment lay out.
     */
    private MainActivity openPage(int page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", page)).setup().get();
        idle();
        return main;
    }

    private static RecyclerView list(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void aHomeTileOpensItsSection() throws Exception {
        server.coins.put(DEVICE, 35);
        HomeActivity home = startHome();
        // The click is only recorded by Robolectric, so the test reads the intent and builds
        // MainActivity from it itself.
        list(home, R.id.home_recycle).getChildAt(0).findViewById(R.id.home_icon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // -1 is the default, so it would show that the extra is missing.
        assertEquals(0, intent.getIntExtra("page", -1));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        assertEquals("Best Offer for You", text(main, R.id.main_tool_title));
        // The action bar's own title stays empty; the page title appears in main_tool_title
        // instead.
        assertTrue(TextUtils.isEmpty(main.getSupportActionBar().getTitle()));
        // 35 comes from server.coins through getdata and the database.
        assertEquals("35", text(main, R.id.main_coin));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frag_main) instanceof OfferFragment);
    }

    @Test
    public void offersAreListedOrAnErrorImageShown() throws Exception {
        startHome();
        MainActivity main = openPage(0);
        RecyclerView offers = list(main, R.id.offer_recycle);
        assertEquals(View.GONE, main.findViewById(R.id.offer_image).getVisibility());
        assertEquals(2, offers.getChildCount());
        assertEquals("Invite a friend and earn 20 coins", ((TextView) offers.getChildAt(0)).getText().toString());

        // Empties the offers table and opens a new page 0; the first activity keeps its list.
        new DatabaseHelper(main).clearOffers();
        MainActivity none = openPage(0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.offer_image).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.offer_recycle).getVisibility());
    }

    @Test
    public void shareOffersTheAppLinkAndRateOpensTheStore() throws Exception {
        startHome();
        MainActivity share = openPage(2);
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, so the link is read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.jaltenor.earnmoney"));

        MainActivity rate = openPage(3);
        rate.findViewById(R.id.google_play).performClick();
        // Without checkActivities the market intent is recorded even though nothing resolves it.
        assertEquals("market://details?id=com.jaltenor.earnmoney", shadowOf(rate).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAStoreAppRateOpensTheWebPage() throws Exception {
        startHome();
        MainActivity rate = openPage(3);
        String web = "https://play.google.com/store/apps/details?id=com.jaltenor.earnmoney";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // web URL is registered, so the market intent fails and the recorded start must be the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        rate.findViewById(R.id.google_play).performClick();
        assertEquals(web, shadowOf(rate).getNextStartedActivity().getDataString());
    }

    /** The Plans section of the drawer, for a device with 120 coins. */
    private RecyclerView openPlans() throws Exception {
        // 120 coins covers plan 0 ("100 - Point") but not plan 1, which the last test relies on.
        server.coins.put(DEVICE, 120);
        HomeActivity home = startHome();
        // Drawer order 4 is PlansFragment.
        HomeTest.tap(home, 4);
        return list(home, R.id.plan_recycle);
    }

    @Test
    public void redeemingAPlanSendsTheNumberAndTakesTheCoins() throws Exception {
        RecyclerView plans = openPlans();
        assertEquals("100 - Point", ((TextView) plans.getChildAt(0).findViewById(R.id.txt_point)).getText().toString());
        plans.getChildAt(0).findViewById(R.id.btn_get).performClick();
        RedeemDialog redeem = (RedeemDialog) ShadowDialog.getLatestDialog();
        ((EditText) redeem.findViewById(R.id.number)).setText("9876543210");
        // Ten digits, the length that passes the number check; aWrongNumberOrTooFewCoinsIsRefused
        // tries nine.
        click(redeem, R.id.ok);

        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // 120 − 100 = 20 once the redeem answer has been handled on the app's thread, so the test
        // waits for it.
        waitFor(() -> db.getCoin() == 20);
        // server.redeems keeps the fields of each redeem request in arrival order, so entry 0 is
        // this one.
        Map<String, String> sent = server.redeems.get(0);
        assertEquals("9876543210", sent.get("number"));
        assertEquals("100", sent.get("coin"));
        assertEquals("10", sent.get("amount"));
        // Name and device are the ones given at sign-in by launchAndSignIn.
        assertEquals("Test User", sent.get("name"));
        assertEquals(DEVICE, sent.get("device"));
        assertEquals("Coins Redeem Successfull !", ShadowToast.getTextOfLatestToast());
        assertFalse(redeem.isShowing());
    }

    @Test
    public void aGarbledRedeemAnswerHidesTheLoadingAndSaysSo() throws Exception {
        RecyclerView plans = openPlans();
        plans.getChildAt(0).findViewById(R.id.btn_get).performClick();
        RedeemDialog redeem = (RedeemDialog) ShadowDialog.getLatestDialog();
        ((EditText) redeem.findViewById(R.id.number)).setText("9876543210");
        // Switched after the dialog opens, so the plans loaded normally and only the redeem
        // request gets the "oops!" body.
        garbleAnswers();
        click(redeem, R.id.ok);
        waitFor(() -> "Coins Not Redeemed ! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // The shared loading dialog must be hidden again after the failure, while the redeem
        // dialog stays open for another try.
        assertFalse(AppUtils.loadingDialog.isShowing());
        assertTrue(redeem.isShowing());
        // Coins stay at 120 because the failed answer took none.
        assertEquals(120, (int) new DatabaseHelper(RuntimeEnvironment.getApplication()).getCoin());
    }

    @Test
    public void aWrongNumberOrTooFewCoinsIsRefused() throws Exception {
        RecyclerView plans = openPlans();
        plans.getChildAt(0).findViewById(R.id.btn_get).performClick();
        Dialog redeem = ShadowDialog.getLatestDialog();
        EditText number = redeem.findViewById(R.id.number);
        // Nine digits, one short, so the field shows an error and the dialog stays.
        number.setText("987654321");
        click(redeem, R.id.ok);
        assertEquals("Plz Enter Correct Paytm Number", number.getError().toString());
        assertTrue(redeem.isShowing());
        // Gives a request that was sent anyway time to reach the server; without the wait an empty
        // list would prove nothing.
        Thread.sleep(200);
        assertTrue(server.redeems.isEmpty());
        // Closes the dialog before the next plan is tried.
        click(redeem, R.id.cancel);

        // Plan 1 costs more than the 120 coins, so it brings the Insufficient Coins dialog and
        // leaves the coins as they are.
        plans.getChildAt(1).findViewById(R.id.btn_get).performClick();
        assertEquals("Insufficient Coins", dialogTitle());
        assertEquals(120, (int) new DatabaseHelper(RuntimeEnvironment.getApplication()).getCoin());
    }
}
