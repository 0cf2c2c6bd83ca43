// Stand-in for the iFlytek speech SDK's Setting: whether the SDK may read the location.
// The stand-in sends nothing anywhere, so the flag is only kept.
package com.iflytek.cloud;

public class Setting {

    static boolean locationEnable = true;

    public static void setLocationEnable(boolean enable) {
        locationEnable = enable;
    }
}
