/*
 * Contract for the news list: the view receives a nullable CommoditySearchBean list through
 * getNewList, and the presenter's getNewList takes the page to load.
 */
package com.dorromex.carpartsrecycling.ui.commodity.news

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean

class NewsContract {
    interface View : BaseView {
        fun getNewList(mutableList: MutableList<CommoditySearchBean>?)
    }

    abstract class Present : BasePresent<View>() {
        abstract fun getNewList(p: Int)
    }
}
