/*
 * Pairs the presenter's four server requests with the view callbacks that receive their results.
 * These are the plan list, the created order number, the Alipay payment string, and the WeChat pay
 * parameters.
 */
package com.dorromex.carpartsrecycling.ui.user.vip

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView
import com.dorromex.carpartsrecycling.util.pay.WxPayInfo

class VipContract {

    abstract class Present : BasePresent<View>() {
        abstract fun rechargeList()
        abstract fun rechargeOrder(id: String, mobile: String?)
        abstract fun aliPayment(order_no: String)
        abstract fun wxPayment(order_no: String)
    }

    interface View : BaseView {
        fun rechargeList(mutableList: MutableList<VipBean>?)
        fun rechargeOrder(order_no: String)
        fun aliPayment(s: String)
        fun wxPayment(wxPayInfo: WxPayInfo?)
    }
}
