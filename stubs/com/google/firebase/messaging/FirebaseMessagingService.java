/*
 * Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase.messaging): no
 * Google Play services deliver pushes here, so a message reaches the app's subclass when
 * onMessageReceived is called with a RemoteMessage, as a delivered push would be.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
