/*
 * Fills the pager from the intent's picked media, making one ImageView per page when the pager
 * asks and removing it when the pager drops it, then jumps to the start page. The index label is
 * set once by hand because the page-change listener is only added later, in setListener(), which
 * BaseActivity2 runs after initAll().
 */
package com.dorromex.carpartsrecycling.base

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.util.ImageLoader
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_custom_picture_preview.*

/**
 * Previews the picked pictures of the "previewSelectList" extra, one page each, starting at the
 * "position" extra; tv_index shows which one ("2/5").
 */
class CustomPicturePreviewActivity : BaseActivity2() {

    private var list: List<LocalMedia> = listOf()

    override fun getLayoutRes(): Int = R.layout.activity_custom_picture_preview

    @Suppress("UNCHECKED_CAST")
    override fun initAll() {
        // A missing extra, or one of another type, gives an empty list instead of a crash; the
        // pager is then empty and the label blank.
        list = intent.getSerializableExtra("previewSelectList") as? List<LocalMedia> ?: listOf()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            // Each page object is the ImageView itself, as returned by instantiateItem.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val iv = ImageView(container.context)
                ImageLoader.loadImage(container.context, iv, list[position].path)
                container.addView(iv)
                return iv
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        val position = intent.getIntExtra("position", 0)
        viewPager.currentItem = position
        // Reads currentItem back instead of using position because ViewPager clamps it: position 7
        // with 5 pictures lands on the last page and shows 5/5.
        showIndex(viewPager.currentItem)
    }

    override fun setListener() {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
    }

    override fun processLogic() {
    }

    private fun showIndex(position: Int) {
        tv_index.text = if (list.isEmpty()) "" else "${position + 1}/${list.size}"
    }
}
