/*
 * Tests the brand goods screens against the stub catalogue, where each brand holds six goods in id
 * order. CommodityBrandActivity2 and 3 page forward with load-more and backward with pull-down.
 * CommodityBrandActivity loads neighbouring pages when its list reaches an edge and jumps to the
 * brand named by its title. After each step the tests compare adapter ids, check that the list and
 * grid adapters match, and read the page counters p and p2 by reflection.
 */
package com.dorromex.carpartsrecycling.ui.commodity.brand

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.settle
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailActivity
import com.dorromex.carpartsrecycling.ui.commodity.frames
import com.dorromex.carpartsrecycling.ui.commodity.ids
import com.dorromex.carpartsrecycling.ui.commodity.intField
import com.dorromex.carpartsrecycling.ui.commodity.built
import com.dorromex.carpartsrecycling.ui.commodity.controller
import com.dorromex.carpartsrecycling.ui.commodity.offline
import com.dorromex.carpartsrecycling.ui.commodity.open
import com.dorromex.carpartsrecycling.ui.commodity.pull
import com.dorromex.carpartsrecycling.ui.commodity.pullWhileOffline
import com.dorromex.carpartsrecycling.ui.commodity.row
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchActivity
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.dorromex.carpartsrecycling.widget.dialog.DialogMore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommodityBrandActivityTest {
    /**
     * Before each test the stub is started, the app is pointed at it, and a user is logged in.
     */
    @Before
    fun login() {
        Stub.server
        Stub.loginAs("13800070001")
    }

    /**
     * Waits for the first page so every test starts from a loaded list.
     */
    private fun brand2(id: String) =
        open(CommodityBrandActivity2::class.java, "brand_id" to id).also { a -> waitUntil { a.adapter!!.data.isNotEmpty() } }

    @Test
    fun brandGoodsPageAndOpenDetailPreviewMoreAndSearch() {
        // as MainActivity opens it; the catalogue runs in brand order: 奥迪 1-6, 宝马 7-12, 本田 13-18, ...
        val a = brand2("2")
        // Pages hold ten rows, and brand 2 begins at goods 7, so the first page is 7 to 16.
        assertEquals(ids(7..16), ids(a.adapter))
        // The failed load-more leaves the page unchanged, so the next pull still brings 17 to 26
        // rather than skipping ahead.
        a.pullWhileOffline()
        a.pull(down = false)
        assertEquals(ids(7..26), ids(a.adapter))
        a.pull(down = true)
        // The pull-down prepends the six goods above the brand, 1 to 6.
        assertEquals(ids(1..26), ids(a.adapter))
        assertEquals(ids(a.adapter), ids(a.adapter2))

        val started = shadowOf(a)
        a.row(0).performClick()
        // After the prepend, row 0 is goods 1.
        started.nextStartedActivity.let { assertEquals(listOf(DetailActivity::class.java.name, "1"), listOf(it.component!!.className, it.getStringExtra("id"))) }
        a.row(0).findViewById<View>(R.id.iv).performClick()
        started.nextStartedActivity.let {
            assertEquals(ImagePreviewActivity::class.java.name, it.component!!.className)
            // Only file names are compared, since the URLs carry the stub's host.
            assertEquals(listOf("g1a.png", "g1b.png"), it.getStringArrayListExtra("image")!!.map { u -> u.substringAfterLast('/') })
        }
        a.row(0).findViewById<View>(R.id.tv_more).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is DialogMore)
        a.findViewById<View>(R.id.cl_search).performClick()
        assertEquals(CommoditySearchActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    @Test
    fun edgesLoadAndTheScreenJumpsToItsBrand() {
        val a = open(CommodityBrandActivity::class.java, "brand_id" to "2", "title" to "宝马")
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // at the top edge the rows above the brand come in; then the list jumps to the brand (宝马 = BM)
        waitUntil { a.adapter!!.itemCount == 16 && (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == 9 }
        assertEquals(ids(1..16), ids(a.adapter))
        assertEquals("宝马", a.adapter!!.getItem(6)!!.brand_name)
        // scroll frames that reach the bottom edge again before the reply ask for the next page once
        rv.scrollBy(0, 100_000)
        rv.scrollBy(0, -50)
        rv.scrollBy(0, 100_000)
        settle()
        assertEquals(ids(1..26), ids(a.adapter))
        assertEquals(ids(a.adapter), ids(a.adapter2))
        // without a brand the catalogue starts at 奥迪; the title still names the brand to jump to
        val b = open(CommodityBrandActivity::class.java, "title" to "宝马")
        val rvb = b.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { (rvb.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == 9 }
    }

    @Test
    fun edgesAskedForTogetherEachGoToTheirOwnEdge() {
        // a short list: the grid asks for the top and the bottom at once, before the top has come in
        // (the first page is asked for at create; the list's own asks for the top, once it is laid
        // out, find the network down)
        val c = built(CommodityBrandActivity::class.java, "brand_id" to "2").create()
        // settle waits out the first reply, frames lays the list out so it asks for its top edge,
        // and the last settle waits that failure out.
        offline { c.start().resume().visible(); settle(); frames(); settle() }
        val a = c.get()
        assertEquals(ids(7..16), ids(a.adapter))
        // Switching to the grid asks for both edges at once. The top page and the bottom page each
        // land at their own end, giving 1 to 26 in order.
        a.findViewById<View>(R.id.iv_right).performClick()
        settle()
        frames()
        settle()
        assertEquals(ids(1..26), ids(a.adapter))
    }

    @Test
    fun viewModelScreenPagesAndKeepsItsListOnRecreation() {
        val c = controller(CommodityBrandActivity3::class.java, "brand_id" to "2")
        val a = c.get()
        // controller has already run setup, so only the first reply needs waiting for.
        waitUntil { a.adapter!!.data.isNotEmpty() }
        assertEquals(ids(7..16), ids(a.adapter))
        // a failed load-more stops the spinner, and the next one asks for the same page
        a.pullWhileOffline()
        a.pull(down = false)
        a.pull(down = true)
        assertEquals(ids(1..26), ids(a.adapter))
        a.row(0).performClick()
        assertEquals("1", shadowOf(a).nextStartedActivity.getStringExtra("id"))
        // Recreating for a configuration change keeps the ViewModel, so all 26 rows survive.
        c.recreate()
        assertEquals(ids(1..26), ids(c.get().adapter))
    }

    @Test
    fun rightIconCyclesListTwoAndThreeColumns() {
        val a = brand2("1")
        val grid = a.findViewById<RecyclerView>(R.id.recyclerView2)
        // The state is the list container's visibility, the grid container's visibility, and the
        // grid's span count.
        fun state() = listOf(a.findViewById<View>(R.id.ll_nsh).visibility, a.findViewById<View>(R.id.ll_rv2).visibility,
            (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf(View.VISIBLE, View.GONE, 2), state())
        val right = a.findViewById<View>(R.id.iv_right)
        // Each click moves one step: a grid with two columns, then three columns, then back to the
        // list, which leaves the span at 2.
        for (expected in listOf(listOf(View.GONE, View.VISIBLE, 2), listOf(View.GONE, View.VISIBLE, 3), listOf(View.VISIBLE, View.GONE, 2))) {
            right.performClick()
            assertEquals(expected, state())
        }
    }

    @Test
    fun emptyPagesStepTheCountersBack() {
        // 丰田 is last: its one page (goods 28 without content) is followed by an empty one; the grid keeps its rows
        val a = brand2("5")
        a.pull(down = false)
        // p stays at 1 because the empty page after it steps the counter back.
        assertEquals(1, a.intField("p"))
        assertEquals(listOf(6, 6), listOf(a.adapter!!.data.size, a.adapter2!!.data.size))
        // 奥迪 is first: nothing above it
        val b = brand2("1")
        b.pull(down = true)
        b.pull(down = true)
        // Each of the two pulls above the first brand gets nothing and steps p2 back, so p2 ends
        // at 1 and the rows stay 1 to 10.
        assertEquals(1, b.intField("p2"))
        assertEquals(ids(1..10), ids(b.adapter))
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun lineEstimateDecidesMore() {
        val a = brand2("1")
        // 1: 7 paragraphs with 61 Chinese characters; 2: 7 with 5; 3: 2; 4: 8 less a trailing <br />; 5: 9; 6 as 1
        assertEquals(listOf(8, 7, 2, 7, 9, 8), a.adapter!!.data.take(6).map { it.status })
        frames()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        fun more(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tv_more).visibility
        // Waits until rows 1 to 3 have hidden their more link before checking all six rows.
        waitUntil { (1..3).all { more(it) == View.GONE } }
        // Rows with estimates 8, 9 and 8 show more, while those at 7 or 2 hide it, so the cut
        // falls between 7 and 8.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), (0..5).map(::more))
    }
}
