// Stand-in for the Umeng push SDK's base service of received messages (see PushAgent): no cloud
// delivers messages here, so it handles none.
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
