// Stand-in for the Umeng push SDK's UmengBaseIntentService, the service that push messages are
// handed to (see PushAgent: no message arrives here).
package com.umeng.message;

import android.app.IntentService;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
