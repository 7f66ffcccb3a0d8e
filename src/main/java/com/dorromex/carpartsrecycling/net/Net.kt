/*
 * Every API call goes through post(). netStart() may show a dialog, then the params plus the
 * stored token are posted with the context as OkGo's tag. On success the callback gets onMessage,
 * then onSuccess. On failure it gets onMessage only for an ApiException, then onError. OkGo's
 * onFinish then runs netFinish(), which removes the dialog.
 */
package com.dorromex.carpartsrecycling.net

import android.app.Activity
import android.content.Context
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.base.BaseBean
import com.dorromex.carpartsrecycling.widget.MyProgressDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * Posts to the API through OkGo with the stored token; the reply's data goes to the callback.
 */
object Net {

    fun post(context: Context?, url: String, params: Map<String, Any?>, callback: Callback) {
        callback.netStart()
        OkGo.post<BaseBean<Any>>(url)
            .tag(context)
            .params(withToken(params))
            .execute(object : OkGoCallback<BaseBean<Any>>() {
                override fun onSuccess(response: Response<BaseBean<Any>>) {
                    val bean = response.body()
                    // onMessage goes first, so a callback knows the status and message before it
                    // handles the data; a null info is passed on as an empty text.
                    callback.onMessage(bean.status, bean.info ?: "")
                    callback.onSuccess(bean.data)
                }

                override fun onError(response: Response<BaseBean<Any>>) {
                    super.onError(response)
                    val e = response.exception
                    // Only an ApiException carries the server's status and message; any other
                    // failure reaches onError without onMessage.
                    if (e is ApiException) callback.onMessage(e.status, e.info ?: "")
                    callback.onError(e)
                }

                override fun onFinish() {
                    super.onFinish()
                    callback.netFinish()
                }
            })
    }

    /** The params plus the stored token ("token"), when there is one. */
    internal fun withToken(params: Map<String, Any?>): Map<String, Any?> {
        // Copies the params, so the caller's map stays unchanged. LinkedHashMap keeps their order,
        // and a stored token replaces any "token" the caller passed.
        val map = LinkedHashMap(params)
        MyApplication.getInstance().token?.let { map["token"] = it }
        return map
    }

    /**
     * Reply of one request. With showDialog a progress dialog shows while the request runs.
     */
    abstract class Callback(private val netContext: Context?, private val netShowDialog: Boolean) {

        private var netDialog: MyProgressDialog? = null

        /** The reply's data, on status 1 or 3. */
        abstract fun onSuccess(t: Any?)

        abstract fun onError(apiException: Throwable?)

        /** The reply's status and message (info), on success and on a refused status. */
        open fun onMessage(status: Int, msg: String) {
        }

        internal fun netStart() {
            // A dialog needs an Activity window. A null or application context, or a finishing
            // screen, gets none, and netFinish() then has nothing to dismiss.
            if (netShowDialog && netContext is Activity && !netContext.isFinishing) {
                netDialog = MyProgressDialog(netContext).apply { show() }
            }
        }

        internal fun netFinish() {
            netDialog?.let { if (it.isShowing) it.dismiss() }
            netDialog = null
        }
    }
}
