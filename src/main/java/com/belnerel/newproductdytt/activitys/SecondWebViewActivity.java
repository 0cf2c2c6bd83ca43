/*
 * Hosts a web page in a WebView and gives its JavaScript native functions through a bridge object:
 * camera capture, album picking, multi-image upload, barcode scanning, stored location, device
 * IMEI and Bluetooth thermometer binding. Each result goes back to the page as a call to a named
 * global JavaScript function, made through loadUrl("javascript:name(json)"), with the JSON text
 * used as the argument literal. Several flows run across more than one callback and share fields:
 * imageUri links the camera intent to its result, and bindThermData, temperatureBean, transport
 * and count carry one binding attempt through the query helper, the send helper and BindcallBack.
 * Leaving the screen, by page request, back key or destruction, deletes the files listed in
 * AppConfig.imageListDlt and asks the media scanner to rescan.
 */
package com.belnerel.newproductdytt.activitys;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.KeyEvent;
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
import com.belnerel.newproductdytt.broadcast.ScanSdReceiver;
import com.belnerel.newproductdytt.entity.BindThermData;
import com.belnerel.newproductdytt.entity.Parameter;
import com.belnerel.newproductdytt.entity.ScanList;
import com.belnerel.newproductdytt.entity.TemperatureBean;
import com.belnerel.newproductdytt.gson.ImageDiscern;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.AppConfig;
import com.belnerel.newproductdytt.utils.DeviceUtil;
import com.belnerel.newproductdytt.utils.FileStorage;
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

import newcity56.Listener.OnBindResultListener;
import newcity56.Listener.OnBindSendResultListener;
import newcity56.entity.TransportDeviceBean;
import newcity56.helper.BindQueryHelper;
import newcity56.helper.BindSendHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondWebViewActivity extends AppCompatActivity {
    private WebView mWebView;
    private Uri imageUri;
    private static final String TAG="SecondWebViewActivity";
    private static final int REQUEST_CAPTURE = 4;
    private static final int REQUEST_PICK_IMAGE = 6;
    private String url;
    /**
     * Set by scan() from the page's parameter, and chooses which request code the scanner is
     * started with; true until the first scan call.
     */
    boolean isMutiScan=true;
    public static final int SCAN_ACTIVITY_REQUEST_CODE=2;
    public static final int MUTLISCAN_ACTIVITY_REQUEST_CODE=3;
    private static final int REQUEST_CAPTURE_PHOTO_IMAGE = 7;
    private String Longitude;
    private String Latitude;
    private String Adress;
    private ScanSdReceiver scanSdReceiver;
    private BindQueryHelper bindQueryHelper;
    private BindSendHelper bindSendHelper;
    /**
     * Parsed from the page's Orderbind JSON in bind() and read again by the delayed send calls, so
     * it must stay set until the binding flow ends.
     */
    private TemperatureBean temperatureBean;
    /**
     * Result object for the current binding; bind() replaces it, the helper callbacks fill in
     * code, messages and times, and BindcallBack serializes it to the page.
     */
    private BindThermData bindThermData;
    /**
     * Files picked in the multi-select album; rebuilt on each result and passed to httpImgList.
     */
    private List<File> imageListHttp;
    /**
     * Handed to the album picker as its checked list and replaced by the picker's result;
     * selectFromAlbums resets it to empty before every opening, so no earlier picks are
     * pre-checked.
     */
    private ArrayList<AlbumFile> mAlbumFiles;
    private ProgressBar progressBar;


    /**
     * Builds the WebView and loads the URL from the "JumpUrl" extra, then hooks touch focus. The
     * Bluetooth helpers are created only when that URL ends with TakeGoodsScanned.html, so
     * Orderbind can run only on that page.
     */
    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_second_web_view);

        initView();

        refocus();

        // url is read inside initView, so initView must run before this check.
        if (url.endsWith("TakeGoodsScanned.html")){
            initBluetooth();
        }
    }

    /**
     * Reads the target URL from the intent, configures the WebView, registers this activity as the
     * JavaScript bridge and starts loading; url and mWebView are set here for the rest of the
     * class.
     */
    private void initView() {
        url=getIntent().getStringExtra("JumpUrl");
        mWebView = (WebView)findViewById(R.id.webView);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        // JavaScript and DOM storage are needed for the page and its callbacks to work; file URLs
        // may not read other files or other origins, although file access itself stays on.
        WebSettings settings=mWebView.getSettings ();
        settings.setJavaScriptEnabled (true);

        settings.setDomStorageEnabled (true);
        settings.setAllowFileAccessFromFileURLs (false);
        settings.setAllowUniversalAccessFromFileURLs (false);
        settings.setSupportMultipleWindows (true);
        settings.setLoadWithOverviewMode (true);
        settings.setUseWideViewPort (true);
        settings.setAllowFileAccess (true);
        settings.setJavaScriptCanOpenWindowsAutomatically (true);
        settings.setLoadsImagesAutomatically (true);
        settings.setDefaultTextEncodingName ("utf-8");

        // Exposes this activity's @JavascriptInterface methods to the page
        mWebView.addJavascriptInterface(this, "bubu100");

        // Drives the progress bar from load progress: it stays visible with the current value
        // until progress reaches 100, then it is hidden.
        mWebView.setWebChromeClient(new WebChromeClient(){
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
        WebViewClient webViewClient = new WebViewClient() {
            // tel:, http:// and other sites' links go to the system; the app's and the backend's pages open in the next web view activity
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, so the WebView handles the load itself.
                if (url == null)
                    return false;
                Log.d(TAG, "shouldOverrideUrlLoading: "+url);
                try {
                    if (url.startsWith("tel") || url.startsWith("http://") || !MyApplication.isAppPage(SecondWebViewActivity.this, url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If starting the viewer throws, for example because no app can handle the
                    // URL, the load is still consumed and nothing opens.
                    return true;
                }
                // Every link that stays inside the app opens a new ThirdWebViewActivity, so this
                // WebView never navigates away from its first page by a link.
                Intent intent=new Intent(SecondWebViewActivity.this, ThirdWebViewActivity.class);
                intent.putExtra("JumpUrl", url);
                startActivity(intent);
                return true;
            }

        };
        mWebView.setWebViewClient(webViewClient);
        // Loads the page only after the bridge and the clients are set, so the page's first script
        // can already reach "bubu100".
        mWebView.loadUrl(url);
    }

    /**
     * Sends {"deviceImeiCode": value} to callbackgetDeviceImeiCode. If put throws, the object
     * stays empty and the page still gets a call with {}.
     */
    @JavascriptInterface
    public void getDeviceImeiCode(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("deviceImeiCode", DeviceUtil.getIMEI(SecondWebViewActivity.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String DeviceImeiCode=String.valueOf(jsonObject);

                // The JSON object's string form is placed straight into the script, so the
                // callback receives an object literal, not a quoted string.
                mWebView.loadUrl("javascript:callbackgetDeviceImeiCode("+DeviceImeiCode+")");

            }
        });
    }

    /**
     * Starts the camera flow: permission check, openCamera, the REQUEST_CAPTURE result,
     * PhotoActivity, the REQUEST_CAPTURE_PHOTO_IMAGE result and httpImg, whose server reply
     * reaches the page through callBackgetBitmapUrl.
     */
    @JavascriptInterface
    public void getBitmapUrl(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               cameraPermisson(SecondWebViewActivity.this);
            }
        });
    }

    /**
     * Asks for the CAMERA permission through HiPermission and opens the camera only from onFinish.
     * Closing the request shows a toast, and the deny and guarantee hooks do nothing.
     */
    public void cameraPermisson(final Context context) {
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, "\u7167\u76f8\u673a", R.drawable.permission_ic_camera));
        HiPermission.create(context)
                .permissions(permissonItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        LinUtils.showToast(context,"\u7528\u6237\u5173\u95ed\u6743\u9650\u7533\u8bf7");
                    }

                    @Override
                    public void onFinish() {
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
     * Creates the target file, keeps its Uri in imageUri so the REQUEST_CAPTURE result can find
     * it, and starts the capture intent with that Uri as EXTRA_OUTPUT.
     */
    private void openCamera(){
        File file=new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri= FileProvider.getUriForFile(SecondWebViewActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent();
        // Lets the camera app open the content Uri through this intent's grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE);

    }

    /**
     * Checks the CAMERA permission and then opens ZoomImageActivity with the page's JSON parsed
     * into an ImageDiscern and passed as the Serializable extra "discern".
     */
    @JavascriptInterface
    public void previewImage(final String str){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "\u7167\u76f8\u673a", R.drawable.permission_ic_camera));
                // The permission request is built on the application context here, while
                // cameraPermisson uses the activity.
                HiPermission.create(getApplicationContext())
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getApplicationContext(),"\u7528\u6237\u5173\u95ed\u6743\u9650\u7533\u8bf7");
                            }

                            @Override
                            public void onFinish() {
                                Log.d(TAG, "previewImage: "+str);
                                ImageDiscern imageDiscern=new Gson().fromJson(str,ImageDiscern.class);
                                Intent intent=new Intent(SecondWebViewActivity.this,ZoomImageActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("discern", imageDiscern);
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
     * Opens the system image picker for one picture; the REQUEST_PICK_IMAGE branch of
     * onActivityResult sends its file path to callBackselectAlbum.
     */
    @JavascriptInterface
    public void selectAlbum(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               selectFromAlbum();
            }
        });
    }
    /**
     * ACTION_PICK on the external images table, limited to image MIME types; the result Uri is
     * resolved to a path in onActivityResult.
     */
    private void selectFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }
    /**
     * number is the maximum count of images to pick, as a decimal string; the start time is logged
     * so that it can be compared with the end time logged when the picker returns.
     */
    @JavascriptInterface
    public void selectAlbums(final String number){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss");
                Log.i(TAG,"\u5f00\u59cb\u65f6\u95f4:"+simpleDateFormat.format(new Date(System.currentTimeMillis())));
                selectFromAlbums(number);
            }
        });
    }
    /**
     * Opens the multi-choice album in three columns without a camera entry, limited to number
     * images. Picked files are uploaded through httpImgList, and cancelling sends an error object
     * to callBackselectAlbums.
     */
    private void selectFromAlbums(final String number) {
        mAlbumFiles = new ArrayList<>();
        Widget widget = Widget.newLightBuilder(this)
                .title("\u591a\u9009\u56fe\u7247")
                .build();

        // Integer.parseInt(number) is used for the selection limit, so number must parse as an
        // integer; a value such as "3" allows up to three images.
        Album.image(this)
                .multipleChoice()
                .widget(widget)
                .camera(false)
                .columnCount(3)
                .selectCount(Integer.parseInt(number))
                .checkedList(mAlbumFiles)
                .onResult(new Action<ArrayList<AlbumFile>>() {

                    // Turns each AlbumFile path into a File in selection order and uploads the
                    // batch; any exception is only printed, and then the page gets no callback.
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {

                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss");
                            Log.i(TAG,"\u7ed3\u675f\u65f6\u95f4:"+simpleDateFormat.format(new Date(System.currentTimeMillis())));
                            mAlbumFiles = result;

                            String[]pathList=new String[Integer.parseInt(number)];
                            // A fresh list is built for each result, so files from an earlier
                            // batch are not uploaded again.
                            imageListHttp=new ArrayList<>();
                            for (int i = 0; i < result.size(); i++) {
                                File file=new File(result.get(i).getPath());
                                imageListHttp.add(file);
                            }
                            httpImgList(imageListHttp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .onCancel(new Action<String>() {
                    // Cancelling the picker reports {"error": text} to the same
                    // callBackselectAlbums that receives the upload results, so the page must tell
                    // the two shapes apart.
                    @Override
                    public void onAction(@NonNull String result) {

                        try {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("error","\u53d6\u6d88");
                            mWebView.loadUrl("javascript:callBackselectAlbums("+jsonObject+")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .start();
    }

    /**
     * Deletes each file named by the "url" entry of the maps, then triggers a media rescan. A null
     * or empty list does nothing and sends no scan; each map must have a "url" key, or the
     * toString call fails.
     */
    public void deleteImageList(List<Map> imageListDlt) {
        if (imageListDlt!=null&&imageListDlt.size()>0){
            for (int i = 0; i < imageListDlt.size(); i++) {
                FileStorage.deleteImageListFile(this,imageListDlt.get(i).get("url").toString());
            }
            // Runs once per non-empty call, after all deletions, so the gallery drops the deleted
            // images.
            scanSdCard();
        }
    }
    /** Asks the media scanner to rescan external storage after files were deleted. **/
    private void scanSdCard(){
        // Listens for scanner start and finish on file: data; the receiver is registered only once
        // per activity and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addDataScheme("file");
        if (scanSdReceiver==null){
            scanSdReceiver=new ScanSdReceiver();
            registerReceiver(scanSdReceiver,intentFilter);
        }
        // Requests a scan of the whole external storage root, not of the single deleted files.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);

    }

    /**
     * Handles results only when resultCode is RESULT_OK; a cancelled camera, picker or scanner
     * reaches none of the branches, and the page gets no callback for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode)
            {
                // Request code 0 expects an "IMG_PATH" extra and passes it on as {"imageUrl":
                // path} to callBackgetCustomBitmapUrl.
                case 0:
                    String CapturePath=data.getStringExtra("IMG_PATH");
                    JSONObject jsonObject1=new JSONObject();
                    try {
                        jsonObject1.put("imageUrl", CapturePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String imageUrl1=String.valueOf(jsonObject1);
                    mWebView.loadUrl("javascript:callBackgetCustomBitmapUrl("+imageUrl1+")");
                    break;
                // A single scan returns one "code" extra, wrapped in a one-item workcode list so
                // the page receives the same ScanList shape as a multi-scan.
                case SCAN_ACTIVITY_REQUEST_CODE:
                    if (data.hasExtra("code"))
                    {
                        String code = data.getStringExtra("code");
                        ScanList scanList=new ScanList();
                        List<String>workcode=new ArrayList<>();
                        workcode.add(code);
                        scanList.setWorkcode(workcode);
                        String Scancode=MyApplication.getGsonInstan().toJson(scanList,ScanList.class);
                        mWebView.loadUrl("javascript:callBackScanOrder("+Scancode+")");
                    }
                    break;
                // A multi-scan returns the "scanResultList" string list; a null list sends nothing
                // to the page.
                case MUTLISCAN_ACTIVITY_REQUEST_CODE:
                    List<String>stringList=data.getStringArrayListExtra("scanResultList");
                    if (stringList!=null){
                        ScanList scanList1=new ScanList();
                        scanList1.setWorkcode(stringList);
                        String Scancode=MyApplication.getGsonInstan().toJson(scanList1,ScanList.class);
                        mWebView.loadUrl("javascript:callBackScanOrder("+Scancode+")");
                    }
                    break;
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column of the first row and sends {"imageUrl": path}. If the query fails, the
                // exception is printed and the page gets an empty object.
                case REQUEST_PICK_IMAGE:
                    JSONObject jsonObject2=new JSONObject();
                    try {
                        imageUri = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // Also overwrites imageUri, which the camera flow shares, so the field
                        // holds whichever of the two flows ran last.
                        Cursor cursor = getContentResolver().query(imageUri,filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imagePath = cursor.getString(columnIndex);
                        cursor.close();
                        jsonObject2.put("imageUrl", imagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String imageUrl2=String.valueOf(jsonObject2);
                    mWebView.loadUrl("javascript:callBackselectAlbum("+imageUrl2+")");
                    break;
                // The captured photo is not reported yet; its Uri, stored by openCamera, goes to
                // PhotoActivity as a string, and the flow continues in
                // REQUEST_CAPTURE_PHOTO_IMAGE.
                case REQUEST_CAPTURE:
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("imageUrl", imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(SecondWebViewActivity.this, PhotoActivity.class);
                    intent.putExtra("imageUri", String.valueOf(imageUri));
                    startActivityForResult(intent, REQUEST_CAPTURE_PHOTO_IMAGE);
                    break;

                // PhotoActivity returns the path of the final image in the "url" extra; that file
                // is uploaded and deleted after a successful upload.
                case REQUEST_CAPTURE_PHOTO_IMAGE:
                    JSONObject jsonObject3=new JSONObject();
                    String path = data.getStringExtra("url");
                    File file=new File(path);
                    httpImg(file);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Creates the two binding helpers. A call to bind starts the query helper; if the query finds
     * the device state accepted, the send helper is started 10 seconds later, and every ending
     * path goes through BindcallBack with bindThermData filled in.
     */
    private void initBluetooth() {
        // Queries the thermometer's binding state first
        bindQueryHelper=new BindQueryHelper(this, new OnBindResultListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: BindQueryHelper\u67e5\u8be2\u6d41\u7a0b\u5f00\u59cb");
            }

            @Override
            public void onSucceed(final TransportDeviceBean transportDeviceBean) {
                Log.d(TAG, "onSucceed: BindQueryHelper"+transportDeviceBean.toString());
                transport=transportDeviceBean;
                bindThermData.setBindQueryResult(transportDeviceBean.toString());
                if ("\u6b63\u5e38".equals(transportDeviceBean.getAddress())){
                    final Date orderDate = new Date();
                    bindThermData.setCurrentTime(LinUtils.getCurrentTime());
                    Log.d(TAG, "CurrentTimeonSucceed: "+(orderDate.getTime()));
                    // Posts to the main looper with a 10000 ms delay. orderDate is taken now and
                    // new Date() when the send runs, so the two times handed to cnDeviceBle differ
                    // by about 10 seconds.
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindSendHelper.cnDeviceBle(temperatureBean.getEquipmentCode(), temperatureBean.getTrackingNumber(), transportDeviceBean.getBindDataIndex(), "admin", orderDate, new Date());
                        }
                    }, 10000);

                }else {
                    bindThermData.setCode(0);
                    bindThermData.setErroMessage(transportDeviceBean.getAddress());
                    BindcallBack();
                }
            }
            @Override
            public void onFail(int errCode) {
                Log.d(TAG, "onFail: BindQueryHelper"+errCode);
                bindThermData.setCode(0);
                bindThermData.setErroMessage(getErroMessage(errCode));
                BindcallBack();
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: BindQueryHelper\u67e5\u8be2\u6d41\u7a0b\u7ed3\u675f");
            }
        });
        // Sends the binding to the thermometer
        bindSendHelper=new BindSendHelper(this, new OnBindSendResultListener() {
            @Override
            public void onBegin() {
                Log.d(TAG, "onBegin: BindSendHelper\u6d41\u7a0b\u5f00\u59cb");
            }

            // The helper reports a code as text; one that does not parse as an integer becomes 0,
            // which getErroMessage maps to its default message. For example "1" gives code 1 and
            // the success text, while "108" gives the duplicate-binding message.
            @Override
            public void onSucceed(String string) {
                Log.d(TAG, "onSucceed: BindSendHelper"+string);
                int code;
                try {
                    code=Integer.parseInt(string);
                } catch (Exception e) {
                    Log.e(TAG, "BindSendHelper onSucceed: "+e );
                    code=0;
                }
                bindThermData.setCode(code);
                bindThermData.setErroMessage(getErroMessage(code));
                bindThermData.setBindResult(getErroMessage(code));
                BindcallBack();
            }

            @Override
            public void onFail(int errCode) {
                Log.d(TAG, "onFail: BindSendHelper"+errCode);
                if (  transport==null|| count ==1){
                    bindThermData.setCode(0);
                    bindThermData.setErroMessage(getErroMessage(errCode));
                    bindThermData.setBindResult(getErroMessage(errCode));
                    BindcallBack();
                }else {
                    // count is only reset in BindcallBack, so the retry limit covers one binding
                    // flow from bind to its report.
                    count++;
                    LinUtils.showToast(SecondWebViewActivity.this,"3\u79d2\u540e\u5c06\u5c1d\u8bd5\u7b2c"+(count)+"\u6b21\u7ed1\u5b9a");
                    final Date orderDate = new Date();
                    bindThermData.setCurrentTime(LinUtils.getCurrentTime());
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry reuses the bind data index from the device record saved in
                            // transport by the query's onSucceed.
                            bindSendHelper.cnDeviceBle(temperatureBean.getEquipmentCode(), temperatureBean.getTrackingNumber(), transport.getBindDataIndex(), "admin", orderDate, new Date());
                        }
                    }, 3000);
                }
            }

            @Override
            public void onFinaly() {
                Log.d(TAG, "onFinaly: BindSendHelper\u6d41\u7a0b\u7ed3\u675f");
            }
        });
    }

    // Makes the web view take focus on touch so inputs in the page receive key events
    private void refocus() {
        // Returning false leaves the touch to the WebView, so scrolling and clicks still work
        // after focus is requested.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });



    }

    /**
     * Replaces the stored intent so getIntent reads the new extras. Reloads the current page only
     * when the new intent has "refresh" set to true, as sent by the back paths of other web
     * screens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        if (intent!=null&&getIntent().getBooleanExtra("refresh",false)) {
            mWebView.reload();
        }
    }

    /**
     * Shows a fixed toast naming this activity, so a page can check which screen holds the bridge.
     */
    @JavascriptInterface
    public void toast()
    {
        Toast.makeText(SecondWebViewActivity.this,"SecondWebViewActivity",Toast.LENGTH_SHORT).show();
    }



    /**
     * Expects JSON such as {"back":1,"refresh":true}. back 0 or any unlisted value finishes, 1
     * opens FirstWebViewActivity and 2 opens WebViewAcitivity, each with the given refresh flag,
     * and every path deletes the listed images.
     */
    @JavascriptInterface
    public void webViewGoBack(final String js)
    {
        Log.e(TAG, "webViewGoBack: SecondWebView");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject=null;
                try {
                    // Malformed JSON, a missing "back", or a missing "refresh" for values 1 and 2
                    // throws JSONException before any activity starts, so the screen stays open.
                    jsonObject=new JSONObject(js);
                    int back = jsonObject.getInt("back");
                    switch (back)
                    {
                        // finish() only schedules the close, so the file deletion right after it
                        // still runs in this call.
                        case 0:
                            finish();
                            deleteImageList(AppConfig.imageListDlt);
                            break;
                        case 1:
                            Intent intent=new Intent(SecondWebViewActivity.this,FirstWebViewActivity.class);
                            intent.putExtra("refresh", jsonObject.getBoolean("refresh"));
                            startActivity(intent);
                            finish();
                            deleteImageList(AppConfig.imageListDlt);
                            break;
                        case 2:
                            Intent intent1=new Intent(SecondWebViewActivity.this,WebViewAcitivity.class);
                            intent1.putExtra("refresh", jsonObject.getBoolean("refresh"));
                            startActivity(intent1);
                            finish();
                            deleteImageList(AppConfig.imageListDlt);
                            break;
                        default:
                            finish();
                            deleteImageList(AppConfig.imageListDlt);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * After the camera permission is granted, parses the page JSON into a Parameter and opens
     * TestScanActivity in multi or single mode. The two request codes route the results to
     * separate onActivityResult branches that both call callBackScanOrder.
     */
    @JavascriptInterface
    public void scan(final String jsondata)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<PermissionItem> permissionItems = new ArrayList<>();
                permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "\u7167\u76f8\u673a", R.drawable.permission_ic_camera));
                HiPermission.create(getApplicationContext())
                        .permissions(permissionItems)
                        .checkMutiPermission(new PermissionCallback() {
                            @Override
                            public void onClose() {
                                LinUtils.showToast(getApplicationContext(),"\u7528\u6237\u5173\u95ed\u6743\u9650\u7533\u8bf7");
                            }

                            @Override
                            public void onFinish() {
                                Log.e(TAG, "run: "+jsondata );
                                try {
                                    Parameter parameter = MyApplication.getGsonInstan().fromJson(jsondata, Parameter.class);
                                    // Boolean.parseBoolean is true only for "true" in any letter
                                    // case; any other key, or a null key, selects single scan.
                                    isMutiScan = Boolean.parseBoolean(parameter.getKey());
                                    if (isMutiScan) {
                                        Intent intent = new Intent(SecondWebViewActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, MUTLISCAN_ACTIVITY_REQUEST_CODE);


                                    } else {
                                        Intent intent = new Intent(SecondWebViewActivity.this, TestScanActivity.class);
                                        intent.putExtra("isMutiScan", isMutiScan);
                                        startActivityForResult(intent, SCAN_ACTIVITY_REQUEST_CODE);

                                    }
                                } catch (Exception e) {
                                    // Any parse failure shows a format toast, and no scanner is
                                    // started.
                                    LinUtils.showToast(SecondWebViewActivity.this,"\u683c\u5f0f\u9519\u8bef");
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
     * Checks that the device has a Bluetooth adapter and that it is on, showing a toast and
     * stopping otherwise, then parses the page JSON into a TemperatureBean and starts the binding
     * flow.
     */
    @JavascriptInterface
    public void Orderbind(final String json){
        Log.d(TAG, "Orderbind: "+json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    LinUtils.showToast(SecondWebViewActivity.this, "\u672c\u673a\u6ca1\u6709\u627e\u5230\u84dd\u7259\u786c\u4ef6\u6216\u9a71\u52a8\uff01");
                    return;
                }
                if (!mBluetoothAdapter.isEnabled()) {
                    LinUtils.showToast(SecondWebViewActivity.this, "\u8bf7\u624b\u52a8\u6253\u5f00\u84dd\u7259");
                    return;
                }
                // Parsing and binding run on the UI thread, so the loading dialog and the helper
                // callbacks start from there.
                TemperatureBean bean= MyApplication.getGsonInstan().fromJson(json,TemperatureBean.class);
                bind(bean);
            }
        });

    }
    /**
     * Reads the location saved in SPUtils, with defaults "0", "0" and empty text when nothing has
     * been stored, and sends {Longitude, Latitude, Address} to callBackLocation.
     */
    @JavascriptInterface
    public void getLocation(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject=new JSONObject();
                try {
                    Longitude=(String)SPUtils.get(SecondWebViewActivity.this, "Longitude","0");
                    Latitude=(String)SPUtils.get(SecondWebViewActivity.this, "Latitude","0");
                    Adress=(String)SPUtils.get(SecondWebViewActivity.this, "Address","");
                    jsonObject.put("Longitude", Longitude);
                    jsonObject.put("Latitude", Latitude);
                    jsonObject.put("Address", Adress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String Locationjson=String.valueOf(jsonObject);
                mWebView.loadUrl("javascript:callBackLocation("+Locationjson+")");
            }
        });
    }

    /**
     * Starts one binding: shows the loading dialog, which BindcallBack hides, creates a fresh
     * result with equipment code, tracking number and time, and queries the device by its
     * equipment code. bindQueryHelper exists only when onCreate called initBluetooth.
     */
    private void bind(TemperatureBean temperatureBean) {
        LinUtils.showLoading(this);
        bindThermData=new BindThermData();
        this.temperatureBean=temperatureBean;
        this.temperatureBean.setEquipmentCode(this.temperatureBean.getEquipmentCode());
        this.temperatureBean.setTrackingNumber(this.temperatureBean.getTrackingNumber());
        bindThermData.setEquipmentCode(this.temperatureBean.getEquipmentCode());
        bindThermData.setTrackingNumber(this.temperatureBean.getTrackingNumber());
        bindThermData.setCurrentTime(LinUtils.getCurrentTime());
        bindQueryHelper.cnDeviceBle(this.temperatureBean.getEquipmentCode());

    }
    /**
     * Count of send retries in the current binding; compared with 1 in the send failure path and
     * reset to 0 in BindcallBack.
     */
    int count=0;
    /**
     * Device record from the last successful query, used by the retry; it is not cleared between
     * bindings.
     */
    TransportDeviceBean transport;
    /**
     * Single exit of every binding path: hides loading, resets the retry count and sends the
     * serialized bindThermData to callBackOrderbind on the UI thread. Skips the page call if the
     * WebView was already destroyed.
     */
    private void BindcallBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinUtils.hideLoading();
                count=0;
                String bindResult=MyApplication.getGsonInstan().toJson(bindThermData,BindThermData.class);
                Log.d(TAG, "BindcallBack: "+bindResult);
                if (mWebView!=null){
                    mWebView.loadUrl("javascript:callBackOrderbind("+bindResult+")");
                }
            }
        });
    }
    /**
     * Handles only the back key, choosing by the current page URL: the product info page returns
     * to FirstWebViewActivity and the carrier register page to WebViewAcitivity, both with refresh
     * true; any other page just finishes. Returns true so the default back handling does not also
     * run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mWebView.getUrl().contains("TakeGoodsProductInfo.html")){
                Intent intent=new Intent(SecondWebViewActivity.this,FirstWebViewActivity.class);
                intent.putExtra("refresh",true);
                startActivity(intent);
                finish();
                deleteImageList(AppConfig.imageListDlt);
            }else if (mWebView.getUrl().contains("CommonCarrierJoinRegister.html")){
                Intent intent=new Intent(SecondWebViewActivity.this,WebViewAcitivity.class);
                intent.putExtra("refresh",true);
                startActivity(intent);
                finish();
                deleteImageList(AppConfig.imageListDlt);
            }else{
                finish();
                deleteImageList(AppConfig.imageListDlt);
            }
            return true;
        }

        // Every other key returns false and is not passed to the superclass.
        return false;

    }




    /**
     * Tears down the WebView before the activity goes: loads empty content, clears history,
     * detaches it from its parent, destroys it and sets the field to null, which the upload and
     * binding callbacks check before calling the page. Any exception during this is ignored.
     */
    @Override

    protected void onDestroy() {

        //Close and release resources

        LinUtils.hideLoading();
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

        // Also runs after the back paths have already deleted the list, so the same entries can be
        // passed to deletion twice.
        deleteImageList(AppConfig.imageListDlt);
        // Unregisters only if scanSdCard registered the receiver during this activity's life.
        if (scanSdReceiver!=null){
            unregisterReceiver(scanSdReceiver);
        }

        super.onDestroy();
    }

    /**
     * Uploads one file as multipart form data to the KUrl endpoint together with the service name,
     * a timestamp, its signature and the ClientCode, RequestUrl and ServerIpPort values stored in
     * SPUtils (empty when unset). On success the server reply goes to callBackgetBitmapUrl and the
     * local file is deleted.
     */
    @JavascriptInterface
    public void httpImg(final File file){
        HttpHeaders headers=new HttpHeaders();
        headers.put("Content-Type","multipart/form-data");
        headers.put("Charset","UTF-8");
        headers.put("connection","keep-alive");
        String sign="YOUR_SIGN_KEY";
        String timestamp= LinUtils.getTimeTamp();
        // Sign is the MD5 of the timestamp followed by the sign string, so the timestamp sent must
        // be the one hashed here.
        String md5= LinUtils.getMD5(timestamp+sign);
        String ClientCode= (String) SPUtils.get(this,"ClientCode","");
        String RequestUrl=(String)SPUtils.get(this,"RequestUrl","");
        String ServerIpPort=(String)SPUtils.get(this,"ServerIpPort","");
        OkGo.<String>post(getResources().getString(R.string.KUrl))

                .params("file",file)
                .params("ServiceName","RequestUploadFile")
                .params("TimeStamp",timestamp)
                .params("Sign",md5)
                .params("ClientCode",ClientCode)
                .params("RequestUrl",RequestUrl)
                .params("ServerIpPort",ServerIpPort)
                .headers(headers)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        Log.i(TAG, "onSuccess: "+t);
                        if (mWebView!=null){
                            // The reply text is placed into the script as is, so the server must
                            // answer with a valid JavaScript literal, such as a JSON object.
                            mWebView.loadUrl("javascript:callBackgetBitmapUrl("+t+")");
                        }
                        // After deleting the file, a scan broadcast for its path lets the media
                        // store drop the entry; on error the file is kept and the page is not
                        // called.
                        file.delete();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i(TAG, "onError: "+e);
                    }
                });
    }

    /**
     * Starts one upload per file in parallel, each with its own timestamp and signature, and
     * collects the replies by index into list. With no files, nothing is sent and the page is not
     * called.
     */
    @JavascriptInterface
    public void httpImgList(final List<File> imageListHttp) {
        final String[]list=new String[imageListHttp.size()];
        for (int i = 0; i < imageListHttp.size(); i++) {
            // index captures i for the callback, since each reply may arrive in any order and must
            // land in its own slot.
            final int index=i;
            HttpHeaders headers=new HttpHeaders();
            headers.put("Content-Type","multipart/form-data");
            headers.put("Charset","UTF-8");
            headers.put("connection","keep-alive");
            String sign="YOUR_SIGN_KEY";
            String timestamp=LinUtils.getTimeTamp();
            String md5=LinUtils.getMD5(timestamp+sign);
            String ClientCode=(String)SPUtils.get(this,"ClientCode","");
            String RequestUrl=(String)SPUtils.get(this,"RequestUrl","");
            String ServerIpPort=(String)SPUtils.get(this,"ServerIpPort","");
            OkGo.<String>post(getResources().getString(R.string.KUrl))
                    .params("file",imageListHttp.get(i))
                    .params("ServiceName","RequestUploadFile")
                    .params("TimeStamp",timestamp)
                    .params("Sign",md5)
                    .params("ClientCode",ClientCode)
                    .params("RequestUrl",RequestUrl)
                    .params("ServerIpPort",ServerIpPort)
                    .headers(headers)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String t, Call call, Response response) {
                            Log.i(TAG, "onSuccess: "+t);
                            // For three files answering in the order 2, 0, 1, the first two
                            // replies leave a null slot; only the third fills the array, and the
                            // page gets [r0, r1, r2]. Arrays.asList joins the replies with ", "
                            // inside brackets, so each reply must be a valid JavaScript literal
                            // for the array to parse.
                            list[index]=t;
                            // Report to the page once every upload has answered, in the order of the files
                            if (mWebView!=null&&!Arrays.asList(list).contains(null)){
                                mWebView.loadUrl("javascript:callBackselectAlbums("+Arrays.asList(list)+")");
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Log.i(TAG, "onError: "+e);
                            // A failed upload is reported to the page in its place in the list
                            onSuccess("{\"error\":\"上传失败\"}",call,response);
                        }
                    });
        }
    }

    // Maps a binding result code to the message shown to the user
    private String getErroMessage(int code) {
        // Starts from the default text, which covers 0 and every code not listed, and replaces it
        // for 1 and for 100 to 109; for example 103 returns the connection timeout text, and 42
        // returns the default.
        String str="\u8bf7\u68c0\u6d4b\u6e29\u5ea6\u8ba1";
        switch (code) {
            case 1:
                str="\u6210\u529f";
                break;
            case 100:
                str="\u8f93\u5165\u84dd\u7259\u8bbe\u5907\u53f7\u9519\u8bef";
                break;
            case 101:
                str="\u672a\u53d1\u73b0\u84dd\u7259\u8bbe\u5907,\u8bf7\u6e29\u5ea6\u8ba1\u84dd\u7259\u662f\u5426\u6253\u5f00";
                break;
            case 102:
                str="\u8fde\u63a5\u5931\u8d25...\u7a0d\u540e\u518d\u8bd5";
                break;
            case 103:
                str="\u8fde\u63a5\u8d85\u65f6";
                break;
            case 104:
                str="\u8fde\u63a5\u4e2d\u65ad";
                break;
            case 105:
                str="\u6e29\u5ea6\u8ba1\u65f6\u5dee\u76f8\u5dee\u4e94\u5206\u949f";
                break;
            case 106:
                str="\u6e29\u5ea6\u8ba1\u8fd4\u56de\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5";
                break;
            case 107:
                str="\u8fde\u63a5\u9519\u8bef";
                break;
            case 108:
                str="\u4e0d\u5141\u8bb8\u91cd\u590d\u7ed1\u5b9a\u8fd0\u5355";
                break;
            case 109:
                str="\u9884\u7b7e\u6536\u5931\u8d25";
                break;
            default:
                break;
        }
        return str;
    }
}
