/*
 * The presenter's getGoodsList takes an optional brand, keyword, type and page. The view receives
 * each result twice: through getGoodsList for the list and through getGoodsListGrid for the grid.
 */
package com.dorromex.carpartsrecycling.ui.commodity.search

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView

class CommoditySearchContract {
    interface View : BaseView {
        fun getGoodsList(mutableList: MutableList<CommoditySearchBean>?)
        fun getGoodsListGrid(mutableList: MutableList<CommoditySearchBean>?)
    }

    abstract class Present : BasePresent<View>() {
        abstract fun getGoodsList(brand_id: String?, key: String?, type: Int?, p: Int?)
    }
}
