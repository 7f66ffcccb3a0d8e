/*
 * Contract for the free listing: the presenter's freeExperience takes a page number p, and the
 * view's freeExperience receives a nullable list of CommoditySearchBean.
 */
package com.dorromex.carpartsrecycling.ui.commodity.free

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean

class FreeContract {
    interface View : BaseView {
        fun freeExperience(mutableList: MutableList<CommoditySearchBean>?)
    }

    abstract class Present : BasePresent<View>() {
        abstract fun freeExperience(p: Int)
    }
}
