// Stand-in for OkGo 2.x's BaseRequest: a request's address, tag and headers; execute sends it
// through okhttp3 and reports to the callback on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    private Object tag;

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    /** The body to send, or null for a GET. */
    abstract RequestBody body();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        RequestBody body = body();
        builder.method(body == null ? "GET" : "POST", body);
        OkGo.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkGo.runOnMain(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = callback.convertSuccess(response);
                    OkGo.runOnMain(() -> callback.onSuccess(result, call, response));
                } catch (final Exception e) {
                    OkGo.runOnMain(() -> callback.onError(call, response, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
