/*
 * Drives the settings screen. onCreate reads the stored push flag, and intiView wires every row to
 * onClick, which either opens another screen or starts one of two server calls. The push switch
 * and the version check each post a Gson-built JSON body through HttpUtils after LinUtils shows a
 * loading indicator, and each callback hides that indicator again. The code sets the switch and
 * the stored "IsEnablePushMes" value only when the server answers with code "0". Other helpers set
 * up an AMap location client that feeds converted coordinates into the shared Longitude/Latitude
 * fields, build a map chooser popup, and fire intents that search nearby places in the AMap or
 * Baidu map apps, falling back to their market pages when an app is missing.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.base.UpdateManager;
import com.belnerel.newproductdytt.entity.RequestLogIn;
import com.belnerel.newproductdytt.entity.RequestUpdateUserInfo;
import com.belnerel.newproductdytt.entity.RequestUpgradedVersion;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.entity.ResponseUpgradedVersion;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.utils.amUtils;
import com.belnerel.newproductdytt.view.SwitchButton;
import com.belnerel.newproductdytt.view.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textHeadTitle;
    private LinearLayout ly1, ly2, ly3, ly4, ly5, ly7, ly9, lyPrivacy, lyAgreement;
    private LinearLayout ly6, ly8;

    private SwitchButton switch_notification;
    /**
     * Stored push flag as a string; "0" opens the switch and any other value closes it.
     */
    private String IsEnablePushMes;
    private View lvcontent;

    /**
     * Both flags are computed once in intiView and read by showMap; gaoDeGps and baiDuGps check
     * installation again themselves.
     */
    private boolean aMapAvilible;
    private boolean baiduMapAvilible;
    /**
     * Built by initImagePopWin; each of its buttons dismisses it before acting.
     */
    private PopupWindow mImageMenuWnd = null;
    private AMapLocationClient locationClient = null;
    /**
     * Configured by resetOption, separately from the option that initLocation passes to the
     * client.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Baidu-frame coordinates of the latest fix, written by locationListener and read by baiDuGps;
     * both stay 0.0 until a first fix arrives.
     */
    private double Longitude, Latitude;

    private UpdateManager updateManager;
    /**
     * Either "add" or "all", chosen in Update from the server reply and also persisted under the
     * same key.
     */
    private String updataType = null;
    /**
     * Shared by the ly3, privacy and agreement branches of onClick, each of which overwrites it
     * before starting the activity.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().hide();

        // A missing key defaults to "0", so push starts out shown as enabled.
        IsEnablePushMes = (String) SPUtils.get(this, "IsEnablePushMes", "0");
        intiView();
    }

    private void intiView() {
        lvcontent = (View) findViewById(R.id.lvcontent);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        switch_notification = (SwitchButton) findViewById(R.id.switch_notification);

        ly1 = (LinearLayout) findViewById(R.id.ly1);
        ly2 = (LinearLayout) findViewById(R.id.ly2);
        ly3 = (LinearLayout) findViewById(R.id.ly3);
        ly4 = (LinearLayout) findViewById(R.id.ly4);
        ly5 = (LinearLayout) findViewById(R.id.ly5);
        ly6 = (LinearLayout) findViewById(R.id.ly6);
        ly7 = (LinearLayout) findViewById(R.id.ly7);
        ly8 = (LinearLayout) findViewById(R.id.ly8);
        ly9 = (LinearLayout) findViewById(R.id.ly9);
        lyPrivacy = (LinearLayout) findViewById(R.id.ly_privacy);
        lyAgreement = (LinearLayout) findViewById(R.id.ly_agreement);

        textHeadTitle.setText("设置");

        switch_notification.setOnClickListener(this);

        btnBack.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);

        ly1.setOnClickListener(this);
        ly2.setOnClickListener(this);
        ly3.setOnClickListener(this);
        ly4.setOnClickListener(this);
        ly5.setOnClickListener(this);
        ly6.setOnClickListener(this);
        ly7.setOnClickListener(this);
        ly8.setOnClickListener(this);
        ly9.setOnClickListener(this);
        lyPrivacy.setOnClickListener(this);
        lyAgreement.setOnClickListener(this);

        // Only the exact string "0" counts as enabled; "1" or any other stored value closes the
        // switch.
        if (IsEnablePushMes.equals("0")) {
            switch_notification.openSwitch();
        } else {
            switch_notification.closeSwitch();
        }

        // Both app checks run once at creation, so an app installed while this screen is open is
        // not reflected in these flags.
        if (isAvilible(this, "com.autonavi.minimap")) {
            aMapAvilible = true;
        } else {
            aMapAvilible = false;
        }
        if (isAvilible(this, "com.baidu.BaiduMap")) {
            baiduMapAvilible = true;
        } else {
            baiduMapAvilible = false;
        }
    }

    //重置调用时选项的信息
    private void resetOption() {

        //返回地址信息
        locationOption.setNeedAddress(true);

        //GPS优先
        locationOption.setGpsFirst(true);

        //开启定位缓存
        locationOption.setLocationCacheEnable(true);

        //不等待设备wifi刷新
        locationOption.setOnceLocationLatest(false);

        //不使用传感器
        locationOption.setSensorEnable(false);

        //设置定位间隔，单位毫秒
        if (!TextUtils.isEmpty("5000")) {
            // The interval literal parses to 5000 ms; any parse failure is only printed and leaves
            // the option's previous interval in place.
            try {
                locationOption.setInterval(Long.valueOf("5000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        //http超时时间，单位毫秒
        if (!TextUtils.isEmpty("30000")) {
            // The timeout literal parses to 30000 ms, with the same print-and-continue handling as
            // the interval above.
            try {
                locationOption.setHttpTimeOut(Long.valueOf("30000"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        // The client gets a fresh option from getDefaultOption: continuous 2000 ms updates, not
        // GPS-first.
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置gps不优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置为持续定位
        mOption.setOnceLocationLatest(false);//设置不等待设备wifi刷新
        // setLocationProtocol is static, so it sets the protocol for the AMap location library as
        // a whole, not just for mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        return mOption;
    }


    AMapLocationListener locationListener = new AMapLocationListener() {

        // Each fix is passed to amUtils and then converted before it overwrites the shared
        // coordinate fields, so baiDuGps always sees the most recent fix.
        @Override
        public void onLocationChanged(AMapLocation location) {

            // A null location leaves the previous Longitude/Latitude in place.
            if (null != location) {
                //查询位置
                amUtils.getLocationStr(location);
                // gaoDeToBaidu takes longitude then latitude and returns {lon, lat} in that order,
                // so lonLat[0] is the longitude.
                double lonLat[] = gaoDeToBaidu(location.getLongitude(), location.getLatitude());
                Longitude = lonLat[0];
                Latitude = lonLat[1];
                Log.e("坐标======loc", lonLat[0] + "==" + lonLat[1]);
            }
        }
    };

    //高德坐标转百度坐标
    private double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        // PI here holds pi*3000/180, not plain pi; it scales the small sine and cosine corrections
        // below.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double bd_lat;
        double bd_lon;
        double x = gd_lon, y = gd_lat;
        // The point is treated as polar radius z and angle theta, each nudged slightly, then
        // shifted by 0.0065/0.006. For example, 116.4, 39.9 gives z about 123.05 and comes out
        // near 116.4065, 39.906, give or take a few ten-thousandths of a degree.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;

        return new double[]{bd_lon, bd_lat};

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.textHeadTitle:
                finish();
                break;
            // The current switch state picks the opposite value to send: open (enabled, "0")
            // requests 1, closed requests 0.
            case R.id.switch_notification:
                if (switch_notification.isSwitchOpen()) {
                    changeNotification(1);

                } else {
                    changeNotification(0);
                }
                break;
            case R.id.ly1:
                UIHelper.showPersonInformationActivity(this);
                break;
            case R.id.ly2:
                UIHelper.showChangePasswordActivity(this);
                break;
            case R.id.ly3:
                intent = new Intent(this, GestureActivity.class);
                startActivity(intent);
                break;
            case R.id.ly4:
                Update();
                break;
            case R.id.ly5:
                UIHelper.showAboutUsActivity(this);
                break;
            case R.id.ly6:
                UIHelper.showChangePhoneActivity(this);
                break;
            case R.id.ly7:
                UIHelper.showPrintSettingActivity(this);
                break;
            case R.id.ly8:
                UIHelper.showTemperatureActivity(this);
                break;
            // The feedback page is a bundled asset loaded in WebViewAcitivity via the "url" extra;
            // this branch uses a local intent rather than the field.
            case R.id.ly9: {
                Intent intent = new Intent(this, WebViewAcitivity.class);
                intent.putExtra("url", "file:///android_asset/NewProduct/app/Feedback.html");
                startActivity(intent);
                break;
            }
            case R.id.ly_privacy:
                // Privacy and agreement share PrivacyActivity and are told apart only by the
                // "type" extra.
                intent = new Intent(SettingActivity.this, PrivacyActivity.class);
                intent.putExtra("type", "privacy");
                startActivity(intent);
                break;
            case R.id.ly_agreement:
                intent = new Intent(SettingActivity.this, PrivacyActivity.class);
                intent.putExtra("type", "agreement");
                startActivity(intent);
                break;
        }

    }


    /**
     * Prefers the AMap app, then the Baidu app; with neither installed, it shows a toast and opens
     * the AMap market page.
     */
    private void showMap() {
        if (aMapAvilible) {
            gaoDeGps();
        } else {
            if (baiduMapAvilible) {
                baiDuGps();
            } else {
                LinUtils.showToast(this, "您尚未安装高德地图");
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(marketIntent);
            }
        }
    }

    private void initImagePopWin() {

        // Only the buttons for installed map apps are shown; the window is created here but not
        // displayed.
        View popView1 = LayoutInflater.from(this).inflate(R.layout.setting_activity_pop_menu, null);
        TextView gaoDeButton = (TextView) popView1.findViewById(R.id.item_00);
        TextView baiDuButton = (TextView) popView1.findViewById(R.id.item_01);

        if (isAvilible(this, "com.autonavi.minimap")) {
            gaoDeButton.setVisibility(View.VISIBLE);
        } else {
            gaoDeButton.setVisibility(View.GONE);
        }
        if (isAvilible(this, "com.baidu.BaiduMap")) {
            baiDuButton.setVisibility(View.VISIBLE);
        } else {
            baiDuButton.setVisibility(View.GONE);
        }

        // With neither app installed, both buttons are shown, and tapping one reaches the
        // market-page fallback in gaoDeGps or baiDuGps.
        if (!isAvilible(this, "com.autonavi.minimap") && !isAvilible(this, "com.baidu.BaiduMap")) {
            gaoDeButton.setVisibility(View.VISIBLE);
            baiDuButton.setVisibility(View.VISIBLE);
        }

        gaoDeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageMenuWnd.dismiss();
                gaoDeGps();
            }
        });

        baiDuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageMenuWnd.dismiss();
                baiDuGps();
            }
        });
        popView1.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageMenuWnd.dismiss();
            }
        });
        mImageMenuWnd = new PopupWindow(popView1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 使能获取焦点
        mImageMenuWnd.setFocusable(true);

        // 设置能够关闭
        mImageMenuWnd.setOutsideTouchable(true);

        // A background drawable, even a transparent one, is set together with setOutsideTouchable
        // so that touches outside can dismiss the window.
        mImageMenuWnd.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 刷新状态
        mImageMenuWnd.update();
    }

    /**
     * Sends the new push flag for the cached login phone. The switch and the stored value change
     * only on a "0" reply; any other reply only shows the server's message.
     */
    private void changeNotification(final int IsEnablePushMes) {
        String mes = (String) SPUtils.get(this, "RequestLogIn", "");

        // With no cached login, nothing is sent, no loading indicator appears and the switch is
        // not touched by this method.
        if (!mes.equals("")) {
            RequestLogIn login = MyApplication.getGsonInstan().fromJson(mes, RequestLogIn.class);

            RequestUpdateUserInfo bean = new RequestUpdateUserInfo();
            bean.setLoginPhone(login.getLoginPhone());
            bean.setIsEnablePushMes(IsEnablePushMes);
            HttpUtils mHttpUtils = HttpUtils.getInstance();

            HttpCallBack call = new HttpCallBack() {
                @Override
                public void onSuccess(String json) {
                    LinUtils.hideLoading();
                    ResponseLogin response = null;
                    response = MyApplication.getGsonInstan().fromJson(json, ResponseLogin.class);
                    if ("0".equals(response.getRtn_Code())) {
                        LinUtils.showToast(SettingActivity.this, "修改成功");
                        // The switch is set from the value that was sent, not from its state at
                        // click time: 0 opens it, 1 closes it.
                        if (IsEnablePushMes == 0) {
                            switch_notification.openSwitch();
                        } else {
                            switch_notification.closeSwitch();
                        }
                        //保存状态
                        SPUtils.put(SettingActivity.this, "IsEnablePushMes", String.valueOf(IsEnablePushMes));

                    } else {
                        LinUtils.showToast(SettingActivity.this, response.getRtn_Msg());
                    }
                }

                @Override
                public void onError(Exception e) {
                    LinUtils.hideLoading();
                }
            };
            // The loading indicator is shown before the post, and both onSuccess and onError hide
            // it.
            LinUtils.showLoading(this);
            try {
                mHttpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().
                        toJson(bean, RequestUpdateUserInfo.class)), "RequestUpdateUserInfo", call);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void Update() {
        RequestUpgradedVersion bean = new RequestUpgradedVersion();
        // The server compares this installed version name with its latest version; "2" is sent as
        // the app type.
        bean.setVersionNum(LinUtils.getAppVersionName(this));
        bean.setAppType("2");
        Log.e("Yhz", "Update: " + bean.toString());
        HttpUtils mHttpUtils = HttpUtils.getInstance();

        HttpCallBack call = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                LinUtils.hideLoading();
                ResponseUpgradedVersion response = null;
                response = MyApplication.getGsonInstan().fromJson(json, ResponseUpgradedVersion.class);
                // A non-"0" code ends here with no message, and the indicator has already been
                // hidden.
                if ("0".equals(response.getRtn_Code())) {
                    if (response.getRtn_Data().getIsUpdated() == 1) {
                        // The incremental path needs 1 or 2 listed patches and applies only the
                        // first. A list of 2 gives "add"; a null list, an empty list or 3 or more
                        // falls to the full update "all".
                        if (response.getRtn_Data().getAddVersionListObj() != null
                                && (response.getRtn_Data().getAddVersionListObj().size() < 3)
                                && response.getRtn_Data().getAddVersionListObj().size() != 0) {
                            //增量更新
                            updataType = "add";
                            SPUtils.put(SettingActivity.this, "updataType", updataType);
                            updateManager = new UpdateManager(SettingActivity.this,
                                    response.getRtn_Data().getAddVersionListObj().get(0).getAddUrl(),
                                    "当前版本号" + response.getRtn_Data().getAddVersionListObj().get(0).getAddVersionNum(),
                                    response.getRtn_Data().getAddVersionListObj().get(0).getAddVersionReamrk());

                        } else {
                            //全量更新
                            updataType = "all";
                            SPUtils.put(SettingActivity.this, "updataType", updataType);
                            updateManager = new UpdateManager(SettingActivity.this,
                                    response.getRtn_Data().getUpdatedUrl(),
                                    "当前版本号" + response.getRtn_Data().getVersionNum(),
                                    response.getRtn_Data().getVersionReamrk());

                        }
                        // 显示更新提示
                        updateManager.showNotice(updataType);
                    } else {
                        LinUtils.showToast(SettingActivity.this, "当前已是最新版");
                    }

                }

            }

            @Override
            public void onError(Exception e) {
                LinUtils.hideLoading();
            }
        };
        LinUtils.showLoading(this);
        try {
            mHttpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().
                    toJson(bean, RequestUpgradedVersion.class)), "RequestUpgradedVersion", call);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks installation again at call time, so the popup buttons still work when the cached
     * flags are out of date.
     */
    private void gaoDeGps() {
        if (isAvilible(SettingActivity.this, "com.autonavi.minimap")) {
            Intent intent = new Intent();

            intent.setData(Uri.parse("androidamap://arroundpoi?sourceApplication=softname" +
                            "&keywords=加油站&dev=0\npkg=com.autonavi.minimap"
            ));
            startActivity(intent);
        } else {
            LinUtils.showToast(SettingActivity.this, "您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(marketIntent);
        }

    }

    private void baiDuGps() {
        if (isAvilible(SettingActivity.this, "com.baidu.BaiduMap")) {
            Intent intent = new Intent();

            // The query puts Latitude before Longitude, both in the converted Baidu frame, with a
            // 1000 radius.
            intent.setData(Uri.parse("baidumap://map/place/search?query=加油站&region=beijing&location=" + Latitude + "," + Longitude + "&radius=1000"));
            startActivity(intent);


        } else {
            LinUtils.showToast(SettingActivity.this, "您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(marketIntent);
        }
    }

    /*  检查手机上是否安装了指定的软件
      * @param context
      * @param packageName：应用包名
      * @return
      */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Builds the full list of installed package names and then checks membership; a null
            // result from the package manager yields false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }


}
