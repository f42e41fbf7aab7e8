/*
 * Drives the intro start-up screen under Robolectric against the in-process fake server that
 * AppTestBase provides, from a user's point of view. Each test seeds the server's users map (keyed
 * by enc3 of the account) and the remembered account in the "mail_id" preferences (as enc2), then
 * builds intro and starts the service it asked for. Asynchronous outcomes are awaited with waitFor
 * on dialog text, toasts or preferences, and then checked against static AppCon fields,
 * preferences and server state. resetServerKnobs runs after every test, so a verdict set by one
 * test does not reach the next.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.teldalin.lib.Lib;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import server.UserApi;

/** Jobs 1-4 of the start, run from intro as a user would, and the chkUser verdicts. */
public class IntroTest extends AppTestBase {
    /**
     * Encodes accounts as the start looks them up: enc3 gives the server key and enc2 gives the
     * stored account.
     */
    Lib lib = new Lib();

    /**
     * Starts from UserApi.newUser() defaults and stores the user under enc3(account), with term
     * "1". The regiID is the device token the server holds: empty in most tests, and a foreign
     * token to trigger the device mismatch. Returns the uid so a test can add fields or ban it.
     */
    private String addUser(String account, String regiID) {
        String uid = lib.enc3(account);
        Map<String, String> user = UserApi.newUser();
        user.put("regiID", regiID);
        user.put("term", "1");
        server.users.put(uid, user);
        return uid;
    }

    /**
     * commit() writes synchronously, so the account is in place before intro is built and reads
     * it.
     */
    private void storeAccount(String account) {
        app().getSharedPreferences("mail_id", 0).edit().putString("mail_id", lib.enc2(account)).commit();
    }

    /**
     * Returns "" when the key is absent, which is the value the waitFor loops compare against.
     */
    private static String pref(String file, String key) {
        return app().getSharedPreferences(file, 0).getString(key, "");
    }

    /**
     * setup() takes the activity through create, start and resume. The service that intro requests
     * is then started by hand, because the start's further work depends on it.
     */
    private intro startIntro() {
        intro a = Robolectric.buildActivity(intro.class).setup().get();
        startRequestedService();
        return a;
    }

    /**
     * The latest dialog may still be null, already dismissed, or an earlier dialog with other
     * text. Waiting for all three conditions together pins down the dialog that carries this exact
     * message.
     */
    private static AlertDialog waitForDialog(String message) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling the main looper runs the button's listener and anything it posts, such as finish(),
     * before the test asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineStartShowsNetworkErrorAndClosesOnOk() {
        // With no active network, setup() alone is expected to put up the nw_error dialog, so
        // intro is built without starting a service.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        intro a = Robolectric.buildActivity(intro.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.nw_error), shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // OK on the network error dialog ends the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void returningUserGetsNoticeRegistersTokenAndOpensMain() {
        // The empty regiID on the server lets the test check afterwards that this device's token
        // was registered for the account.
        String uid = addUser("kim@mail.example", "");
        // point and seed are expected to be copied into AppCon, and movieSchedule into the
        // "adinfo" preferences.
        server.users.get(uid).put("point", "120");
        server.users.get(uid).put("seed", "3");
        server.adConfig.put("movieSchedule", "4");
        // Notice number 7 is above the stored readnoticeno (0 when unset), so the notice shows.
        // The dialog text is the part after the "notice_baek_" prefix, as waitForDialog below
        // expects.
        server.noticeNo = 7;
        server.notice = "notice_baek_새 소식입니다";
        storeAccount("kim@mail.example");
        // Without this the start takes the permission-denied path that the next test covers.
        grantStorage();
        intro a = startIntro();

        AlertDialog notice = waitForDialog("새 소식입니다");
        assertEquals(120, AppCon.point);
        assertEquals(3, AppCon.seed);
        assertEquals("4", pref("adinfo", "movieSchedule"));
        click(notice, DialogInterface.BUTTON_POSITIVE);
        // Confirming the notice stores its number as readnoticeno.
        assertEquals(7, app().getSharedPreferences("notice", 0).getLong("readnoticeno", 0));

        // started checks that intro launched the main screen and returns that intent, which is
        // reused to build it.
        Intent main = started(a, TabMain_fragment.class);
        // The token is written asynchronously, so the test waits for it before comparing with the
        // server's copy.
        waitFor(() -> !pref("FCM", "regiID").equals(""));
        assertEquals(pref("FCM", "regiID"), server.users.get(uid).get("regiID"));
        // A nonzero sync_time shows that the friend sync ran during the start.
        assertTrue(app().getSharedPreferences("friendsetting", 0).getLong("sync_time", 0) > 0);
        TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class, main).setup().get();
        assertTrue(AppCon.tabmain_fragment_ON);
        // A new account has no chats, so the empty-list view is shown.
        assertTrue(tab.findViewById(R.id.chatlist_empty).isShown());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedStoragePermissionClosesTheApp() {
        // Storage is not granted here, so the permission_denied toast comes and intro finishes.
        addUser("lee@mail.example", "");
        storeAccount("lee@mail.example");
        intro a = startIntro();
        waitForToast(R.string.permission_denied);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newUserSignsInAgreesToTermsAndGoesOn() {
        // No stored account, so intro opens the auth screen for sign-in.
        grantStorage();
        intro a = startIntro();
        Intent signIn = started(a, auth.class);
        auth login = Robolectric.buildActivity(auth.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.auth_id)).setText("park@mail.example");
        login.findViewById(R.id.auth_ok).performClick();
        // Robolectric does not route results between activities, so the auth result is handed to
        // intro by hand.
        shadowOf(a).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        TermViewF terms = Robolectric.buildActivity(TermViewF.class, started(a, TermViewF.class)).setup().get();
        Button agree = (Button) terms.findViewById(R.id.Button001);
        // The agree button stays disabled until the age box is checked.
        assertFalse(agree.isEnabled());
        terms.findViewById(R.id.check_age).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        myprofile profile = Robolectric.buildActivity(myprofile.class, started(terms, myprofile.class)).setup().get();
        ((EditText) profile.findViewById(R.id.nickname)).setText("park");
        profile.findViewById(R.id.save).performClick();

        // On success the account exists on the server, the remembered account decodes back, term
        // number "1" is stored, and email receipt is stored as agreed.
        String uid = lib.enc3("park@mail.example");
        waitFor(() -> pref("term", "privacy").equals("agree"));
        assertTrue(server.users.containsKey(uid));
        assertEquals("park@mail.example", lib.dec2(pref("mail_id", "mail_id")));
        assertEquals("1", pref("term", "termno"));
        assertEquals("agree", pref("term", "receiveemail"));
        started(a, TabMain_fragment.class);
    }

    @Test
    public void decliningTheTermsClosesBothScreens() {
        intro a = startIntro();
        Intent signIn = started(a, auth.class);
        // A result of type "id" takes the same path to the terms screen, but without the check01
        // box shown.
        Intent result = new Intent().putExtra("emailId", "choi").putExtra("type", "id");
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, result);
        TermViewF terms = Robolectric.buildActivity(TermViewF.class, started(a, TermViewF.class)).setup().get();
        assertFalse(((CheckBox) terms.findViewById(R.id.check01)).isShown());
        // Declining on Button002 finishes both the terms screen and intro.
        terms.findViewById(R.id.Button002).performClick();
        assertTrue(terms.isFinishing());
        assertTrue(a.isFinishing());
    }

    /**
     * Clears the fields that the verdict tests set: the required version, maintenance text, bans,
     * notice number and ad config.
     */
    @After
    public void resetServerKnobs() {
        server.minVersion = "";
        server.serverCheck = "";
        server.banned.clear();
        server.noticeNo = 0;
        server.adConfig.clear();
    }

    // The chkUser verdicts, each from the server's state.

    @Test
    public void olderAppIsAskedToUpdate() {
        addUser("update@mail.example", "");
        storeAccount("update@mail.example");
        // Here "9.0" is taken to be above the version under test, so the version_up dialog
        // appears; its negative button closes the app.
        server.minVersion = "9.0";
        intro a = startIntro();
        click(waitForDialog(app().getString(R.string.version_up)), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bannedUserGetsErrorAndTheAppCloses() {
        // addUser returns the uid, and that uid goes straight onto the banned list.
        server.banned.add(addUser("bad@mail.example", ""));
        storeAccount("bad@mail.example");
        intro a = startIntro();
        click(waitForDialog(app().getString(R.string.server_error)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void maintenanceNoticeIsShownAndTheAppCloses() {
        addUser("check@mail.example", "");
        storeAccount("check@mail.example");
        // The maintenance text is shown as the dialog message exactly as the server sends it.
        server.serverCheck = "점검 중입니다";
        intro a = startIntro();
        click(waitForDialog("점검 중입니다"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountOfAnotherDeviceIsConfirmedThenAccepted() {
        // The server holds another device's token for this account, so the nomatch dialog asks
        // first. Accepting goes on to the storage check, and the permission_denied toast shows the
        // start got that far.
        addUser("moved@mail.example", "token-of-old-phone");
        storeAccount("moved@mail.example");
        startIntro();
        click(waitForDialog(app().getString(R.string.nomatch)), DialogInterface.BUTTON_POSITIVE);
        waitForToast(R.string.permission_denied);
    }

    @Test
    public void severalAccountsOnTheDeviceArePickedFrom() {
        // Both accounts carry the token stored on this device, so the dupicate_err dialog offers a
        // spinner of accounts. The assertion shows that position 1 is the first account.
        String first = addUser("one@mail.example", "shared-token");
        addUser("two@mail.example", "shared-token");
        app().getSharedPreferences("FCM", 0).edit().putString("regiID", "shared-token").commit();
        storeAccount("two@mail.example");
        startIntro();
        AlertDialog accounts = waitForDialog(app().getString(R.string.dupicate_err));
        ((Spinner) shadowOf(accounts).getView()).setSelection(1);
        // Idle so the spinner's selection listener runs before OK.
        shadowOf(Looper.getMainLooper()).idle();
        click(accounts, DialogInterface.BUTTON_POSITIVE);
        waitForToast(R.string.permission_denied);
        assertEquals(first, AppCon.myEmailid_enc);
    }

    @Test
    public void threeNetworkFailuresShowTheNetworkError() {
        // No user exists on the server, and port 1 on the loopback refuses connections. Every
        // request therefore fails, and the start ends with the err_ntw toast.
        storeAccount("far@mail.example");
        AppCon.IP_main_server = "http://127.0.0.1:1";
        startIntro();
        waitForToast(R.string.err_ntw);
    }
}
