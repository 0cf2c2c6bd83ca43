package com.belnerel.newproductdytt.httputils;

import static com.belnerel.newproductdytt.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequestGetCompany;
import com.belnerel.newproductdytt.entity.ResponseCompany;
import com.belnerel.newproductdytt.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final MyApplication app = MyApplication.getApp();
    /**
     * answer[0] receives the JSON on success or the exception on error. answer[1] records whether
     * onSuccess ran on the main looper. companyLookup waits for answer[0] to be non-null, so it
     * must start out null; JUnit builds a fresh instance for each test.
     */
    private final Object[] answer = new Object[2];
    private final HttpCallBack callBack = new HttpCallBack() {
        @Override
        public void onSuccess(String json) {
            answer[0] = json;
            answer[1] = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Exception e) {
            answer[0] = e;
        }
    };

    private void companyLookup(String address) throws Exception {
        // The request goes to whatever is stored under "serveraddress", which lets each test aim
        // it at a live or a dead address.
        SPUtils.put(app, "serveraddress", address);
        RequestGetCompany request = new RequestGetCompany();
        request.setWorkingId(app.getString(R.string.KSysType));
        HttpUtils.getInstance().HttpPost(app, new JSONObject(MyApplication.getGsonInstan().toJson(request)),
                "RequestGetCompany", callBack, app.getString(R.string.KSysType));
        waitFor(() -> answer[0] != null);
    }

    @Test
    public void replyOfTheBackendReachesOnSuccessOnTheMainThread() throws Exception {
        // Stopped in finally so a failing lookup does not leave port 18080 bound for later tests.
        BackendServer server = BackendServer.start(18080);
        try {
            companyLookup(app.getString(R.string.KLoginUrl));
        } finally {
            server.stop();
        }
        assertTrue(answer[0] instanceof String);
        assertEquals(true, answer[1]);
        ResponseCompany response = MyApplication.getGsonInstan().fromJson((String) answer[0], ResponseCompany.class);
        assertEquals("0", response.getRtn_Code());
        assertEquals("城市配送中心", response.getRtn_Data().getWorkingName());
    }

    @Test
    public void unreachableServerEndsInOnError() throws Exception {
        // Nothing listens on port 1 of the loopback, so the connection is refused and only onError
        // can end the wait.
        companyLookup("http://127.0.0.1:1/api");
        assertTrue(answer[0] instanceof Exception);
    }
}
