package com.teldalin.Gatalk_market;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.Calendar;

/**
 * The foreground service an alarm starts: Set_alarm's alarm talk (mode its talk type "81".."93",
 * msgtime the alarm's id, repeat) and the chat room's requestAlarm (mode "0" or "5", message,
 * relation). It has Chat_DB make clone friendId's line in room roomId. A repeating alarm talks
 * only on the weekdays it was given, a one-time one when it fires; it talks in its room (the
 * clone's 1:1 room, found again when it was armed with none, else the one Chat_WALL would open
 * with the clone, tempRoomId_ and its id), notified its way, and a repeating one is armed again
 * for the same time the next day under its own id, as Set_alarm cancels it.
 */
public class RequestCloneAlarm extends Service {
    Lib lib = new Lib();
    Handler handler = new Handler();

    /** The alarm's intent for this service, started in the foreground from Android O. */
    static PendingIntent pending(Context context, int requestCode, Intent intent) {
        // From Android O a background service can't simply be started, so the alarm starts it as a
        // foreground service. FLAG_UPDATE_CURRENT makes a second arm under the same request code
        // replace the extras rather than add an alarm.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getForegroundService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // This must come first: a service started with startForegroundService has to call
        // startForeground promptly, or the system stops the app.
        startForeground(2, new NotificationCompat.Builder(this, "mute").setSmallIcon(R.drawable.icon_noti)
                .setContentTitle(getString(R.string.alarmtalk)).build());
        final String mode = intent.getStringExtra("mode"), fid = intent.getStringExtra("friendId");
        final String relation = intent.getStringExtra("relation");
        String roomId = intent.getStringExtra("roomId"), text = intent.getStringExtra("message"), channel = "vibration";
        int aid = intent.getIntExtra("msgtime", 0);
        Alarmlist alarm = lib.getAlarm("" + aid);
        boolean today = true;
        if (alarm != null) {
            Calendar at = Calendar.getInstance();
            int[] days = {alarm.getSun(), alarm.getMon(), alarm.getTue(), alarm.getWen(), alarm.getThu(), alarm.getFri(),
                    alarm.getSat()};
            boolean repeat = intent.getIntExtra("repeat", 0) == 1;
            // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), matching days from index 0. For
            // example, Monday is 2, which reads days[1], the getMon flag. A one-time alarm always
            // talks.
            today = !repeat || days[at.get(Calendar.DAY_OF_WEEK) - 1] == 1;
            text = alarm.getText();
            // notify 0 uses the alarm's own sound, 1 vibrates, and anything else is silent.
            channel = alarm.getNotify() == 0 ? alarm.getSoundt() : alarm.getNotify() == 1 ? "vibration" : "mute";
            if (roomId.equals("")) roomId = lib.getChatRoomId(fid);
            // The temporary room is made only when the alarm talks today, so a skipped weekday
            // leaves no empty room behind.
            if (today & roomId.equals("")) {
                roomId = "tempRoomId_" + fid;
                SQLdataHelper db = SQLdataHelper.getInstance();
                Cursor friend = db.queryFriend(fid);
                if (friend.moveToFirst()) db.insertChatList(roomId, Lib.str(friend, "nickname"), 2, Lib.str(friend, "photo"));
                friend.close();
                db.insertChatMember(roomId, fid);
            }
            if (repeat) {
                at.set(Calendar.HOUR_OF_DAY, alarm.getHour());
                at.set(Calendar.MINUTE, alarm.getMin());
                at.set(Calendar.SECOND, 0);
                // A repeating alarm is re-armed every day, even on a day it stays silent, so the
                // weekday check runs at each firing.
                at.add(Calendar.DATE, 1);
                AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // This uses the same request code and intent as the arming, so a cancel under the
                // alarm's id still matches it.
                PendingIntent next = pending(this, aid, intent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), next);
                } else {
                    manager.setExact(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), next);
                }
            }
        }
        // The service stops without talking when it is not a chosen weekday or there is no room.
        // With no alarm found, today stays true, so only an empty room stops it.
        if (!today | roomId.equals("")) {
            stopForeground(true);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String room = roomId, line = text, noti = channel;
        if (Chat_DB.mContext == null) startService(new Intent(this, Chat_DB.class));
        handler.post(new Runnable() {
            public void run() {
                // the service started above is created before long
                if (Chat_DB.mContext == null) {
                    // Polls every 500 ms until Chat_DB has set its mContext.
                    handler.postDelayed(this, 500);
                    return;
                }
                Chat_DB.mContext.cloneLine(mode, line, relation, fid, room, noti);
                // The service stays in the foreground until the line has been handed to Chat_DB.
                stopForeground(true);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
