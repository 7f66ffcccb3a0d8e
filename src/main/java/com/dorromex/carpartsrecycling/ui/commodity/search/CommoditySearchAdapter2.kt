/*
 * Binds a CommoditySearchBean to a grid cell that shows brand_name, price and the first picture,
 * with no clickable children or WebView.
 */
package com.dorromex.carpartsrecycling.ui.commodity.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.util.ImageLoader

class CommoditySearchAdapter2(data: MutableList<CommoditySearchBean>) : BaseQuickAdapter<CommoditySearchBean, BaseViewHolder>(R.layout.item_commodity_search_grid, data) {

    override fun convert(helper: BaseViewHolder?, item: CommoditySearchBean?) {
        // price goes through toString(), so a null price shows as the text "null".
        helper?.setText(R.id.tv_name, item?.brand_name)
                ?.setText(R.id.tv_price, item?.price.toString())
        // Only the first entry of goods_img is loaded, and none when it is empty.
        ImageLoader.loadImage(mContext,helper?.getView(R.id.iv),item?.goods_img?.getOrNull(0))
    }
}
