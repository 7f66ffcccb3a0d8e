/*
 * Pairs gift view callbacks with presenter requests: giftLog(page) answers through the view's
 * giftLog list, giftTime(mobile, days) through giftTime, and giftDonationTime supplies the time
 * text.
 */
package com.dorromex.carpartsrecycling.ui.user.gift

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView

class GiftContract {
    interface  View : BaseView {
        fun giftLog(mutableList: MutableList<GiftBean>?)
        fun giftTime()
        fun giftDonationTime(time: String)
    }

    abstract  class Present : BasePresent<View>(){
        abstract fun giftLog(p: Int)
        abstract fun giftTime(mobile: String, days: String)
    }
}
