/*
 * Tests FreeActivity, which lists the twelve ids in free over a page of ten and a page of two.
 * pagedToTheEnd logs in with the given days, pages to the end through one offline failure, and
 * checks p and both adapters. The tests then compare what happens at the end of the list for a
 * user with no days left and for one with days left.
 */
package com.dorromex.carpartsrecycling.ui.commodity.free

import android.widget.TextView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailActivity
import com.dorromex.carpartsrecycling.ui.commodity.ids
import com.dorromex.carpartsrecycling.ui.commodity.intField
import com.dorromex.carpartsrecycling.ui.commodity.open
import com.dorromex.carpartsrecycling.ui.commodity.pull
import com.dorromex.carpartsrecycling.ui.commodity.pullWhileOffline
import com.dorromex.carpartsrecycling.ui.commodity.row
import com.dorromex.carpartsrecycling.ui.user.vip.VipActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FreeActivityTest {
    /**
     * The expected order of the free goods: the first ten arrive on page 1 and the last two, 3 and
     * 6, on page 2.
     */
    private val free = listOf(2, 5, 8, 11, 14, 17, 20, 23, 26, 29, 3, 6).map { it.toString() }

    private fun pagedToTheEnd(mobile: String, days: Int): FreeActivity {
        Stub.server
        Stub.loginAs(mobile, days)
        val a = open(FreeActivity::class.java)
        waitUntil { a.adapter!!.data.isNotEmpty() }
        assertEquals(free.take(10), ids(a.adapter))
        // a failed load-more keeps page 1, so the next one asks for page 2
        a.pullWhileOffline()
        assertEquals(1, a.intField("p"))
        // The first pull brings page 2 and the second gets an empty page 3.
        a.pull(down = false)
        a.pull(down = false)
        // the third page is empty: the counter steps back to page 2, the rows stay
        assertEquals(2, a.intField("p"))
        assertEquals(free, ids(a.adapter))
        assertEquals(free, ids(a.adapter2))
        return a
    }

    @Test
    fun freeItemsPageAndTheEndOffersRecharge() {
        val a = pagedToTheEnd("13800070004", 0)
        // With zero days left, reaching the end of the list shows a recharge prompt.
        val dialog = ShadowDialog.getLatestDialog() as DialogCommon
        assertTrue(dialog.isShowing)
        assertEquals("免费项目已结束，如需继续请充值体验", dialog.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        dialog.findViewById<TextView>(R.id.btn_right)!!.run {
            assertEquals("充值", text.toString())
            performClick()
        }
        // Clicking the prompt's right button starts VipActivity.
        assertEquals(VipActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun noPromptWhileDaysAreLeftAndTheDetailHidesThePrice() {
        val a = pagedToTheEnd("13800070014", 5)
        assertNull(ShadowDialog.getLatestDialog())
        a.row(0).performClick()
        // The detail screen is built from the intent the free row started, so it opens the way the
        // app opened it.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.tv_brand).text.isNotEmpty() }
        assertEquals("*****", detail.findViewById<TextView>(R.id.tv_price).text.toString())
    }
}
