package com.belnerel.newproductdytt.utils;

import com.amap.api.location.AMapLocation;

/**
 * Text of an AMap location fix.
 */
public class amUtils {
    public static String getLocationStr(AMapLocation location) {
        if (location == null) {
            return null;
        }
        if (location.getErrorCode() != 0) {
            return "定位失败\n错误码:" + location.getErrorCode() + "\n错误信息:" + location.getErrorInfo();
        }
        return "定位成功\n经度:" + location.getLongitude() + "\n纬度:" + location.getLatitude()
                + "\n精度:" + location.getAccuracy() + "米\n地址:" + location.getAddress();
    }
}
