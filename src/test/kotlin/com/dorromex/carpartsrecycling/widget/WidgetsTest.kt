/*
 * One Robolectric test covering three widgets. CustomFragmentPagerAdapter2 derives a page's item
 * id from its title, and MyProgressDialog2 shows as an ordinary dialog. TopSmoothScroller must
 * bring a far row to the very top of a RecyclerView, which is checked by real layout and fake-time
 * scrolling on the main looper.
 */
package com.dorromex.carpartsrecycling.widget

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.carpartsrecycling.ui.commodity.TopSmoothScroller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    @Test
    fun pagerIdsDialog2AndTopSmoothScroller() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val pages = arrayOf(Fragment(), Fragment())
        // With titles, page 1's id is the String.hashCode of 新品 widened to Long. With a null title
        // array the same position gets 0.
        assertEquals("新品".hashCode().toLong(), CustomFragmentPagerAdapter2(arrayOf("推荐", "新品"), pages, fm).getItemId(1))
        assertEquals(0L, CustomFragmentPagerAdapter2(null, pages, fm).getItemId(1))

        MyProgressDialog2(activity).show()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 50
            override fun onCreateViewHolder(p: ViewGroup, t: Int) = object : RecyclerView.ViewHolder(
                TextView(activity).apply { layoutParams = ViewGroup.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, i: Int) {}
        }
        // Fifty rows of 100 pixels in a list 1000 pixels tall means ten rows fit, so row 20 starts
        // off screen and reaching it takes real scrolling.
        activity.setContentView(rv, ViewGroup.LayoutParams(-1, 1000))
        // Idling runs the first layout, so the layout manager has children before the scroll
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
        rv.layoutManager!!.startSmoothScroll(TopSmoothScroller(activity).apply { targetPosition = 20 })
        // The smooth scroll advances through posted frames, and three seconds of idle fake time
        // let it run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(20, (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // A top of 0 shows that row 20 is aligned with the list's top edge, not merely brought
        // into view.
        assertEquals(0, rv.layoutManager!!.findViewByPosition(20)!!.top)
    }
}
