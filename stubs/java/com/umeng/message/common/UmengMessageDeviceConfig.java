// Stand-in for the Umeng push SDK's device information (see PushAgent): the app's version.
package com.umeng.message.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class UmengMessageDeviceConfig {
    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
