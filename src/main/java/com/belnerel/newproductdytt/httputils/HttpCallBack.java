package com.belnerel.newproductdytt.httputils;

/**
 * Answer of a request through HttpUtils, on the main thread: the server's reply as it came, or
 * the network or HTTP failure.
 */
public interface HttpCallBack {
    void onSuccess(String json);

    void onError(Exception e);
}
