package com.belnerel.newproductdytt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on.
 */
public class NetWorkUtils {
    /** @return 0 none, 1 WIFI, 2 mobile below 4G (shown as 3G), 3 4G */
    public static int getAPNType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? 3 : 2;
        }
        return 0;
    }
}
