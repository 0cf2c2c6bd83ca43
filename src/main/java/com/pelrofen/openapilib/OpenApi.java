/*
 * Finds an installed companion app through a fixed list of content providers and starts its
 * activities for card recognition. isExistAppSupportOpenApi asks each provider for a version and
 * stores the index of the highest one in chooseWhichPackageName. That index then picks the
 * matching entry of packageNames. openCamCard runs the query itself when no index is stored, but
 * both recognize methods rely on an earlier query. The request extras come from
 * OpenApiParams.create, using the instance's id, key and user values.
 */
package com.pelrofen.openapilib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class OpenApi {

    public static final String ERROR_CODE = "error-code";

    public static final String ERROR_MESSAGE = "error-message";

    public static final String EXTRA_KEY_IMAGE = "result_trimed_image";
    public static final String EXTRA_KEY_VCF = "result_vcf";

    /**
     * Entries line up by index with packageNames, so provider i belongs to package i; both arrays
     * must keep the same order and length.
     */
    private static final String[] providers = {"content://com.pelrofen.provider.asia.ZTE_Internal_Abroad.openapi/",
            "content://com.pelrofen.provider.asia.openapi/",
            "content://com.pelrofen.provider.lite.openapi/",
            "content://com.pelrofen.provider.litecn.openapi/",
            "content://com.pelrofen.provider.latam.openapi/"};

    private static final String[] packageNames = {"com.pelrofen.BizCardReader.ZTE_Internal_Abroad",

            "com.pelrofen.BizCardReader", "com.pelrofen.BCRLite", "com.pelrofen.BCRLite_cn", "com.pelrofen.BCRLatam"};

    /**
     * Index into providers and packageNames of the highest-versioned provider found; -1 means no
     * provider answered or no query has run yet.
     */
    private int chooseWhichPackageName = -1;

    private String appId;
    private String appKey;
    private String userID;
    private String downloadLinks = "http://static0.pelrofen.net/r/output/CamCard_Lite_OpenApi.apk";// 下载链接，这个链接不需要开发者处理

    private OpenApi(String appId, String appKey, String userID) {
        this.appId = appId;
        this.appKey = appKey;
        this.userID = userID;
    }

    /**
     * 创建OpenApi实例。视情况选择构造方式。<br>
     * 参数无默认值
     * 
     * @param appId 商户ID
     * @param appKey 识别密钥
     * @param userID 用户ID
     */
    public static OpenApi instance(String appId, String appKey, String userID) {
        return new OpenApi(appId, appKey, userID);
    }

    /**
     * The shorter overloads fill each missing id with an empty string.
     */
    public static OpenApi instance(String appKey, String userID) {
        return new OpenApi("", appKey, userID);
    }

    public static OpenApi instance(String appKey) {
        return new OpenApi("", appKey, "");
    }

    /**
     * Keeps only the provider with the strictly highest version, so on a tie the earlier entry
     * wins. For example, providers reporting 1.4 and 1.6 select the second, and 1.5 <= 1.6 returns
     * true. If no provider answers, maxV stays -1 and the result is false. The index is stored
     * even when the result is false.
     */
    public boolean isExistAppSupportOpenApi(Context context) {
        float maxV = -1.0f;
        for (int i = 0; i < providers.length; i++) {
            Uri uri = Uri.parse(providers[i]);
            Cursor cursor = context.getContentResolver().query(uri, new String[] {"version"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    float version = cursor.getFloat(0);
                    if (version > maxV) {
                        maxV = version;
                        chooseWhichPackageName = i;
                    }
                }
                cursor.close();
            }
        }
        // The library version string is parsed as a float, so the comparison is numeric.
        Float version = Float.valueOf(getVersion());
        return version <= maxV;
    }

    public void openCamCard(Activity activity) throws ActivityNotFoundException {
        // Queries only on first use; a stored index is reused without checking again.
        if (chooseWhichPackageName == -1) {
            isExistAppSupportOpenApi(activity);
        }

        if (chooseWhichPackageName == -1) { // 未安装相应的支持版CamCard
            throw new ActivityNotFoundException("ActivityNotFound!");
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        // Starts the activity by explicit class name in the chosen package.
        intent.setClassName(packageNames[chooseWhichPackageName], "com.pelrofen.camcard.BcrFirstLaunchGuide");
        activity.startActivity(intent);
    }

    /**
     * @param context 传入Activity或Service
     * @return 是否安装名片全能王
     */
    public boolean isCamCardInstalled(Context context) {
        // Stops at the first package that resolves; a missing package throws
        // NameNotFoundException, which is logged, and the loop moves on.
        PackageManager m = context.getPackageManager();
        for (int i = 0; i < packageNames.length; i++) {
            try {
                m.getPackageInfo(packageNames[i], PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public String getDownloadLink() {
        return downloadLinks;
    }

    /**
     * 启动图片识别界面
     * 
     * @param activity 启动名片全能王的activity
     * @param image 图片的路径
     * @param requestCode 返回值代表操作是否成功有用，但也可以不判断
     */
    public void recognizeCardByImage(Activity activity, String image, int requestCode,
            OpenApiParams params) {

        if (params == null) {
            params = new OpenApiParams();
        }

        Intent intent = params.create(appId, appKey, userID);

        // 判断名片全能王的不同版
        // 判断版本区分是否使用bcrLite
        if (chooseWhichPackageName != -1) {
            intent.setClassName(packageNames[chooseWhichPackageName], "com.pelrofen.camcard.api.OpenApiActivity");
        } else {
            return;
        }

        Uri data = null;
        // A null or empty path leaves the intent without data.
        if (!TextUtils.isEmpty(image)) {
            data = Uri.parse("file://" + image);
            intent.setData(data);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动拍照识别界面
     * 
     * @param activity 启动名片全能王的activity
     * @param requestCode 返回值代表操作是否成功
     */
    public void recognizeCardByCapture(Activity activity, int requestCode, OpenApiParams params) {

        if (params == null) {
            params = new OpenApiParams();
        }

        Intent intent = params.create(appId, appKey, userID);

        // Same guard as recognizeCardByImage; here no image data is attached, so the target opens
        // without an input picture.
        if (chooseWhichPackageName != -1) {
            intent.setClassName(packageNames[chooseWhichPackageName], "com.pelrofen.camcard.api.OpenApiActivity");
        } else {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Compared against provider versions in isExistAppSupportOpenApi.
     */
    public String getVersion() {
        return OpenApiParams.OPENAPILIB_VERSION;
    }
}
