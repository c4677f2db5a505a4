/*
 * Stand-in for Firebase Cloud Messaging's service, which needs Google Play services and Google's
 * servers: an Android service whose onMessageReceived is called with each delivered message.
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
