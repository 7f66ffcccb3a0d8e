/*
 * Tests NewsActivity, which lists goods newest first by date added. Later pages are appended by
 * load-more, and one offline failure is retried for the same page. The list and grid adapters must
 * hold the same rows, and the right icon switches to the grid.
 */
package com.dorromex.carpartsrecycling.ui.commodity.news

import android.view.View
import android.widget.TextView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.ui.commodity.ids
import com.dorromex.carpartsrecycling.ui.commodity.intField
import com.dorromex.carpartsrecycling.ui.commodity.open
import com.dorromex.carpartsrecycling.ui.commodity.pull
import com.dorromex.carpartsrecycling.ui.commodity.pullWhileOffline
import com.dorromex.carpartsrecycling.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {
    @Test
    fun latestGoodsInListAndGrid() {
        Stub.server
        Stub.loginAs("13800070003", 30)
        val a = open(NewsActivity::class.java)
        waitUntil { a.adapter!!.data.isNotEmpty() }
        assertEquals("最近更新", a.findViewById<TextView>(R.id.tv_title).text.toString())
        // newest first: added 11-22 (ids 27, 23, ... 3), then 11-15 (30, 26, 22, ...)
        assertEquals(listOf("27", "23", "19", "15", "11", "7", "3", "30", "26", "22"), ids(a.adapter))
        assertEquals(ids(a.adapter), ids(a.adapter2))
        // later pages go below; a failed one is asked for again, and the empty fourth keeps the rows
        a.pullWhileOffline()
        // After the failure, pages 2 and 3 add twenty rows and page 4 is empty, stepping p back to
        // 3. That leaves 30 distinct rows.
        repeat(3) { a.pull(down = false) }
        assertEquals(listOf(30, 3), listOf(ids(a.adapter).distinct().size, a.intField("p")))
        assertEquals(ids(a.adapter), ids(a.adapter2))
        a.findViewById<View>(R.id.iv_right).performClick()
        assertTrue(a.findViewById<View>(R.id.recyclerView2).isShown)
    }
}
