/*
 * Checks Android runtime permissions for an Activity and, when one is missing, requests its whole
 * group at once. Each quest method returns true only if the permission it checks is already
 * granted. On false, a request has been started, and the user's answer arrives later in the
 * Activity's onRequestPermissionsResult, tagged with that group's request code.
 */
package com.belnerel.newproductdytt.httputils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class Permissions {

    /**
     * Distinct request codes let onRequestPermissionsResult tell which group a result belongs to.
     */
    private static final int REQUEST_CAMERA = 0x01;
    private static final int REQUEST_EXTERNAL_STORAGE=0x02;
    private static final int REQUEST_CALL_PHONE=0x03;
    private static final int REQUEST_BLUETOOTH=0x04;

    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSIONS_CALLPHONE = {
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE
    };
    private static String[] PERMISSIONS_BLUETOOTH = {
            Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN
    };
    /**
     * 检测是否有相机权限
     */
    public static boolean questCamera(Activity context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, PERMISSIONS_CAMERA,
                    REQUEST_CAMERA);
            return false;
        }
        return true;
    }

    /**
     * sdcard读取权限
     */
    public static boolean questStorage(Activity context) {
        // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are requested.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     *  电话权限
     */
    public static boolean questCallphone(Activity context) {
        // Only CALL_PHONE is checked; the grant state of READ_PHONE_STATE does not affect the
        // result.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, PERMISSIONS_CALLPHONE, REQUEST_CALL_PHONE);
            return false;
        }
        return true;
    }
    /**
     *蓝牙权限
     */
    public static boolean questBlueTooth(Activity context) {
        // Only BLUETOOTH is checked; BLUETOOTH_ADMIN is requested alongside it.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, PERMISSIONS_BLUETOOTH, REQUEST_BLUETOOTH);
            return false;
        }
        return true;
    }
}
