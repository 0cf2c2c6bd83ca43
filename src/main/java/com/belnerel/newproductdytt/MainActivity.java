package com.belnerel.newproductdytt;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belnerel.newproductdytt.activitys.RecognizeCaptureActivity;
import com.belnerel.newproductdytt.activitys.SwitchStationActivity;
import com.belnerel.newproductdytt.base.BaseFragmentActivity;
import com.belnerel.newproductdytt.fragments.HomeFragment;
import com.belnerel.newproductdytt.fragments.InfoexFragment;
import com.belnerel.newproductdytt.fragments.MainPagerFragment;
import com.belnerel.newproductdytt.fragments.SettingFragment;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.service.LongRunningService;
import com.belnerel.newproductdytt.utils.FilePathResolver;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.radiogroup.WechatRadioButton;
import com.belnerel.newproductdytt.view.radiogroup.WechatRadioGroup;
import com.belnerel.newproductdytt.zxing.TestScanActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, SettingFragment.updateActivityUIFromFragment {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int REQUEST_CAPTURE_IMAGE = 0;
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    OkHttpClient mOkHttpClient;
    private File mCaptureFile = null;
    private static final String CURR_INDEX = "currIndex";
    private static int currIndex;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private ArrayList<String> fragmentTags;
    private WechatRadioGroup group;
    private ImageView iv_search, iv_below;
    private RelativeLayout add_center, layout_header;
    private WechatRadioButton rabt03, rabt01, rabt02, rabt04;
    private PopupMenu popupMenu;
    private String RoleType;
    private TextView textHeadTitle, tv_company;
    private String imageUrl = "";//图片地址

    //声明mLocationOption对象
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityList.add(this);
        fragmentManager = getSupportFragmentManager();
        initData(savedInstanceState);
        // RoleType is read before initView because initView passes it to setCurrentText.
        RoleType = (String) SPUtils.get(this, "RoleType", "");
        initView();
        //定位
        resetOption();

        //开启服务
        Intent service = new Intent(this, LongRunningService.class);
        // From Android O, a background start must use startForegroundService, and that service
        // then has to call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }


    /**
     * Maps the stored RoleType code "0" to "5" to its label. Any other value, including the empty
     * default, leaves the text unchanged.
     */
    private void setCurrentText(String role) {
        switch (role) {
            case "0":
                tv_company.setText("游客");
                break;
            case "1":
                tv_company.setText("客户");
                break;
            case "2":
                tv_company.setText("递送员");
                break;
            case "3":
                tv_company.setText("仓管员");
                break;
            case "4":
                tv_company.setText("调度员");
                break;
            case "5":
                tv_company.setText("项目客服/销售");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURR_INDEX, currIndex);
        Log.d(TAG, "onSaveInstanceState: ");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(MainActivity.this, TestScanActivity.class);
                intent.putExtra("isAuth", true);
                startActivity(intent);
                break;
            case R.id.tv_company:
                startActivity(new Intent(MainActivity.this, SwitchStationActivity.class));
                break;
            case R.id.add_center:
                showPopmenu(v);
                break;
        }
    }

    private void initData(Bundle savedInstanceState) {
        // The order of these tags is the tab index used by currIndex, the radio listener and
        // instantFragment.
        fragmentTags = new ArrayList<>(Arrays.asList("HomeFragment", "MainPagerFragment", "InfoexFragment", "SettingFragment"));
        if (null != savedInstanceState) {
            //获取上次缓存的当前tab对应的index
            currIndex = savedInstanceState.getInt(CURR_INDEX);
            hideSavedFragment();
        }
    }

    private void initView() {
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        tv_company = (TextView) findViewById(R.id.tv_company);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_below = (ImageView) findViewById(R.id.iv_below);
        add_center = (RelativeLayout) findViewById(R.id.add_center);
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        rabt01 = (WechatRadioButton) findViewById(R.id.rabt01);
        rabt02 = (WechatRadioButton) findViewById(R.id.rabt02);
        rabt03 = (WechatRadioButton) findViewById(R.id.rabt03);
        rabt04 = (WechatRadioButton) findViewById(R.id.rabt04);
        group = (WechatRadioGroup) findViewById(R.id.radiogroup);

        iv_search.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        add_center.setOnClickListener(this);

        boolean isTourist = getIntent().getBooleanExtra("isTourist", false);
        setCurrentText(RoleType);
        // A visitor starts on the news tab (index 1). Everyone else starts on business operations
        // (index 2). Both paths set currIndex before showFragment below, so that index decides
        // which fragment is shown first.
        if (isTourist) {//游客状态
            currIndex = 1;
            // The group is updated through setClickedViewChecked and the button is checked before
            // the change listener is registered, so these calls do not trigger a second
            // showFragment.
            group.setClickedViewChecked(currIndex);
            textHeadTitle.setText("新闻");
            rabt02.setChecked(true);
            layout_header.setVisibility(View.GONE);
            textHeadTitle.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.GONE);
            tv_company.setVisibility(View.GONE);
            iv_below.setVisibility(View.GONE);
        } else {//业务页面
            currIndex = 2;
            group.setClickedViewChecked(currIndex);
            textHeadTitle.setText("业务操作");
            rabt03.setChecked(true);
            layout_header.setVisibility(View.GONE);
            textHeadTitle.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.VISIBLE);
            tv_company.setVisibility(View.GONE);
            iv_below.setVisibility(View.GONE);
        }

        // Each tab sets currIndex first, because showFragment reads it to pick the fragment. An
        // unknown id leaves currIndex as it was and just shows that fragment again.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //点击切换fragment的时候,先初始化当前index
                switch (checkedId) {
                    case R.id.rabt01://通讯录
                        currIndex = 0;
                        textHeadTitle.setText("通讯录");
                        textHeadTitle.setVisibility(View.VISIBLE);
                        add_center.setVisibility(View.VISIBLE);
                        iv_search.setVisibility(View.GONE);
                        tv_company.setVisibility(View.GONE);
                        iv_below.setVisibility(View.GONE);
                        break;
                    case R.id.rabt02://新闻
                        currIndex = 1;
                        textHeadTitle.setText("新闻");
                        textHeadTitle.setVisibility(View.VISIBLE);
                        iv_search.setVisibility(View.GONE);
                        tv_company.setVisibility(View.GONE);
                        iv_below.setVisibility(View.GONE);
                        add_center.setVisibility(View.GONE);
                        break;
                    case R.id.rabt03://业务操作
                        currIndex = 2;
                        textHeadTitle.setText("业务操作");
                        layout_header.setVisibility(View.GONE);
                        textHeadTitle.setVisibility(View.VISIBLE);
                        iv_search.setVisibility(View.VISIBLE);
                        tv_company.setVisibility(View.GONE);
                        iv_below.setVisibility(View.GONE);
                        add_center.setVisibility(View.GONE);
                        break;
                    case R.id.rabt04://个人中心
                        currIndex = 3;
                        textHeadTitle.setText("个人中心");
                        layout_header.setVisibility(View.GONE);
                        textHeadTitle.setVisibility(View.VISIBLE);
                        iv_search.setVisibility(View.GONE);
                        add_center.setVisibility(View.GONE);
                        tv_company.setVisibility(View.GONE);
                        iv_below.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }

                showFragment();
            }
        });

        //初始加载页面
        showFragment();
    }

    /**
     * 设置参数
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
         * 注意：只有在高精度模式下的单次定位有效，其他方式无效
         */
        locationOption.setGpsFirst(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(false);
        //设置是否使用传感器
        locationOption.setSensorEnable(false);

        // 设置定位间隔, 单位毫秒, 默认为2000ms
        if (!TextUtils.isEmpty("30000")) {
            try {
                // The interval and timeout are in milliseconds: 30000 ms is 30 seconds.
                locationOption.setInterval(Long.valueOf("30000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 设置网络请求超时时间
        if (!TextUtils.isEmpty("30000")) {
            try {
                locationOption.setHttpTimeOut(Long.valueOf("30000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        // 设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // These options are separate from locationOption, set up in resetOption. The interval here
        // is 200000 ms, a little over 3 minutes.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(200000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is static, so it applies to every location client, not just this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        return mOption;
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.i(TAG, "onLocationChanged: loc");
            Log.i(TAG, "onLocationChanged: getLongitude" + location.getLongitude());
            Log.i(TAG, "onLocationChanged: getLatitude" + location.getLatitude());
            Log.i(TAG, "onLocationChanged: getAddress" + location.getAddress());
            if (null != location) {
                // The latest position and address are saved to preferences so other screens can
                // read them later.
                SPUtils.put(MainActivity.this, "Longitude", location.getLongitude());
                SPUtils.put(MainActivity.this, "Latitude", location.getLatitude());
                SPUtils.put(MainActivity.this, "Address", location.getAddress());
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showPopmenu(View view) {
        popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.headmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.camera://拍照
                        MainActivity.this.openCamera();
                        break;
                    case R.id.cancel://新增联系人
                        MainActivity.this.toContacts();
                        break;
                    case R.id.gallery://相册
                        Intent intent = new Intent(MainActivity.this, RecognizeCaptureActivity.class);
                        MainActivity.this.startActivity(intent);
                        break;
                }
                return false;
            }
        });
        try {
            // PopupMenu keeps its MenuPopupHelper in the private field "mPopup"; it is read by
            // reflection only so that setForceShowIcon(true) makes the menu items draw their
            // icons. If the field is not found, the exception is logged and the menu still shows,
            // just without icons.
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper) field.get(popupMenu);
            helper.setForceShowIcon(true);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }

    private void toContacts() {
        //跳转到联系人界面只需要action和type即可，直接在界面填写联系人的各种信息并保存，这种方法比较常用
        //1.系统会在"根据action去找对应的activity页面"
        //2.然后通过type在aactivity去找出第一个满足的条件的页面
        //其实传了type就可以find到对应的页面了，但是考虑到不同的手机厂商处理的不一样，所以action最好也带上
        //Data:view data edit等,表示我们要做什么，对应Intent的action
        //Type:我们的数据类型
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        startActivity(intent);
    }

    //名片识别
    private void openCamera() {
        // The file name is the current time in milliseconds, so each photo gets a new file under
        // the app's external DCIM folder. The path is kept in mCaptureFile so onActivityResult can
        // find the image.
        mCaptureFile = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", mCaptureFile));
        try {
            // If no app can handle ACTION_IMAGE_CAPTURE, startActivityForResult throws, and a
            // toast is shown in place of a crash.
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } catch (Exception e) {
            LinUtils.showToast(MainActivity.this, "无相机服务");
        }
    }

    /**
     * After a restore, the FragmentManager recreates the fragments it saved, and they come back
     * visible. This hides the one for the restored index so the one chosen in initView does not
     * end up drawn on top of it.
     */
    private void hideSavedFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (null != fragment) {
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Hides every tab fragment already added, then shows or adds the one for currIndex, so only
     * one tab is visible at a time. Fragments are found by the tag at the same index in
     * fragmentTags, so that list and instantFragment must stay in the same order.
     */
    private void showFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment == null) {
            fragment = instantFragment(currIndex);
        }
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment tempFragment = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (null != tempFragment && tempFragment.isAdded()) {
                transaction.hide(tempFragment);
                // The hint is cleared here and set again only on the fragment that is shown, so
                // each fragment can tell from it whether it is the current tab.
                tempFragment.setUserVisibleHint(false);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
            fragment.setUserVisibleHint(true);
        } else {
            // A fragment added for the first time is tagged with its fragmentTags name, which is
            // how later calls and hideSavedFragment find it again.
            transaction.add(R.id.fragment_container, fragment, fragmentTags.get(currIndex));
        }
        // State loss is allowed because this also runs from the radio listener, which can fire
        // after onSaveInstanceState. executePendingTransactions then applies the change at once,
        // so a later findFragmentByTag call sees the fragment that was just added.
        transaction.commitAllowingStateLoss();
        //强制执行显示
        fragmentManager.executePendingTransactions();
    }

    /**
     * The index follows fragmentTags order: 0 HomeFragment, 1 MainPagerFragment, 2 InfoexFragment,
     * 3 SettingFragment. Any other index returns null, and showFragment would then fail on
     * fragment.isAdded().
     */
    private Fragment instantFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MainPagerFragment();
            case 2:
                return new InfoexFragment();
            case 3:
                return new SettingFragment();

        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event goes to the current tab fragment, and false is returned without calling
        // super for those three, so Back is not handled by the activity while they are showing.
        // HomeFragment, or no fragment, falls through to the default handling.
        if (fragment instanceof InfoexFragment) {
            ((InfoexFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof MainPagerFragment) {
            ((MainPagerFragment) fragment).onKeyDown(keyCode, event);
        } else if (fragment instanceof SettingFragment) {
            ((SettingFragment) fragment).onKeyDown(keyCode, event);
        } else
            return super.onKeyDown(keyCode, event);
        return false;
    }


    /**
     * Handles the recognition result. msg.obj holds the response body as text, and it is passed on
     * with the local image URI to RecognizeCaptureActivity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LinUtils.hideLoading();
            //此处刷新UI界面
            String vCard = (String) msg.obj;
            Intent intent = new Intent(MainActivity.this, RecognizeCaptureActivity.class);
            intent.putExtra("vCard", vCard);
            intent.putExtra("imageUrl", imageUrl);
            MainActivity.this.startActivity(intent);
        }
    };

    private void postAsynHttp(String ImageUrl) {
        LinUtils.showLoading(this, "正在处理中");
        mOkHttpClient = new OkHttpClient();

        File file = new File(ImageUrl);
        String url = "https://bcr2.pelrofen.net/BCRService/BCR_VCF2?user=YOUR_BCR_USER&pass=YOUR_BCR_PASSWORD&json=1&lang=524287";
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, file))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The toast has to be shown on the UI thread, because this failure callback comes
                // on a background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinUtils.hideLoading();
                        LinUtils.showToast(MainActivity.this, String.valueOf(e));
                    }
                });
                Log.e("OcrActivity", "" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp worker thread, so the body is sent to mHandler,
                // which runs on the main thread and can hide the loading dialog and start an
                // activity.
                Message m = new Message();
                m.obj = "" + response.body().string();
                mHandler.sendMessage(m);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // The file is checked rather than resultCode, so only a photo that was actually
            // written is processed.
            if (null != mCaptureFile && mCaptureFile.exists()) {
                FilePathResolver.getPath(this, Uri.fromFile(mCaptureFile));
                this.imageUrl = Uri.fromFile(mCaptureFile) + "";
                String Path = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
                Calendar calendar = new GregorianCalendar();
                // The copy is named from the time down to the second, for example
                // 20240101093005.jpg, so two captures in the same second use the same name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String dateTime = dateFormat.format(calendar.getTime());
                String sdStatus = Environment.getExternalStorageState();
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    LinUtils.showToast(MainActivity.this, "wufa");
                    return;
                }
                FileOutputStream out = null;
                try {
                    ContentResolver cr = getContentResolver();
                    Uri uri = Uri.fromFile(mCaptureFile);
                    InputStream is = cr.openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    File file = new File(Path + dateTime + ".jpg");
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    // The image is re-encoded as JPEG at quality 50 to make the upload smaller,
                    // and the stream is closed before the upload so the whole file is on disk.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                    out.close();
                    //Post打开照相机拍照,上传,Json返回
                    postAsynHttp(Path + dateTime + ".jpg");
                    bitmap.recycle();
                    is.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        //关闭网络连接请求
        HttpUtils.getInstance();
        // Cancels the queued requests tagged with this activity so their callbacks do not run
        // after it is destroyed. getInstance is called first so the shared queue exists.
        HttpUtils.mRequestQueue.cancelAll(this);
    }

    //fragment修改角色后，通知activity修改值来修改右上角文本
    @Override
    public void roleTypeChanged() {
        Log.d(TAG, "roleTypeChanged: ");
        // The role is read again from preferences because SettingFragment changes it there and
        // then calls back here.
        RoleType = (String) SPUtils.get(this, "RoleType", "");
        setCurrentText(RoleType);
    }

    //存放当前的activity到链表中
    public static List<Activity> activityList = new LinkedList<>();

}
