package com.belnerel.newproductdytt.httputils;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.RequsetInterface;
import com.belnerel.newproductdytt.utils.SPUtils;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Requests to the backend. Each one is POSTed as JSON to the address in pref "serveraddress":
 * {"interfaceName":action,"requset":"<the request as JSON text>"}. The reply goes raw to
 * HttpCallBack.onSuccess on the main thread. A request is tagged with the Context passed in, so
 * a screen cancels its own with mRequestQueue.cancelAll(this).
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static HttpUtils instance;
    public static RequestQueue mRequestQueue;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            mRequestQueue = Volley.newRequestQueue(MyApplication.getApp());
            instance = new HttpUtils();
        }
        return instance;
    }

    public void HttpPost(Context context, JSONObject json, String action, HttpCallBack callBack) {
        post(context, json, action, callBack);
    }

    /** the company lookup, which passes the customer code it looks for; the request holds it too */
    public void HttpPost(Context context, JSONObject json, String action, HttpCallBack callBack, String code) {
        post(context, json, action, callBack);
    }

    /** for the background service */
    public void HttpPostSservice(Context context, JSONObject json, String action, HttpCallBack callBack) {
        post(context, json, action, callBack);
    }

    /** for the personal centre */
    public void HttpPostSetting(Context context, JSONObject json, String action, HttpCallBack callBack) {
        post(context, json, action, callBack);
    }

    private void post(Context context, JSONObject json, final String action, final HttpCallBack callBack) {
        RequsetInterface envelope = new RequsetInterface();
        envelope.setInterfaceName(action);
        envelope.setRequset(json.toString());
        final byte[] body = MyApplication.getGsonInstan().toJson(envelope).getBytes(UTF_8);
        String url = (String) SPUtils.get(context, "serveraddress", MyApplication.getsServerAddress());
        Log.i(TAG, action + " -> " + url + ": " + json);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, action + ": " + VolleyErrorHelper.getMessage(error));
                callBack.onError(error);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.data, UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(context);
        request.setShouldCache(false);
        // a POST is sent once: a retry could repeat what the server already did
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        mRequestQueue.add(request);
    }
}
