/*
 * Builds GeneralLoadFragmentActivity with no extras and checks its default content: one
 * DemoFragment inside the ViewPager with id svp, a list of ten rows in that fragment, and a left
 * header icon that finishes the activity. DemoActivity is then built on its own and must reach
 * RESUMED.
 */
package com.dorromex.carpartsrecycling.ui.general

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.ui.demo.DemoActivity
import com.dorromex.carpartsrecycling.ui.demo.DemoFragment
import com.dorromex.carpartsrecycling.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeneralLoadFragmentActivityTest {

    @Test
    fun defaultTypeShowsDemoFragmentAndBackCloses() {
        val activity = Robolectric.buildActivity(GeneralLoadFragmentActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.svp)
        // The fragment is attached only after setup, so the test waits until a DemoFragment exists
        // and has a view; single() on the next line also fails if any other fragment is attached.
        waitUntil { activity.supportFragmentManager.fragments.any { it is DemoFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.single() as DemoFragment
        assertEquals(1, pager.adapter!!.count)
        // requireView throws if the fragment has lost its view, so this also checks that the view
        // is still there.
        assertEquals(10, fragment.requireView().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        activity.findViewById<android.view.View>(R.id.iv_left).performClick()
        // isFinishing is true as soon as finish() has been called, so no further lifecycle step is
        // needed after the click.
        assertTrue(activity.isFinishing)
        // DemoActivity opens
        assertTrue(Robolectric.buildActivity(DemoActivity::class.java).setup().get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
    }
}
