package com.belnerel.newproductdytt;

import static com.belnerel.newproductdytt.TestScreens.click;
import static com.belnerel.newproductdytt.TestScreens.login;
import static com.belnerel.newproductdytt.TestScreens.register;
import static com.belnerel.newproductdytt.TestScreens.started;
import static com.belnerel.newproductdytt.TestScreens.text;
import static com.belnerel.newproductdytt.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnerel.newproductdytt.activitys.SplashActivity;
import com.belnerel.newproductdytt.activitys.WebViewAcitivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.NotificationMark;
import com.belnerel.newproductdytt.service.LongRunningService;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application instance is shared by every screen that a test builds, so values stored
     * through SPUtils stay visible to later screens in the same test.
     */
    private final MyApplication app = MyApplication.getApp();

    /**
     * RoleType is stored before the activity is built, because setup() runs the activity's
     * creation, which reads it.
     */
    private MainActivity main(String role, boolean tourist) {
        SPUtils.put(app, "RoleType", role);
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isTourist", tourist)).setup().get();
    }

    /** the tab fragment that shows, by its tag */
    private static String shown(MainActivity main) {
        // Null if no fragment is visible. The assert inside the loop fails the test as soon as a
        // second fragment is visible at the same time.
        String shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, shown);
                shown = f.getTag();
            }
        }
        return shown;
    }

    /** the address that the page screen opened by intent loads */
    private static String loaded(Intent intent) {
        WebViewAcitivity page = Robolectric.buildActivity(WebViewAcitivity.class, intent).setup().get();
        // This is the address the page screen's WebView was last asked to load, not the page it
        // shows.
        return shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    @Test
    public void touristStartsOnNewsOthersOnBusinessTabsSwitchAndBackLeavesOnTheSecondPress() throws Exception {
        MainActivity tourist = main("0", true);
        assertEquals("MainPagerFragment", shown(tourist));
        assertEquals("新闻", text(tourist, R.id.textHeadTitle));
        assertEquals("游客", text(tourist, R.id.tv_company));

        register("13900000101", "123456", "周八");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("13900000101", "123456")).setup().get();
        // Logging in starts LongRunningService. getNextStartedService takes the oldest service
        // start that has not been read yet.
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("InfoexFragment", shown(main));
        assertEquals("业务操作", text(main, R.id.textHeadTitle));
        assertEquals("递送员", text(main, R.id.tv_company));
        main.findViewById(R.id.rabt01).performClick();
        assertEquals("HomeFragment", shown(main));
        assertEquals("通讯录", text(main, R.id.textHeadTitle));
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_center).getVisibility());
        click(main, R.id.rabt02);
        assertEquals("MainPagerFragment", shown(main));
        // the news of the login reply, as the backend's data file has them; the pager holds two pages of three
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("MainPagerFragment").getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("冷链线路开通", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("华南新仓启用", ((TextView) pager.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // Tapping the second page starts the page screen. started() skips over any other screens
        // started before it.
        pager.getChildAt(1).performClick();
        assertEquals("file:///android_asset/NewProduct/app/FetchInstruction.html", loaded(started(WebViewAcitivity.class)));
        main.findViewById(R.id.rabt04).performClick();
        assertEquals("SettingFragment", shown(main));
        assertEquals("个人中心", text(main, R.id.textHeadTitle));

        // The same back event is sent twice. The first press only shows the toast and leaves the
        // screen open; the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void businessTabLocatesOnceLocationIsGrantedAndStoresTheFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtils.put(app, "RoleType", "2");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(23.1);
        gps.setLongitude(113.3);
        gps.setAccuracy(5);
        // At most 100 rounds, and it stops as soon as Latitude holds any value. Each round waits
        // 50 ms of real time and runs 1 s of looper time, so the location requests that run on a
        // timer get to fire.
        for (int i = 0; i < 100 && "".equals(SPUtils.get(app, "Latitude", "")); i++) {
            Thread.sleep(50);
            // The fix is stamped again each round with the current wall time and elapsed time, so
            // it never carries an old timestamp.
            gps.setTime(System.currentTimeMillis());
            gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            if (i >= 40) { // no fix at first: AMap reports a failure, which must store nothing
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
            }
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        // AMap shifts a fix in China from WGS-84 to GCJ-02 by a few hundred metres
        assertEquals(23.1, Double.parseDouble((String) SPUtils.get(app, "Latitude", "")), 0.01);
        assertEquals(113.3, Double.parseDouble((String) SPUtils.get(app, "Longitude", "")), 0.01);
        main.destroy(); // closed, it locates no more
        // The test passes only once no location listener is left registered after the activity is
        // destroyed.
        waitFor(() -> shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void tappedNotificationOpensItsPageThroughTheBusinessTabWithItsMarkCleared() throws Exception {
        // Three pages each carry a mark count. Only the tapped page's mark is expected to change.
        SPUtils.put(app, "NotificationMark", "{\"TakeGoodsComplete\":1,\"PickUpGoods\":2,\"DeliveryList\":3}");
        UMessage message = new UMessage();
        message.custom = "PickUpGoods.html";
        // This calls the push click handler directly, as a tap on the notification would. It
        // starts the splash screen, not the page.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        started(SplashActivity.class);

        main("2", false);
        assertEquals("file:///android_asset/NewProduct/app/PickUpGoods.html", loaded(started(WebViewAcitivity.class)));
        NotificationMark mark = MyApplication.getGsonInstan().fromJson((String) SPUtils.get(app, "NotificationMark", ""), NotificationMark.class);
        // Only PickUpGoods is cleared to 0; the other two marks keep their counts.
        assertEquals(0, mark.getPickUpGoods());
        assertEquals(1, mark.getTakeGoodsComplete());
        assertEquals(3, mark.getDeliveryList());
        // The default is "x", so this passes only when openUrl is stored as an empty string. A
        // missing key would return "x" and fail.
        assertEquals("", SPUtils.get(app, "openUrl", "x"));
    }
}
