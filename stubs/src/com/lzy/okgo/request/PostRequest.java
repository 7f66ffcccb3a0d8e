// Stands in for OkGo 3.x (com.lzy.okgo.request.PostRequest): a small stand-in. The params go out
// as a form-encoded POST body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        RequestBody body = form.build();
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
    }
}
