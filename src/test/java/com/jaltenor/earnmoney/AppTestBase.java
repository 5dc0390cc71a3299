package com.jaltenor.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.jaltenor.earnmoney.activity.HomeActivity;
import com.jaltenor.earnmoney.activity.SplashActivity;
import com.jaltenor.earnmoney.other.AppUtils;

import com.sun.net.httpserver.HttpServer;

import example.api.GetDataServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Runs the app as its launcher does: the replacement server of stubs/ on a free local port with the
 * app's settings pointed at it, WorkManager created through the provider the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String DEVICE = "device-1";

    protected GetDataServer server;
    private Path data;
    private HttpServer garbled;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempFile("data", ".json");
        Files.copy(GetDataServer.DATA, data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new GetDataServer(data, 0);
        AppUtils.serverUrl = server.url() + "getdata.php";
        AppUtils.videoBaseUrl = server.url() + "videos/video/";
        AppUtils.thumbBaseUrl = server.url() + "videos/thumb/";
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a device online through a validated network, as WorkManager's CONNECTED constraint asks
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (garbled != null) {
            garbled.stop(0);
        }
        Files.delete(data);
        // Each test is a fresh install on a fresh device: WorkManager is created again by its
        // provider, and FileProvider reads the new storage folders again.
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    protected interface Edit {
        void apply(JSONObject data) throws Exception;
    }

    /** Changes the server's data file. */
    protected void editData(Edit edit) throws Exception {
        JSONObject object = new JSONObject(new String(Files.readAllBytes(data), "UTF-8"));
        edit.apply(object);
        Files.write(data, object.toString().getBytes("UTF-8"));
    }

    /** Points the app at a server that answers every request with a body that is not JSON. */
    protected void garbleAnswers() throws Exception {
        garbled = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbled.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("oops!".getBytes("UTF-8"));
            exchange.close();
        });
        garbled.start();
        AppUtils.serverUrl = "http://127.0.0.1:" + garbled.getAddress().getPort() + "/getdata.php";
    }

    /** Launches the app and answers the sign-in; returns the splash once it has started its next screen. */
    protected SplashActivity launchAndSignIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        shadow.getNextStartedActivity();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("email", "test@example.com").putExtra("name", "Test User").putExtra("idToken", DEVICE));
        return splash;
    }

    /** Launches the app, signs in and starts the HomeActivity that the splash opens. */
    protected HomeActivity startHome() throws Exception {
        ShadowActivity splash = shadowOf(launchAndSignIn());
        waitFor(() -> splash.peekNextStartedActivity() != null);
        Intent next = splash.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        return home;
    }

    /** Idles the main looper while the app's network and work threads answer. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper's due tasks, and the next frame's layout. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The title of the dialog shown last, once it is showing. */
    protected static String dialogTitle() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog(), R.id.title);
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
