/*
 * Hosts a web page in a WebView and exposes this activity to the page's scripts as "bubu100", so
 * the page can navigate back, start barcode scanning, and request a thermometer bind or sign.
 * Links the page follows are either handed to the system or opened in a new
 * ThirdNotificationActivity. Bind chains a BindQueryHelper query to a BindSendHelper send five
 * seconds after a "正常" result, and sign chains SignQueryHelper to OrderSignHelper in the same way.
 * Each flow fills a BindThermData held in a field and ends by calling a page JavaScript function
 * with that object serialized as JSON. bind and sign must set those fields before the helper
 * listeners report back.
 */
package com.belnerel.newproductdytt.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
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
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.BindThermData;
import com.belnerel.newproductdytt.entity.Parameter;
import com.belnerel.newproductdytt.entity.ScanList;
import com.belnerel.newproductdytt.entity.TemperatureBean;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.zxing.TestScanActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import newcity56.Listener.OnBindResultListener;
import newcity56.Listener.OnBindSendResultListener;
import newcity56.Listener.OnSignListener;
import newcity56.Listener.OnSignQueryListener;
import newcity56.entity.Device_Data;
import newcity56.entity.TransportDeviceBean;
import newcity56.helper.BindQueryHelper;
import newcity56.helper.BindSendHelper;
import newcity56.helper.OrderSignHelper;
import newcity56.helper.SignQueryHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondNotificationActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell a single-scan result from a multi-scan result,
     * because both launch the same scan activity.
     */
    public static final int SCAN_ACTIVITY_REQUEST_CODE = 2;
    public static final int MUTLISCAN_ACTIVITY_REQUEST_CODE = 3;
    private static final String TAG = "SecondNotifi";
    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * Overwritten from the page's parameter on every scan call; true selects the multi-scan
     * request code.
     */
    boolean isMutiScan =true;
    @JavascriptInterface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_second_web_view);
        initView();
    }
    /**
     * The three helper fields are created in initView, so bind and sign work only after onCreate
     * has run; bindThermData is replaced on every bind call and read by the listeners below.
     */
    private BindQueryHelper bindQueryHelper;
    private BindSendHelper bindSendHelper;
    private BindThermData bindThermData;


    /**
     * Reads the page address from the "JumpUrl" extra, configures and loads the WebView, then
     * builds the four helpers with listeners that feed results back to the page.
     */
    private void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("JumpUrl");
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // JavaScript must be on both for the page to call the "bubu100" methods and for the
        // javascript: URLs used by the callbacks to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // 允许JS自动打开新窗口
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Every public @JavascriptInterface method of this activity becomes callable from the page
        // as bubu100.name(...). Such calls arrive on a WebView background thread, which is why the
        // exposed methods post their work with runOnUiThread.
        mWebView.addJavascriptInterface(this, "bubu100");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent the bar is hidden; any lower value shows it and sets its
                // progress, for example 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null URL lets the WebView handle it itself.
                if (url == null) return false;
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    if (url.startsWith("tel") || url.startsWith("http://") || !MyApplication.isAppPage(SecondNotificationActivity.this, url)) {  //tel:  拨号标签
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); //加载外部浏览器与拨号
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Without this catch, a missing handler for the intent would throw out of the
                    // callback.
                    return true; // 启动失败时同样拦截该链接
                }

                // App pages are never loaded in this WebView; each one opens a new
                // ThirdNotificationActivity carrying the URL in "JumpUrl", and this page stays as
                // it is.
                Intent intent = new Intent(SecondNotificationActivity.this, ThirdNotificationActivity.class);
                intent.putExtra("JumpUrl", url);
                startActivity(intent);

                return true;

            }

        };
        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(url);
        // Query step of the bind flow. Only an address of "正常" continues to the send step; any
        // other address ends the flow with code 0 and the address text as the error message.
        bindQueryHelper = new BindQueryHelper(this, new OnBindResultListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: BindQueryHelper查询流程开始");
            }

            @Override
            public void onSucceed(TransportDeviceBean transportDeviceBean) {
                Log.d(TAG, "onSucceed: BindQueryHelper" + transportDeviceBean.toString());
                // The query result is stored as the bean's toString text.
                bindThermData.setBindQueryResult(transportDeviceBean.toString());
                if ("正常".equals(transportDeviceBean.getAddress())) {
                    final Date orderDate = new Date();
                    bindThermData.setCurrentTime(LinUtils.getCurrentTime());
                    Log.d(TAG, "CurrentTimeonSucceed: " + orderDate.getTime());
                    // Posts the send to the main looper 5000 ms later. It uses the equipment code
                    // and tracking number of the temperatureBean field set by bind, the bind data
                    // index from this query, the fixed user "admin", the moment the query
                    // succeeded, and the moment the delayed task runs.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindSendHelper.cnDeviceBle(temperatureBean.getEquipmentCode(), temperatureBean.getTrackingNumber(), transportDeviceBean.getBindDataIndex(), "admin", orderDate, new Date());
                        }
                    }, 5000);
                } else {
                    bindThermData.setCode(0);
                    bindThermData.setErroMessage(transportDeviceBean.getAddress());
                    BindcallBack();
                }


            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "onFail: BindQueryHelper" + code);
                // A failed query reports code 0 whatever the helper's code; the helper's code
                // picks only the message, for example 103 gives "超时".
                bindThermData.setCode(0);
                bindThermData.setErroMessage(getErroMessage(code));
                BindcallBack();
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: BindQueryHelper查询流程结束");
            }
        });
        // Send step of the bind flow; each outcome fills bindThermData and calls BindcallBack,
        // which hides the loading indicator and answers the page.
        bindSendHelper = new BindSendHelper(this, new OnBindSendResultListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: BindSendHelper流程开始");
            }

            @Override
            public void onSucceed(String code) {
                Log.d(TAG, "onSucceed: BindSendHelper" + code);
                // A code that fails to parse leaves i at 0, which maps to the default "请检测温度计". A
                // code of "1" gives code 1 with "成功". The message and the bind result always get
                // the same text.
                int i = 0;
                try {
                    i = Integer.parseInt(code);
                } catch (Exception e) {
                    Log.e(TAG, "BindSendHelper onSucceed: " + e);
                }
                bindThermData.setCode(i);
                bindThermData.setErroMessage(getErroMessage(i));
                bindThermData.setBindResult(getErroMessage(i));
                BindcallBack();
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "onFail: BindSendHelper" + code);
                bindThermData.setCode(0);
                bindThermData.setErroMessage(getErroMessage(code));
                bindThermData.setBindResult(getErroMessage(code));
                BindcallBack();
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: BindSendHelper流程结束");
            }
        });

        // Query step of the sign flow. Before the address is checked, it parses the bindTime sent
        // by the page. A parse failure ends the flow at once with code 0 and "绑定时间有误", so the
        // device address is never checked.
        signQueryHelper = new SignQueryHelper(this, new OnSignQueryListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: SignQueryHelper流程开始");
            }

            @Override
            public void onDateSucceed(TransportDeviceBean transportDeviceBean) {
                Log.d(TAG, "onDateSucceed: SignQueryHelper" + transportDeviceBean.toString());
                singnThermData.setBindQueryResult(transportDeviceBean.toString());
                long timetag=0L;
                try {
                    timetag = LinUtils.ParseDateTime(temperatureSign.getBindTime());
                } catch (Exception e) {
                    Log.e(TAG, "onDateSucceed: "+e );
                    singnThermData.setCode(0);
                    singnThermData.setErroMessage("绑定时间有误");
                    SigncallBack();
                    return;
                }
                // The parsed bind time becomes the last argument of the later sign call.
                final  Date date = new Date(timetag);
                if ("正常".equals(transportDeviceBean.getAddress())) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 5000 ms the sign call receives the equipment code, tracking
                            // number, the sign data index from the query, "admin", the current
                            // time twice, and the bind time.
                            orderSignHelper.cnDeviceBle(temperatureSign.getEquipmentCode(), temperatureSign.getTrackingNumber(), transportDeviceBean.getSignDataIndex(),"admin",new Date(),new Date(),date);
                        }
                    }, 5000);
                } else {
                    singnThermData.setCode(0);
                    singnThermData.setErroMessage(transportDeviceBean.getAddress());
                    SigncallBack();
                }

            }

            @Override
            public void onFail(int errorCode) {
                Log.d(TAG, "onFail: SignQueryHelper" + errorCode);
                singnThermData.setCode(0);
                singnThermData.setErroMessage(getErroMessage(errorCode));
                SigncallBack();
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: SignQueryHelper流程结束");
            }
        });
        // Final step of the sign flow. Success reports code 1 with "正常" and the device data list's
        // text as the result. Failure maps the helper's code to a message and reports code 0.
        orderSignHelper = new OrderSignHelper(this, new OnSignListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: OrderSignHelper流程开始");
            }

            @Override
            public void onDateSucceed(List<Device_Data> list) {
                Log.d(TAG, "onDateSucceed: OrderSignHelper" + list.toString());
                singnThermData.setCode(1);
                singnThermData.setErroMessage("正常");
                singnThermData.setBindResult(list.toString());
                SigncallBack();
            }

            @Override
            public void onFail(int errorCode) {
                Log.d(TAG, "onFail: OrderSignHelper"+errorCode);
                singnThermData.setCode(0);
                singnThermData.setErroMessage(getErroMessage(errorCode));
                SigncallBack();
            }

            @Override
            public void onFinaly(String s) {
                Log.d(TAG, "onFinaly: OrderSignHelper流程结束");
            }
        });
    }
    private OrderSignHelper orderSignHelper;
    private BindThermData singnThermData;
    private SignQueryHelper signQueryHelper;
    /**
     * Bean from the latest bind request; the delayed send reads it, so it must stay set until that
     * task runs.
     */
    private TemperatureBean temperatureBean;
    /**
     * setIntent must come first so that getIntent returns the newly delivered extras. When a
     * running instance receives an intent whose "refresh" is true, the page reloads; otherwise it
     * is left as it was.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent != null) {
            boolean isRefresh =
                    getIntent().getBooleanExtra("refresh", false);
            if (isRefresh) {
                // 刷新当前页面
                mWebView.reload();
            }
        }
    }
    @JavascriptInterface
    public void toast() {
        Toast.makeText(this, "SecondNotificationActivity", Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects JSON such as {"back":1,"refresh":true}. 0 finishes, 1 opens
     * FirstNotificationActivity with the refresh flag and finishes, 2 does the same with
     * NotificationClickAcitivity, -1 reloads the page, and any other value finishes. A missing
     * "back", or a missing "refresh" for 1 or 2, throws JSONException into the catch, and the
     * activity stays open.
     */
    @JavascriptInterface
    public void goBack(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "goBackrun: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    switch (jsonObject.getInt("back")) {
                        case 0:
                            finish();
                            break;
                        case 1:
                            Intent intent1 = new Intent(SecondNotificationActivity.this, FirstNotificationActivity.class);
                            intent1.putExtra("refresh", jsonObject.getBoolean("refresh"));
                            startActivity(intent1);
                            finish();
                            break;
                        case 2:
                            Intent intent2 = new Intent(SecondNotificationActivity.this, NotificationClickAcitivity.class);
                            intent2.putExtra("refresh", jsonObject.getBoolean("refresh"));
                            startActivity(intent2);
                            finish();
                            break;
                        case -1:
                            mWebView.reload();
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

    /**
     * Same routing as goBack except that it has no -1 case, so -1 reaches default and finishes the
     * activity instead of reloading.
     */
    @JavascriptInterface
    public void webViewGoBack(final String json) {
        Log.e(TAG, "webViewGoBack: SecondNotification");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "goBackrun: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    switch (jsonObject.getInt("back")) {
                        case 0:
                            finish();
                            break;
                        case 1:
                            Intent intent1 = new Intent(SecondNotificationActivity.this, FirstNotificationActivity.class);
                            intent1.putExtra("refresh", jsonObject.getBoolean("refresh"));
                            startActivity(intent1);
                            finish();
                            break;
                        case 2:
                            Intent intent2 = new Intent(SecondNotificationActivity.this, NotificationClickAcitivity.class);
                            intent2.putExtra("refresh", jsonObject.getBoolean("refresh"));
                            startActivity(intent2);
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


    /**
     * Asks for the camera permission through HiPermission; the scan starts only in onFinish. The
     * JSON is parsed into a Parameter, and a key of "true" (case ignored by Boolean.parseBoolean)
     * selects multi-scan, while any other text selects single scan. Both branches open
     * TestScanActivity with the flag and differ only in request code. Any parse failure shows
     * "格式错误".
     */
    @JavascriptInterface
    public void scan(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 动态申请拍照权限
                List<PermissionItem> permissions = new ArrayList<>();
                PermissionItem permissionItem = new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera);
                permissions.add(permissionItem);
                HiPermission.create(getApplicationContext())
                        .permissions(permissions)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getApplicationContext(), "用户关闭权限申请");
                            }

                            @Override
                            public void onFinish() {
                                Log.e(TAG, "run: " + json);
                                try {
                                    Parameter parameter = MyApplication.getGsonInstan().fromJson(json, Parameter.class);
                                 isMutiScan = Boolean.parseBoolean(parameter.getKey());
                                    if(isMutiScan){
                                        Intent intent = new Intent(SecondNotificationActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, MUTLISCAN_ACTIVITY_REQUEST_CODE);
                                    }else {
                                        Intent intent = new Intent(SecondNotificationActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);
                                    }


                                } catch (Exception e) {
                                    LinUtils.showToast(SecondNotificationActivity.this, "格式错误");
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
     * Parses the page's JSON into a TemperatureBean and starts the bind flow on the UI thread; the
     * page receives the outcome through callBackOrderbind.
     */
    @JavascriptInterface
    public void Orderbind(final String json) {
        Log.d(TAG, "Orderbind: " + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TemperatureBean temperatureBean = MyApplication.getGsonInstan().fromJson(json, TemperatureBean.class);
                bind(temperatureBean);
            }
        });
    }

    /**
     * Sign counterpart of Orderbind; the outcome reaches the page through callBackOrderSign.
     */
    @JavascriptInterface
    public void OrderSign(final String json) {
        Log.d(TAG, "OrderSign: " + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TemperatureBean temperatureBean = MyApplication.getGsonInstan().fromJson(json, TemperatureBean.class);
                sign(temperatureBean);
            }
        });
    }
    private TemperatureBean temperatureSign;
    /**
     * Shows the loading indicator, which BindcallBack hides on every exit path of the flow. A
     * fresh BindThermData per call keeps an earlier request's fields out of this result. The bean
     * is kept in a field because the delayed send reads it later, and the flow then starts with a
     * query for the equipment code.
     */
    private void bind(TemperatureBean temperatureBean) {
        LinUtils.showLoading(this);
        bindThermData=new BindThermData();
        this.temperatureBean = temperatureBean;
        this.temperatureBean.setEquipmentCode(this.temperatureBean.getEquipmentCode());
        this.temperatureBean.setTrackingNumber(this.temperatureBean.getTrackingNumber());
        bindThermData.setEquipmentCode(this.temperatureBean.getEquipmentCode());
        bindThermData.setTrackingNumber(this.temperatureBean.getTrackingNumber());
        bindThermData.setCurrentTime(LinUtils.getCurrentTime());
        bindQueryHelper.cnDeviceBle(this.temperatureBean.getEquipmentCode());

    }

    /**
     * WebView calls must run on the UI thread, so the result is posted there. The JSON object is
     * put straight into the call text, as in javascript:callBackOrderbind({...}), so the page
     * receives an object literal. The null check skips pages already torn down by onDestroy.
     */
    private void BindcallBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinUtils.hideLoading();
                String json = MyApplication.getGsonInstan().toJson(bindThermData, BindThermData.class);
                Log.d(TAG, "BindcallBack: " + json);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:callBackOrderbind(" + json + ")");
                }
            }
        });


    }
    /**
     * Mirrors bind for the sign flow: loading indicator, fresh result object, bean kept in
     * temperatureSign for the delayed sign call, then a query for the equipment code.
     */
    private void sign(TemperatureBean temperatureSign) {
        LinUtils.showLoading(this);
        singnThermData=new BindThermData();
        this.temperatureSign = temperatureSign;

        this.temperatureSign.setEquipmentCode(this.temperatureSign.getEquipmentCode());
        this.temperatureSign.setTrackingNumber(this.temperatureSign.getTrackingNumber());
        singnThermData.setEquipmentCode(this.temperatureSign.getEquipmentCode());
        singnThermData.setTrackingNumber(this.temperatureSign.getTrackingNumber());
        singnThermData.setCurrentTime(LinUtils.getCurrentTime());
        signQueryHelper.cnDeviceBle(this.temperatureSign.getEquipmentCode());
    }

    /**
     * Same as BindcallBack but serializes singnThermData and calls callBackOrderSign.
     */
    private void SigncallBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinUtils.hideLoading();
                String json = MyApplication.getGsonInstan().toJson(singnThermData, BindThermData.class);
                Log.d(TAG, "BindcallBack: " + json);
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:callBackOrderSign(" + json + ")");
                }
            }
        });


    }


    /**
     * Only RESULT_OK results are handled. A multi-scan delivers the "scanResultList" extra, and a
     * single scan delivers a "code" string that is wrapped in a one-element list. In both cases
     * callBackScanOrder receives a ScanList with the codes in workcode, so the page sees one
     * shape, for example a single code "A1" arrives as a list holding only "A1".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == MUTLISCAN_ACTIVITY_REQUEST_CODE) {
                //handle the scan result
                ArrayList<String> scanResultList = data.getStringArrayListExtra("scanResultList");
                if (scanResultList != null) {
                    ScanList scanList=new ScanList();
                    scanList.setWorkcode(scanResultList);
                    String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                }
            } else if (requestCode == SCAN_ACTIVITY_REQUEST_CODE) {
                if (data.hasExtra("code")) {
                    String code = data.getStringExtra("code");
                    ScanList scanList = new ScanList();
                    List<String> scanResultList = new ArrayList<>();
                    scanResultList.add(code);
                    scanList.setWorkcode(scanResultList);
                    String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                }
            }
        }
    }

    /**
     * Back goes by the current page. On TakeGoodsProductInfo.html it opens
     * FirstNotificationActivity with refresh true, on CommonCarrierJoinRegister.html it opens
     * NotificationClickAcitivity with refresh true, and on any other page it just finishes. In
     * every case back is consumed and the WebView history is not used.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.getUrl().contains("TakeGoodsProductInfo.html")) {
                Intent intent = new Intent(SecondNotificationActivity.this, FirstNotificationActivity.class);
                intent.putExtra("refresh", true);
                startActivity(intent);
                finish();
            } else if (mWebView.getUrl().contains("CommonCarrierJoinRegister.html")) {
                Intent intent = new Intent(this, NotificationClickAcitivity.class);
                intent.putExtra("refresh", true);
                startActivity(intent);
                finish();
            } else {
                finish();
            }


            return true;
        }
        // Keys other than back return false so their default handling still happens.
        return false;
    }

    /**
     * Hides any loading indicator left by an unfinished flow. It then blanks the page, clears
     * history, detaches the WebView from its parent and destroys it. Setting the field to null
     * makes the callbacks skip the page afterwards. Any exception during teardown is ignored so
     * that super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        LinUtils.hideLoading();
        if (mWebView != null) {
            //释放资源
            try {
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Maps helper result codes to message text; 0 and every code not listed keep the default
     * "请检测温度计", while for example 108 gives "不允许重复绑定运单".
     */
    private String getErroMessage(int code) {
        String message = "请检测温度计";
        switch (code) {
            case 1:
                message = "成功";
                break;
            case 100:
                message = "输入蓝牙sn错误";
                break;
            case 101:
                message = "未发现蓝牙设备";
                break;
            case 102:
                message = "service = null连接失败...稍后再试";
                break;
            case 103:
                message = "超时";
                break;
            case 104:
                message = "连接中断";
                break;
            case 105:
                message = "温度计时差相差五分钟";
                break;
            case 106:
                message = "温度计返回数据错误，请重新连接";
                break;
            case 107:
                message = "连接错误";
                break;
            case 108:
                message = "不允许重复绑定运单";
                break;
            case 109:
                message = "预签收失败";
                break;
            default:

                break;
        }
        return message;
    }
}
