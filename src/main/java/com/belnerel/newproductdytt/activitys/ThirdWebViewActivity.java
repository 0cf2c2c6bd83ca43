/*
 * Hosts a WebView page that loads the "JumpUrl" extra and exposes this activity to page scripts as
 * "bubu100". Scripts ask for native data, and each answer is returned by running a named
 * JavaScript function with a JSON argument. getDeviceImeiCode answers through
 * callbackgetDeviceImeiCode and getLocation through callBackLocation. scan first asks for camera
 * permission, then opens TestScanActivity for one or many codes. onActivityResult passes the
 * scanned codes to callBackScanOrder. webViewGoBack closes the page or jumps to another web
 * activity with a "refresh" flag, which onNewIntent reads to reload. onDestroy blanks, detaches
 * and destroys the WebView.
 */
package com.belnerel.newproductdytt.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.Parameter;
import com.belnerel.newproductdytt.entity.ScanList;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.DeviceUtil;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.zxing.TestScanActivity;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdWebViewActivity extends AppCompatActivity {

    private static final String TAG = "ThirdWebViewActivity";
    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * Longitude, Latitude and Adress are written only by getLocation, just before their values are
     * put into its reply.
     */
    private String Longitude;
    private String Latitude;
    private String Adress;
    /**
     * 单个二维码请求码标识
     */
    public static final int SCAN_ACTIVITY_REQUEST_CODE = 2;
    /**
     * 多个二维码标识
     */
    public static final int MUTLISCAN_ACTIVITY_REQUEST_CODE = 3;
    /**
     * scan assigns this from the page's "key" before every read, so its starting value is never
     * used.
     */
    boolean isMutiScan = true;

    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_third_web_view);
        initView();
        // refocus must run after initView, because it attaches its listener to the mWebView that
        // initView looks up.
        refocus();
    }

    private void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("JumpUrl");
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        //支持app调用js
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Scripts reach toast, webViewGoBack, getDeviceImeiCode, getLocation and scan through the
        // global name bubu100.
        mWebView.addJavascriptInterface(this, "bubu100");
        // 监听进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        //监听跳转页面
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                Log.d(TAG, "shouldOverrideUrlLoading: "+url);
                try {
                    if (url.startsWith("tel") || url.startsWith("http://") || !MyApplication.isAppPage(ThirdWebViewActivity.this, url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // This catch covers the case where no installed app handles the URL. Returning
                    // true drops the link.
                    return true;
                }
                // App pages load here, and returning true keeps the WebView from loading them a
                // second time.
                mWebView.loadUrl(url);
                return true;
            }
        };

        mWebView.setWebViewClient(wvc);
        mWebView.loadUrl(url);
    }

    //解决不获取焦点问题
    private void refocus() {
        // On press or release the WebView takes focus if it lacks it. Returning false still passes
        // every touch to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    //获取设备IMEI
    @JavascriptInterface
    public void getDeviceImeiCode() {
        // The reply is built on the UI thread, because loadUrl must be called there rather than on
        // the bridge thread.
        runOnUiThread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceImeiCode", DeviceUtil.getIMEI(ThirdWebViewActivity.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonString = String.valueOf(jsonObject);
                // The JSON object text is placed directly as the argument, so the page receives an
                // object such as {"deviceImeiCode":...}. If put throws, the page gets an empty
                // object.
                mWebView.loadUrl("javascript:callbackgetDeviceImeiCode(" + jsonString + ")");
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent != null) {
            // The new intent's "refresh" extra defaults to false, so only an explicit true reloads
            // the page.
            boolean refresh = getIntent().getBooleanExtra("refresh", false);
            if (refresh == true) {
                mWebView.reload();
            }
        }
    }


    @JavascriptInterface
    public void toast() {
        Toast.makeText(this, "ThirdWebViewActivity", Toast.LENGTH_SHORT).show();
    }


    @JavascriptInterface
    public void webViewGoBack(final String json) {
        Log.e(TAG, "webViewGoBack: ThirdWebView");
        // Posted to the UI thread because finish and startActivity are called from a bridge
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing or non-numeric "back", or a missing "refresh" for cases 1 to 3,
                    // throws JSONException. The catch below logs it, and nothing else happens.
                    int back = jsonObject.getInt("back");
                    switch (back) {
                        case 0:
                            //关闭
                            finish();
                            break;
                        case 1:
                            //关闭至第二页
                            Intent intent1 = new Intent(ThirdWebViewActivity.this, SecondWebViewActivity.class);
                            boolean refresh1 = jsonObject.getBoolean("refresh");
                            intent1.putExtra("refresh", refresh1);
                            startActivity(intent1);
                            finish();
                            break;
                        case 2:
                            //关闭至第一页
                            Intent intent = new Intent(ThirdWebViewActivity.this, FirstWebViewActivity.class);
                            boolean refresh = jsonObject.getBoolean("refresh");
                            intent.putExtra("refresh", refresh);
                            startActivity(intent);
                            finish();
                            break;
                        // Case 3 returns to WebViewAcitivity. Every number not listed, including
                        // -1, closes this activity.
                        case 3:
                            //关闭至扫码列表页
                            Intent ScanListIntent = new Intent(ThirdWebViewActivity.this, WebViewAcitivity.class);
                            boolean refresh2 = jsonObject.getBoolean("refresh");
                            ScanListIntent.putExtra("refresh", refresh2);
                            startActivity(ScanListIntent);
                            finish();
                            break;

                        default:
                            finish();
                            break;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @JavascriptInterface
    public void getLocation() {
        runOnUiThread(new Runnable() {
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Stored values are read with the defaults "0", "0" and "", so a device with
                    // nothing saved sends Longitude "0", Latitude "0" and an empty Address.
                    Longitude = (String) SPUtils.get(ThirdWebViewActivity.this, "Longitude", "0");
                    Latitude = (String) SPUtils.get(ThirdWebViewActivity.this, "Latitude", "0");
                    Adress = (String) SPUtils.get(ThirdWebViewActivity.this, "Address", "");
                    jsonObject.put("Longitude", Longitude);
                    jsonObject.put("Latitude", Latitude);
                    jsonObject.put("Address", Adress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonString = String.valueOf(jsonObject);
                // The page function callBackLocation receives the three values as one object
                // argument.
                mWebView.loadUrl("javascript:callBackLocation(" + jsonString + ")");
            }
        });
    }

    @JavascriptInterface
    public void scan(final String json) {
        // Posted to the UI thread, because the permission flow and startActivityForResult start
        // from a bridge thread.
        runOnUiThread(new Runnable() {
            public void run() {
                List<PermissionItem> permissionItems = new ArrayList<>();
                // Only the camera permission is requested. The label string and icon are passed to
                // HiPermission for its request screen.
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "\u7167\u76f8\u673a", R.drawable.permission_ic_camera));

                HiPermission.create(ThirdWebViewActivity.this.getApplicationContext())
                        .permissions(permissionItems)

                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                // This runs when the user closes the permission request; no scan
                                // is started.
                                LinUtils.showToast(ThirdWebViewActivity.this.getApplicationContext(), "\u7528\u6237\u5173\u95ed\u6743\u9650\u7533\u8bf7");
                            }

                            @Override
                            public void onFinish() {
                                Log.e(TAG, "run: " + json);
                                //跳转到扫码页面（单个或多个二维码）
                                try {
                                    // The page's JSON is parsed into Parameter with the shared
                                    // Gson instance. Malformed JSON throws and ends up at the
                                    // toast below.
                                    Parameter parameter = MyApplication.getGsonInstan().fromJson(json, Parameter.class);
                                    String key = parameter.getKey();
                                    // Boolean.parseBoolean is true only for "true" in any letter
                                    // case. For example, "true" gives a multi-code scan, while
                                    // "1", "yes" or a null key gives a single scan.
                                    isMutiScan = Boolean.parseBoolean(key);
                                    if (isMutiScan) {
                                        Intent intent = new Intent(ThirdWebViewActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        // Request code 3 tells onActivityResult to read a list of
                                        // codes from "scanResultList".
                                        startActivityForResult(intent, MUTLISCAN_ACTIVITY_REQUEST_CODE);
                                    } else {
                                        Intent intent = new Intent(ThirdWebViewActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        // Request code 2 tells onActivityResult to read a single
                                        // code from the "code" extra.
                                        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);
                                    }
                                } catch (Exception e) {
                                    LinUtils.showToast(ThirdWebViewActivity.this, "\u683c\u5f0f\u9519\u8bef");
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed scans send nothing back to the page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MUTLISCAN_ACTIVITY_REQUEST_CODE) {
                // A multi scan returns its list as-is. If the list is null, the page gets no
                // callback.
                ArrayList<String> scanResultList = data.getStringArrayListExtra("scanResultList");
                if (scanResultList != null) {
                    ScanList scanList = new ScanList();
                    scanList.setWorkcode(scanResultList);
                    String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");

                }

            } else if (requestCode == SCAN_ACTIVITY_REQUEST_CODE) {
                // A single code is wrapped in a one-element list, so the page gets the same
                // ScanList shape for both scan modes. For example, a scanned "A1" becomes a list
                // holding only "A1".
                if (data.hasExtra("code")) {
                    String result = data.getStringExtra("code");
                    ScanList scanList = new ScanList();
                    List<String> stringList = new ArrayList<>();
                    stringList.add(result);
                    scanList.setWorkcode(stringList);
                    String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            try {
                // The view is first loaded with an empty page and its history is cleared, then it
                // is removed from its parent and destroyed. Exceptions are ignored so
                // super.onDestroy always runs.
                mWebView.loadDataWithBaseURL(null, "", "text/html",
                        "utf-8", null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

}
