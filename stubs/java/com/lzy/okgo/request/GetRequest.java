// Stand-in for OkGo 2.x's GetRequest: a GET of the given address.
package com.lzy.okgo.request;

import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    RequestBody body() {
        return null;
    }
}
