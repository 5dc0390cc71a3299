// The start: runs the app under Robolectric, its host here, the way a user starts it from the
// launcher, against the replacement server of stubs/, and prints what the home screen shows.
// Run it with README's start command; README's test command does not run it.
package com.jaltenor.earnmoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import androidx.work.impl.WorkManagerInitializer;

import com.jaltenor.earnmoney.activity.HomeActivity;
import com.jaltenor.earnmoney.activity.SplashActivity;
import com.jaltenor.earnmoney.other.AppUtils;

import example.api.GetDataServer;

import java.nio.file.Paths;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Robolectric builds its Android sandbox through a JUnit runner, so the start runs as one.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // 1. the app's server, on a free port of this machine, and the app's settings pointed at it
        GetDataServer server = new GetDataServer(Paths.get(System.getProperty("server.data", GetDataServer.DATA.toString())), 0);
        AppUtils.serverUrl = server.url() + "getdata.php";
        AppUtils.videoBaseUrl = server.url() + "videos/video/";
        AppUtils.thumbBaseUrl = server.url() + "videos/thumb/";
        // Android creates the providers that the manifest declares (WorkManager's among them);
        // Robolectric leaves that to its host.
        Robolectric.setupContentProvider(WorkManagerInitializer.class);

        // 2. the launcher's intent
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();

        // 3. the account picker's answer, with the account given on the command line
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        if (signIn != null) {
            String email = System.getProperty("signin.email", "user@example.com");
            shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("email", email)
                    .putExtra("name", System.getProperty("signin.name", "Example User"))
                    .putExtra("idToken", UUID.nameUUIDFromBytes(email.getBytes()).toString()));
            waitFor(() -> shadow.peekNextStartedActivity() != null);
            next = shadow.getNextStartedActivity();
        }

        // 4. the HomeActivity that the splash starts
        if (next.getComponent() == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash started " + next);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar: " + text(home, R.id.home_tool_title) + "    coins: " + text(home, R.id.home_coin));
        Menu menu = ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            items.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
        }
        System.out.println("Drawer: " + items);
        RecyclerView tiles = home.findViewById(R.id.home_recycle);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            System.out.println("Offer tile: " + ((TextView) tiles.getChildAt(i).findViewById(R.id.icon_name)).getText());
        }
        RecyclerView payouts = home.findViewById(R.id.pay_recycle);
        System.out.println(text(home, R.id.item_recent_head) + ":");
        for (int i = 0; i < payouts.getChildCount(); i++) {
            System.out.println("  " + ((TextView) payouts.getChildAt(i).findViewById(R.id.name)).getText()
                    + "  " + ((TextView) payouts.getChildAt(i).findViewById(R.id.number)).getText()
                    + "  " + ((TextView) payouts.getChildAt(i).findViewById(R.id.money)).getText());
        }
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Idles the main looper while the app's network threads answer.
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the app did not get there in 10 s");
        }
    }
}
