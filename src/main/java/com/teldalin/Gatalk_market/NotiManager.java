package com.teldalin.Gatalk_market;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

/** Notification channels: one per sound title (an alarm's soundt), made when the sound is chosen, and the pushes' defaults. */
public class NotiManager {

    /** Whether a channel with that id exists; below Android O there are no channels to miss. */
    public static boolean isNotiChannel(Context ctx, String channelId) {
        // This returns true so callers never try to create a channel where none can exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm.getNotificationChannel(channelId) != null;
    }

    /** Makes the channel channelId, shown as name, playing soundUri (the default sound when it is ""). */
    public static void createChannel(Context ctx, String name, String soundUri, String channelId, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Creating a channel that already exists doesn't change its sound, hence one channel per
        // sound title.
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        // With "" no sound is set, so the channel keeps the system default.
        if (!soundUri.equals("")) {
            channel.setSound(Uri.parse(soundUri), new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(channel);
    }

    /** The channels the pushes fall back on, made when the app starts: "notice", "vibration" (no sound) and "mute" (silent). */
    public static void createDefaultChannels(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        String prefix = ctx.getString(R.string.new_msg_s) + " - ";
        NotificationChannel vibration = new NotificationChannel("vibration", prefix + ctx.getString(R.string.bib), NotificationManager.IMPORTANCE_DEFAULT);
        // A null sound makes the channel silent, leaving only vibration.
        vibration.setSound(null, null);
        vibration.enableVibration(true);
        // IMPORTANCE_LOW shows the notification without making a sound.
        NotificationChannel mute = new NotificationChannel("mute", prefix + ctx.getString(R.string.silent), NotificationManager.IMPORTANCE_LOW);
        mute.setSound(null, null);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // notice keeps the default sound.
        nm.createNotificationChannel(new NotificationChannel("notice", ctx.getString(R.string.news), NotificationManager.IMPORTANCE_DEFAULT));
        nm.createNotificationChannel(vibration);
        nm.createNotificationChannel(mute);
    }
}
