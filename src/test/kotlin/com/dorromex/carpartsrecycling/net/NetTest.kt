/*
 * Exercises the Net and Net2 request helpers against the stub server and against throwaway local
 * HttpServer endpoints that return chosen codes and bodies. Rec records what a Net.Callback
 * receives, and post sends a request and pumps the looper until onSuccess or onError fires. The
 * tests cover the progress dialog, how the JSON status picks success or ApiException, and which
 * toast each transport failure shows. Every endpoint started is kept in servers and stopped in
 * stop, which first releases any handler held on the latch.
 */
package com.dorromex.carpartsrecycling.net

import android.content.Context
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.lastToast
import com.dorromex.carpartsrecycling.ui.demo.DemoActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.lzy.okgo.OkGo
import com.lzy.okgo.exception.HttpException
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetTest {
    /**
     * Reading Stub.server first means the stub is running and the address properties are set
     * before UrlUtils is constructed.
     */
    private val urls = Stub.server.let { UrlUtils() }
    private val servers = mutableListOf<HttpServer>()
    /**
     * There is one latch per test instance. Endpoints made with hold block on it, and stop counts
     * it down so their handler threads can return.
     */
    private val release = CountDownLatch(1)

    /**
     * Only onSuccess and onError set done, so a wait on done ends at the outcome; msg is recorded
     * separately by onMessage.
     */
    class Rec(ctx: Context? = null, dialog: Boolean = false) : Net.Callback(ctx, dialog) {
        var done = false
        var data: Any? = null
        var error: Throwable? = null
        var msg: Pair<Int, String>? = null
        override fun onSuccess(t: Any?) { data = t; done = true }
        override fun onError(apiException: Throwable?) { error = apiException; done = true }
        override fun onMessage(status: Int, msg: String) { this.msg = status to msg }
    }

    /** A local endpoint giving one odd reply; with hold it answers only after the test ends. */
    private fun odd(code: Int, body: String, hold: Boolean = false): String {
        // Binding port 0 lets the system choose a free port, which the returned URL reads back
        // from the bound address.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            if (hold) release.await()
            val b = body.toByteArray()
            ex.sendResponseHeaders(code, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        s.start()
        servers += s
        // The root context matches every path, so /Api/x reaches the same handler.
        return "http://127.0.0.1:${s.address.port}/Api/x"
    }

    /**
     * No context is passed, so no dialog appears; the helper returns only after a callback has set
     * done.
     */
    private fun post(url: String, params: Map<String, Any?> = emptyMap()) =
        Rec().also { Net.post(null, url, params, it); waitUntil { it.done } }

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @After
    fun stop() {
        // The latch is released before stopping so a blocked handler can return. stop(0) then
        // closes the server without waiting for open exchanges.
        release.countDown()
        servers.forEach { it.stop(0) }
    }

    @Test
    fun postDeliversDataWithProgressDialogWhileRunning() {
        val activity = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        val rec = Rec(activity, true)
        Net.post(activity, urls.getBrandList, emptyMap(), rec)
        // The dialog is read right after post returns, while the request is still out, and is
        // checked again after the callback has run.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        waitUntil { rec.done }
        assertFalse(dialog.isShowing)
        assertTrue((rec.data as List<*>).isNotEmpty())
        // Even a successful reply reports its status through onMessage, here 1.
        assertEquals(1, rec.msg?.first)
    }

    @Test
    fun statusRules() {
        // 3 succeeds like 1, with the data and no toast
        val three = post(odd(200, """{"status":3,"info":"体验","data":{"n":7}}"""))
        assertEquals(7, (three.data as Map<*, *>)["n"])
        assertEquals(3 to "体验", three.msg)
        assertNull(lastToast())
        // any other status: ApiException, its info toasted and passed to onMessage
        Stub.loginAs("13800001101")
        // For an unregistered number the stub answers judgeMobile with status 0.
        val refused = post(urls.judgeMobile, mapOf("mobile" to "13800001199"))
        assertEquals(0, (refused.error as ApiException).status)
        assertEquals(0 to "该手机号未注册", refused.msg)
        assertEquals("该手机号未注册", lastToast())
        // Net2 the same, without a context
        fun net2(url: String): Any? {
            var got: Any? = null
            Net2.post(url, emptyMap(), object : Net2.Callback {
                override fun onSuccess(o: Any?) { got = o }
                override fun onError(e: Throwable?) { got = e }
            })
            waitUntil { got != null }
            return got
        }
        assertTrue(net2(urls.getBrandList) is List<*>)
        assertEquals("已下架", (net2(odd(200, """{"status":0,"info":"已下架"}""")) as ApiException).info)
        assertEquals("已下架", lastToast())
    }

    @Test
    fun errorBranches() {
        // HTTP error: no toast
        assertTrue(post(odd(500, "oops")).error is HttpException)
        assertNull(lastToast())
        // not JSON
        post(odd(200, "<html>not json</html>"))
        assertEquals(str(R.string.exception_parse), lastToast())
        // refused connection
        val port = ServerSocket(0).use { it.localPort }
        post("http://127.0.0.1:$port/Api/x")
        assertEquals(str(R.string.exception_unkownhost), lastToast())
        // no answer in time
        val client = OkGo.getInstance().okHttpClient
        // A fresh client with a 300 ms read timeout replaces OkGo's client; the held endpoint
        // never answers within that time.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build())
        try {
            post(odd(200, "{}", hold = true))
        } finally {
            OkGo.getInstance().setOkHttpClient(client)
        }
        assertEquals(str(R.string.exception_socket_time_out), lastToast())
    }
}
