package com.belnerel.newproductdytt.fragments;

import static com.belnerel.newproductdytt.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belnerel.newproductdytt.MainActivity;
import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.HistoryActivity;
import com.belnerel.newproductdytt.activitys.WebViewAcitivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.service.DownloadService;
import com.belnerel.newproductdytt.utils.HistoryUtil;
import com.belnerel.newproductdytt.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final MyApplication app = MyApplication.getApp();

    /** the main screen of a logged-in courier, on the personal centre tab */
    private MainActivity centre(String phone) {
        // These are stored before setupActivity, so the screen starts as this user.
        SPUtils.put(app, "loginPhone", phone);
        SPUtils.put(app, "RoleType", "2");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The tab's content loads through the looper, so it is idled before reading the views.
        main.findViewById(R.id.rabt04).performClick();
        idle();
        return main;
    }

    @Test
    public void showsProfileAndServerCountsOpensHistoryAndHandsGasStationSearchToTheMapApp() throws Exception {
        String phone = "13900000201";
        register(phone, "123456", "李四");
        call("AdminAddTask", "DriverPhone", phone, "LineName", "广州-深圳");
        SPUtils.put(app, "userName", "李四");
        // The trailing comma must not show; the car code is expected as 粤A12345.
        SPUtils.put(app, "carCode", "粤A12345,");
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registers the map app's package so navigation launches it instead of showing the
        // not-installed toast.
        shadowOf(app.getPackageManager()).installPackage(amap);
        MainActivity main = centre(phone);
        assertEquals("李四", text(main, R.id.tv_name));
        assertEquals(phone, text(main, R.id.tv_phone));
        assertEquals("粤A12345", text(main, R.id.tv_carCode));
        // The counts arrive from the server later; the one task added above gives 1 for each
        // period.
        waitFor(() -> "1".equals(text(main, R.id.tv_week)));
        assertEquals("1", text(main, R.id.tv_month));
        assertEquals("1", text(main, R.id.tv_season));
        assertEquals("1", text(main, R.id.tv_year));

        main.findViewById(R.id.ll_week).performClick();
        Intent period = started(HistoryActivity.class);
        // The week period starts at this week's morning, formatted by HistoryUtil.
        assertEquals(HistoryUtil.getTimeDate(HistoryUtil.getTimesWeekmorning()), period.getStringExtra("StartTime"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, period).setup().get();
        HistoryActivity.WebAppInterface bridge = (HistoryActivity.WebAppInterface)
                shadowOf((WebView) history.findViewById(R.id.webView)).getJavascriptInterface("bubu100");
        assertEquals(period.getStringExtra("StartTime"), bridge.getStartTime());
        assertEquals(period.getStringExtra("EndTime"), bridge.getEndTime());
        bridge.goToPage();
        assertEquals("file:///android_asset/NewProduct/app/TaskProcessingDetail.html", started(WebViewAcitivity.class).getStringExtra("url"));
        bridge.backToApp();
        assertTrue(history.isFinishing());

        main.findViewById(R.id.ly8).performClick();
        // The map search is started from the application, so it is read from the app's shadow.
        Uri search = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("androidamap", search.getScheme());
        assertEquals("加油站", search.getQueryParameter("keywords"));
        assertEquals("0", search.getQueryParameter("dev"));
    }

    @Test
    public void aPagerMayMarkThePageVisibleBeforeItHasAViewAndMakeTheViewAgain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // FragmentPagerAdapter marks a page visible before it attaches it, then detaches and
        // attaches it again as the user swipes away and back
        SettingFragment page = new SettingFragment();
        // Visible before it has a view, then detached and attached, as described above.
        page.setUserVisibleHint(true);
        FragmentManager fragments = main.get().getSupportFragmentManager();
        fragments.beginTransaction().add(R.id.fragment_container, page).commitNow();
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // The page is destroyed after being reattached; the test passes only if the refresh below
        // reaches no receiver of the gone page and nothing throws.
        main.destroy();
        // the page is gone, and none of its receivers hears the profile refresh
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("android.intent.action.CART_BROADCAST").putExtra("data", "refresh"));
    }

    @Test
    public void navigationWithNoMapAppInstalledSaysSo() throws Exception {
        register("13900000202", "123456", "周八");
        centre("13900000202").findViewById(R.id.ly8).performClick();
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarFetchedAfterLoginShowsInThePersonalCentre() throws Exception {
        // a 5 x 3 picture, as a user's uploaded avatar
        String url = call("RequestUploadTxt", "ImgBase64Code", "iVBORw0KGgoAAAANSUhEUgAAAAUAAAADCAIAAADUVFKvAAAAEElEQVR4nGP4z8CAjBgI8AF1yA7yBqYM2wAAAABJRU5ErkJggg==")
                .getAsJsonObject("Rtn_Data").get("Url").getAsString();
        // Flags 0, start id 1.
        DownloadService download = Robolectric.buildService(DownloadService.class, new Intent().putExtra("UserImgUrl", url))
                .create().startCommand(0, 1).get();
        // The service stops itself once the avatar is fetched.
        waitFor(() -> shadowOf(download).isStoppedBySelf());

        // The stored URL is the one just fetched, so a 5-pixel width proves the personal centre
        // shows the downloaded picture.
        SPUtils.put(app, "UserImgUrl", url);
        register("13900000203", "123456", "吴九");
        ImageView avatar = (ImageView) centre("13900000203").findViewById(R.id.iv_photo);
        assertEquals(5, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void avatarThatCannotBeFetchedEndsTheDownload() throws Exception {
        BackendServer.start(18080); // which has no such file
        // The fetch fails here, yet the service must still stop itself.
        DownloadService download = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("UserImgUrl", "http://127.0.0.1:18080/files/none.png")).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(download).isStoppedBySelf());
    }
}
