package com.belnerel.newproductdytt.broadcast;

import static com.belnerel.newproductdytt.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetWorkStatusReceiverTest {
    @Test
    public void connectivityChangeShowsTheNetworkType() {
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi, subtype 0, connected and available; the receiver reads this as the active
        // network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so it is run before the toast is read.
        idle();
        assertEquals("当前WIFI网络", ShadowToast.getTextOfLatestToast());
    }
}
