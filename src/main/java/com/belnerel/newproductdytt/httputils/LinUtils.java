package com.belnerel.newproductdytt.httputils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the screens: the loading dialog, toasts, the app's version, MD5 and times.
 */
public class LinUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static ProgressDialog loading;

    public static void showLoading(Context context) {
        showLoading(context, "加载中...");
    }

    /** shows the one loading dialog, closing one that still shows */
    public static void showLoading(Context context, String message) {
        hideLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(message);
        loading.setCanceledOnTouchOutside(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void alertDialog(Context context, String message) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", null).show();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** MD5 of the UTF-8 text as 32 lowercase hex digits */
    public static String MD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(String text) {
        return MD5(text);
    }

    /** the time stamp of an upload: milliseconds since 1970 */
    public static String getTimeTamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** now as yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date());
    }

    /** milliseconds of a yyyy-MM-dd HH:mm:ss time; IllegalArgumentException for one it cannot read */
    public static long ParseDateTime(String time) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** a stored text as a value for a page's script: a JSON object or array as it is, any other text as a string */
    public static String jsValue(String text) {
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = tokener.nextValue();
            if ((value instanceof JSONObject || value instanceof JSONArray) && !tokener.more()) {
                return value.toString();
            }
        } catch (JSONException e) {
            // not JSON: the text itself
        }
        return JSONObject.quote(text);
    }

    /** a time for a list: yyyy-MM-dd HH:mm */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
