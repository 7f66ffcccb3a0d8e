/*
 * Checks that a NineGridViewAdapter cell loads its picture from a LocalMedia path, and that
 * tapping it opens CustomPicturePreviewActivity over the whole list at the tapped position. Three
 * real PNG files are written to temporary files so the image loader has something to decode. The
 * intent the tap fires is then fed to a real preview activity to read its index label.
 */
package com.dorromex.carpartsrecycling.widget.helper

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.CustomPicturePreviewActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class NineGridViewAdapterTest {

    @Test
    fun cellShowsPictureAndTapPreviewsWholeListThere() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = arrayListOf<LocalMedia>()
        repeat(3) {
            val f = File.createTempFile("pick$it", ".png").apply { deleteOnExit() }
            // A new TYPE_INT_RGB image is all black, which is enough for a decodable 8x8 PNG.
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f)
            list += LocalMedia().apply { path = f.path }
        }
        val cell = NineGridViewAdapter(activity, list).getView(1, null, FrameLayout(activity))
        val iv = cell.findViewById<ImageView>(R.id.iv)
        // The picture loads asynchronously, so this polls until the drawable is set.
        waitUntil { iv.drawable != null }

        cell.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CustomPicturePreviewActivity::class.java.name, intent.component!!.className)
        val preview = Robolectric.buildActivity(CustomPicturePreviewActivity::class.java, intent).setup().get()
        // Position 1 of three shows as 2/3. The index is one-based and the count is the whole
        // list, so both the full list and the position reached the preview.
        assertEquals("2/3", preview.findViewById<TextView>(R.id.tv_index).text.toString())
    }
}
