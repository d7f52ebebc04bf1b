package com.dalredor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dalredor.stubs.StandInServer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: the stand-in server on loopback as the JVM's HTTP proxy, and the app launched
 * from SplashActivity_ as the manifest joins it.
 */
public final class AppHost {
    private static StandInServer server;

    private AppHost() {
    }

    /** Starts the stand-in server once and points the JVM's HTTP proxy at it. */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer(new File("stubs/server-data"));
        }
        useProxyPort(server.port());
        return server;
    }

    public static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Launches SplashActivity_, follows it to MainActivity_ and lets the home page load. */
    public static ActivityController<MainActivity_> launch() throws Exception {
        server();
        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, next).setup();
        return main;
    }

    /** Idles the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    public static Fragment shownPage(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.dalredor.roofing.R.id.main_pane);
    }

    /** A loopback port that nothing listens on: the server is down. */
    public static int deadPort() throws IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Shows a page as the drawer does and lets its fragment transaction run. */
    public static Fragment open(MainActivity activity, int page) {
        activity.showPage(page);
        activity.getSupportFragmentManager().executePendingTransactions();
        return shownPage(activity);
    }

    public static android.app.AlertDialog latestDialog() {
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message(android.app.AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
