// Stand-in for the Umeng push SDK's PushAgent (a cloud push service: plain stand-in; the served
// AAR's classes fail the JVM's bytecode verifier, so it cannot load under Robolectric). There is
// no push channel here: the device gets no registration id and no message.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Marks the app's start for the push statistics, which the stand-in does not send. */
    public void onAppStart() {
    }

    /** The device's push registration id: "" as the device is not registered. */
    public String getRegistrationId() {
        return "";
    }
}
