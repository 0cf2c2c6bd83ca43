// Stand-in for the Umeng push SDK's PushAgent: the served SDK (com.umeng.umsdk:push) does not load
// on a JVM (its bytecode fails verification, and it needs native libraries and Umeng's cloud).
// Here no cloud sends pushes: registering gives this install a token of its own, kept in
// preferences; no notification is shown: a tap is the click handler called with its message.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences prefs;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Succeeds at once on the calling thread and never calls onFailure, unlike the SDK, which
     * registers with its cloud.
     */
    public void register(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        callback.onSuccess(token);
    }

    /** the token of this install, "" before it registered */
    public String getRegistrationId() {
        return prefs.getString("token", "");
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
