/*
 * Shared test helpers built around one stub API server per sandbox. Each read of server writes the
 * stub's base URL into the carparts.api and OSS system properties, and loginAs stores the returned
 * user and token on the application. waitUntil and settle drive the Robolectric main looper while
 * OkGo replies arrive on other threads. lastToast reads what the app last showed.
 */
package com.dorromex.carpartsrecycling

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.dorromex.carpartsrecycling.ui.user.UserBean
import com.dorromex.carpartsrecycling.util.Constants
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubApiServer

/**
 * The stub API server, started once per Robolectric sandbox (each loads its own copy of this class);
 * every use points the app's settings at it, as another sandbox's tests may have pointed them elsewhere.
 */
object Stub {
    private val started: StubApiServer by lazy { StubApiServer.start() }
    val server: StubApiServer
        get() = started.also {
            // The properties are set again on every access, not once. That way a block that
            // pointed carparts.api at a dead port, as offline does, is undone by the next read of
            // server.
            System.setProperty("carparts.api", it.baseUrl())
            System.setProperty("carparts.oss.endpoint", it.baseUrl())
            System.setProperty("carparts.oss.url", it.baseUrl() + "/" + Constants.OSS_BUCKET + "/")
        }

    /** Logs [mobile] in at the server (with [days] left) and keeps the user as the app does after login. */
    fun loginAs(mobile: String, days: Int = 0): UserBean {
        // The days are set on the server before the login call, so the user returned below is
        // built after they are in place.
        server.setUserDays(mobile, days)
        val user = JSON.toJavaObject(server.login(mobile), UserBean::class.java)
        MyApplication.getInstance().user = user
        MyApplication.getInstance().token = user.token
        return user
    }
}

/** Runs the main looper until [done] holds; the stub's replies come in on other threads. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling before the check runs callbacks that were posted during the last sleep, so a
        // reply that just arrived is handled before done is tested.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // When the deadline passes this throws IllegalStateException. The default 10 000 ms allows
        // roughly a thousand 10 ms rounds.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(10)
    }
}

/** Waits until no request is out and its reply has been handled. */
fun settle() {
    // This counts the running and queued calls on OkGo's OkHttp dispatcher; zero means every
    // request has finished on its own thread.
    waitUntil { OkGo.getInstance().okHttpClient.dispatcher().let { it.runningCallsCount() + it.queuedCallsCount() == 0 } }
    // A final idle runs the callbacks that the finished calls posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Text of the latest toast; utilcode's ToastUtils shows it in a view of its own. */
fun lastToast(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    val toast = ShadowToast.getLatestToast() ?: return null
    // A depth-first walk returns the first TextView text in the toast's view tree. If there is
    // none, the toast's plain text is used.
    fun text(v: View?): String? = when (v) {
        is TextView -> v.text?.toString()
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { text(v.getChildAt(it)) }
        else -> null
    }
    return text(toast.view) ?: ShadowToast.getTextOfLatestToast()
}
