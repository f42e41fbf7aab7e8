/*
 * Runs the alarm list and alarm edit screens under Robolectric with the ko resource qualifier.
 * Before each test a clone and its room are stored and the list screen is built. The helpers open
 * the edit screen from the list's menu or from a row, set the time picker, save through the edit
 * screen's menu and resume the list. Each test then checks the alarms held by Robolectric's
 * AlarmManager shadow, the alarm stored as read back through Lib, and the text of the list's rows.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.CustomTimePicker;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** Alarm talk, jobs 1-4: from the alarm list a clone's alarm is made, edited, deleted or left; then the next-time rules. */
@Config(qualifiers = "ko")
public class AlarmTest extends AppTestBase {
    /**
     * Reads friends and saved alarms the same way the app does.
     */
    Lib lib = new Lib();
    ActivityController<AlarmlistV> listScreen;
    AlarmlistV list;

    @Before
    public void cloneWithRoom() {
        SQLdataHelper db = SQLdataHelper.getInstance();
        // The clone is stored with type "clone" and id clone_001, and is then added as a member of
        // room1, the room its alarms are expected to target.
        db.insertFriendChat("clone", "clone_001", "하늘", "하늘이", "", "친구", "", "20", "2", "0", "", "1", "0", "", "");
        db.insertChatList("room1", "하늘이", 2, "");
        db.insertChatMember("room1", "clone_001");
        // Runs after the rows are stored and before the list screen is built.
        lib.getFriendFriendDB();
        listScreen = Robolectric.buildActivity(AlarmlistV.class).setup();
        list = listScreen.get();
    }

    private Set_alarm open(int menuOrRow) {
        // A negative argument picks menu item 1 for a new alarm; any other value is the index of
        // the list row to click.
        if (menuOrRow < 0) {
            shadowOf(list).clickMenuItem(1);
        } else {
            ListView rows = list.findViewById(R.id.list_alarm);
            rows.performItemClick(null, menuOrRow, 0);
        }
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Pausing stands for the list being covered by the edit screen; saveAndReturn resumes it.
        listScreen.pause();
        return Robolectric.buildActivity(Set_alarm.class, intent).setup().get();
    }

    private static void pick(Set_alarm set, int hour, int minute) {
        CustomTimePicker picker = set.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    private void saveAndReturn(Set_alarm set) {
        // Menu item 2 saves, and the edit screen has to finish for the test to go on.
        shadowOf(set).clickMenuItem(2);
        assertTrue(set.isFinishing());
        listScreen.resume();
    }

    private String row(int i) {
        // A row's text is its adapter item's toString.
        return ((ListView) list.findViewById(R.id.list_alarm)).getAdapter().getItem(i).toString();
    }

    @Test
    public void newAlarmIsArmedForTheCloneStoredAndListed() throws Exception {
        Set_alarm set = open(-1);
        pick(set, 7, 30);
        ((ToggleButton) set.findViewById(R.id.toggle_mon)).setChecked(true);
        ((CheckBox) set.findViewById(R.id.check_repeat)).setChecked(true);
        ((Spinner) set.findViewById(R.id.spinner_talk)).setSelection(2);
        // l2 opens the sound chooser; item 3 is picked and confirmed, and idling the looper runs
        // the dialog's handlers before saving.
        set.findViewById(R.id.l2).performClick();
        AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sounds).clickOnItem(3);
        sounds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saveAndReturn(set);

        ScheduledAlarm alarm = alarms().get(0);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.teldalin.Gatalk_market.RequestCloneAlarm", fired.getComponent().getClassName());
        // msgtime carries the alarm's id, which is used below to read the stored row.
        String aid = "" + fired.getIntExtra("msgtime", 0);
        assertEquals("83", fired.getStringExtra("mode"));
        assertEquals("clone_001", fired.getStringExtra("friendId"));
        assertEquals("room1", fired.getStringExtra("roomId"));
        assertEquals(1, fired.getIntExtra("repeat", 0));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        Alarmlist saved = lib.getAlarm(aid);
        assertEquals("clone_001", saved.getCid());
        assertEquals(1, saved.getMon());
        // The sound is stored as an android.resource URI whose last segment is a raw resource id;
        // 471 checks that the channel named by the sound's title uses the same URI, and 472 that
        // the id opens non-empty data.
        assertEquals("android.resource://com.teldalin.Gatalk_market/2131689474", saved.getSound());
        assertEquals("알림음 3", saved.getSoundt());
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        assertEquals(saved.getSound(), nm.getNotificationChannel("알림음 3").getSound().toString());
        assertTrue(app().getResources().openRawResource(Integer.parseInt(Uri.parse(saved.getSound()).getLastPathSegment())).available() > 0);
        // The row starts with the time as two-digit hour and minute.
        assertTrue(row(0).startsWith("07:30"));
    }
    @Test
    public void editedAlarmOpensWithItsValuesAndIsSavedAndArmedAgain() {
        listScreen.pause();
        // Stored straight into the table with the list paused, with aid 1234, Tuesday ticked,
        // repeat 1 and atype 85, so that after resuming it is row 0.
        SQLdataHelper.getInstance().insertAlarm("1234", "아침", "AM", 6, 15, 0, 0, 1, 0, 0, 0, 0, 1, 0,
                "android.resource://com.teldalin.Gatalk_market/2131689476", "알림음 5", 85, "일어나", 1, "clone_001");
        listScreen.resume();
        Set_alarm set = open(0);
        assertEquals("아침", ((TextView) set.findViewById(R.id.t5)).getText().toString());
        assertTrue(((ToggleButton) set.findViewById(R.id.toggle_tue)).isChecked());
        set.findViewById(R.id.l2).performClick();
        // Confirming without picking keeps the stored sound, which is why its title still shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("알림음 5", ((TextView) set.findViewById(R.id.sound)).getText().toString());
        ((ToggleButton) set.findViewById(R.id.toggle_fri)).setChecked(true);
        ((CheckBox) set.findViewById(R.id.check_repeat)).setChecked(false);
        saveAndReturn(set);

        // Tuesday from the stored row plus Friday ticked here, then the name after two spaces.
        assertEquals("06:15 화요일 금요일  아침", row(0));
        // Saving an edited alarm replaces it rather than adding a second one.
        assertEquals(1, AppCon.list_alarm.size());
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals(1234, fired.getIntExtra("msgtime", 0));
        assertEquals("85", fired.getStringExtra("mode"));
        // The default of 1 makes this fail unless the unticked repeat was really sent as 0.
        assertEquals(0, fired.getIntExtra("repeat", 1));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
    }

    @Test
    public void deletedAlarmIsGoneAndNoLongerArmed() {
        Set_alarm set = open(-1);
        pick(set, 9, 0);
        // An alarm is created first, so there is something to delete.
        saveAndReturn(set);
        assertEquals(1, alarms().size());

        set = open(0);
        // On the edit screen, menu item 1 deletes the alarm and must also cancel what was armed.
        shadowOf(set).clickMenuItem(1);
        listScreen.resume();
        assertEquals(0, AppCon.list_alarm.size());
        assertEquals(0, alarms().size());
    }

    @Test
    public void backAsksBeforeLeavingWithoutSaving() {
        Set_alarm set = open(-1);
        pick(set, 10, 0);
        // The picked time is an unsaved change, so back asks before leaving.
        set.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(set.getString(R.string.finish_no_save), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.isFinishing());
        listScreen.resume();
        // Leaving through the dialog stores nothing and arms nothing.
        assertEquals(0, AppCon.list_alarm.size());
        assertEquals(0, alarms().size());
    }

    /** A time already past today fires tomorrow, a later one today; a new alarm starts on today's weekday. */
    @Test
    public void nextTimeAndDefaultWeekday() {
        // Indexed by DAY_OF_WEEK - 1, so Sunday (1) is at 0.
        String[] dayName = {"일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};
        long now = System.currentTimeMillis();
        Calendar past = Calendar.getInstance();
        // Example: at 10:05 the pick is 10:03, which lies 23 h 58 min ahead, inside the range
        // checked below.
        past.add(Calendar.MINUTE, -2);
        Set_alarm set = open(-1);
        pick(set, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        saveAndReturn(set);
        long at = alarms().get(0).triggerAtTime;
        assertTrue(at > now + 23 * 3600000L && at <= now + 24 * 3600000L);
        // A new alarm gets today's weekday; its name is empty, which leaves the two trailing
        // spaces.
        assertEquals(String.format("%02d:%02d %s  ", past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE),
                dayName[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]), row(0));

        // Clears the alarm from the first half, so get(0) is the new one.
        ShadowAlarmManager.reset();
        Calendar soon = Calendar.getInstance();
        // Example: at 10:05:40 the pick is 10:07, whose start is 80 s ahead, always more than 60 s
        // and at most 120 s.
        soon.add(Calendar.MINUTE, 2);
        set = open(-1);
        pick(set, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        saveAndReturn(set);
        at = alarms().get(0).triggerAtTime;
        // The picked minute, give or take the milliseconds the screen's calendar started with.
        assertTrue(at > now && at < now + 121000L);
    }
}
