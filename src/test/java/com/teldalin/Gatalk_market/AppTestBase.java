package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.teldalin.lib.FriendInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.GatalkServer;

/** Starts the server replacement on a free loopback port per test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static GatalkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 gets a free port. The server is shared by every test of the class.
        server = GatalkServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        AppCon.IP_main_server = "http://127.0.0.1:" + server.port();
        // A new process on a device: the service and the ids start over.
        AppCon.is_Chat_DB = false;
        AppCon.myEmailid_enc = "noemail";
        intro.myEmailid_enc = "none";
    }

    /**
     * Lets the app's requests still on their way end within the test: a reply that came later would
     * post to the next test's main looper, to a screen of this one.
     */
    @After
    public void letRequestsEnd() {
        // Waits without running the looper until no thread has a frame in a com.teldalin.HttpHelp
        // class. It fails after the usual 10 s.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith("com.teldalin.HttpHelp."))), false);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, true);
    }

    /** The same, running the main looper meanwhile only when idle says so. */
    static void waitFor(BooleanSupplier condition, boolean idle) {
        // Gives up after 10 s, checking about every 20 ms, plus 20 ms of looper time per round
        // when idle is set.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock 20 ms ahead and runs whatever falls due.
            if (idle) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static void waitForToast(int text) {
        // Only the latest toast counts; an earlier one with this text doesn't satisfy the wait.
        waitFor(() -> app().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the activity started, once it has, checked to be the one expected. */
    static Intent started(Activity from, Class<?> screen) {
        // peek first, so the intent is taken only once it exists.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A clone's profile screen, opened for its id. */
    static ProfileView openProfile(String fid) {
        FriendInfo c = new FriendInfo();
        c.fid = fid;
        return open(ProfileView.class, new Intent().putExtra("personinfo", c));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** The host's part: creates the service the app started as soon as it asks, before its main looper runs on. */
    static void startRequestedService() {
        // false: the main looper must not run on before the service is created.
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null, false);
        Intent intent = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(Chat_DB.class, intent).create().startCommand(0, 1);
    }
}
