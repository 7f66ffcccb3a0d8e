/*
 * Checks that DetailActivity fills every field of goods 3 from the stub, hides the empty remark
 * rows and their dividers, and loads the content HTML into the WebView. It also checks that
 * clicking the second banner page opens the image preview with both images at index 1.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.ui.commodity.frames
import com.dorromex.carpartsrecycling.ui.commodity.open
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {
    @Test
    fun goodsDetailShowsEveryFieldAndItsImages() {
        Stub.server
        Stub.loginAs("13800070005")
        val a = open(DetailActivity::class.java, "id" to "3")
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        fun shown(vararg ids: Int) = ids.map { a.findViewById<View>(it).visibility == View.VISIBLE }
        // An empty brand text means the reply has not been bound yet.
        waitUntil { text(R.id.tv_brand) != "" }
        assertEquals(listOf("品牌：奥迪", "¥1011.00", "重量：1.19kg", "铂：0.81g", "钯：1.87g", "铑：0.31g", "副厂件"),
            listOf(R.id.tv_brand, R.id.tv_price, R.id.tv_weight, R.id.tv_po, R.id.tv_ba, R.id.tv_lao, R.id.tv_remark1).map(::text))
        assertEquals(listOf(true, true, true, true), shown(R.id.v_element, R.id.ll_element, R.id.tv_remark1, R.id.v_remark1))
        // remarks 2 to 5 are empty
        assertEquals(List(7) { false }, shown(R.id.tv_remark2, R.id.v_remark2, R.id.tv_remark3, R.id.v_remark3, R.id.tv_remark4, R.id.v_remark4, R.id.tv_remark5))
        assertTrue(shadowOf(a.findViewById<WebView>(R.id.wv)).lastLoadDataWithBaseURL.data.contains("<body><p>Q5前段三元催化，拆车件。</p><p>编号 C003</p></body>"))

        val pager = a.findViewById<XBanner>(R.id.banner).viewPager
        assertEquals(2, pager.adapter!!.count)
        // Switching page without animation makes the offset final after a single frames call.
        pager.setCurrentItem(1, false)
        frames()
        (0 until pager.childCount).map(pager::getChildAt).first { it.left == pager.scrollX }.performClick()
        shadowOf(a).nextStartedActivity.run {
            assertEquals(ImagePreviewActivity::class.java.name, component!!.className)
            assertEquals(listOf("g3a.png", "g3b.png"), getStringArrayListExtra("image")!!.map { it.substringAfterLast('/') })
            assertEquals(1, getIntExtra("index", -1))
        }
    }
}
