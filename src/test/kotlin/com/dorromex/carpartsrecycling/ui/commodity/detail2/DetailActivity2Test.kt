/*
 * Checks DetailActivity2 with is_hide set on goods 7. The price is masked as asterisks and the
 * metal row and its divider are hidden. Empty remarks 2 and 4 hide both text and divider, while
 * filled remarks stay visible.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail2

import android.view.View
import android.widget.TextView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.ui.commodity.open
import com.dorromex.carpartsrecycling.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailActivity2Test {
    @Test
    fun hiddenPriceMetalRowAndEmptyRemarks() {
        Stub.server
        Stub.loginAs("13800070006")
        // goods 7 has no palladium, and empty second and fourth remarks
        val a = open(DetailActivity2::class.java, "id" to "7", "is_hide" to true)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        // The brand text becomes non-empty once the reply has been bound.
        waitUntil { text(R.id.tv_brand) != "" }
        assertEquals(listOf("品牌：宝马", "*****", "编号 C007", "带氧传感器座", "含税价"),
            listOf(R.id.tv_brand, R.id.tv_price, R.id.tv_remark1, R.id.tv_remark3, R.id.tv_remark5).map(::text))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.v_element, R.id.ll_element, R.id.tv_remark2, R.id.v_remark2, R.id.tv_remark4, R.id.v_remark4, R.id.tv_remark5).map { a.findViewById<View>(it).visibility })
    }
}
