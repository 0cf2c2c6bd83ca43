/*
 * Shows a bundled HTML home page in a WebView and exposes this fragment to that page's JavaScript
 * as "bubu100", so the page can start barcode scans, read and write stored values through SPUtils,
 * fetch the cached login and ask for a reload. Results go back to the page by loading
 * "javascript:callback(...)" URLs into the same WebView. Building the view also asks for storage
 * and location permission, then sets up the speech utility and repeated location updates, which
 * are saved through SPUtils. A local broadcast receiver registered in onActivityCreated and
 * unregistered in onDestroyView lets other code reload the page or call its refreshMark function.
 * onKeyDown is not a Fragment override, so its back-key handling runs only if the host activity
 * passes key events to it.
 */
package com.belnerel.newproductdytt.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.WebViewAcitivity;
import com.belnerel.newproductdytt.adapter.GalleryPagerAdapter;
import com.belnerel.newproductdytt.base.BaseFragment;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.NotificationMark;
import com.belnerel.newproductdytt.entity.Parameter;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.entity.ScanList;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.loopviewpager.AutoLoopViewPager;
import com.belnerel.newproductdytt.view.viewpagerindicator.CirclePageIndicator;
import com.belnerel.newproductdytt.zxing.TestScanActivity;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoexFragment extends BaseFragment {

    private View mMainView = null;
    private WebView wvTest;
    private ProgressBar progressBar;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * on the login or index page always shows the toast.
     */
    private long mExitTime;
    LocalBroadcastManager broadcastManager;
    IntentFilter intentFilter;
    private static final String TAG = InfoexFragment.class.getSimpleName();
    BroadcastReceiver mReceiver;
    private RelativeLayout layout_ent_gallery;
    AutoLoopViewPager pager;
    CirclePageIndicator indicator;
    private GalleryPagerAdapter galleryAdapter;
    /**
     * Request codes passed to startActivityForResult in scan; onActivityResult uses them to tell a
     * single scan from a multi-scan.
     */
    public static final int SCAN_ACTIVITY_REQUEST_CODE = 2;//扫描
    public static final int MUTLISCAN_ACTIVITY_REQUEST_CODE = 3;//连扫
    private Timer mTimer;
    /**
     * Message code that mHandler reacts to by rebuilding the view when the page has not finished
     * loading.
     */
    private static final int MSG_PAGE_TIMEOUT = 0x333;
    private List<ResponseLogin.RtnDataBean.AdvertisementListBean> listBeen = new ArrayList<>();
    /**
     * Starts at 1, so initView hides the gallery layout; only a value of 0 would leave it visible.
     */
    private int IsDisplayAds = 1;
    /**
     * Set from the page's scan request and sent on to TestScanActivity as the "isMutiScan" extra.
     */
    boolean isMutiScan = true;

    @Nullable
    @Override
    @SuppressLint("JavascriptInterface")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be inflated before initView, because initView looks up every view inside mMainView.
        mMainView = inflater.inflate(R.layout.fragment_infoex, container, false);
        initView();

        //判断是否是展开状态,是否跳转到相应页面
        String openUrl = (String) SPUtils.get(getContext(), "openUrl", "");
        // A non-empty "openUrl" preference means a page is waiting to be opened. Its matching
        // counter in NotificationMark is reset, the preference is cleared so the page opens only
        // once, and WebViewAcitivity is started with that URL.
        if (!TextUtils.isEmpty(openUrl)) {
            String mark = (String) SPUtils.get(getContext(), "NotificationMark", "");
            // Gson gives null for an empty stored string, so a fresh NotificationMark is made in
            // that case and saving it still works.
            NotificationMark notificationMark = MyApplication.getGsonInstan().fromJson(mark, NotificationMark.class);
            if (notificationMark == null) {
                notificationMark = new NotificationMark();
            }
            // "FetchInstruction.html" resets takeGoodsComplete and "PickUpGoods.html" resets
            // pickUpGoods. Any other URL, including an unexpected one, resets deliveryList.
            if (openUrl.equals("FetchInstruction.html")) {
                notificationMark.setTakeGoodsComplete(0);
            } else if (openUrl.equals("PickUpGoods.html")) {
                notificationMark.setPickUpGoods(0);
            } else {
                notificationMark.setDeliveryList(0);
            }
            SPUtils.put(getContext(), "NotificationMark", MyApplication.getGsonInstan().toJson(notificationMark, NotificationMark.class));

            // Clearing the key stops the same page from opening again the next time the view is
            // created.
            SPUtils.put(getContext(), "openUrl", "");
            SPUtils.put(getContext(), "url", openUrl);
            Intent intent = new Intent(getContext(), WebViewAcitivity.class);
            MyApplication.getApp().setCurrentUrl(openUrl);
            intent.putExtra("url", openUrl);
            startActivity(intent);
        }
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the local action "android.intent.action.CART_BROADCAST". Its "data" extra
        // picks the action: "refreshRoleType" reloads the page and "refreshMark" calls the page's
        // refreshMark(). Any other value, or a missing extra, is ignored.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CART_BROADCAST");

        mReceiver = new BroadcastReceiver() {//更新界面
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("data");
                if ("refreshRoleType".equals(action)) {
                    Log.d(TAG, "onReceive: 刷新");
                    wvTest.reload();
                } else if ("refreshMark".equals(action)) {
                    wvTest.loadUrl("javascript:refreshMark()");
                }
            }
        };
        // Each registration here is matched by the unregisterReceiver call in onDestroyView.
        broadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {

        pager = mMainView.findViewById(R.id.pager);
        indicator = mMainView.findViewById(R.id.indicator);
        layout_ent_gallery = mMainView.findViewById(R.id.layout_ent_gallery);
        progressBar = mMainView.findViewById(R.id.progressBar);

        // Any value other than 0 hides the gallery. With the current value of 1, the pager and
        // indicator are never shown.
        if (IsDisplayAds != 0) {
            layout_ent_gallery.setVisibility(View.GONE);
        }

        wvTest = mMainView.findViewById(R.id.wvTest);

        // JavaScript and DOM storage are needed by the H5 page. File-URL access lets Index.html,
        // loaded from assets, reach its other bundled files.
        WebSettings settings = wvTest.getSettings();//设置webview属性
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);//设置允许访问文件数据
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");



        // Only methods marked @JavascriptInterface can be called from the page. These calls arrive
        // off the main thread, so most of them post their work to the UI thread before touching
        // the WebView.
        wvTest.addJavascriptInterface(this, "bubu100");
        wvTest.setWebChromeClient(new WebChromeClient() {
        });

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading: InfoexFragment");
                //应用内跳转
                CookieManager.getInstance().removeSessionCookie();
                if (url == null)
                    return false;
                try {
                    Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                    if (url.startsWith("tel") || url.startsWith("http://") || !MyApplication.isAppPage(getContext(), url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else {
                        SPUtils.put(getContext(), "url", url);

                        Intent intent = new Intent(getActivity(), WebViewAcitivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "shouldOverrideUrlLoading: " + e.getMessage());

                    return true;
                }

            }
        };
        wvTest.setWebViewClient(webViewClient);
        // Loads the home page from the app's assets, so it works without a network.
        wvTest.loadUrl("file:///android_asset/NewProduct/app/Index.html");

        // Runs every time initView runs, including a rebuild started by mHandler.
        requestPermisson();
    }

    public void requestPermisson() {
        //权限申请
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
        permissonItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "定位", R.drawable.permission_ic_location));
        // Speech and location setup happen only in onFinish. If the user closes the dialog, only a
        // toast is shown and location is never started.
        HiPermission.create(getActivity())
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LinUtils.showToast(getActivity(), "用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        SpeechUtility.createUtility(getActivity(), "appid=" + getString(R.string.app_id));
                        // Turns off location use inside the speech SDK; location here comes only
                        // from the location client set up by initLocation.
                        Setting.setLocationEnable(false);
                        initLocation();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                    }
                });
    }

    /**
     * Kept in a field so onDestroyView can stop it and release it.
     */
    private AMapLocationClient locationClient = null;

    private void initLocation() {
        locationClient = new AMapLocationClient(getActivity());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Saves longitude, latitude and address under "Longitude", "Latitude" and "Address" only when
     * the result's error code is 0, meaning success. Failed fixes leave the earlier values in
     * place.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            Log.i(TAG, "onLocationChanged: loc");
            Log.i(TAG, "onLocationChanged: getLongitude" + loc.getLongitude());
            Log.i(TAG, "onLocationChanged: getLatitude" + loc.getLatitude());
            Log.i(TAG, "onLocationChanged: getAddress" + loc.getAddress());
            //本地存储经纬度信息
            if (loc != null && loc.getErrorCode() == 0) {
                SPUtils.put(getActivity(), "Longitude", loc.getLongitude());
                SPUtils.put(getActivity(), "Latitude", loc.getLatitude());
                SPUtils.put(getActivity(), "Address", loc.getAddress());

            }
        }
    };

    /**
     * Asks for high-accuracy fixes with address lookup, a 30000 ms network timeout and a 10000 ms
     * interval.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(10000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        // Since single-shot mode is off, updates keep arriving every 10 seconds until stopLocation
        // is called in onDestroyView.
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This is a static setting, so it applies to every location client in the process, not
        // just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        return mOption;
    }

    /**
     * On MSG_PAGE_TIMEOUT, if the WebView's progress is still below 100, initView runs again. That
     * reloads Index.html, reapplies the settings and asks for permissions again.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAGE_TIMEOUT) {
                Log.e(TAG, "handleMessage: 执行");
                //页面加载超时
                if (null != wvTest && wvTest.getProgress() < 100) {
                    Log.e(TAG, "handleMessage: 加载");
                    initView();
                }
            }
        }
    };

    /**
     * 扫描或连续扫描 H5传参
     *
     * @param json key:true 为连续扫描，false 为扫描
     */
    @JavascriptInterface
    public void scan(final String json) {
        // Checks camera permission on the UI thread, then parses json into a Parameter. For
        // example, {"key":"true"} opens TestScanActivity in multi-scan mode with code 3. "false",
        // any other text or a missing key gives a single scan with code 2.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<PermissionItem> permissonItems = new ArrayList<>();
                permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
                HiPermission.create(getContext())
                        .permissions(permissonItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getContext(), "用户关闭权限申请");
                            }

                            @Override
                            public void onFinish() {
                                Log.e(TAG, "run: " + json);
                                try {
                                    Parameter parameter = MyApplication.getGsonInstan().fromJson(json, Parameter.class);
                                    // Boolean.parseBoolean ignores case and returns false for
                                    // null, so only the text "true" turns on multi-scan.
                                    isMutiScan = Boolean.parseBoolean(parameter.getKey());
                                    if (isMutiScan) {
                                        Intent intent = new Intent(getActivity(), TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, MUTLISCAN_ACTIVITY_REQUEST_CODE);
                                    } else {
                                        Intent intent = new Intent(getActivity(), TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);

                                    }
                                } catch (Exception e) {
                                    LinUtils.showToast(getActivity(), "格式错误");
                                }

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                            }
                        });
            }
        });
    }

    /**
     * (扫描后的操作)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();

        // Only RESULT_OK results are handled; a cancelled scan sends nothing back to the page.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_ACTIVITY_REQUEST_CODE:
                    // A single scan is sent as a JavaScript object literal. For example, a "code"
                    // extra of " A12 " is trimmed and becomes
                    // callBackScanOrder({"workcode":"A12"}).
                    if (data.hasExtra("code")) {
                        String workOrderCode = data.getStringExtra("code").trim();
                        //回传值的写法
                        JSONObject object = new JSONObject();
                        try {
                            object.put("workcode", workOrderCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String workJson = object.toString();
                        wvTest.loadUrl("javascript:callBackScanOrder(" + workJson + ")");
                    }
                    break;
                case MUTLISCAN_ACTIVITY_REQUEST_CODE:
                    // A multi-scan result list is wrapped in ScanList and turned into JSON with
                    // Gson, then passed to the same callBackScanOrder function. If the list extra
                    // is missing, nothing is sent.
                    ArrayList<String> scanResultList = data.getStringArrayListExtra("scanResultList");
                    if (scanResultList != null) {
                        ScanList scanList = new ScanList();
                        scanList.setWorkcode(scanResultList);
                        String scanlistJson = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                        wvTest.loadUrl("javascript:callBackScanOrder(" + scanlistJson + ")");
                    }
                    break;
            }
        }
    }

    /**
     * 获取登录时候本地用户信息缓存
     */
    @JavascriptInterface
    public void getLoginLocalCache() {

        // Reads the "LoginCache" JSON and "RoleType", puts the stored role type into the parsed
        // login data, turns it back into JSON and passes it to callBackLoginLocalCache.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String cache = (String) SPUtils.get(getContext(), "LoginCache", "");
                final String roleType = (String) SPUtils.get(getContext(), "RoleType", "");
                ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(cache, ResponseLogin.class);
                // An empty cache parses to null, so the page gets no callback at all in that case.
                if (responseLogin == null) {
                    return;
                }
                responseLogin.getRtn_Data().setRoleType(roleType);
                String loginJson = MyApplication.getGsonInstan().toJson(responseLogin, ResponseLogin.class);
                wvTest.loadUrl("javascript:callBackLoginLocalCache(" + loginJson + ")");

            }
        });

    }

    @JavascriptInterface
    public void webViewGoBack(final String json) {
        Log.e(TAG, "webViewGoBack: infoexFragment");
        // Only {"back":-1} reloads the page; any other number does nothing. A missing "back" field
        // or bad JSON throws a JSONException, which is printed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    int back = jsonObject.getInt("back");
                    if (back == -1) {
                        wvTest.reload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 本地存储数据    H5传参
     *
     * @param setJson {"key":"sampleKey","value":"sampleValue"}
     */
    @JavascriptInterface
    public void setLocalStorage(final String setJson) {
        Log.d(TAG, "setLocalStorage: " + setJson);
        // Expects {"key":..., "value":...}. The value can be any JSON type and is turned into text
        // first, so {"key":"n","value":5} is stored as the string "5".
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    json = new JSONObject(setJson);
                    String key = (String) json.get("key");
                    String value = String.valueOf(json.get("value"));
                    SPUtils.put(getContext(), key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @JavascriptInterface
    public void toast() {
        Toast.makeText(getActivity(), "infoexFragment", Toast.LENGTH_SHORT).show();
    }

    /**
     * 本地数据读取   H5传参
     *
     * @param json {"key":"sampleKey"}
     */
    @JavascriptInterface
    public void getLocalStorage(final String json) {
        Log.d(TAG, "getLocalStorage: " + json);
        // Reads the stored string for "key". A non-empty value is passed through LinUtils.jsValue
        // to callBackLocalStorage. A missing or empty value sends a placeholder object
        // {"value":...} instead, so the page always gets a reply unless the request JSON is bad.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    String key = (String) object.get("key");
                    String callBackStorage = (String) SPUtils.get(getContext(), key, "");
                    if (!TextUtils.isEmpty(callBackStorage)) {
                        wvTest.loadUrl("javascript:callBackLocalStorage(" + LinUtils.jsValue(callBackStorage) + ")");
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("value", "暂无数据");
                        // This local json shadows the method parameter and holds only the
                        // placeholder object's text.
                        String json = String.valueOf(data);
                        wvTest.loadUrl("javascript:callBackLocalStorage(" + json + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Removes the receiver registered in onActivityCreated, and stops and releases the
        // location client so 10-second updates do not go on after the view is gone.
        broadcastManager.unregisterReceiver(mReceiver);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * A back press on a page whose URL contains "Login.html" or "Index" needs two presses within
     * 4000 ms to finish the activity. For example, with mExitTime 0, a press at 10000 shows the
     * toast and stores 10000; a press at 12500 is only 2500 ms later, so the activity finishes. On
     * other pages the WebView goes back if it has history. The back key is always consumed, and
     * other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown: " + wvTest.getUrl());
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {   //表示按返回键 时的操作
            if (wvTest.getUrl().contains("Login.html") || wvTest.getUrl().contains("Index")) {
                if ((System.currentTimeMillis() - mExitTime) > 4000) {  //大于4000ms则认为是误操作，使用Toast进行提示
                    LinUtils.showToast(getActivity(), "再按一次退出");
                    //并记录下本次点击“返回键”的时刻，以便下次进行判断
                    mExitTime = System.currentTimeMillis();
                } else {
                    getActivity().finish();

                }
                return true;
            }

            if (wvTest.canGoBack()) {

                wvTest.goBack();    //后退

            }

            return true;    //已处理

        }
        return false;
    }
}
