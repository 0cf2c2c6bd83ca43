// Stand-in for the Umeng push SDK's notification click handler (see PushAgent): a tapped
// notification whose action is custom is handed to dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
