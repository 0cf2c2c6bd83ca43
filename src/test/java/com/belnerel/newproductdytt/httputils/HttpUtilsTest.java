package com.belnerel.newproductdytt.httputils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void unreachableServerEndsInOnError() throws Exception {
        MyApplication app = MyApplication.getApp();
        SPUtils.put(app, "serveraddress", "http://127.0.0.1:1/api");
        final Exception[] error = new Exception[1];
        HttpUtils.getInstance().HttpPost(app, new JSONObject("{\"LoginPhone\":\"1\"}"), "RequestLogin", new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                throw new AssertionError(json);
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        });
        for (int i = 0; i < 100 && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(error[0]);
    }
}
