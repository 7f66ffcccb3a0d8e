/*
 * Binds each BrandBean to an item_brand row of a BaseQuickAdapter list, putting its brand name in
 * the text view and passing its image value to ImageLoader for the row's image view.
 */
package com.dorromex.carpartsrecycling.ui.main.brand

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.util.ImageLoader

/**
 * 品牌适配器
 */

class BrandAdapter(data: MutableList<BrandBean>) : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand, data) {
    override fun convert(helper: BaseViewHolder?, item: BrandBean?) {
        helper?.setText(R.id.tv_name, item?.brand_name)
        ImageLoader.loadImageDress(mContext, helper?.getView<ImageView>(R.id.iv),item?.brand_img)
    }

}
