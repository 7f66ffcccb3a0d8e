/*
 * Declares the main screen's three requests (banners, brands, GPS save) and the view callback each
 * one reports back through. The list callbacks accept nullable lists.
 */
package com.dorromex.carpartsrecycling.ui.main

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView
import com.dorromex.carpartsrecycling.ui.main.brand.BrandBean

class MainContract {


    interface View : BaseView {

        fun getBannerList(mutableList: MutableList<BannerBean>?)
        fun getBrandList(mutableList: MutableList<BrandBean>?)
        fun gpsSave()
    }


    abstract class Present : BasePresent<View>() {
        abstract   fun getBannerList()
        abstract  fun getBrandList()
       abstract  fun gpsSave(longitude:String, latitude:String)

    }


}
