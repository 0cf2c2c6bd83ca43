// Stand-in for OkGo 2.x's PostRequest: a POST of form fields, sent as multipart/form-data when
// a file is among them and as a url-encoded form otherwise.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    /** Pairs of name and value (a String or a File), in the order given. */
    private final List<Object[]> params = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    /** isReplace: true or nothing replaces a field of the same name, false adds one more. */
    public PostRequest params(String key, String value, boolean... isReplace) {
        return add(key, value, isReplace.length == 0 || isReplace[0]);
    }

    public PostRequest params(String key, File file) {
        return add(key, file, true);
    }

    private PostRequest add(String key, Object value, boolean replace) {
        if (replace) {
            for (int i = params.size() - 1; i >= 0; i--) {
                if (params.get(i)[0].equals(key)) {
                    params.remove(i);
                }
            }
        }
        params.add(new Object[]{key, value});
        return this;
    }

    @Override
    RequestBody body() {
        boolean multipart = false;
        for (Object[] p : params) {
            multipart |= p[1] instanceof File;
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object[] p : params) {
                form.add((String) p[0], String.valueOf(p[1]));
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] p : params) {
            if (p[1] instanceof File) {
                File f = (File) p[1];
                String type = URLConnection.guessContentTypeFromName(f.getName());
                parts.addFormDataPart((String) p[0], f.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f));
            } else {
                parts.addFormDataPart((String) p[0], String.valueOf(p[1]));
            }
        }
        return parts.build();
    }
}
