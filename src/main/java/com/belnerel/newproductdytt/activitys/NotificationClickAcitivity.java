/*
 * Hosts a web page in a WebView and exposes this activity to the page's JavaScript as the bridge
 * object bubu100. Through it the page can ask for scanning, photos, album uploads, key-value
 * storage, sounds, speech and navigation to native screens. Bridge methods move onto the UI thread
 * and often start another activity or picker; the answer returns later when the code calls a named
 * global page function through a javascript: URL. Request codes tie each started activity to its
 * branch in onActivityResult, and imageUri carries the camera target between openCamera and that
 * branch. A location client runs while the screen lives, and onDestroy releases speech, sound,
 * location and WebView resources.
 */
package com.belnerel.newproductdytt.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.broadcast.ScanSdReceiver;
import com.belnerel.newproductdytt.entity.Parameter;
import com.belnerel.newproductdytt.entity.RequestGetThermometerOfHistoryInfo;
import com.belnerel.newproductdytt.entity.ScanList;
import com.belnerel.newproductdytt.gson.ImageDiscern;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.print.ChartActivity;
import com.belnerel.newproductdytt.utils.AppConfig;
import com.belnerel.newproductdytt.utils.CameraUtil;
import com.belnerel.newproductdytt.utils.FileStorage;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.utils.amUtils;
import com.belnerel.newproductdytt.zxing.TestScanActivity;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickAcitivity extends AppCompatActivity {

    private static final String TAG = NotificationClickAcitivity.class.getSimpleName();

    private WebView mWebView;
    private ProgressBar progressBar;

    /**
     * Request codes 2, 3, 4, 6 and 7, plus 0 for the custom camera, are all distinct, which lets
     * onActivityResult choose its branch from the code alone.
     */
    private static final int REQUEST_PICK_IMAGE = 6;  //从相册选择


    private ScanSdReceiver scanSdReceiver;
    private static final int REQUEST_CAPTURE = 4;
    private static final int REQUEST_CAPTURE_PHOTO_IMAGE = 7;
    /**
     * Reset before each multi-select so the picker opens with nothing checked, then replaced by
     * the picker's result.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    /**
     * Files from the latest multi-select in picker order; httpImgList returns their upload replies
     * to the page in this same order.
     */
    private List<File> imageListHttp;
    /**
     * 选择图片的路径
     */
    private Uri imageUri;
    /**
     * Overwritten by every scan call from the page's key; its value at that call decides which
     * request code the scanner result comes back under.
     */
    boolean isMutiScan = true;
    String deviceToken;
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 默认发音人
    private String voicer = "xiaoyan";
    /**
     * musicId maps the keys 1, 2 and 3 to the sample IDs that SoundPool.load returned in
     * initVoice; playVioce unboxes them with an int cast.
     */
    SoundPool soundPool;
    HashMap musicId = new HashMap();
    // 二维码扫码响应码
    public static final int SCAN_ACTIVITY_REQUEST_CODE = 2;
    public static final int MUTLISCAN_ACTIVITY_REQUEST_CODE = 3;
    /**
     * Written only by locationListener with the last fix after gaoDeToBaidu; both hold 0.0 until
     * the first callback arrives.
     */
    private double Longitude, Latitude;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    /**
     * Option object that resetOption fills and onCreate installs, replacing the one
     * getDefaultOption built in initLocation.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * 初始化监听器。
     */
    private InitListener mTtsInitListener = new InitListener() {
        // The init result code is ignored, so speech requests go to mTts without checking whether
        // setup succeeded.
        @Override
        public void onInit(int code) {
        }
    };
    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        // Every callback is empty, so speech runs without progress or completion tracking; only
        // the return code of startSpeaking is logged.
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Order matters here: initView reads the launching intent's url extra, and initLocation must
     * create locationClient before resetOption's option is set on it and startLocation runs.
     * Hiding the support action bar needs a theme that supplies one.
     */
    @JavascriptInterface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        getSupportActionBar().hide();
        setContentView(R.layout.activity_web_view);
        initView();
        initVoice();

        initLocation();
        //设置定位参数
        resetOption();
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }


    /**
     * Configures the WebView and both clients before loading the url extra, so the progress bar
     * and link handling already apply to the first page.
     */
    private void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mWebView = (WebView) findViewById(R.id.mWebView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);//启用DOM存储API。
        // File access stays on, but scripts in pages loaded from file: URLs get no access to other
        // files or to other origins.
        mWebSettings.setAllowFileAccessFromFileURLs(false);//设置webView在file：URL中使用JavaScript时是否可以访问内容。
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setSupportMultipleWindows(true);//支持多窗口
        mWebSettings.setLoadWithOverviewMode(true);//设置是否以概述模式加载网页，即缩放至屏幕大小
        mWebSettings.setUseWideViewPort(true); //根据网页自适应屏幕大小。
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//JS打开新窗口
        mWebSettings.setLoadsImagesAutomatically(true);//设置是否自动加载图片
        mWebSettings.setDefaultTextEncodingName("utf-8");

        // Every public @JavascriptInterface method becomes callable from page script as
        // bubu100.name(...). Those calls arrive on a background thread, which is why the bridge
        // methods post their work with runOnUiThread before touching views.
        mWebView.addJavascriptInterface(this, "bubu100");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Below 100 the bar is shown and tracks progress; a report of 100 hides it.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

        });

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                try {

                    if (url.startsWith("tel") || url.startsWith("http://") || !MyApplication.isAppPage(NotificationClickAcitivity.this, url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }


                } catch (Exception e) {
                    // If startActivity fails, for example because no app handles ACTION_VIEW, the
                    // link is dropped; returning true still stops the WebView from loading it.
                    return true;
                }
                Intent intent = new Intent(NotificationClickAcitivity.this, linkScreen());
                intent.putExtra("JumpUrl", url);
                startActivity(intent);

                return true;

            }
        };
        mWebView.setWebViewClient(webViewClient);

        mWebView.loadUrl(url);
    }

    /** the screen that a link of the page opens, with the link as extra "JumpUrl" */
    protected Class<?> linkScreen() {
        return FirstNotificationActivity.class;
    }

    /**
     * Shows a fixed toast; it takes no input and sends nothing back to the page.
     */
    @JavascriptInterface
    public void toast() {
        Toast.makeText(this, "NotificationClickActivity", Toast.LENGTH_SHORT).show();
    }

    /***
     * 以新的Intent重新打开本界面时，按需刷新页面
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, since getIntent below would otherwise still return the
        // launching intent and miss the refresh extra. Only refresh=true reloads; a new url extra
        // is not loaded.
        setIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent != null && getIntent().getBooleanExtra("refresh", false)) {
            mWebView.reload();
        }
    }


    /**
     * 初始化语音
     */
    private void initVoice() {
        // Passing null for PARAMS first clears earlier settings, before the cloud engine, the
        // voice and the speed, pitch and volume strings are applied.
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        // 合成参数设置
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 设置合成
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
        mTts.setParameter(SpeechConstant.SPEED, "80");
        mTts.setParameter(SpeechConstant.PITCH, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        // Up to 4 effects can play at once on the music stream; the last argument is the
        // sample-rate quality value.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        // SoundPool loads asynchronously, so the IDs are stored at once, but a sample only sounds
        // once its loading has finished.
        musicId.put(1, soundPool.load(this, R.raw.scan_success, 1));//在map中添加音效
        musicId.put(2, soundPool.load(this, R.raw.scan_failed, 1));//在map中添加音效
        musicId.put(3, soundPool.load(this, R.raw.scan_failed1, 1));
    }

    /**
     * Fills locationOption, which onCreate installs over the default. Where both set a value, this
     * one wins: GPS-first turns on and the interval becomes 5000 ms instead of 2000. Settings made
     * only in getDefaultOption, such as high-accuracy mode and Wi-Fi scanning, do not carry over,
     * because locationOption is a separate fresh object. The HTTP protocol does carry over, since
     * setLocationProtocol is static.
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        locationOption.setOnceLocationLatest(false);
        // 设置是否使用传感器
        locationOption.setSensorEnable(false);

        // The string goes through Long.valueOf; if it could not be parsed, the error would only be
        // logged and the option would keep its own interval.
        String strinterval ="5000";
        if(!TextUtils.isEmpty(strinterval)){
            try{
                // 设置发送定位请求的时间间隔
                locationOption.setInterval(Long.valueOf(strinterval));
            }catch(Throwable e){
                e.printStackTrace();
            }
        }

        // 30000 ms, the same timeout getDefaultOption sets.
        String strTimeout ="30000";
        if(!TextUtils.isEmpty(strTimeout)){
            try{
                // 设置网络请求超时时间
                locationOption.setHttpTimeOut(Long.valueOf(strTimeout));
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates locationClient with the default option and registers locationListener; the client
     * does not start here, and onCreate swaps the option before starting it.
     */
    private void initLocation() {

        //初始化client
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 语音合成播放
     */
    private void playVioce(String key) {


        // The single characters #, * and & play the samples loaded from scan_success, scan_failed
        // and scan_failed1 at full volume, once, at normal rate. Any other text, e.g. "scan done",
        // is read aloud by mTts. A null key throws in the switch, and playVoice's catch turns that
        // into a format-error toast.
        switch (key) {
            case "#":
                soundPool.play((int) musicId.get(1), 1f, 1f, 1, 0, 1f);
                break;
            case "*":
                soundPool.play((int) musicId.get(2), 1f, 1f, 1, 0, 1f);
                break;
            case "&":
                soundPool.play((int) musicId.get(3), 1f, 1f, 1, 0, 1f);
                break;
            default:
                int code = mTts.startSpeaking(key, mTtsListener);
                Log.e(TAG, "code==" + code);
                break;

        }
    }

    /**
     * Asks for camera permission, then in onFinish parses json as Parameter and opens
     * TestScanActivity. Only a key that Boolean.parseBoolean reads as true, such as "true" or
     * "TRUE", chooses multi-scan with code 3; "1", "false" or null choose single scan with code 2.
     * Both results reach the page through callBackScanOrder. Bad json shows a format-error toast,
     * and onClose only toasts.
     */
    @JavascriptInterface
    public void scan(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
                HiPermission.create(getApplicationContext())
                        .permissions(permissionItems)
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
                                    if (isMutiScan) {
                                        //多扫界面
                                        Intent intent = new Intent(NotificationClickAcitivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, MUTLISCAN_ACTIVITY_REQUEST_CODE);//启动Activity并等待返回值
                                    } else {
                                        //单次扫码界面
                                        Intent intent = new Intent(NotificationClickAcitivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);//启动Activity并等待返回值
                                    }
                                } catch (Exception e) {
                                    LinUtils.showToast(NotificationClickAcitivity.this, "格式错误");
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
     * Parses json as Parameter and hands its key to playVioce on the UI thread; any parse or
     * playback exception becomes a format-error toast and sends no callback.
     */
    @JavascriptInterface
    public void playVoice(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Parameter parameter = MyApplication.getGsonInstan().fromJson(json, Parameter.class);
                    String key = parameter.getKey();
                    playVioce(key);//播放语音
                } catch (Exception e) {
                    LinUtils.showToast(NotificationClickAcitivity.this, "格式错误");
                }

            }
        });
    }

    /**
     * Gates the preview on camera permission, then gives the parsed ImageDiscern to
     * ZoomImageActivity as the Serializable extra discern. The parse uses a new Gson rather than
     * MyApplication.getGsonInstan().
     */
    @JavascriptInterface
    public void previewImage(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
                HiPermission.create(getApplicationContext())
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getApplicationContext(), "用户关闭权限申请");
                            }

                            @Override
                            public void onFinish() {

                                Log.d(TAG, "previewImage: " + json);
                                Gson gson = new Gson();
                                ImageDiscern discern = gson.fromJson(json, ImageDiscern.class);
                                Intent intent = new Intent(NotificationClickAcitivity.this, ZoomImageActivity.class);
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
     * Reads DeviceToken from SPUtils, with "" when absent, and calls callBackDeviceToken with
     * {"deviceToken": value}. The JSON text is pasted into the script, so the page receives an
     * object, not a string.
     */
    @JavascriptInterface
    public void getDeviceToken() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject js = new JSONObject();
                try {
                    js.put("deviceToken", (String) SPUtils.get(NotificationClickAcitivity.this, "DeviceToken", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonObject = String.valueOf(js);
                mWebView.loadUrl("javascript:callBackDeviceToken(" + jsonObject + ")");
            }
        });
    }

    /**
     * Starts the camera flow: permission, then openCamera, then two steps in onActivityResult. The
     * page gets callBackgetBitmapUrl twice, first with the local image URI and later with the
     * upload reply from httpImg.
     */
    @JavascriptInterface
    public void getBitmapUrl() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraPermisson(NotificationClickAcitivity.this);
            }
        });

    }

    /**
     * openCamera runs from onFinish; onClose only toasts and ends the flow with no callback to the
     * page.
     */
    public void cameraPermisson(final Context context) {

        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
        HiPermission.create(context)
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LinUtils.showToast(context, "用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        openCamera();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        //获取相机权限失败
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });
    }

    /**
     * Single pick through the system gallery; onActivityResult reads the path under
     * REQUEST_PICK_IMAGE and sends it to callBackselectAlbum.
     */
    @JavascriptInterface
    public void selectAlbum() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectFromAlbum();
            }
        });
    }

    /**
     * number caps how many images may be chosen. The start time logged here pairs with the end
     * time logged in the picker's result.
     */
    @JavascriptInterface
    public void selectAlbums(final String number) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
                Log.i(TAG, "开始时间:" + date);
                selectFromAlbums(number);
            }
        });

    }

    /**
     * On result, each picked AlbumFile path becomes a File and httpImgList uploads them all.
     * Cancel sends {"error":"取消"} to callBackselectAlbums, the same function that receives the
     * upload replies, so the page must tell the two shapes apart. Integer.parseInt(number) throws
     * NumberFormatException before the picker opens if number is not a decimal integer.
     */
    private void selectFromAlbums(String number) {
        mAlbumFiles = new ArrayList<>();
        // 设置标题。
        Widget widget = Widget.newLightBuilder(this)
                .title("多选图片")
                .build();
        Album.image(NotificationClickAcitivity.this) // 选择图片。
                .multipleChoice() // 选择多张图片。
                .widget(widget)
                .camera(false) // 不显示拍照入口。
                .columnCount(3) // 选择界面图片每行显示3个。
                .selectCount(Integer.parseInt(number)) // 选择图片最大数。
                .checkedList(mAlbumFiles)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {

                        try {
                            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                            String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
                            Log.i(TAG, "结束时间:" + date);
                            mAlbumFiles = result;
                            String[] imageBitmapName = new String[Integer.parseInt(number)];
                            imageListHttp = new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                File file = new File(result.get(i).getPath());
                                imageListHttp.add(file);
                            }
                            // With an empty result the loop adds nothing and httpImgList sends no
                            // callback at all.
                            httpImgList(imageListHttp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).onCancel(new Action<String>() {
            @Override
            public void onAction(@NonNull String result) {
                try {
                    JSONObject js = new JSONObject();
                    js.put("error", "取消");
                    mWebView.loadUrl("javascript:callBackselectAlbums(" + js + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Each map must hold a non-null url entry; its string form is the path passed to
     * FileStorage.deleteImageListFile. One media rescan follows the whole batch, and a null or
     * empty list skips both. Callers pass the shared AppConfig.imageListDlt when leaving a page or
     * the screen.
     */
    public void deleteImageList(List<Map> imageList) {
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                FileStorage.deleteImageListFile(NotificationClickAcitivity.this, imageList.get(i).get("url").toString());
            }
            scanSdCard();
        }

    }

    /**
     * The receiver is registered once and kept until onDestroy unregisters it; later calls only
     * resend the broadcast. The filter needs the file scheme because the scanner's start and
     * finish broadcasts carry file URIs, and the scan request names the external storage root.
     */
    private void scanSdCard() {
        IntentFilter filter;
        filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        if (scanSdReceiver == null) {
            scanSdReceiver = new ScanSdReceiver();
            registerReceiver(scanSdReceiver, filter);
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())));


    }

    private void selectFromAlbum() {
        Intent mIntent = new Intent(Intent.ACTION_PICK);
        mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(mIntent, REQUEST_PICK_IMAGE);
    }

    /**
     * A result under request code 0 is read in onActivityResult from the IMG_PATH extra and sent
     * to callBackgetCustomBitmapUrl.
     */
    @JavascriptInterface
    public void getCustomBitmapUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraUtil.getInstance().camera(NotificationClickAcitivity.this);
            }
        });

    }

    /**
     * Setting FLAG_ALT_FOCUSABLE_IM on this focusable window tells the system it needs no input
     * method, which keeps the soft keyboard from showing. showKeyboard clears the flag again;
     * until then it stays set across page loads.
     */
    @JavascriptInterface
    public void hideKeyboard() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("keyboard", "hidekeyboard");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            }


        });

    }

    @JavascriptInterface
    public void showKeyboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("keyboard", "showKeyboard");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });

    }


    /**
     * Reads the LoginCache string, expects an object holding Rtn_Data, drops its MenuList and
     * sends the rest to callBackLoginLocalCache. An empty cache, or JSON without Rtn_Data, sends
     * nothing, so the page gets no callback in those cases.
     */
    @JavascriptInterface
    public void getLoginLocalCache() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String ResponseLoginStr = (String) SPUtils.get(NotificationClickAcitivity.this, "LoginCache", "");
                if (!ResponseLoginStr.equals("")) {
                    try {
                        JSONObject js = new JSONObject(ResponseLoginStr);
                        JSONObject rtnObj = (JSONObject) js.get("Rtn_Data");
                        rtnObj.remove("MenuList");
                        mWebView.loadUrl("javascript:callBackLoginLocalCache(" + rtnObj + ")");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        });


    }

    /**
     * Stores value under key through SPUtils as a string: appending "" turns {"key":"k","value":5}
     * into "5" and a JSON null into "null". A missing key or value throws JSONException, which is
     * logged, and nothing is stored.
     */
    @JavascriptInterface
    public void setLocalStorage(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject(json);
                    String key = (String) js.get("key");
                    String value = js.get("value") + "";
                    SPUtils.put(NotificationClickAcitivity.this, key, value);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * A stored string goes through LinUtils.jsValue before it is pasted into the call. A missing
     * key and a key stored as "" both return {"value":"暂无数据"}, so the page cannot tell them apart.
     */
    @JavascriptInterface
    public void getLocalStorage(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject(json);

                    String key = (String) js.get("key");

                    String value = (String) SPUtils.get(NotificationClickAcitivity.this, key, "");
                    if (!value.equals("")) {
                        mWebView.loadUrl("javascript:callBackLocalStorage(" + LinUtils.jsValue(value) + ")");
                    } else {
                        JSONObject data = new JSONObject();
                        data.put("value", "暂无数据");
                        String jsonJsObj = data + "";
                        mWebView.loadUrl("javascript:callBackLocalStorage (" + jsonJsObj + ")");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * json arrives as a quoted, escaped JSON string: every backslash is removed, then the first
     * and last characters are dropped. For example, a quoted {\"key\":\"SettingActivity\"} becomes
     * {"key":"SettingActivity"} and opens SettingActivity. Only LoginActivity also finishes this
     * screen. An unknown key opens nothing, but the listed images are still deleted.
     */
    @JavascriptInterface
    public void openNativeClass(final String json) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String tempString = json.replaceAll("\\\\", "");
                String objectString = tempString.substring(1, tempString.length() - 1);

                try {
                    JSONObject jsonObject = new JSONObject(objectString);
                    String key = (String) jsonObject.get("key");
                    switch (key) {
                        case "LoginActivity":
                            //登录
                            Intent authIntent = new Intent(NotificationClickAcitivity.this, LoginActivity.class);
                            NotificationClickAcitivity.this.startActivity(authIntent);
                            NotificationClickAcitivity.this.finish();
                            break;
                        case "ChangePasswordActivity":
                            //更改密码
                            Intent changePasswrdIntent = new Intent(NotificationClickAcitivity.this, ChangePasswordActivity.class);
                            NotificationClickAcitivity.this.startActivity(changePasswrdIntent);
                            break;
                        case "TechnicalSupportActivity":
                            //技术支持
                            Intent technicalSupportIntent = new Intent(NotificationClickAcitivity.this, TechnicalSupportActivity.class);
                            NotificationClickAcitivity.this.startActivity(technicalSupportIntent);
                            break;
                        case "SettingActivity":
                            //系统设置
                            Intent utilySetIntent = new Intent(NotificationClickAcitivity.this, SettingActivity.class);
                            NotificationClickAcitivity.this.startActivity(utilySetIntent);
                            break;
                        case "ChangeUserNameActivity":
                            //切换用户
                            Intent changeUserIntent = new Intent(NotificationClickAcitivity.this, ChangeUserNameActivity.class);
                            NotificationClickAcitivity.this.startActivity(changeUserIntent);
                            break;
                        case "ForgetPasswordActivity":
                            //忘记密码
                            Intent forgetPwdIntent = new Intent(NotificationClickAcitivity.this, ForgetPasswordActivity.class);
                            NotificationClickAcitivity.this.startActivity(forgetPwdIntent);
                            break;
                        case "RegisterActivity":
                            //注册
                            Intent registerIntent = new Intent(NotificationClickAcitivity.this, RegisterActivity.class);
                            NotificationClickAcitivity.this.startActivity(registerIntent);
                            break;

                    }
                    deleteImageList(AppConfig.imageListDlt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    /**
     * Steps back in WebView history when there is any, otherwise closes the screen; the listed
     * images are deleted either way.
     */
    @JavascriptInterface
    public void webViewGoBack() {
        Log.e(TAG, "webViewGoBack: NotificationClick");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: back");
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else
                    finish();
                deleteImageList(AppConfig.imageListDlt);
            }
        });


    }

    /**
     * back -1 reloads the page; 0 and every other number finish the activity. A missing or
     * non-integer back throws JSONException, which is logged, and the image deletion inside the
     * try is then skipped.
     */
    @JavascriptInterface
    public void webViewGoBack(final String json) {
        Log.e(TAG, "webViewGoBack: NotificationClick");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject(json);
                    int back = js.getInt("back");
                    switch (back) {
                        case -1:
                            //刷新
                            mWebView.reload();
                            break;
                        case 0:
                            //退出Activity
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                    deleteImageList(AppConfig.imageListDlt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    /**
     * Unwraps json like openNativeClass, dropping the outer characters first and then the
     * backslashes, before Gson reads a RequestGetThermometerOfHistoryInfo for ChartActivity's data
     * extra. Any failure, including a null from Gson on empty text, ends in the data-error toast.
     */
    @JavascriptInterface
    public void previewPrint(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(NotificationClickAcitivity.this, ChartActivity.class);
                try {
                    String objectString = json.substring(1, json.length() - 1).replaceAll("\\\\", "");
                    Log.d(TAG, "previewPrint: " + objectString);
                    RequestGetThermometerOfHistoryInfo obj = MyApplication.getGsonInstan().fromJson(objectString, RequestGetThermometerOfHistoryInfo.class);
                    Log.d(TAG, "run: " + obj.getEquipmentCode());
                    intent.putExtra("data", obj);
                    startActivity(intent);
                } catch (Exception e) {

                    LinUtils.showToast(NotificationClickAcitivity.this, "数据不对");
                    Log.d(TAG, "Exception: " + e);
                }
                deleteImageList(AppConfig.imageListDlt);

            }
        });

    }

    private void openCamera() {

        // 保存拍摄的照片并命名
        File cutPhoto = new FileStorage().createIconFile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cutPhoto);

        } else {
            imageUri = Uri.fromFile(cutPhoto);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // 照相
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE);

    }

    /**
     * Back steps through page history first; only when none is left does the default handling run.
     * The LOAD_NO_CACHE mode set here stays in force for every later load.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled activity sends nothing to the page. Each branch
     * turns one kind of result into a call to one page function.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MUTLISCAN_ACTIVITY_REQUEST_CODE) {
                // 处理扫描结果（在界面上显示）
                final ArrayList<String> scanResultList = data.getStringArrayListExtra("scanResultList");
                if (scanResultList != null) {
                    ScanList list = new ScanList();
                    list.setWorkcode(scanResultList);
                    String json = MyApplication.getGsonInstan().toJson(list, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                }
            } else if (requestCode == SCAN_ACTIVITY_REQUEST_CODE) {
                // 处理扫描结果（在界面上显示）
                if (data.hasExtra("code")) {
                    final String code = data.getStringExtra("code");
                    ScanList list = new ScanList();
                    List<String> scanResultList = new ArrayList<>();
                    scanResultList.add(code);
                    list.setWorkcode(scanResultList);
                    String json = MyApplication.getGsonInstan().toJson(list, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                }

            } else if (requestCode == REQUEST_CAPTURE) {
                // The page first learns the local imageUri. PhotoActivity is then started under
                // code 7, and the next branch uploads the file named in its url extra.
                JSONObject js = new JSONObject();


                try {

                    js.put("imageUrl", imageUri);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(this, PhotoActivity.class);
                intent.putExtra("imageUri", imageUri + "");
                startActivityForResult(intent,REQUEST_CAPTURE_PHOTO_IMAGE);

                String jsonJsObj = js + "";
                Log.e(TAG, "onActivityResult: " + jsonJsObj.length());
                mWebView.loadUrl("javascript:callBackgetBitmapUrl(" + jsonJsObj + ")");
            } else if(requestCode ==REQUEST_CAPTURE_PHOTO_IMAGE){
                JSONObject js = new JSONObject();
                // A result without url gives a null path, and new File then throws
                // NullPointerException.
                String imageUrl= data.getStringExtra("url");
                File file = new File(imageUrl);
                httpImg(file);
            }else if (requestCode == 0) {
                // 自定义相机返回的图片路径
                String filePath = data.getStringExtra("IMG_PATH");
                // JSONObject.put with a null value removes the key, so a missing IMG_PATH sends {}
                // to the page.
                JSONObject js = new JSONObject();

                try {
                    js.put("imageUrl", filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String jsonJsObj = js + "";
                mWebView.loadUrl("javascript:callBackgetCustomBitmapUrl(" + jsonJsObj + ")");

            } else if (requestCode == REQUEST_PICK_IMAGE) {
                // The media store DATA column gives a file path for the picked content URI; any
                // failure, such as an empty cursor, is logged and the page receives {}. This
                // branch also overwrites imageUri, which the camera flow shares.
                JSONObject js = new JSONObject();
                try {
                    imageUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
                    cursor.moveToFirst();
                    String picPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    cursor.close();
                    js.put("imageUrl", picPath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                String jsonJsObj = js + "";
                mWebView.loadUrl("javascript:callBackselectAlbum(" + jsonJsObj + ")");
            }

        }

    }

    /**
     * Same DATA-column lookup as the pick branch, but through managedQuery, which ties the cursor
     * to this activity's lifecycle.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        // A null fix is ignored; otherwise both fields are replaced together with the converted
        // pair. This repeats at each interval until onDestroy stops the client.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                amUtils.getLocationStr(amapLocation);

                double[] doubles = gaoDeToBaidu(amapLocation.getLongitude(), amapLocation.getLatitude());

                Longitude = doubles[0];

                Latitude = doubles[1];

            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // Only the interim option used in initLocation; onCreate swaps in locationOption before
        // starting. setLocationProtocol is static, so HTTP stays selected for every client in the
        // process.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间为30秒
        mOption.setInterval(2000);//可选，设置定位间隔为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        return mOption;
    }

    //*****
    //* 高德坐标转百度坐标
    //****
    private double[] gaoDeToBaidu(double Longitude, double Latitude) {
        // Treats the pair as polar coordinates: z is the radius plus a small sine term of
        // latitude, theta is the angle plus a small cosine term of longitude, and then 0.0065 and
        // 0.006 are added. Traced with (0, 0): z = 0 and theta = 0.000003, so the result is
        // (0.0065, 0.006). The parameters shadow the fields of the same names, which this method
        // leaves alone.
        double[] doubles = new double[2];
        double X_PI;
        X_PI = 3.14159265358979324 * 3000.0 / 180.0;

        double tempLongitude = Longitude;
        double tempLatitude = Latitude;

        double z = Math.sqrt(tempLongitude * tempLongitude + tempLatitude * tempLatitude) + Math.sin(tempLatitude * X_PI) * 0.00002;
        double theta = Math.atan2(tempLatitude, tempLongitude) + Math.cos(tempLongitude * X_PI) * 0.000003;

        Longitude = z * Math.cos(theta) + 0.0065;
        Latitude = z * Math.sin(theta) + 0.006;
        doubles[0] = Longitude;
        doubles[1] = Latitude;
        return doubles;
    }

    /**
     * Releases speech, sounds and location, then blanks the WebView, clears its history, detaches
     * it from its parent and destroys it before nulling it; any failure there is ignored. The
     * upload callbacks check that null before calling into the page. Then the listed images are
     * deleted, the scan receiver is unregistered if one was registered, and super runs last.
     */
    @Override
    protected void onDestroy() {
        MyApplication.getApp().setCurrentUrl("");
        mTts.stopSpeaking();
        mTts.destroy();
        soundPool.release();
        locationClient.stopLocation();
        locationClient.onDestroy();
        if (mWebView != null) {
            try {
                //加载空白页
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                //清除历史
                mWebView.clearHistory();

                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {

            }
        }
        deleteImageList(AppConfig.imageListDlt);
        if (scanSdReceiver != null) {
            unregisterReceiver(scanSdReceiver);
        }
        super.onDestroy();

    }


    /**
     * Posts the file as multipart form data to the KUrl string resource with ServiceName
     * RequestUploadFile, a timestamp, and Sign, the MD5 of that timestamp joined to a fixed key.
     * ClientCode, RequestUrl and ServerIpPort come from SPUtils, or "" if unset. The reply text is
     * pasted unquoted into callBackgetBitmapUrl, so it must be a valid script expression such as
     * JSON.
     */
    public void httpImg(final File file) {

        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "multipart/form-data");
        headers.put("Charset", "UTF-8");
        headers.put("connection", "keep-alive");
        String timeStamp = LinUtils.getTimeTamp();
        String sign = LinUtils.getMD5(timeStamp + "YOUR_CLIENT_KEY");
        String clientCode = (String) SPUtils.get(this, "ClientCode", "");
        String requestUrl = (String) SPUtils.get(this, "RequestUrl", "");
        String serverIpPort = (String) SPUtils.get(this, "ServerIpPort", "");
        String url = getResources().getString(R.string.KUrl);
        OkGo.<String>post(url)
                .params("file", file)
                .params("ServiceName", "RequestUploadFile")
                .params("TimeStamp", timeStamp)
                .params("Sign", sign)
                .params("ClientCode", clientCode)
                .params("RequestUrl", requestUrl)
                .params("ServerIpPort", serverIpPort)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.i(TAG, "onSuccess: " + s);

                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:callBackgetBitmapUrl(" + s + ")");
                        }
                        // After a successful upload the local copy is deleted, and a scan of its
                        // URI is broadcast so the media store drops it. On error the file stays
                        // and the page hears nothing.
                        file.delete();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        NotificationClickAcitivity.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i(TAG, "onError: " + e);
                    }

                });
    }

    /**
     * Starts one upload per file at once, each with its own timestamp and sign, and stores each
     * reply at its file's index in imagList. The page gets callBackselectAlbums, with the list's
     * string form, only when no slot is null. For two files answering A and B in either order, the
     * call is callBackselectAlbums([A, B]).
     */
    public void httpImgList(List<File> imgList) {
        final String[]imagList=new String[imgList.size()];
        for (int i = 0; i < imgList.size(); i++) {
            HttpHeaders headers = new HttpHeaders();
            headers.put("Content-Type", "multipart/form-data");
            headers.put("Charset", "UTF-8");
            headers.put("connection", "keep-alive");
            String timeStamp = LinUtils.getTimeTamp();
            String sign = LinUtils.getMD5(timeStamp + "YOUR_CLIENT_KEY");
            String clientCode = (String) SPUtils.get(this, "ClientCode", "");
            String requestUrl = (String) SPUtils.get(this, "RequestUrl", "");
            String serverIpPort = (String) SPUtils.get(this, "ServerIpPort", "");
            String url = getResources().getString(R.string.KUrl);
            final int finalI = i;
            OkGo.<String>post(url)
                    .params("file", imgList.get(i))
                    .params("ServiceName", "RequestUploadFile")
                    .params("TimeStamp", timeStamp)
                    .params("Sign", sign)
                    .params("ClientCode", clientCode)
                    .params("RequestUrl", requestUrl)
                    .params("ServerIpPort", serverIpPort)
                    .headers(headers)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.i(TAG, "onSuccess: " + s);
                            imagList[finalI]=s;
                            if(mWebView != null && !Arrays.asList(imagList).contains(null)){
                                mWebView.loadUrl("javascript:callBackselectAlbums(" + Arrays.asList(imagList) + ")");

                            }

                        }

                        // Passing the failure through onSuccess with {"error":"上传失败"} fills this
                        // file's slot, so one failed upload still lets the final callback fire and
                        // shows the error at that file's position.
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
