// Stands in for OkGo 3.x (com.lzy.okgo.callback.AbsCallback): a small stand-in. onStart runs on the
// calling thread, convertResponse on a background thread, the others on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /** Turns the raw reply into the result; whatever it throws goes to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
