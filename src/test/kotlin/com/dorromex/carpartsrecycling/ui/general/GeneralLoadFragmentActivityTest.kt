package com.dorromex.carpartsrecycling.ui.general

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.ui.demo.DemoActivity
import com.dorromex.carpartsrecycling.ui.demo.DemoFragment
import com.dorromex.carpartsrecycling.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
        waitUntil { activity.supportFragmentManager.fragments.any { it is DemoFragment && it.view != null } }
        val fragment = activity.supportFragmentManager.fragments.single() as DemoFragment
        assertEquals(1, pager.adapter!!.count)
        assertEquals(10, fragment.requireView().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        activity.findViewById<android.view.View>(R.id.iv_left).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun demoActivityOpensOnItsLayout() {
        val activity = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(root is FrameLayout && root.childCount == 0)
        assertSame(activity, activity.mPresenter.mView)
    }
}
