/*
 * Posts like Net.post, with the token from Net.withToken, but untagged, without a progress dialog
 * and without onMessage, so callers get only the reply's data or the failure.
 */
package com.dorromex.carpartsrecycling.net

import com.dorromex.carpartsrecycling.base.BaseBean
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * Net without a context, for the ViewModels: posts with the stored token, no progress dialog.
 */
object Net2 {

    fun post(url: String, params: Map<String, Any?>, callback: Callback) {
        OkGo.post<BaseBean<Any>>(url)
            .params(Net.withToken(params))
            .execute(object : OkGoCallback<BaseBean<Any>>() {
                override fun onSuccess(response: Response<BaseBean<Any>>) {
                    callback.onSuccess(response.body().data)
                }

                override fun onError(response: Response<BaseBean<Any>>) {
                    super.onError(response)
                    // For a refused status this is the ApiException itself; its status and info
                    // travel only inside it.
                    callback.onError(response.exception)
                }
            })
    }

    interface Callback {
        /** The reply's data, on status 1 or 3. */
        fun onSuccess(o: Any?)

        fun onError(e: Throwable?)
    }
}
