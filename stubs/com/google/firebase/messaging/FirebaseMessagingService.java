// Stand-in for firebase-messaging's FirebaseMessagingService (see FirebaseMessaging): the service
// that a push is delivered to. A push arrives as a start of the service with the MESSAGING_EVENT
// action and the message's data as extras (what the messaging host sends), and reaches
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import java.util.HashMap;
import java.util.Map;

public abstract class FirebaseMessagingService extends Service {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) for (String key : extras.keySet()) data.put(key, String.valueOf(extras.get(key)));
            onMessageReceived(new RemoteMessage(data, RemoteMessage.PRIORITY_HIGH));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
