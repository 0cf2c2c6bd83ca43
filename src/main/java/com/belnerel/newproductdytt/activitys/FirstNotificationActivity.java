/*
 * Hosts a web page in a WebView and exposes this activity to the page's JavaScript as "bubu100",
 * so the page can ask for barcode scans, camera photos, gallery picks and navigation. Each bridge
 * method moves onto the UI thread, then runs a permission check, starts another activity or opens
 * a picker. Results come back through onActivityResult or library callbacks, are turned into JSON
 * and handed to a named JavaScript callback through loadUrl("javascript:..."). Edited photos and
 * multi-selected album images are uploaded with OkGo to the server URL from resources, and the
 * server's reply is passed on to the page. Image files listed in AppConfig.imageListDlt are
 * deleted when the page navigates back or the activity is destroyed, followed by a media rescan.
 */
package com.belnerel.newproductdytt.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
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
import com.belnerel.newproductdytt.broadcast.ScanSdReceiver;
import com.belnerel.newproductdytt.entity.Parameter;
import com.belnerel.newproductdytt.entity.ScanList;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.AppConfig;
import com.belnerel.newproductdytt.utils.CameraUtil;
import com.belnerel.newproductdytt.utils.FileStorage;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.zxing.TestScanActivity;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links the page opens go either to the system or to SecondNotificationActivity, while results of
 * child activities are routed by request code in onActivityResult.
 */
public class FirstNotificationActivity extends BaseActivity {

    private static final String TAG = "FirstNoti";
    /**
     * Request codes 2, 3, 4, 6 and 7 are distinct because onActivityResult picks its branch by
     * comparing against each of them.
     */
    public static final int SCAN_ACTIVITY_REQUEST_CODE = 2;
    public static final int MUTLISCAN_ACTIVITY_REQUEST_CODE = 3;
    /**
     * Overwritten by every scan() call from the Parameter sent by the page; the initial true only
     * matters before the first scan.
     */
    boolean isMutiScan = true;
    private static final int REQUEST_CAPTURE = 4;
    private static final int REQUEST_CAPTURE_PHOTO_IMAGE = 7;
    private static final int REQUEST_PICK_IMAGE = 6;

    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * Shared state: openCamera stores the capture target here and the REQUEST_CAPTURE result reads
     * it back; a gallery pick also overwrites it.
     */
    private Uri imageUri;
    /**
     * Created and registered at most once by scanSdCard, and unregistered in onDestroy only if it
     * exists.
     */
    private ScanSdReceiver scanSdReceiver;
    private ArrayList<AlbumFile> mAlbumFiles;
    /**
     * Files from the last multi-selection, in selection order, which is also the order of the
     * upload slots in httpImgList.
     */
    private List<File> imageListHttp;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the action bar so the web page fills the screen.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_first_web_view);
        initView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent below reads this intent's extras; without it the
        // extras from the original launch would be checked.
        setIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent!=null) {
            // A missing "refresh" extra defaults to false, so the page is reloaded only when the
            // sender asks for it explicitly.
            boolean isRefresh = getIntent().getBooleanExtra("refresh", false);
            if (isRefresh) {
                mWebView.reload();
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {

        Intent jumpIntent = getIntent();
        // Page address passed by the launching intent; it is loaded at the end of this method,
        // after settings and clients are in place.
        String jumpUrl = jumpIntent.getStringExtra("JumpUrl");
        mWebView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        //启用JavaScript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        //开启DOM
        settings.setDomStorageEnabled(true);

        // File URLs may not read other file URLs or other origins, even though general file access
        // is switched on further down.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //支持多窗口
        settings.setSupportMultipleWindows(true);
        //adaptive
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        //允许JavaScript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图像
        settings.setLoadsImagesAutomatically(true);
        //设置编码格式
        settings.setDefaultTextEncodingName("utf-8");

        //网页js代码调用java代码
        mWebView.addJavascriptInterface(this, "bubu100");

        // Drives the progress bar from page load progress.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and sets the value, so a
                // reload shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        //tel、http://和其他网站的链接交给系统处理，本应用和后台的页面在SecondNotificationActivity中打开
        WebViewClient webViewClient = new WebViewClient() {
            // Every non-null URL is intercepted (returns true), so this WebView never navigates
            // away from its first page by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is left to the WebView's default handling.
                if (url == null) {
                    return false;
                }
                Log.e(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    // tel links, plain http URLs and any URL that MyApplication.isAppPage rejects
                    // are sent to the system; because of short-circuiting, isAppPage is only
                    // consulted for the rest, such as https URLs.
                    if (url.startsWith("tel") || url.startsWith("http://") || !MyApplication.isAppPage(FirstNotificationActivity.this, url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {   // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // Starting a view intent fails when no installed app handles the scheme; the
                    // link is then swallowed so neither the system nor the WebView opens it.
                    return true;// 没有安装该app时，返回true，表示拦截链接，但不跳转
                }

                // Pages that belong to the app open in a new SecondNotificationActivity, leaving
                // this WebView on its current page.
                Intent intent = new Intent(FirstNotificationActivity.this, SecondNotificationActivity.class);
                intent.putExtra("JumpUrl",url);
                startActivity(intent);
                return true;
            }
        };
        //设置Web视图
        mWebView.setWebViewClient(webViewClient);
        //加载http地址
        mWebView.loadUrl(jumpUrl);

    }

    //定义一个java方法，等到被js调用
    @JavascriptInterface//注释不能掉
    public void toast() {
        // Short test hook the page can call to check that the bridge is attached.
        Toast.makeText(this, "FirstNotificationActivity", Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void scan(String json) {

        // WebView calls bridge methods on a background thread, so the permission dialog and
        // startActivityForResult are moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<PermissionItem> permissonItems = new ArrayList<>();
                permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
                HiPermission.create(getApplicationContext())
                        .permissions(permissonItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getApplicationContext(), "用户关闭权限申请");
                            }

                            @Override
                            public void onFinish() {
                                // The scanner is only started here, after the camera permission
                                // request finishes; onClose just shows a toast.
                                Log.e(TAG, "run: " + json);
                                try {
                                    // Boolean.parseBoolean yields true only for "true" in any
                                    // case; a key such as "1" or a null key selects single scan
                                    // with request code 2, while "true" selects multi-scan with
                                    // code 3.
                                    Parameter parameter = MyApplication.getGsonInstan().fromJson(json, Parameter.class);
                                    isMutiScan = Boolean.parseBoolean(parameter.getKey());
                                    if (isMutiScan) {
                                        Intent intent = new Intent(FirstNotificationActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, MUTLISCAN_ACTIVITY_REQUEST_CODE);
                                    } else {
                                        Intent intent = new Intent(FirstNotificationActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON, or JSON that parses to no Parameter, ends
                                    // here with a toast and no scanner started.
                                    LinUtils.showToast(FirstNotificationActivity.this, "格式错误");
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

    @JavascriptInterface
    public void getBitmapUrl() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity itself is passed as the context so the permission UI and toast are
                // tied to this screen.
                cameraPermisson(FirstNotificationActivity.this);
            }
        });

    }

    /**
     * Same camera permission flow as scan(), but on completion it starts the system camera through
     * openCamera.
     */
    public void cameraPermisson(Context context) {
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, "照相机", R.drawable.permission_ic_camera));
        HiPermission.create(context)
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LinUtils.showToast(context, "用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        //开始获取图片信息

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

    @JavascriptInterface
    public void selectAlbum() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Single pick goes through the system picker; the path is reported later by the
                // REQUEST_PICK_IMAGE branch.
                selectFromAlbum();
            }
        });

    }

    /**
     * number is the maximum selection count as a decimal string; it is parsed with
     * Integer.parseInt in selectFromAlbums.
     */
    @JavascriptInterface
    public void selectAlbums(final String number) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = null;
                // The formatter is only used for the start-time log line; the matching end time is
                // logged when the picker returns.
                sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

                Log.i(TAG, "开始时间:" + sdf.format(new Date(System.currentTimeMillis())));
                selectFromAlbums(number);
            }
        });

    }

    private void selectFromAlbums(final String number) {
        // A fresh empty list is handed to the picker as checkedList, so each selection starts with
        // nothing preselected.
        mAlbumFiles = new ArrayList<>();
        //配置Widget，使用浅色主题
        Widget widget = Widget.newLightBuilder(this)
                .title("多选图片")
                .build();
        Album.image(this)
                .multipleChoice()
                .widget(widget)
                .camera(false)
                .columnCount(3)
                .selectCount(Integer.parseInt(number))
                .checkedList(mAlbumFiles)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> albumFiles) {
                        try {
                            SimpleDateFormat sdf = null;
                            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

                            Log.i(TAG, "结束时间:" + sdf.format(new Date(System.currentTimeMillis())));
                            // Files are uploaded in the order the picker returns them, so slot i
                            // of the callback array belongs to the i-th selected image.
                            mAlbumFiles = albumFiles;
                            String[] arr = new String[Integer.parseInt(number)];
                            imageListHttp = new ArrayList<>();
                            for (int i = 0; i < albumFiles.size(); i++) {
                                final File file = new File(albumFiles.get(i).getPath());
                                imageListHttp.add(file);
                            }
                            // Uploads run asynchronously; the page hears back only once
                            // httpImgList has filled every slot.
                            httpImgList(imageListHttp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("error", "取消");
                            // Cancelling the picker still calls callBackselectAlbums, with an
                            // object holding only an "error" field, so the page can tell it apart
                            // from an uploaded list.
                            mWebView.loadUrl("javascript:callBackselectAlbums(" + object + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .start();
    }

    /**
     * Each map must carry a "url" entry; for a list of two maps, two files are deleted and then
     * one rescan runs, and a null or empty list does nothing at all.
     */
    public void deleteImageList(List<Map> list) {
        if (list!=null&&list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).get("url").toString();
                FileStorage.deleteImageListFile(this,url);
            }
            scanSdCard();
        }
    }

    /**
     * Registers ScanSdReceiver for media scanner start and finish events on file URIs the first
     * time only, then asks the scanner to rescan the external storage root so deleted images drop
     * out of the gallery.
     */
    private void scanSdCard() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        if (scanSdReceiver == null) {
            scanSdReceiver = new ScanSdReceiver();
            registerReceiver(scanSdReceiver, filter);
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    private void selectFromAlbum() {
        Intent intentAlbum = new Intent(Intent.ACTION_PICK);
        // Restricts the system picker to images in external MediaStore storage.
        intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentAlbum, REQUEST_PICK_IMAGE);
    }

    @JavascriptInterface
    public void getCustomBitmapUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //拍照
                CameraUtil.getInstance().camera(FirstNotificationActivity.this);
            }
        });
    }

    /**
     * Expects JSON like {"back":1,"refresh":true}: 0 finishes, -1 reloads the page, 1 opens
     * NotificationClickAcitivity passing refresh and then finishes, and any other value finishes.
     */
    @JavascriptInterface
    public void goBack(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "goBackrun: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing or non-integer "back" throws JSONException, which skips both the
                    // navigation and the file deletion below.
                    int back = jsonObject.getInt("back");
                    switch (back) {
                        case 0:
                            finish();
                            break;
                        case -1:
                            mWebView.reload();
                            break;
                        case 1:
                            Intent intent = new Intent(FirstNotificationActivity.this, NotificationClickAcitivity.class);
                            // "refresh" is only required when back is 1; without it that case
                            // throws and nothing happens.
                            boolean isRefresh = jsonObject.getBoolean("refresh");
                            intent.putExtra("refresh", isRefresh);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                    // Runs after every handled case, including a plain reload, so pending images
                    // are cleared even when the activity stays open.
                    deleteImageList(AppConfig.imageListDlt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same protocol as goBack except there is no -1 case, so -1 falls into default and finishes
     * the activity.
     */
    @JavascriptInterface
    public void webViewGoBack(final String json) {
        Log.e(TAG, "webViewGoBack: Firstnotification");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "webViewGoBack: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int back = jsonObject.getInt("back");
                    switch (back) {
                        case 0:
                            finish();
                            break;
                        case 1:
                            Intent intent = new Intent(FirstNotificationActivity.this, NotificationClickAcitivity.class);
                            boolean isRefresh = jsonObject.getBoolean("refresh");
                            intent.putExtra("refresh", isRefresh);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                    // Pending image files are removed after each handled navigation, as in goBack.
                    deleteImageList(AppConfig.imageListDlt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Order工单绑定，只记录日志
     *
     * @param Orderbind
     */
    @JavascriptInterface
    public void Orderbind(String Orderbind) {

        Log.d(TAG, "Orderbind: " + Orderbind);
    }

    /**
     * OrderSign 签名，不做处理
     */
    @JavascriptInterface
    public void OrderSign(String sign) {


    }


    /**
     * Asks FileStorage for a new image file and has the camera app write the full-size photo into
     * it.
     */
    private void openCamera() {
        File outputImage = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //高安卓 7.0
            imageUri = FileProvider.getUriForFile(this, getApplicationContext()
                    .getPackageName() + ".provider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //高安卓 7.0
            //临时获取读取Uri所包含内容的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Completion comes back under REQUEST_CAPTURE, where imageUri is read again.
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled or failed child activities produce no
        // JavaScript callback.
        if (resultCode == RESULT_OK) {
            if (requestCode == MUTLISCAN_ACTIVITY_REQUEST_CODE) {
                //扫描结果回传
                ArrayList<String> scanResultList = data.getStringArrayListExtra("scanResultList");
                // Without a scanResultList extra, nothing is sent to the page.
                if (scanResultList != null) {
                    // Wraps the codes in ScanList and serialises it with Gson, so the page gets an
                    // object whose workcode list holds the scanned strings.
                    ScanList scanList = new ScanList();
                    scanList.setWorkcode(scanResultList);
                    String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                }


            } else if (requestCode == SCAN_ACTIVITY_REQUEST_CODE) {
                //扫描结果回传
                boolean isCode = data.hasExtra("code");
                // A single code is wrapped in a one-element list so the page receives the same
                // shape as from a multi-scan.
                if (isCode) {
                    String scanResult = data.getStringExtra("code");
                    ScanList scanList = new ScanList();
                    List<String> scanResultList = new ArrayList<>();
                    scanResultList.add(scanResult);
                    scanList.setWorkcode(scanResultList);
                    String json = MyApplication.getGsonInstan().toJson(scanList, ScanList.class);
                    mWebView.loadUrl("javascript:callBackScanOrder(" + json + ")");
                }
            } else if (requestCode == REQUEST_CAPTURE) {
                //拍照

                JSONObject jsonObject = new JSONObject();
                try {
                    // JSONObject stores the Uri and writes it out as its string form when the
                    // object is serialised below.
                    jsonObject.put("imageUrl", imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(FirstNotificationActivity.this, PhotoActivity.class);
                intent.putExtra("imageUri", String.valueOf(imageUri));
                // The captured photo goes to PhotoActivity, whose result comes back under
                // REQUEST_CAPTURE_PHOTO_IMAGE.
                startActivityForResult(intent, REQUEST_CAPTURE_PHOTO_IMAGE);
                String json = String.valueOf(jsonObject);
                // The page is told the local capture URI right away, and callBackgetBitmapUrl is
                // called a second time with the server reply after the edited image is uploaded.
                mWebView.loadUrl("javascript:callBackgetBitmapUrl(" + json + ")");

            } else if (requestCode == REQUEST_CAPTURE_PHOTO_IMAGE) {
                JSONObject jsonObject = new JSONObject();
                // PhotoActivity returns the path of the image to send under "url", and that file
                // is uploaded with httpImg.
                String cropImagePath = data.getStringExtra("url");
                File file = new File(cropImagePath);
                httpImg(file);
            } else if (requestCode == 0) {
                // This branch reads the IMG_PATH extra and reports it under "imageUrl" to
                // callBackgetCustomBitmapUrl.
                String IMG_PATH = data.getStringExtra("IMG_PATH");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imageUrl", IMG_PATH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String json = String.valueOf(jsonObject);
                mWebView.loadUrl("javascript:callBackgetCustomBitmapUrl(" + json + ")");
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The picked content URI is resolved to a file path through the DATA column of
                    // the first row; any failure is caught and the page receives an empty object.
                    imageUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, proj, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    String imagePath = cursor.getString(columnIndex);
                    cursor.close();
                    jsonObject.put("imageUrl", imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String json = String.valueOf(jsonObject);
                mWebView.loadUrl("javascript:callBackselectAlbum(" + json + ")");

            }

        }
    }


    private String getPath(Uri selectedVideoUri) {
        //这是通过Uri获取File 的绝对路径
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor actualimagecursor = managedQuery(selectedVideoUri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }


    @Override
    protected void onDestroy() {
        // The WebView is blanked, its history cleared and it is detached from its parent before
        // destroy; clearing the field also makes late upload callbacks skip the page.
        if (mWebView != null) {
            try {
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();

                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
            }
        }
        // Deletes the pending image files on every destroy, even if the page never sent goBack.
        deleteImageList(AppConfig.imageListDlt);
        if (scanSdReceiver != null) {
            // Unregistered only when scanSdCard has registered it, which avoids unregistering a
            // receiver that never existed.
            unregisterReceiver(scanSdReceiver);
        }
        super.onDestroy();
    }


    /**
     * Uploads one file as a multipart POST to the URL in R.string.KUrl, together with the service
     * name and the client settings saved in SPUtils.
     */
    public void httpImg(File file) {

        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "multipart/form-data");
        headers.put("Charset", "UTF-8");
        headers.put("connection", "keep-alive");

        // The signature is the MD5 of the timestamp followed by a fixed suffix, and the same
        // timestamp is sent as TimeStamp so the server can recompute it.
        String timeTamp = LinUtils.getTimeTamp();
        String signStr = timeTamp + "SIGN_SALT_PLACEHOLDER";
        String sign = LinUtils.getMD5(signStr);
        // Stored client settings default to empty strings when they were never saved.
        String clientCode = (String) SPUtils.get(this, "ClientCode", "");
        String requestUrl = (String) SPUtils.get(this, "RequestUrl", "");
        String serverIpPort = (String) SPUtils.get(this, "ServerIpPort", "");

        OkGo.<String>post(getResources().getString(R.string.KUrl))
                .params("file", file)
                .params("ServiceName", "RequestUploadFile")
                .params("TimeStamp", timeTamp)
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
                            // The reply text is spliced into the script as-is, so the page gets
                            // whatever JSON the server returned as the callback argument.
                            mWebView.loadUrl("javascript:callBackgetBitmapUrl(" + s + ")");
                        }
                        // After a successful upload the local file is removed and the scanner is
                        // told about its path so the gallery drops it; on error the file stays and
                        // the page is not told.
                        file.delete();

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i(TAG, "onError: " + e);
                    }
                });

    }

    /**
     * Sends one upload per file, each with its own timestamp and signature; the replies fill
     * images[i] as they arrive, in any order.
     */
    public void httpImgList(List<File> files) {
        String[] images = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            // A final copy of the index lets each callback write its own slot in the shared array.
            final int finalIndex = i;
            HttpHeaders headers = new HttpHeaders();
            headers.put("Content-Type", "multipart/form-data");
            headers.put("Charset", "UTF-8");
            headers.put("connection", "keep-alive");


            String timeTamp = LinUtils.getTimeTamp();
            String signStr = timeTamp + "SIGN_SALT_PLACEHOLDER";
            String sign = LinUtils.getMD5(signStr);
            String clientCode = (String) SPUtils.get(this, "ClientCode", "");
            String requestUrl = (String) SPUtils.get(this, "RequestUrl", "");
            String serverIpPort = (String) SPUtils.get(this, "ServerIpPort", "");

            OkGo.<String>post(getResources().getString(R.string.KUrl))
                    .params("file", files.get(i))
                    .params("ServiceName", "RequestUploadFile")
                    .params("TimeStamp", timeTamp)
                    .params("Sign", sign)
                    .params("ClientCode", clientCode)
                    .params("RequestUrl", requestUrl)
                    .params("ServerIpPort", serverIpPort)
                    .headers(headers)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.i(TAG, "onSuccess: " + s);

                            images[finalIndex] = s;
                            // The callback fires only once no slot is null; with three files
                            // answered in the order 2, 0, 1, it fires once, on the third reply.
                            if (mWebView != null && !Arrays.asList(images).contains(null)) {
                                // Arrays.asList renders as "[a, b, c]", so the page receives a
                                // JavaScript array of the reply objects; an empty file list never
                                // reaches this call.
                                mWebView.loadUrl("javascript:callBackselectAlbums(" + Arrays.asList(images) + ")");
                            }


                        }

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
