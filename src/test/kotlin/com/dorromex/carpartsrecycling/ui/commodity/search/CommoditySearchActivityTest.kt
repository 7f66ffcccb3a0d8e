/*
 * Tests CommoditySearchActivity and the other list screens across two kinds of restart. recreate
 * keeps the ViewModel, while revived saves state and builds a new activity with a fresh ViewModel,
 * as after process death. comesBackWithoutRequest counts OkHttp call starts on a swapped client to
 * prove recreation restores rows without a request, then checks that a load-more adds its page
 * once to both list and grid. search types a keyword through the input connection and presses
 * Enter.
 */
package com.dorromex.carpartsrecycling.ui.commodity.search

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.settle
import com.dorromex.carpartsrecycling.ui.commodity.brand.CommodityBrandActivity2
import com.dorromex.carpartsrecycling.ui.commodity.controller
import com.dorromex.carpartsrecycling.ui.commodity.frames
import com.dorromex.carpartsrecycling.ui.commodity.free.FreeActivity
import com.dorromex.carpartsrecycling.ui.commodity.ids
import com.dorromex.carpartsrecycling.ui.commodity.intField
import com.dorromex.carpartsrecycling.ui.commodity.news.NewsActivity
import com.dorromex.carpartsrecycling.ui.commodity.pull
import com.dorromex.carpartsrecycling.ui.commodity.pullWhileOffline
import com.dorromex.carpartsrecycling.waitUntil
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.EventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class CommoditySearchActivityTest {

    @Test
    fun keywordSearchPagesTogglesAndComesBackAfterRecreation() {
        Stub.server
        Stub.loginAs("13800070002")
        val c = controller(CommoditySearchActivity::class.java)
        // Leaves the screen showing its unfiltered first page, goods 1 to 20.
        comesBackWithoutRequest(c)
        val a = c.get()
        assertEquals(ids(1..20), ids(a.adapter))
        search(a, "宝马")
        // The keyword matches that brand's six goods, 7 to 12.
        assertEquals(ids(7..12), ids(a.adapter))
        // in a new process the keyword's rows are asked for again
        revived(c).let { b -> waitUntil { ids(b.adapter) == ids(7..12) } }
        // page 2 is empty: the counter steps back and both lists keep their rows
        a.pull(down = false)
        assertEquals(1, a.intField("p"))
        assertEquals(ids(7..12), ids(a.adapter2))
        a.pull(down = true)
        assertEquals(ids(7..12), ids(a.adapter))
        // a keyword over two pages keeps its page across recreation: the next page is 3, empty
        search(a, "前段")
        // a failed load-more keeps page 1, so the next one asks for page 2
        a.pullWhileOffline()
        a.pull(down = false)
        // Both pages of the second keyword together give fifteen rows.
        val both = listOf(1, 2, 3, 7, 8, 9, 13, 14, 15, 19, 20, 21, 25, 26, 27).map { it.toString() }
        assertEquals(both, ids(a.adapter))
        c.recreate()
        // After recreation the pull gets the empty page 3, so p ends at 2 and the rows are
        // unchanged.
        c.get().pull(down = false)
        assertEquals(2, c.get().intField("p"))
        assertEquals(both, ids(c.get().adapter))
        // a newer search is what the next recreation brings back
        search(c.get(), "思域")
        assertEquals(listOf("14", "17"), ids(c.get().adapter))
        c.recreate()
        frames()
        assertEquals(listOf("14", "17"), ids(c.get().adapter))
        // the grid shows both rows, 14 without a picture
        c.get().findViewById<View>(R.id.iv_right).performClick()
        frames()
        // childCount counts the grid's attached rows, so 2 means both rows are laid out.
        assertEquals(2, c.get().findViewById<RecyclerView>(R.id.recyclerView2).childCount)
    }

    /** Types [word] over the editor's text through the keyboard's connection, then Enter as key events; waits for the replies. */
    private fun search(a: CommoditySearchActivity, word: String) {
        val et = a.findViewById<EditText>(R.id.et_search)
        et.requestFocus()
        // Selecting all the text and then committing replaces any earlier keyword, just as typing
        // over it would.
        et.onCreateInputConnection(EditorInfo()).apply { setSelection(0, et.length()); commitText(word, 1) }
        // Enter goes to the activity as a down and up pair, and settle then waits for the search
        // reply.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { a.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) }
        settle()
    }

    @Test
    fun listScreensComeBackFromTheViewModelWithoutRequest() {
        Stub.server
        Stub.loginAs("13800070012", 30)
        comesBackWithoutRequest(controller(CommodityBrandActivity2::class.java, "brand_id" to "2"))
        comesBackWithoutRequest(controller(NewsActivity::class.java))
        comesBackWithoutRequest(controller(FreeActivity::class.java))
    }

    @Suppress("UNCHECKED_CAST")
    private fun rows(a: Activity, getter: String) = ids(a.javaClass.getMethod(getter).invoke(a) as BaseQuickAdapter<CommoditySearchBean, *>)

    /** The screen, stopped and saved, started again from its state in a new process (a new ViewModel); then [c] goes on. */
    private fun <T : Activity> revived(c: ActivityController<T>): T {
        // The original is paused and stopped before its state is saved, which is the order Android
        // follows before a process can be killed.
        val saved = Bundle().also { c.pause().stop().saveInstanceState(it) }
        // setup(saved) creates the new instance from the bundle. The original controller is then
        // restarted so the caller can keep using it.
        return Robolectric.buildActivity(c.get().javaClass, c.get().intent).setup(saved).get().also { c.restart().start().resume() }
    }

    private fun comesBackWithoutRequest(c: ActivityController<out Activity>) {
        waitUntil { rows(c.get(), "getAdapter").isNotEmpty() }
        val before = rows(c.get(), "getAdapter")
        // The revived screen has to reach the same rows, and it is allowed to ask the network for
        // them.
        revived(c).let { b -> waitUntil { rows(b, "getAdapter") == before } }
        val client = OkGo.getInstance().okHttpClient
        val calls = AtomicInteger()
        // A copy of the client carries an EventListener that counts every call started while the
        // copy is installed.
        OkGo.getInstance().setOkHttpClient(client.newBuilder().eventListener(object : EventListener() {
            override fun callStart(call: Call) { calls.incrementAndGet() }
        }).build())
        try {
            c.recreate()
            frames()
        } finally {
            // The original client is put back even if recreate throws.
            OkGo.getInstance().setOkHttpClient(client)
        }
        // No call was started, so the rows came from the retained ViewModel.
        assertEquals(0, calls.get())
        assertEquals(before, rows(c.get(), "getAdapter"))
        assertEquals(before, rows(c.get(), "getAdapter2"))
        // the restored list and grid each take the next page once
        c.get().pull(down = false)
        val after = rows(c.get(), "getAdapter")
        // No duplicates, so the next page was added only once even though both list and grid were
        // restored.
        assertEquals(after.distinct(), after)
        assertEquals(after, rows(c.get(), "getAdapter2"))
        // and the next recreation brings back the rows as they are now
        c.recreate()
        frames()
        assertEquals(after, rows(c.get(), "getAdapter"))
    }
}
