/*
 * Steps the app from intro through every screen it opens, acting as the host: it creates the
 * Chat_DB service each time one is requested and builds each activity the current screen starts.
 * The loop runs 60 rounds of 100 ms of main-looper time plus 50 ms of real sleep, printing each
 * new screen's visible text, and finally prints the last showing dialog and the last toast before
 * stopping the server.
 */
package com.teldalin.Gatalk_market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.GatalkServer;

/**
 * The app's start under Robolectric, its host here (not a test; run it with
 * mvn -B test -Dtest=AppStart). It starts the server replacement, launches intro, does the host's
 * part (creating the service and opening the screens the app asks for) and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The port comes from the "port" system property; Integer.getInteger gives 0 when it is
        // unset.
        GatalkServer server = GatalkServer.start(Integer.getInteger("port", 0));
        AppCon.IP_main_server = "http://127.0.0.1:" + server.port();
        System.out.println("server replacement on " + AppCon.IP_main_server);
        Activity screen = Robolectric.buildActivity(intro.class).setup().get();
        show(screen);
        // The service intro asks for (from its own thread) is created before the main looper runs on.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            // Waits up to 200 × 10 ms, two seconds of real time, for intro's request.
            Thread.sleep(10);
        }
        for (int i = 0; i < 60; i++) {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Each pending service request is answered by creating Chat_DB and sending it one
            // start command.
            if (service != null) Robolectric.buildService(Chat_DB.class, service).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the app's worker threads time to reach the server between
            // looper runs.
            Thread.sleep(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Only intents naming a component are followed; the new screen replaces the old one,
            // so later requests are read from it.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(c, next).setup().get();
                show(screen);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A hidden view is skipped along with its children.
        if (!v.isShown()) return;
        // EditText is tested before TextView because it is one, so a field prints its hint rather
        // than its text.
        if (v instanceof EditText) {
            System.out.println("  [" + ((EditText) v).getHint() + "]");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
