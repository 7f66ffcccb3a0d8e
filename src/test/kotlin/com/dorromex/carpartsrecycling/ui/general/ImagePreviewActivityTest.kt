/*
 * Opens ImagePreviewActivity with three image paths and index 2. The preview must appear in a
 * dialog whose content root holds a ViewPager with three pages, opened on the third.
 */
package com.dorromex.carpartsrecycling.ui.general

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.dorromex.carpartsrecycling.ui.commodity.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ImagePreviewActivityTest {
    @Test
    fun showsTheGivenImagesFromTheGivenIndex() {
        open(ImagePreviewActivity::class.java, "image" to arrayListOf("/img/a.png", "/img/b.png", "/img/c.png"), "index" to 2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The pager is taken as the first child of the dialog's android.R.id.content, so any
        // wrapper layout around it would break this cast.
        val pager = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(listOf(3, 2), listOf(pager.adapter!!.count, pager.currentItem))
    }
}
