/*
 * Runs in the foreground and, on each start, reads the cached login, looks up the driver's car
 * number, fetches that car's tasks and posts the cached position for each task, then arms a
 * ten-minute alarm aimed at AlarmReceiver. The network steps chain through HttpUtils success
 * callbacks: GetCarNumber calls GetTaskInfo, which calls UploadGPS once per qualifying task.
 * Shared state lives only in SPUtils preferences: "LoginCache" supplies phone and user name,
 * "Longitude", "Latitude" and "Address" supply the position, and "carCode" receives the car
 * number. Request errors are swallowed, so a failed step silently ends the chain until the next
 * alarm.
 */
package com.belnerel.newproductdytt.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestGPS;
import com.belnerel.newproductdytt.entity.RequestGetInfoByUserCode;
import com.belnerel.newproductdytt.entity.RequestGetTaskInfo;
import com.belnerel.newproductdytt.entity.ResponseGetInfoByUserCode;
import com.belnerel.newproductdytt.entity.ResponseGetTaskInfo;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.utils.SPUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LongRunningService extends Service {
    private static final String TAG = "LongRunningService";

    @Override
    public void onCreate() {
        // Enters the foreground before anything else runs, with notification id 1.
        startForeground(1, foregroundNotification(this));
        super.onCreate();
    }

    /** The notification of a foreground service: Android 8 and later refuse one without a channel. */
    static Notification foregroundNotification(Service service) {
        // Before Android 8 a bare Notification is accepted and no channel is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        // Runs on every service creation, but creating a channel whose id already exists only
        // updates it. IMPORTANCE_LOW keeps the notification silent.
        service.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("service", "后台服务", NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(service, "service").build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request chain runs on a fresh thread, so each start spawns its own and overlapping
        // starts can run chains side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetCarNumber();
            }
        }).start();
        // Re-schedule this work through AlarmReceiver in ten minutes
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 10 × 60 × 1000 = 600,000 ms.
        int tenMinutes = 10 * 60 * 1000;
        long triggerAtTime = SystemClock.elapsedRealtime() + tenMinutes;
        Intent i = new Intent(this, AlarmReceiver.class);
        // Same request code and same intent on every call, so this PendingIntent matches the
        // previous one and set replaces any pending alarm rather than adding another.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        // Elapsed-realtime time keeps counting in deep sleep, and the WAKEUP type wakes the device
        // to deliver the broadcast.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 驾驶员获取车牌号码
     */
    private void GetCarNumber() {
        // With nothing cached the empty string reaches Gson, which returns null, and the guard
        // below then skips all requests.
        String responseLogin = (String) SPUtils.get(LongRunningService.this,
                "LoginCache", "");
        final ResponseLogin login = MyApplication.getGsonInstan()
                .fromJson(responseLogin, ResponseLogin.class);

        if (login != null && login.getRtn_Data() != null) {
            RequestGetInfoByUserCode requestGetInfoByUserCode = new RequestGetInfoByUserCode();
            requestGetInfoByUserCode.setLoginPhone(login
                    .getRtn_Data().getMobilePhone());
            HttpUtils instan = HttpUtils.getInstance();
            HttpCallBack internetCallBack = new HttpCallBack() {

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onSuccess(String json) {
                    ResponseGetInfoByUserCode response = MyApplication
                            .getGsonInstan().fromJson(
                                    json,
                                    ResponseGetInfoByUserCode.class);
                    // The constant comes first so a null code fails the check instead of throwing.
                    // Only "0" is treated as success.
                    if ("0".equals(response.getRtn_Code())) {
                        if (response.getRtn_Data() != null) {
                            // Task lookup is started before the car number is saved, and it gets
                            // the number directly rather than through "carCode".
                            GetTaskInfo(response.getRtn_Data().getCarNum());
                            SPUtils.put(
                                    getApplicationContext(),
                                    "carCode",
                                    response.getRtn_Data().getCarNum());
                        }
                    }
                }
            };
            try {
                instan.HttpPostSservice(LongRunningService.this,
                        new JSONObject(MyApplication.getGsonInstan()
                                .toJson(requestGetInfoByUserCode,
                                        RequestGetInfoByUserCode.class)),
                        "RequestGetInfoByUserCode", internetCallBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取车辆任务
     * @param carNum
     */
    private void GetTaskInfo(String carNum) {
        // Re-reads and re-parses the cache instead of taking the login from GetCarNumber, and
        // dereferences it without a null check.
        String responseLogin = (String) SPUtils.get(LongRunningService.this,
                "LoginCache", "");
        final ResponseLogin login = MyApplication
                .getGsonInstan().fromJson(responseLogin,
                        ResponseLogin.class);
        RequestGetTaskInfo requestGetTaskInfo = new RequestGetTaskInfo();
        requestGetTaskInfo.setLoginPhone(login
                .getRtn_Data().getMobilePhone());
        requestGetTaskInfo.setGetType("3");
        requestGetTaskInfo.setCarNum(carNum);
        HttpUtils instan = HttpUtils.getInstance();
        HttpCallBack internetCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(final String json) {
                ResponseGetTaskInfo responseGetTaskInfo = MyApplication
                        .getGsonInstan()
                        .fromJson(json, ResponseGetTaskInfo.class);
                if ("0".equals(responseGetTaskInfo.getRtn_Code())) {
                    if (responseGetTaskInfo.getRtn_Data()
                            .getTaskList() != null) {
                        // An empty or null task list ends the chain with no upload.
                        if (responseGetTaskInfo.getRtn_Data().getTaskList().size() != 0) {
                            List<ResponseGetTaskInfo.RtnDataBean.TaskListBean> taskListBeanList = responseGetTaskInfo
                                    .getRtn_Data().getTaskList();
                            for (int i = 0; i < taskListBeanList.size(); i++) {
                                // Every task whose SchedulingState is not 1 gets its own upload;
                                // states 0, 1 and 2 give two uploads.
                                if (taskListBeanList.get(i).getSchedulingState() != 1) {
                                    UploadGPS(taskListBeanList.get(i), login);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        };
        try {
            instan.HttpPostSservice(LongRunningService.this,
                    new JSONObject(MyApplication.getGsonInstan().toJson(
                            requestGetTaskInfo, RequestGetTaskInfo.class)),
                    "RequestGetTaskInfo", internetCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传GPS，进行任务
     */
    private synchronized void UploadGPS(ResponseGetTaskInfo.RtnDataBean.TaskListBean task, ResponseLogin responseLogin) {
        // Each value falls back to the string "0" when no position has been cached.
        String longitude = (String) SPUtils.get(LongRunningService.this, "Longitude", "0");
        String latitude = (String) SPUtils.get(LongRunningService.this, "Latitude", "0");
        String Address = (String) SPUtils.get(LongRunningService.this, "Address", "0");

        RequestGPS requestGPS = new RequestGPS();
        requestGPS.setSchedulingBillCode(task.getSchedulingBillCode());// 调度编号
        requestGPS.setDriverPhone(responseLogin.getRtn_Data().getMobilePhone());// 登录手机号
        requestGPS.setOperUserName(responseLogin.getRtn_Data()
                .getUserName());
        requestGPS.setCarCode(task.getCarNum());
        // X is filled with the latitude and Y with the longitude.
        requestGPS.setX(latitude);
        requestGPS.setY(longitude);
        requestGPS.setAddress(Address);
        HttpUtils instan = HttpUtils.getInstance();
        HttpCallBack internetCallBack = new HttpCallBack() {

            @Override
            public void onSuccess(String json) {
                // Logs the reply at error level and does nothing else with it.
                Log.e(TAG, "onSuccess: " + json);
            }

            @Override
            public void onError(Exception e) {

            }
        };
        try {
            instan.HttpPostSservice(LongRunningService.this,
                    new JSONObject(MyApplication.getGsonInstan().toJson(
                            requestGPS, RequestGPS.class)),
                    "RequestGPS", internetCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
