/*
 * Shows the driver's personal page inside a pager. onCreateView builds the view and fills avatar,
 * name, phone and car codes from SPUtils, then initHttp posts the stored phone and fills the week,
 * month, quarter and year counters from the reply. One onClick handles every tap: it opens other
 * screens, starts HistoryActivity with a date range, shows the logout dialog or hands off to an
 * installed map app. A local broadcast receiver, registered in onActivityCreated and removed in
 * onDestroy, reloads avatar and name or passes a role change to the host activity.
 */
package com.belnerel.newproductdytt.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.HistoryActivity;
import com.belnerel.newproductdytt.base.BaseFragment;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.cache.LogInCache;
import com.belnerel.newproductdytt.entity.RequestDriverCodeNumber;
import com.belnerel.newproductdytt.entity.ResponseDriverCodeNumber;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.HistoryUtil;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.ExitDialog;
import com.belnerel.newproductdytt.view.UIHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/****
 * 类名                             SettingFragment.class
 * 功能与包含类的关系                 设置功能
 ****/
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    //接口回调修改图标
    public interface updateActivityUIFromFragment {
        /**
         * Callback with no arguments; the receiver below calls a method of this name directly on
         * MainActivity rather than through this interface.
         */
        void roleTypeChanged();
    }
    //log日志标签
    private static final String TAG = "SettingFragment";
    //页面根View
    private View mMainView = null;

    private ImageView iv_photo;
    private Button btn_exit;

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always just shows the hint.
     */
    private long mExitTime = 0;
    /**
     * Avatar URL, read in initView and read again by the refresh broadcast; when it is empty no
     * image is loaded.
     */
    private String UserImgUrl;
    private TextView tv_message, tv_content, tv_name, tv_phone, tv_carCode;
    private TextView tv_week;
    private TextView tv_month;
    private TextView tv_season;
    private TextView tv_year;
    private LinearLayout ll_week;
    private LinearLayout ll_month;
    private LinearLayout ll_season;
    private LinearLayout ll_year;

    private Intent intent;//界面过渡意图
    LocalBroadcastManager broadcastManager;
    IntentFilter intentFilter;
    BroadcastReceiver mReceiver;
    private LinearLayout ly1, ly2,ly8,ly10;
    /**
     * StartTime and EndTime are overwritten by each statistics click before they go into the
     * shared intent field, so they only hold the last range opened.
     */
    private String StartTime;//记录开始时间
    private String EndTime;//记录结束时间
    /**
     * Set once in initView from the installed package list and read by showMap, so an app
     * installed later is only noticed when the view is made again.
     */
    private boolean aMapAvilible;
    private boolean baiduMapAvilible;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run after inflation because it looks up every widget in mMainView, and
        // before initHttp because the reply callback writes to the counter TextViews.
        mMainView = inflater.inflate(R.layout.fragment_setting_new, container, false);
        initView();
      initHttp();
        return mMainView;
    }

    /**
     * 描述：设置界面网络请求
     **/
    private void initHttp() {

        RequestDriverCodeNumber requestDriverCodeNumber = new RequestDriverCodeNumber();
        // The request carries only the login phone saved in SPUtils; an empty string is sent if
        // none was saved.
        requestDriverCodeNumber.setDriverPhone(SPUtils.get(getActivity(),"loginPhone","").toString());
        HttpUtils httpUtils=HttpUtils.getInstance();
        HttpCallBack httpCallBack=new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "个人中心统计数据: "+s);
                // The reply is parsed with the shared Gson instance; Rtn_Code "0" marks success,
                // and any other code shows Rtn_Msg as a toast instead of updating the counters.
                ResponseDriverCodeNumber responseDriverCodeNumber= MyApplication.getGsonInstan().fromJson(s,ResponseDriverCodeNumber.class);
                if ("0".equals(responseDriverCodeNumber.getRtn_Code())){
                    /*
                     * 设置每周，每月，每季，年统计数据
                     * */
                    tv_week.setText(String.valueOf(responseDriverCodeNumber.getRtn_Data().getNumberByWeek()));//每周数据
                    tv_month.setText(String.valueOf(responseDriverCodeNumber.getRtn_Data().getNumberByMonth()));//每月数据
                    tv_season.setText(String.valueOf(responseDriverCodeNumber.getRtn_Data().getNumberByQuarter()));//季度数据
                    tv_year.setText(String.valueOf(responseDriverCodeNumber.getRtn_Data().getNumberByYear()));//年数据
                }else
                {
                    LinUtils.showToast(getActivity(),responseDriverCodeNumber.getRtn_Msg());
                }

            }

            @Override
            public void onError(Exception e) {
                LinUtils.showToast(getActivity(),"个人中心统计数据请求失败");
            }
        };
        try {
            // Gson turns the request into JSON, which is rebuilt as a JSONObject for
            // HttpPostSetting together with the name RequestDriverCodeNumber; if that conversion
            // throws, the stack trace is printed and no request is sent.
            httpUtils.HttpPostSetting(getActivity(),new JSONObject(MyApplication.getGsonInstan().toJson(requestDriverCodeNumber,RequestDriverCodeNumber.class)),"RequestDriverCodeNumber",httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy, so it stays live while the
        // view is destroyed but the fragment still exists; a view made again replaces it.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        // The sender must use this action string; LocalBroadcastManager only delivers broadcasts
        // within this app's process.
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        if (mReceiver != null) {
            broadcastManager.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {//注册广播
            @Override
            public void onReceive(Context context, Intent intent) {//重写接收方法
                String action = intent.getStringExtra("data");
                // The "data" extra selects the action: "refresh" reloads avatar and name,
                // "refreshRoleType" asks the host activity to show the new role, which
                // requires the host to be MainActivity.
                if ("refresh".equals(action)) {//与广播发送方的约定数据
                    Log.e("refresh", action);
                    // Both values are read again from SPUtils, so the sender must save them before
                    // broadcasting. The avatar load skips the network and memory caches, so a new
                    // image behind the same URL is fetched again.
                    UserImgUrl = String.valueOf(SPUtils.get(getContext(), "UserImgUrl", ""));
                    String userName = String.valueOf(SPUtils.get(getContext(), "userName", ""));
                    if (!TextUtils.isEmpty(UserImgUrl)) {
                        Picasso.with(getContext()).load(UserImgUrl).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(iv_photo);
                    }
                    tv_name.setText(userName);
                } else if ("refreshRoleType".equals(action)){
                    Log.d(TAG, "onReceive: refreshRoleType");
                    ((MainActivity)getActivity()).roleTypeChanged();
                }
            }
        };
        // Registration happens once the view exists, so the receiver can write to iv_photo and
        // tv_name.
        broadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//此方法是判断viewpragger界面是否滑动到对应的缓存fragemnt界面
        super.setUserVisibleHint(isVisibleToUser);
        // The statistics are requested again each time this page becomes visible in the pager, on
        // top of the request made in onCreateView; a pager may mark the page visible before its
        // view exists, and onCreateView then makes the request.
        if (getUserVisibleHint() && getView() != null) {//正在参加viewpager
            initHttp();//设置界面网络请求
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; mReceiver is the latest receiver
        // created there.
        broadcastManager.unregisterReceiver(mReceiver);
    }

    //初始化控件
    private void initView() {
        iv_photo = (ImageView) mMainView.findViewById(R.id.iv_photo);
        btn_exit = (Button) mMainView.findViewById(R.id.btn_exit);
        tv_message = (TextView) mMainView.findViewById(R.id.tv_message);
        tv_content = (TextView) mMainView.findViewById(R.id.tv_content);
        tv_name = (TextView) mMainView.findViewById(R.id.tv_name);
        tv_phone = (TextView) mMainView.findViewById(R.id.tv_phone);
        tv_carCode = (TextView) mMainView.findViewById(R.id.tv_carCode);
        tv_week = (TextView) mMainView.findViewById(R.id.tv_week);
        tv_month = (TextView) mMainView.findViewById(R.id.tv_month);
        tv_season = (TextView) mMainView.findViewById(R.id.tv_season);
        tv_year = (TextView) mMainView.findViewById(R.id.tv_year);
        ll_week = (LinearLayout) mMainView.findViewById(R.id.ll_week);
        ll_month = (LinearLayout) mMainView.findViewById(R.id.ll_month);
        ll_season = (LinearLayout) mMainView.findViewById(R.id.ll_season);
        ll_year = (LinearLayout) mMainView.findViewById(R.id.ll_year);
        // These two item labels are set in code, not taken from the layout.
        tv_message.setText("我的消息");
        tv_content.setText("设置");
        ly1 = (LinearLayout) mMainView.findViewById(R.id.ly1);
        ly2 = (LinearLayout) mMainView.findViewById(R.id.ly2);
        ly8 = (LinearLayout) mMainView.findViewById(R.id.ly8);
        ly10 = (LinearLayout) mMainView.findViewById(R.id.ly10);
        // All ten clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        ly1.setOnClickListener(this);
        ly2.setOnClickListener(this);
        ly8.setOnClickListener(this);
        ly10.setOnClickListener(this);
        ll_week.setOnClickListener(this);
        ll_month.setOnClickListener(this);
        ll_season.setOnClickListener(this);
        ll_year.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        //获取头像名字与电话号码
        UserImgUrl = String.valueOf(SPUtils.get(getContext(), "UserImgUrl", ""));
        String userName = String.valueOf(SPUtils.get(getContext(), "userName", ""));
        String loginPhone = String.valueOf(SPUtils.get(getContext(), "loginPhone", ""));
        String carCodes = String.valueOf(SPUtils.get(getContext(), "carCode", ""));
        Log.i(TAG, "initView: " + carCodes);
        /*
        * 获取头像不为空加载设置并给控件赋值名字与电话
        * */
        if (!TextUtils.isEmpty(UserImgUrl)) {
            // The first avatar load shows the txr image while loading and on failure; the refresh
            // path in the receiver sets neither.
            Picasso.with(getContext()).load(UserImgUrl).placeholder(R.mipmap.txr).error(R.mipmap.txr).into(iv_photo);
        }
        tv_name.setText(userName);
        tv_phone.setText(loginPhone);

        /*
          * 获取车牌号字符串解析
          * */
        String carCode = null;//获取的值
        // The stored car codes are a comma-joined string. One trailing comma is dropped and a lone
        // comma shows as empty text. For example, "A1,B2," becomes "A1,B2", while "" passes the
        // check and is shown unchanged. The trim applies only to the comparison, not to the text
        // shown.
        if (!carCodes.trim().equals(",")) {
            if (carCodes.endsWith(",")) {
                carCode = carCodes.substring(0, carCodes.length() - 1);
            } else {
                carCode = carCodes;
            }
            tv_carCode.setText(carCode);
        } else {
            tv_carCode.setText("");
        }
        // The two package names are the map apps that showMap can hand off to; the first one is
        // preferred when both are installed.
        if (isAvilible(getActivity(), "com.autonavi.minimap")){
            aMapAvilible = true;
        }else {
            aMapAvilible = false;
        }
        if (isAvilible(getActivity(), "com.baidu.BaiduMap")){
            baiduMapAvilible = true;
        }else {
            baiduMapAvilible = false;
        }
    }

    /**
     * 描述：提示框
     **/
    private void showExit() {
        //提示框
        String cache = (String) SPUtils.get(getActivity(), "LogInCache", "");
        // The saved login record is parsed before the table is cleared. DataSupport.deleteAll
        // empties the LogInCache table as soon as the dialog opens, and the parsed copy is saved
        // back only when the user confirms.
        final LogInCache logInCache = MyApplication.getGsonInstan().fromJson(cache, LogInCache.class);
        Log.i(TAG, "showExit: " + cache);
        DataSupport.deleteAll(LogInCache.class);
        ExitDialog.Builder builder = new ExitDialog.Builder(getContext());
        builder.setTitle("是否退出登录?");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm the record is written back, the login screen is opened and
                        // the host activity is finished, so pressing back does not return to this
                        // page.
                        logInCache.save();
                        UIHelper.showLogin(getActivity());
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 描述：点击事件都在这里写
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo://点击头像
                UIHelper.showPersonInformationActivity(getActivity());
                break;
            case R.id.btn_exit://退出登录
                showExit();
                break;
            case R.id.ll_year://年统计
                //获取当前日期
                StartTime = HistoryUtil.getTimeDateYear(HistoryUtil.getCurrentYearStartTime());
                EndTime = HistoryUtil.getTimeDateYear(HistoryUtil.getCurrentYearEndTime());
                Log.i(TAG, "开始时间" + StartTime);
                Log.i(TAG, "结束时间" + EndTime);
                intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("StartTime", StartTime + "-01-01");
                intent.putExtra("EndTime", EndTime + "-12-31");
                startActivity(intent);
                break;
            case R.id.ll_month://月统计
                //获取当前日期
                StartTime = HistoryUtil.getTimeDate(HistoryUtil.getTimesMonthmorning());
                EndTime = HistoryUtil.getTimeDate(HistoryUtil.getTimesMonthnight());
                Log.i(TAG, "开始时间" + StartTime);
                Log.i(TAG, "结束时间" + EndTime);
                intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("StartTime", StartTime);
                intent.putExtra("EndTime", EndTime);
                startActivity(intent);
                break;
            case R.id.ll_season://季度统计
                //获取当前日期
                StartTime = HistoryUtil.getTimeDate(HistoryUtil.getCurrentQuarterStartTime());
                EndTime = HistoryUtil.getTimeDate(HistoryUtil.getCurrentQuarterEndTime());
                Log.i(TAG, "开始时间" + StartTime);
                Log.i(TAG, "结束时间" + EndTime);
                intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("StartTime", StartTime);
                intent.putExtra("EndTime", EndTime);
                startActivity(intent);
                break;
            case R.id.ll_week://周统计
                //获取当前日期
                StartTime = HistoryUtil.getTimeDate(HistoryUtil.getTimesWeekmorning());
                EndTime = HistoryUtil.getTimeDate(HistoryUtil.getTimesWeeknight());
                Log.i(TAG, "开始时间" + StartTime);
                Log.i(TAG, "结束时间" + EndTime);
                intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("StartTime", StartTime);
                intent.putExtra("EndTime", EndTime);
                startActivity(intent);
                break;
            case R.id.ly1://订单查询
                UIHelper.showNoticeQueryActivity(getActivity());
                break;
            case R.id.ly10://历史数据
                // History uses the current month range, the same bounds as the month counter.
                StartTime = HistoryUtil.getTimeDate(HistoryUtil.getTimesMonthmorning());
                EndTime = HistoryUtil.getTimeDate(HistoryUtil.getTimesMonthnight());
                intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("StartTime", StartTime);
                intent.putExtra("EndTime", EndTime);
                startActivity(intent);
                break;
            case R.id.ly2://设置界面
                UIHelper.showSettingActivity(getActivity());
                break;

            case R.id.ly8://导航
                showMap();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：捕获物理按键多次点击退出
     **/
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 4000 ms finish the host activity. With mExitTime at 10000, a
        // press at 13000 finishes it; a press at 15000 only shows the hint and sets mExitTime to
        // 15000. Only the back key is consumed; any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 4000) { //如果两次按键时间间隔大于4秒，则不退出
                LinUtils.showToast(getActivity(), "再按一次退出");
                mExitTime = System.currentTimeMillis();//更新mExitTime
            } else {
                getActivity().finish();
            }
            return true; //返回true,这个方法事件就不会再向下传递
        }
        return false;
    }

    /**
     * 描述：获取返回值
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 描述：高德转百度
     **/
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        // Converts through polar coordinates: the radius z and angle theta are shifted by small
        // sine and cosine terms, then the fixed offsets 0.0065 and 0.006 are added. Traced for the
        // default 0,0: z is 0 and theta is 0.000003, so the result is 0.0065, 0.006.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};
    }

    /**
     * 描述：导航
     **/
    private void showMap() {

       // The choice follows the flags set in initView: the first app is used when present,
       // otherwise the second, otherwise only a toast is shown.
       if (aMapAvilible){
           gaoDeGps();
       }else if (baiduMapAvilible){
           baiDuGps();
       }else {
           LinUtils.showToast(getActivity(),"您尚未安装高德地图");
       }
    }

    /**
     * 描述：高德地图
     **/
    private void gaoDeGps() {

        // Installation is checked again when the user taps. The URI asks the app for a nearby
        // search with the keyword for gas stations; when the app is missing, its market page is
        // opened instead.
        if (isAvilible(getActivity(), "com.autonavi.minimap")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("androidamap://arroundpoi?sourceApplication=" + "softname" + "&keywords=" + "加油站" + "&dev=0" + "&pkg=" + "com.autonavi.minimap"));
            startActivity(intent);
        } else {
            LinUtils.showToast(getActivity(), "您尚未安装高德地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }

    /**
     * 描述：百度地图
     **/
    private void baiDuGps() {

        // Coordinates come from SPUtils as strings that default to "0"; a stored value that is not
        // a number makes parseDouble throw NumberFormatException. They go through gaoDeToBaidu
        // before the URI is built, and the URI puts latitude before longitude with a radius of
        // 1000.
        String lng = (String) SPUtils.get(getActivity(), "Longitude", "0");
        String lat = (String) SPUtils.get(getActivity(), "Latitude", "0");
        double Lng = Double.parseDouble(lng);
        double Lat = Double.parseDouble(lat);
        double[] baidu = gaoDeToBaidu(Lng, Lat);
        Lng = baidu[0];//经度
        Lat = baidu[1];//纬度
        if (isAvilible(getActivity(), "com.baidu.BaiduMap")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/place/search?query=" + "加油站&region=beijing&location=" + Lat + "," + Lng + "&radius=1000"));
            startActivity(intent);
        } else {
            LinUtils.showToast(getActivity(), "您尚未安装百度地图");
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }

    /**
     * 描述：导航适配
     **/
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Every installed package name is collected and then checked for the target. A null
            // list leaves the collection empty, so the result is false. The full package list is
            // fetched on each call: twice from initView and once more from each map method.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
