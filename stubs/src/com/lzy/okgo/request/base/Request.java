// Stands in for OkGo 3.x (com.lzy.okgo.request.base.Request): a small stand-in. execute() runs the
// call on OkHttp's background threads, converts the reply there with the callback and delivers the
// result on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** Each value is sent as its text; null values are left out. */
    public R params(Map<String, ?> map) {
        if (map == null) return self();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) params.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return self();
    }

    protected abstract okhttp3.Request buildRequest();

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (Throwable t) {
            deliver(callback, Response.<T>error(t));
            return;
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                if (call.isCanceled()) {
                    raw.close();
                    return;
                }
                Response<T> result;
                // Every non-2xx reply fails here without reaching convertResponse, unlike OkGo 3,
                // which fails only 404 and 5xx replies this way and hands other codes to
                // convertResponse.
                if (!raw.isSuccessful()) {
                    raw.close();
                    result = Response.error(new HttpException(raw));
                } else {
                    try {
                        T body = callback.convertResponse(raw);
                        result = Response.success(body);
                    } catch (Throwable t) {
                        result = Response.error(t);
                    } finally {
                        raw.close();
                    }
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.getException() == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
