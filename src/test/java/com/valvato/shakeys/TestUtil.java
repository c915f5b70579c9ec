package com.valvato.shakeys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's background tasks talk to the stand-in server. */
public final class TestUtil {
    private TestUtil() {
    }

    /**
     * Starts a fresh stand-in server and points the app at it. The device gives the app's package a
     * signing certificate, which ActivityMain logs; Robolectric's package has none, so one is added.
     */
    public static StubServer startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(info);
        StubServer server = StubServer.start(0);
        Constants.url = server.url();
        return server;
    }

    /** startApp, then the start-up chain through ActivityMain: the catalogue is in the local database. */
    public static StubServer startAppWithCatalogue() throws Exception {
        StubServer server = startApp();
        waitForStarted(Robolectric.buildActivity(ActivityMain.class).setup().get());
        return server;
    }

    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another of the app's screens and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for a popup whose message holds the text, and returns it. */
    public static AlertDialog waitForDialog(String text) {
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor("a dialog saying " + text, () -> {
            dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
            return dialog[0] != null && dialog[0].isShowing()
                    && String.valueOf(shadowOf(dialog[0]).getMessage()).contains(text);
        });
        return dialog[0];
    }
}
