/*
 * Pairs the detail screen's view and presenter: the presenter's getGoodsInfo(id) fetches an item
 * and the view's getGoodsInfo(bean) receives it.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView

class DetailContract {
    interface View : BaseView {
        fun getGoodsInfo(bean: DetailBean)
    }

    abstract class Present : BasePresent<View>() {
        /*
        获取商品详情信息
         */
        abstract fun getGoodsInfo(id: String)
    }
}
