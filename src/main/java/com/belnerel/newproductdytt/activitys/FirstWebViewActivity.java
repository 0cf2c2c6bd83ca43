/*
 * Hosts a web page in a WebView and exposes this activity to the page's JavaScript under the name
 * "bubu100". Through it the page can ask for code scanning, camera and album photos, an electronic
 * signature, print and image previews, the device IMEI, the stored location and Bluetooth
 * thermometer signing. Each bridge method moves to the UI thread, starts an activity or helper,
 * and later answers by loading a "javascript:callbackName(json)" URL. Results of started
 * activities come back through onActivityResult, keyed by the request-code constants. Photos are
 * uploaded with OkGo before the server reply reaches the page, and signing chains SignQueryHelper
 * into OrderSignHelper through shared fields.
 */
package com.belnerel.newproductdytt.activitys;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.broadcast.ScanSdReceiver;
import com.belnerel.newproductdytt.entity.BindThermData;
import com.belnerel.newproductdytt.entity.Parameter;
import com.belnerel.newproductdytt.entity.RequestGetThermometerOfHistoryInfo;
import com.belnerel.newproductdytt.entity.ScanList;
import com.belnerel.newproductdytt.entity.TemperatureBean;
import com.belnerel.newproductdytt.gson.ImageDiscern;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.print.ChartActivity;
import com.belnerel.newproductdytt.utils.AppConfig;
import com.belnerel.newproductdytt.utils.CameraUtil;
import com.belnerel.newproductdytt.utils.DeviceUtil;
import com.belnerel.newproductdytt.utils.FileStorage;
import com.belnerel.newproductdytt.utils.MyWebChromeClient;
import com.belnerel.newproductdytt.utils.NetSpeedTimer;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.zxing.TestScanActivity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import newcity56.Listener.OnSignListener;
import newcity56.Listener.OnSignQueryListener;
import newcity56.entity.Device_Data;
import newcity56.entity.TransportDeviceBean;
import newcity56.helper.OrderSignHelper;
import newcity56.helper.SignQueryHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links tapped in the page never navigate this WebView: they open in SecondWebViewActivity or an
 * outside app. Going back either finishes this screen or hands over to WebViewAcitivity.
 */
public class FirstWebViewActivity extends AppCompatActivity {


    /**
     * Read from the "JumpUrl" extra in initView; onCreate also checks its ending to decide whether
     * the Bluetooth helpers get built.
     */
    private String url;

    private WebView mWebView;

    private ProgressBar progressBar;
    /**
     * Each request code is distinct so onActivityResult can tell which started activity is
     * answering; that method also handles request code 0, which answers the page's
     * callBackgetCustomBitmapUrl.
     */
    public static final int SCAN_ACTIVITY_REQUEST_CODE = 2;//单扫
    public static final int MUTLISCAN_ACTIVITY_REQUEST_CODE = 3;//多扫
    private static final int REQUEST_CAPTURE = 4;//照相
    private static final int SIGN = 5;//电子签名
    private static final int REQUEST_PICK_IMAGE = 6;//图库读取

    /**
     * Used when the PhotoActivity preview is started after a camera capture; its OK result
     * triggers the upload in httpImg.
     */
    private static final int REQUEST_CAPTURE_PHOTO_IMAGE = 7; //相机拍照后 的回调

    private static final String TAG = "FirstWebViewActivity";

    /**
     * Registered on the first scanSdCard call only and unregistered in onDestroy, so at most one
     * instance is ever registered.
     */
    private ScanSdReceiver scanSdReceiver;

    /**
     * The files picked in the multi-select album, in picked order, handed to httpImgList for
     * upload.
     */
    private List<File> imageListHttp;

    /**
     * Set by openCamera before the camera starts and read back for REQUEST_CAPTURE; a single album
     * pick in onActivityResult overwrites it with the picked content URI.
     */
    private Uri imageUri;

    /**
     * These three are filled from SPUtils on each getLocation call and only cache the last values
     * sent to the page.
     */
    private String Longitude;//经度
    private String Latitude;//纬度
    private String Adress;//地址

    /**
     * Overwritten from the page's JSON on every scan call, so the default of true has no effect
     * once a scan request has been parsed.
     */
    boolean isMutiScan = true;

    /**
     * Reset to an empty list before the picker opens, so nothing starts pre-checked, then replaced
     * by the picker's result.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    private NetSpeedTimer mNetSpeedTimer;

    //签收，电子锁

    private OrderSignHelper orderSignHelper;
    /**
     * Both helpers exist only after initBluetooth, which onCreate calls when the URL ends with
     * "SignPictures.html"; sign() and the query listener rely on them.
     */
    private SignQueryHelper signQueryHelper;//扫描温度计

    /**
     * A new object is made by each sign() call; the two listeners fill its code (1 success, 0
     * failure) and message, and SigncallBack serializes it for the page.
     */
    private BindThermData singnThermData;//返回h5 的签收数据
    /**
     * The page's signing request parsed in OrderSign; both signing stages read the equipment code,
     * tracking number and bind time from it.
     */
    private TemperatureBean temperatureSign;//点击签收的实体类

    /**
     * initView must run first: it reads url from the intent and loads it, so the check below sees
     * a value, and refocus attaches to the WebView created there.
     */
    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();//隐藏顶部导航栏
        setContentView(R.layout.activity_first_web_view);
        initView();
        refocus();

        // Only the signing page gets the Bluetooth helpers; on any other page signQueryHelper and
        // orderSignHelper stay null.
        if (url.endsWith("SignPictures.html")) {

            initBluetooth();//初始化蓝牙

        }

    }

    /**
     * setIntent replaces the stored intent so later getIntent calls see the new extras; only a
     * "refresh" extra of true reloads the page, and otherwise the page is left as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent != null) {
            if (getIntent().getBooleanExtra("refresh", false)) {
                mWebView.reload();
            }
        }
    }


    /**
     * Reads the target URL, configures the WebView, registers the JS bridge and clients, and loads
     * the URL last so every setting and callback is in place before the first page starts.
     */
    private void initView() {

        url = getIntent().getStringExtra("JumpUrl");

        mWebView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With these two false, pages loaded from file URLs cannot use script to read other files
        // or other origins, although plain file access stays on below.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);  // 加载完成缩放页面适应屏幕大小
        settings.setUseWideViewPort(true);  // 支持使用<meta>标签的viewport属性
        settings.setAllowFileAccess(true);  // 设置WebView可以访问sdcard上的文件系统文件
        //是否允许通过js的window.open在默认窗口打开网页[默认false]
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置默认编码格式
        settings.setDefaultTextEncodingName("utf-8");
        // Every public method marked @JavascriptInterface becomes callable from the page as
        // bubu100.name(...). Such calls arrive on a WebView background thread, not the UI thread,
        // which is why the bridge methods post their work with runOnUiThread.
        mWebView.addJavascriptInterface(this, "bubu100");
        MyWebChromeClient webChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(webChromeClient);

        // Remote debugging of page content is turned on only for a debuggable build; the static
        // call needs API 19 (KITKAT) or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Tel links, plain http links and any URL that MyApplication.isAppPage rejects go to an
        // outside app through ACTION_VIEW. Every other URL, for example an https page that
        // isAppPage accepts, opens in SecondWebViewActivity with the URL as "JumpUrl". Every
        // non-null case returns true, so this WebView itself never follows a tapped link.
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false hands a null URL back to the WebView's default handling.
                if (url == null) {
                    return false;
                }
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    if (url.startsWith("tel")
                            || url.startsWith("http://") || !MyApplication.isAppPage(FirstWebViewActivity.this, url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
                }

                Intent intent = new Intent(FirstWebViewActivity.this, SecondWebViewActivity.class);
                intent.putExtra("JumpUrl", url);
                startActivity(intent);

                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }

        };
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.loadUrl(url);

    }

    /***
     * 重新聚焦
     */
    private void refocus() {
        // Touch down and touch up request focus for the WebView when it lacks it, so the page
        // keeps input focus after focus has moved elsewhere.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still handles taps
                // and scrolling normally.
                return false;
            }
        });
    }


    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {

        // Each helper gets this activity and its listener; all results come back through
        // signQueryListener (stage one) and onSignListener (stage two).
        signQueryHelper = new SignQueryHelper(FirstWebViewActivity.this, signQueryListener);

        orderSignHelper = new OrderSignHelper(FirstWebViewActivity.this, onSignListener);

    }


    /**
     * 签收数据查询结果回调
     */
    private OnSignQueryListener signQueryListener = new OnSignQueryListener() {
        @Override
        public void onBegin() {
            Log.d(TAG, "onBegin: SignQueryHelper流程开始");
        }

        @Override
        public void onDateSucceed(final TransportDeviceBean transportDeviceBean) {
            Log.d(TAG, "onDateSucceed: SignQueryHelper" + transportDeviceBean.toString());

            singnThermData.setBindQueryResult(transportDeviceBean.toString());

            // Stays 0 only when parsing fails, and in that case the method returns before the
            // value is used.
            long bindTime = 0;
            try {
                bindTime = LinUtils.ParseDateTime(temperatureSign.getBindTime());

            } catch (Exception ex) {

                Log.e(TAG, "onDateSucceed: " + ex);

                // A bind time that cannot be parsed ends the flow here with code 0 and a message
                // about the bind time, so stage two never starts.
                singnThermData.setCode(0);
                singnThermData.setErroMessage("绑定时间有误");
                SigncallBack();
                return;

            }

            // bindTime is in milliseconds since the epoch as returned by LinUtils.ParseDateTime,
            // and the Date is passed to stage two as the last argument.
            final Date date = new Date(bindTime);

            Log.d(TAG, "Date: " + date);

            if (("正常").equals(transportDeviceBean.getAddress())) {

                // The Handler is bound to the main looper, so stage two starts on the UI thread 10
                // * 1000 = 10000 ms after this callback, whatever thread the callback came from.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Both new Date() values are created when the runnable runs, so they hold
                        // the time about ten seconds after the query result, not the time of the
                        // query.
                        orderSignHelper.cnDeviceBle(temperatureSign.getEquipmentCode(),
                                temperatureSign.getTrackingNumber(), transportDeviceBean.getSignDataIndex(),
                                "admin", new Date(), new Date(), date);

                    }
                }, 10 * 1000);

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
    };

    /**
     * 预签收数据回调
     */
    private OnSignListener onSignListener = new OnSignListener() {
        @Override
        public void onBegin() {

            Log.d(TAG, "onBegin: OrderSignHelper流程开始");
        }

        @Override
        public void onDateSucceed(List<Device_Data> device_dataList) {
            Log.d(TAG, "onDateSucceed: OrderSignHelper" + device_dataList.toString());
            singnThermData.setCode(1);
            singnThermData.setErroMessage("正常");
            singnThermData.setBindResult(device_dataList.toString());
            SigncallBack();
        }

        @Override
        public void onFail(int errorCode) {
            Log.d(TAG, "onFail: OrderSignHelper" + errorCode);
            singnThermData.setCode(0);
            singnThermData.setErroMessage(getErroMessage(errorCode));
            SigncallBack();
        }

        @Override
        public void onFinaly(String deviceCodes) {
            Log.d(TAG, "onFinaly: OrderSignHelper流程结束");
        }
    };


    /**
     * Maps helper result codes 1 and 100 to 109 to user-facing text. Any other code keeps the
     * default message asking the user to check the thermometer; for example 103 gives "connection
     * timed out" and 42 gives the default.
     */
    private String getErroMessage(int code) {

        String erroMessage = "请检测温度计";
        switch (code) {
            case 1: {
                erroMessage = "成功";
                break;
            }
            case 100: {
                erroMessage = "输入蓝牙设备号错误";
                break;

            }

            case 101: {
                erroMessage = "未发现蓝牙设备,请温度计蓝牙是否打开";
                break;


            }

            case 102: {
                erroMessage = "连接失败...稍后再试";
                break;

            }

            case 103: {

                erroMessage = "连接超时";
                break;

            }

            case 104: {

                erroMessage = "连接中断";
                break;
            }

            case 105: {

                erroMessage = "温度计时差相差五分钟";
                break;
            }

            case 106: {

                erroMessage = "温度计返回数据错误，请重新连接";
                break;

            }
            case 107: {
                erroMessage = "连接错误";
                break;

            }

            case 108: {
                erroMessage = "不允许重复绑定运单";
                break;

            }

            case 109: {
                erroMessage = "预签收失败";
                break;

            }

            default:
                break;
        }
        return erroMessage;
    }


    /**
     * 获取设备IMEI
     */
    @JavascriptInterface
    public void getDeviceImeiCode() {
        // Builds {"deviceImeiCode": value} and sends it to callbackgetDeviceImeiCode, which,
        // unlike the other callbacks, is spelled with a lowercase "b".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceImeiCode", DeviceUtil.getIMEI(FirstWebViewActivity.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String resultJson = String.valueOf(jsonObject);
                // WebView methods must be called on the UI thread, which is why this loadUrl runs
                // inside runOnUiThread.
                mWebView.loadUrl("javascript:callbackgetDeviceImeiCode(" + resultJson + ")");
            }
        });
    }

    /**
     * js调用Android的方法-调用手机本地的Toast
     */
    @JavascriptInterface
    public void toast() {
        // Shows a fixed short toast naming this activity; it takes no input and sends nothing back
        // to the page.
        Toast.makeText(FirstWebViewActivity.this, "FirstWebViewActivity", Toast.LENGTH_SHORT).show();
    }

    /**
     * 扫码 单:isMutiScan -false 多:isMutiScan -true
     */
    @JavascriptInterface
    public void scan(final String data) {
        // The camera permission flow runs first, and the scan request is parsed only when
        // HiPermission reports onFinish; if the user closes the permission dialog, only a toast is
        // shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 申请单个权限
                List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
                HiPermission.create(getApplicationContext()).permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            // Closing the permission dialog ends the request; the page gets no
                            // callback on this path.
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getApplicationContext(), "用户关闭权限申请");
                            }

                            @Override
                            public void onFinish() {
                                Log.e(TAG, "run: " + data);

                                try {

                                    Parameter parameter = MyApplication.getGsonInstan().
                                            fromJson(data, Parameter.class);
                                    // Boolean.parseBoolean is true only for "true" in any letter
                                    // case, so a key such as "yes" or a null key means single
                                    // scan. Example: a key of "true" starts TestScanActivity with
                                    // request code 3 (multi); a key of "false" uses request code
                                    // 2.
                                    isMutiScan = Boolean.parseBoolean(parameter.getKey());
                                    if (isMutiScan) {
                                        //多扫
                                        Intent intent = new Intent(FirstWebViewActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, MUTLISCAN_ACTIVITY_REQUEST_CODE);

                                    } else {
                                        //单扫
                                        Intent intent = new Intent(FirstWebViewActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);
                                    }
                                } catch (Exception ex) {
                                    LinUtils.showToast(FirstWebViewActivity.this, "格式错误");
                                }

                            }

                            // Per-permission deny and grant events are ignored; only onClose and
                            // onFinish drive behaviour.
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
     * 启动手机摄像头拍照功能
     */
    @JavascriptInterface
    public void getBitmapUrl() {
        // Start of the photo chain: cameraPermisson, then openCamera (REQUEST_CAPTURE), then the
        // PhotoActivity preview (REQUEST_CAPTURE_PHOTO_IMAGE), then the upload in httpImg, whose
        // server reply reaches callBackgetBitmapUrl.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //开启照相
                cameraPermisson(FirstWebViewActivity.this);

            }
        });
    }

    /**
     * The given context hosts the permission dialog and toast, but the camera is always started
     * from this activity through openCamera.
     */
    public void cameraPermisson(final Context context) {

        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
        HiPermission.create(context).permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LinUtils.showToast(context, "用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        // Reached once the permission flow finishes; openCamera creates the output
                        // file and URI that onActivityResult later reads.
                        openCamera();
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
     * 选取相册
     */
    @JavascriptInterface
    public void selectAlbum() {
        // Single pick: the result arrives in onActivityResult under REQUEST_PICK_IMAGE and is sent
        // to callBackselectAlbum.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectFromAlbum();
            }
        });
    }

    /**
     * 选取相册
     */
    private void selectFromAlbum() {

        // ACTION_PICK over external image media returns a content URI, which onActivityResult
        // turns into a file path through the MediaStore DATA column.
        Intent albumIntent = new Intent(Intent.ACTION_PICK);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(albumIntent, REQUEST_PICK_IMAGE);

    }

    /**
     * 选取相册（多选）
     */
    @JavascriptInterface
    public void selectAlbums(final String imageSize) {
        // imageSize must be a decimal integer string; selectFromAlbums parses it as the maximum
        // number of images. The two log lines record when the picker opened and when the result
        // came back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "开始时间:" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())));

                selectFromAlbums(imageSize);
            }
        });
    }

    /**
     * 选取相册(多选)
     */
    private void selectFromAlbums(final String size) {
        mAlbumFiles = new ArrayList<>();
        Widget myWidget = Widget.newLightBuilder(this)
                .title("多选图片")
                .build();

        // Image-only multi-select picker with no camera tile, three columns per row, and a
        // selection limit taken from the page's size.
        Album.image(this) // 多选.
                .multipleChoice()
                .widget(myWidget)
                .camera(false)
                .columnCount(3) //设置每行显示几列
                .selectCount(Integer.parseInt(size)) // 设置最多选择几张
                .checkedList(mAlbumFiles)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {

                        try {

                            Log.i(TAG, "结束时间:" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())));

                            mAlbumFiles = result;
                            String[] imagePaths = new String[Integer.parseInt(size)];

                            imageListHttp = new ArrayList<>();

                            // Each picked item becomes a File from its path, in picked order, so
                            // index i of the upload results matches the i-th picked image.
                            for (int i = 0; i < result.size(); i++) {
                                File file = new File(result.get(i).getPath());
                                imageListHttp.add(file);
                            }

                            httpImgList(imageListHttp);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                })
                .onCancel(new Action<String>() {
                    // A cancelled picker sends {"error": "取消"} to callBackselectAlbums, the same
                    // callback the upload result uses, so the page tells them apart by the "error"
                    // key.
                    @Override
                    public void onAction(@NonNull String result) {
                        try {

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("error", "取消");
                            mWebView.loadUrl("javascript:callBackselectAlbums(" + jsonObject + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .start();
    }

    /**
     * 删除图片
     *
     * @param data 图片
     */
    public void deleteImageList(List<Map> data) {
        // Each map must have a "url" entry naming a file for FileStorage to delete; a null or
        // empty list deletes nothing and skips the media rescan, while a non-empty list triggers
        // one rescan after all deletions.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                FileStorage.deleteImageListFile(FirstWebViewActivity.this, data.get(i).get("url").toString());
            }
            scanSdCard();
        }
    }

    /**
     * 重新扫描图库
     */
    private void scanSdCard() {
        //在sd卡上增删图片了，就需要重新扫描图库
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        // The scanner start and finish broadcasts carry a file: data URI, and a filter with no
        // data scheme would not match intents that have data.
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addDataScheme("file");
        // The receiver is registered only once per activity, however many times deletions trigger
        // a rescan.
        if (scanSdReceiver == null) {
            scanSdReceiver = new ScanSdReceiver();
            registerReceiver(scanSdReceiver, intentFilter);//注册监听
        }
        //启动扫描
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * 电子签名
     */
    @JavascriptInterface
    public void getESignature() {
        // ESignatureActivity's OK result carries a "url" extra, which the SIGN branch of
        // onActivityResult sends to callBackgetESignature as {"url": path}.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FirstWebViewActivity.this, ESignatureActivity.class);
                startActivityForResult(intent, SIGN);

            }
        });
    }

    /**
     * 静默调用 相机拍照
     */
    @JavascriptInterface
    public void getCustomBitmapUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Capture is handled by CameraUtil; the page's callBackgetCustomBitmapUrl is
                // called only from the request code 0 branch of onActivityResult, with the
                // "IMG_PATH" extra.
                CameraUtil.getInstance().camera(FirstWebViewActivity.this);
            }
        });
    }

    /**
     * 返回上一页，刷新还是结束
     */
    @JavascriptInterface
    public void webViewGoBack(final String data) {
        Log.e(TAG, "webViewGoBack: FirstWebView");
        // Expects JSON with an int "back": 0 finishes and deletes the images tracked in
        // AppConfig.imageListDlt, 1 opens WebViewAcitivity with the JSON's "refresh" boolean and
        // finishes, and any other number only finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON or a missing "back" throws JSONException, which is only
                    // logged, so the screen stays open.
                    JSONObject priJsonObject = new JSONObject(data);
                    switch (priJsonObject.getInt("back")) {
                        case 0:
                            FirstWebViewActivity.this.finish();
                            //删除图片
                            deleteImageList(AppConfig.imageListDlt);
                            break;
                        case 1:
                            //判断是刷新也页面
                            Intent intent = new Intent(FirstWebViewActivity.this, WebViewAcitivity.class);
                            // For {"back":1,"refresh":true} the new screen gets refresh=true; with
                            // "refresh" missing, getBoolean throws before startActivity, so
                            // nothing changes.
                            intent.putExtra("refresh", priJsonObject.getBoolean("refresh"));
                            startActivity(intent);
                            FirstWebViewActivity.this.finish();
                            break;
                        default:
                            FirstWebViewActivity.this.finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开预览打印页面
     *
     * @param data json数据
     */
    @JavascriptInterface
    public void previewPrint(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FirstWebViewActivity.this, ChartActivity.class);
                try {

                    // The page sends the JSON as a quoted string with escaped quotes; dropping the
                    // first and last characters and then every backslash turns "{\"k\":\"v\"}"
                    // into {"k":"v"}. Backslashes inside values are removed as well.
                    String dataJson = data.substring(1, data.length() - 1).replaceAll("\\\\", "");

                    Log.d(TAG, "previewPrint: " + dataJson);

                    RequestGetThermometerOfHistoryInfo historyTem = MyApplication.getGsonInstan()
                            .fromJson(dataJson, RequestGetThermometerOfHistoryInfo.class);

                    Log.d(TAG, "run: " + historyTem.getEquipmentCode());

                    // Any failure above, such as input shorter than two characters or JSON that
                    // does not parse, lands in the catch, which shows a toast and starts nothing.
                    intent.putExtra("data", historyTem);
                    startActivity(intent);

                } catch (Exception ex) {
                    LinUtils.showToast(FirstWebViewActivity.this, "数据不对");
                    Log.d(TAG, "Exception: " + ex);
                }
            }
        });
    }

    /**
     * 打开预览图片页面
     *
     * @param data json数据
     */
    @JavascriptInterface
    public void previewImage(final String data) {
        // The preview opens only after the camera permission flow finishes; the page's JSON is
        // parsed into ImageDiscern and passed to ZoomImageActivity as the serializable "discern"
        // extra.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
                HiPermission.create(getApplicationContext()).permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getApplicationContext(), "用户关闭权限申请");
                            }

                            @Override
                            public void onFinish() {

                                Log.d(TAG, "previewImage: " + data);
                                // A fresh Gson is used here, unlike the other bridge methods,
                                // which use MyApplication.getGsonInstan().
                                ImageDiscern discern = new Gson().fromJson(data, ImageDiscern.class);
                                Intent intent = new Intent(FirstWebViewActivity.this, ZoomImageActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("discern", discern);
                                intent.putExtras(bundle);
                                startActivity(intent);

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
     * 电子锁签收
     *
     * @param SignJson 签收的数据
     */
    @JavascriptInterface
    public void OrderSign(final String SignJson) {

        // Runs on the bridge thread before the hop to the UI thread, so the raw request is logged
        // even if the Bluetooth checks below stop the flow.
        Log.d(TAG, "OrderSign: " + SignJson);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        // A null adapter means the device has no Bluetooth; this exit and the disabled-adapter
        // exit below only show a toast and send no callBackOrderSign to the page.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            LinUtils.showToast(FirstWebViewActivity.this, "本机没有找到蓝牙硬件或驱动！");
            return;
        } else {

            if (!mBluetoothAdapter.isEnabled()) {
                LinUtils.showToast(FirstWebViewActivity.this, "请手动打开蓝牙");
                return;
            }

            // Only after both Bluetooth checks pass is the page's JSON parsed into the
            // TemperatureBean that drives both signing stages.
            TemperatureBean temperatureBean = MyApplication.getGsonInstan()
                    .fromJson(SignJson, TemperatureBean.class);

            sign(temperatureBean);

        }

            }
        });
    }

    /**
     * 获取坐标或者地址
     */
    @JavascriptInterface
    public void getLocation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // SPUtils.get returns the stored value or the given default, cast to String,
                    // so with nothing stored the page receives
                    // {"Longitude":"0","Latitude":"0","Address":""}.
                    Longitude = (String) SPUtils.get(FirstWebViewActivity.this, "Longitude", "0");
                    Latitude = (String) SPUtils.get(FirstWebViewActivity.this, "Latitude", "0");
                    Adress = (String) SPUtils.get(FirstWebViewActivity.this, "Address", "");
                    jsonObject.put("Longitude", Longitude);
                    jsonObject.put("Latitude", Latitude);
                    jsonObject.put("Address", Adress);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a put fails, the catch logs it and the object is still sent, holding whatever
                // keys were added before the failure.
                String resultJson = String.valueOf(jsonObject);
                mWebView.loadUrl("javascript:callBackLocation(" + resultJson + ")");
            }
        });
    }

    /**
     * 蓝牙签收
     */
    private void sign(TemperatureBean data) {
        // The loading indicator shown here is hidden only in SigncallBack, which every outcome of
        // both stages reaches.
        LinUtils.showLoading(FirstWebViewActivity.this);

        // A new result object per request; the listeners fill whichever object and request these
        // shared fields hold when their callbacks arrive.
        singnThermData = new BindThermData();

        temperatureSign = data;

        temperatureSign.setEquipmentCode(temperatureSign.getEquipmentCode());

        temperatureSign.setTrackingNumber(temperatureSign.getTrackingNumber());

        singnThermData.setEquipmentCode(temperatureSign.getEquipmentCode());

        singnThermData.setTrackingNumber(temperatureSign.getTrackingNumber());

        singnThermData.setCurrentTime(LinUtils.getCurrentTime());

        // Starts stage one with the equipment code; signQueryListener then decides whether stage
        // two runs.
        signQueryHelper.cnDeviceBle(temperatureSign.getEquipmentCode());
    }

    /**
     * 把签收结果回传给h5
     */
    private void SigncallBack() {
        // Every signing outcome ends here. Hiding the loader and loading the callback URL both
        // touch views, so the work is posted to the UI thread, since the helper callbacks may
        // arrive on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinUtils.hideLoading();
                String resultJson = MyApplication.getGsonInstan()
                        .toJson(singnThermData, BindThermData.class);
                Log.d(TAG, "BindcallBack: " + resultJson);
                // mWebView is set to null in onDestroy, so a signing result that arrives after
                // teardown is dropped.
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:callBackOrderSign(" + resultJson + ")");
                }
            }
        });
    }

    /**
     * 相机拍照
     */
    private void openCamera() {

        //创建文件流指向该图片
        File file = new FileStorage().createIconFile();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider
                    .getUriForFile(
                            this,
                            getApplicationContext().getPackageName()
                                    + ".provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent cameraIntent = new Intent();
        //设置Action=ACTION_IMAGE_CAPTURE,这是相机专用的Action
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //把Uri传给相机Intent,用以把拍照后的大图放到相应位置,注意:尽管拍照已经把图片保存
        //到了SD卡,但这里不在Intent的extra中加上你的Uri,最终只能拿到的无法是原始大小的图片,
        //而是压缩后拿到的图片,所以要在这里指定Uri,这样才能拿到完整大小的图片
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //调用startActivityForResult发起新的Activity
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled or failed activity leaves the page without a
        // callback.
        switch (resultCode) {
            case RESULT_OK: {
                // Multi-scan sends the whole "scanResultList" to callBackScanOrder; the
                // single-scan branch wraps its one "code" in a one-item list, so the page receives
                // the same JSON shape from both.
                if (requestCode == MUTLISCAN_ACTIVITY_REQUEST_CODE) {
                    //多扫
                    ArrayList<String> scanResultList = data.getStringArrayListExtra("scanResultList");
                    if (scanResultList != null) {
                        ScanList scanList = new ScanList();
                        scanList.setWorkcode(scanResultList);
                        String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                        mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                    }
                } else if (requestCode == SCAN_ACTIVITY_REQUEST_CODE) {
                    // A single-scan result with no "code" extra is ignored.
                    if (data.hasExtra("code")) {
                        //单扫
                        String code = data.getStringExtra("code");
                        ScanList scanList = new ScanList();
                        List<String> workcode = new ArrayList<>();
                        workcode.add(code);
                        scanList.setWorkcode(workcode);
                        String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                        mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                    }
                } else if (requestCode == REQUEST_CAPTURE) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("imageUrl", imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //预览图片
                    Intent intent = new Intent(FirstWebViewActivity.this, PhotoActivity.class);
                    // Opens the PhotoActivity preview with the captured URI as a string; its OK
                    // result comes back as REQUEST_CAPTURE_PHOTO_IMAGE.
                    intent.putExtra("imageUri", String.valueOf(imageUri));
                    startActivityForResult(intent, REQUEST_CAPTURE_PHOTO_IMAGE);


                    // The page gets callBackgetBitmapUrl twice for one photo: first here with
                    // {"imageUrl": local URI}, then from httpImg with the server's reply once the
                    // upload succeeds.
                    String resultJson = String.valueOf(jsonObject);
                    mWebView.loadUrl("javascript:callBackgetBitmapUrl(" + resultJson + ")");
                } else if (requestCode == REQUEST_CAPTURE_PHOTO_IMAGE) {
                    JSONObject jsonObject = new JSONObject();
                    // PhotoActivity's "url" extra must be a file path, since it is wrapped in a
                    // File and uploaded as is.
                    String imageUrl = data.getStringExtra("url");
                    File file = new File(imageUrl);
                    httpImg(file);
                } else if (requestCode == 0) {

                    // Request code 0 answers the page's custom camera request with the "IMG_PATH"
                    // extra as {"imageUrl": path}.
                    String path = data.getStringExtra("IMG_PATH");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("imageUrl", path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String resultJson = String.valueOf(jsonObject);
                    mWebView.loadUrl("javascript:callBackgetCustomBitmapUrl(" + resultJson + ")");
                } else if (requestCode == SIGN) {
                    // The signature screen returns its saved image path in "url", which is
                    // forwarded unchanged to callBackgetESignature.
                    String path = data.getStringExtra("url");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("url", path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String resultJson = String.valueOf(jsonObject);
                    mWebView.loadUrl("javascript:callBackgetESignature(" + resultJson + ")");
                } else if (requestCode == REQUEST_PICK_IMAGE) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The picked content URI is resolved to a file path through the DATA
                        // column. If the query, the cursor or the column fails, the catch logs it
                        // and the page receives an empty object {}.
                        imageUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        @SuppressWarnings("deprecation")
                        Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(proj[0]);
                        String picPath = cursor.getString(columnIndex);
                        cursor.close();
                        jsonObject.put("imageUrl", picPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String resultJson = String.valueOf(jsonObject);
                    mWebView.loadUrl("javascript:callBackselectAlbum(" + resultJson + ")");
                }
                break;
            }
            default:
                break;
        }
    }

    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = FirstWebViewActivity.this.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    protected void onDestroy() {
        // The WebView is blanked, cleared, detached from its parent and destroyed, and the field
        // is set to null so late upload and signing callbacks skip loading URLs; any exception
        // during teardown is ignored.
        if (mWebView != null) {

            try {
                // Loading an empty document first stops the current page's content before the view
                // is destroyed.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                        null);
                mWebView.clearHistory();
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }

        }
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        //删除图片
        deleteImageList(AppConfig.imageListDlt);
        // Unregisters only when scanSdCard registered the receiver, since unregistering one that
        // was never registered throws.
        if (scanSdReceiver != null) {
            unregisterReceiver(scanSdReceiver);
        }
        super.onDestroy();
    }


    /**
     * Uploads one file as a multipart POST to the URL in R.string.KUrl, with the service name, a
     * timestamp, a signature and the client settings stored in SPUtils.
     */
    public void httpImg(final File file) {
        //上传图片
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "multipart/form-data");
        headers.put("Charset", "UTF-8");
        headers.put("connection", "keep-alive");

        // Sign is the MD5 of the timestamp followed by a fixed string, so timestamp and signature
        // are computed together per request.
        String TimeTamp = LinUtils.getTimeTamp();
        String sign = LinUtils.getMD5(TimeTamp + "APP_PASSWORD_PLACEHOLDER");
        String ClientCode = (String) SPUtils.get(FirstWebViewActivity.this, "ClientCode", "");
        String RequestUrl = (String) SPUtils.get(FirstWebViewActivity.this, "RequestUrl", "");
        String ServerIpPort = (String) SPUtils.get(FirstWebViewActivity.this, "ServerIpPort", "");

        String KUrl = getResources().getString(R.string.KUrl);

        // OkGo runs the request asynchronously; the callbacks below fire later, which is why they
        // check mWebView for null.
        OkGo.<String>post(KUrl)
                .params("file", file)
                .params("ServiceName", "RequestUploadFile")
                .params("TimeStamp", TimeTamp)
                .params("Sign", sign)
                .params("ClientCode", ClientCode)
                .params("RequestUrl", RequestUrl)
                .params("ServerIpPort", ServerIpPort)
                .headers(headers)
                .execute(new StringCallback() {
                    // The raw body is inserted straight into the JavaScript call, so the server
                    // must return a valid script expression such as a JSON object.
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Log.i(TAG, "onSuccess: " + body);
                        //body可以去解析json数据
                        //用Ok Go 上传图片到服务器之后调用js方法
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:callBackgetBitmapUrl(" + body + ")");
                        }

                        // After a successful upload the local file is deleted and the media
                        // scanner is told about its path so the gallery drops it; a failed upload
                        // leaves the file in place.
                        file.delete();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);

                    }

                    // A failed single upload is only logged; the page gets no second
                    // callBackgetBitmapUrl.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i(TAG, "onError: " + e);
                    }
                });

    }

    /**
     * 上传多张图片
     *
     * @param list image图片集合
     */
    @JavascriptInterface
    public void httpImgList(final List<File> list) {
        //上传图片
        String[] httpList = new String[list.size()];

        // One POST per file is started without waiting, so responses may arrive in any order; each
        // reply is stored at its file's index and the page is called once, when no slot is null.
        for (int i = 0; i < list.size(); i++) {
            HttpHeaders headers = new HttpHeaders();
            headers.put("Content-Type", "multipart/form-data");
            headers.put("Charset", "UTF-8");
            headers.put("connection", "keep-alive");

            String TimeTamp = LinUtils.getTimeTamp();
            String sign = LinUtils.getMD5(TimeTamp + "APP_PASSWORD_PLACEHOLDER");
            String ClientCode = (String) SPUtils.get(FirstWebViewActivity.this, "ClientCode", "");
            String RequestUrl = (String) SPUtils.get(FirstWebViewActivity.this, "RequestUrl", "");
            String ServerIpPort = (String) SPUtils.get(FirstWebViewActivity.this, "ServerIpPort", "");

            String KUrl = getResources().getString(R.string.KUrl);
            // finalI fixes the loop index for the callback, so each reply lands in the slot of the
            // file it belongs to.
            final int finalI = i;
            OkGo.<String>post(KUrl)
                    .params("file", list.get(i))
                    .params("ServiceName", "RequestUploadFile")
                    .params("TimeStamp", TimeTamp)
                    .params("Sign", sign)
                    .params("ClientCode", ClientCode)
                    .params("RequestUrl", RequestUrl)
                    .params("ServerIpPort", ServerIpPort)
                    .headers(headers)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            Log.i(TAG, "onSuccess: " + body);
                            //body可以去解析json数据
                            httpList[finalI] = body;
                            // Example with three files answering in order 2, 0, 1: after the first
                            // two replies a null slot remains, and after the third the list's
                            // string "[a, b, c]" is sent as a script array. An empty list starts
                            // no request and never calls the page.
                            if (mWebView != null && !Arrays.asList(httpList).contains(null)) {
                                //用Ok Go 上传图片到服务器之后调用js方法
                                mWebView.loadUrl("javascript:callBackselectAlbums(" + Arrays.asList(httpList) + ")");
                            }

                        }

                        // Failures are passed to onSuccess with an error JSON so the failed file
                        // still fills its slot and the batch can complete.
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Log.i(TAG, "onError: " + e);
                            //上传失败的图片在列表中报给js
                            onSuccess("{\"error\":\"上传失败\"}", call, response);
                        }
                    });
        }


    }

}
