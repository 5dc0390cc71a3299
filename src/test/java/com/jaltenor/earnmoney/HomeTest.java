/*
 * Drives HomeActivity after a full start through sign-in and getdata. It checks the coins, tiles
 * and payouts that come from the server's data, and the toast that an empty payout list gives on a
 * tap of its header. It checks that each drawer entry opens its fragment and that Back returns to
 * HomeFragment, that the leave dialog comes from drawer item 6 and from Back, and the help text.
 * SectionsTest reuses tap and section.
 */
package com.jaltenor.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.earnmoney.activity.HomeActivity;
import com.jaltenor.earnmoney.fragment.HelpFragment;
import com.jaltenor.earnmoney.fragment.HomeFragment;
import com.jaltenor.earnmoney.fragment.OfferFragment;
import com.jaltenor.earnmoney.fragment.PlansFragment;
import com.jaltenor.earnmoney.fragment.RateFragment;
import com.jaltenor.earnmoney.fragment.ShareFragment;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5 and 9: the home screen, its drawer and the help page. */
public class HomeTest extends AppTestBase {

    /**
     * Runs the drawer item's action by its position, as a tap on it would, without opening the
     * drawer. The idle lets the fragment change it starts take effect before the caller checks.
     */
    static void tap(HomeActivity home, int order) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        ((MenuBuilder) drawer.getMenu()).performItemAction(drawer.getMenu().getItem(order), 0);
        idle();
    }

    /**
     * The fragment now shown in the frame container, which is the one each drawer tap replaces.
     */
    static Fragment section(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * getChildAt counts laid-out rows, so this works only for rows already on screen after the
     * idle in startHome.
     */
    private static String itemText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCoinsOfferTilesAndRecentPayouts() throws Exception {
        // Coins are keyed by device, and DEVICE is the idToken that launchAndSignIn gives at
        // sign-in.
        server.coins.put(DEVICE, 120);
        HomeActivity home = startHome();
        assertEquals("Earn Money", text(home, R.id.home_tool_title));
        assertEquals("120", text(home, R.id.home_coin));

        RecyclerView tiles = home.findViewById(R.id.home_recycle);
        assertEquals(4, tiles.getChildCount());
        assertEquals("Rate & Review", itemText(tiles, 3, R.id.icon_name));
        ImageView tileImage = tiles.getChildAt(0).findViewById(R.id.icon_image);
        // The tile image arrives after layout, so the test idles until its drawable is set.
        waitFor(() -> tileImage.getDrawable() != null);
        RecyclerView payouts = home.findViewById(R.id.pay_recycle);
        assertEquals(2, payouts.getChildCount());
        assertEquals("Ravi", itemText(payouts, 0, R.id.name));
        assertEquals("RS. 50", itemText(payouts, 0, R.id.money));

        // With payouts present, a tap on the header shows no toast; the next test shows the empty
        // case.
        home.findViewById(R.id.item_recent_head).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void noRecentPayoutsIsSaidOnATapOfItsHeader() throws Exception {
        editData(object -> object.put("payouts", new JSONArray()));
        HomeActivity home = startHome();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.pay_recycle)).getChildCount());
        home.findViewById(R.id.item_recent_head).performClick();
        assertEquals("No Recent Payouts", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerOpensEachSectionAndBackReturnsHome() throws Exception {
        HomeActivity home = startHome();
        Class<?>[] sections = {HomeFragment.class, OfferFragment.class, ShareFragment.class,
                RateFragment.class, PlansFragment.class, HelpFragment.class};
        // Starts at 1 because order 0, HomeFragment, is already shown; each pass taps, checks the
        // fragment and the checked item, then goes Back to HomeFragment.
        for (int order = 1; order < sections.length; order++) {
            tap(home, order);
            assertEquals(sections[order], section(home).getClass());
            assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().getItem(order).isChecked());
            home.onBackPressed();
            idle();
            assertTrue(section(home) instanceof HomeFragment);
        }
    }

    @Test
    public void leavingAsksFirstThenClearsFailedDownloads() throws Exception {
        HomeActivity home = startHome();
        // Order 6 comes after the six sections and brings the leave dialog instead of a fragment.
        tap(home, 6);
        assertEquals("Are You Sure ?", dialogTitle());
        click(ShadowDialog.getLatestDialog(), R.id.negativeBtn);
        assertFalse(home.isFinishing());

        DatabaseHelper db = new DatabaseHelper(home);
        // A download row whose file path does not exist, with status 0; confirming the leave
        // dialog must clear it, as isDownloadPending then shows.
        db.insertDownload("City Lights", "city", "/nowhere/city.mp4", 0);
        home.onBackPressed();
        assertEquals("Are You Sure ?", dialogTitle());
        click(ShadowDialog.getLatestDialog(), R.id.positiveBtn);
        assertTrue(home.isFinishing());
        assertFalse(db.isDownloadPending("city"));
    }

    @Test
    public void helpPageExplainsCoins() throws Exception {
        HomeActivity home = startHome();
        // Order 5 is HelpFragment, as in the sections array above.
        tap(home, 5);
        assertEquals("Help", text(home, R.id.home_tool_title));
        // The help text is the first child of the fragment's root view.
        TextView help = (TextView) ((android.view.ViewGroup) section(home).getView()).getChildAt(0);
        assertTrue(help.getText().toString().contains("5 coins"));
    }
}
