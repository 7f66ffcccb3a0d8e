/*
 * Full-screen activity that hides the status bar and opens the image viewer on the "image" string
 * list from its intent, starting at a given position.
 */
package com.dorromex.carpartsrecycling.ui.general

import com.blankj.utilcode.util.BarUtils
import com.draggable.library.extension.ImageViewerHelper
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity2

class ImagePreviewActivity : BaseActivity2() {
    override fun initAll() {
        BarUtils.setStatusBarVisibility(this,false)
        val images = intent.getStringArrayListExtra("image")
        // With no "index" extra, viewing starts at the first image.
        val index=intent.getIntExtra("index",0)
        // 多张图片浏览
        ImageViewerHelper.showImages(this, images, index, false)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_image_preview
    }

    override fun processLogic() {
    }

    /**
     * The empty override means calls to set this activity's orientation have no effect.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {

    }

    override fun setListener() {

    }
}
