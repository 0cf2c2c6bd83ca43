/*
 * Shows a short toast for network changes when a connectivity broadcast arrives, with the text
 * chosen by the numeric type that NetWorkUtils.getAPNType returns.
 */
package com.belnerel.newproductdytt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.belnerel.newproductdytt.utils.NetWorkUtils;

public class NetWorkStatusReceiver extends BroadcastReceiver {
    /**
     * 广播接收者 监听网络变化
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取广播传递的action
        String action = intent.getAction();
        //判断
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            int type = NetWorkUtils.getAPNType(context);
            // Only types 0 to 3 have a message, and any other value passes the switch silently
            // without a toast.
            switch (type) {
                case 0:
                    Toast.makeText(context, "当前没有网络", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "当前WIFI网络", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(context, "当前3G网络", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(context, "当前4G网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
