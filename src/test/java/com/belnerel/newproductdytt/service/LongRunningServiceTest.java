package com.belnerel.newproductdytt.service;

import static com.belnerel.newproductdytt.TestScreens.call;
import static com.belnerel.newproductdytt.TestScreens.idle;
import static com.belnerel.newproductdytt.TestScreens.register;
import static com.belnerel.newproductdytt.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.os.SystemClock;

import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LongRunningServiceTest {
    private final MyApplication app = MyApplication.getApp();

    /**
     * Reads back the track points the backend stored for this driver's phone.
     */
    private static JsonArray track(String phone) throws Exception {
        return call("AdminGetTrack", "DriverPhone", phone).getAsJsonObject("Rtn_Data").getAsJsonArray("TrackList");
    }

    @Test
    public void reportsTheStoredLocationForEachActiveTaskAndAlarmReceiverStartsItAgain() throws Exception {
        String phone = "13900000401";
        register(phone, "123456", "陈七");
        call("AdminBindVehicle", "LoginPhone", phone, "CarNum", "粤B10001");
        String bill = call("AdminAddTask", "CarNum", "粤B10001", "LineName", "广州-佛山")
                .getAsJsonObject("Rtn_Data").get("SchedulingBillCode").getAsString();
        // what the login screen and the location client stored
        SPUtils.put(app, "LoginCache", call("RequestLogin", "LoginPhone", phone, "PassWord", LinUtils.MD5("123456")).toString());
        SPUtils.put(app, "Latitude", 23.1);
        SPUtils.put(app, "Longitude", 113.3);
        SPUtils.put(app, "Address", "广州市天河区");

        // Start flags 0, start id 1.
        LongRunningService service = Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1).get();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        // The foreground notification's channel must be registered with the NotificationManager.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        // Reporting happens off the calling thread. There is one active task, so exactly one point
        // is expected.
        waitFor(() -> track(phone).size() > 0);
        JsonArray track = track(phone);
        assertEquals(1, track.size());
        JsonObject point = track.get(0).getAsJsonObject();
        assertEquals(bill, point.get("SchedulingBillCode").getAsString());
        assertEquals("23.1", point.get("X").getAsString());
        assertEquals("113.3", point.get("Y").getAsString());
        assertEquals("广州市天河区", point.get("Address").getAsString());
        assertEquals("粤B10001", point.get("CarCode").getAsString());
        assertEquals("陈七", point.get("OperUserName").getAsString());
        // The service keeps the car code from the login data it reported with.
        assertEquals("粤B10001", SPUtils.get(app, "carCode", ""));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The next run is due 10 * 60 * 1000 = 600000 ms after now, with 1 s allowed for the time
        // the test itself takes.
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60 * 1000, alarm.getTriggerAtMs(), 1000);
        // Firing the alarm's PendingIntent must lead to the service being started again.
        alarm.operation.send();
        idle();
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
