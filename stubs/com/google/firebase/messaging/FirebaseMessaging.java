// Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging): FCM is a
// server that commands other machines and no token can be had offline. It issues one token per
// install, keeps it, and delivers a push to the app's messaging service.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "fcm_stand_in";
    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging(currentApplication());
        return instance;
    }

    /** The install's registration token: issued on the first call, the same one after that. */
    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":APA91b" + Long.toHexString(System.nanoTime());
            prefs.edit().putString("token", token).commit();
        }
        return Tasks.forResult(token);
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FirebaseMessaging: no application", e);
        }
    }
}
