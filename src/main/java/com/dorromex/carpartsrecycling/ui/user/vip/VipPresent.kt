/*
 * Each presenter method posts one request through Net.post and hands the parsed result to the
 * attached view, or calls the view's onError on failure. Plan and WeChat pay responses are
 * re-serialized with fastjson before parsing, while order and Alipay responses are passed on in
 * their string form.
 */
package com.dorromex.carpartsrecycling.ui.user.vip

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.util.pay.WxPayInfo

class VipPresent : VipContract.Present() {
    override fun rechargeList() {
        val map = mapOf<String, String>()
        Net.post(mContext, UrlUtils().rechargeList, map, object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                // fastjson turns the untyped response back into JSON text so it can be parsed as a
                // list of VipBean.
                val beans = JSON.parseArray(JSON.toJSONString(t), VipBean::class.java)
                mView?.rechargeList(beans)
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun rechargeOrder(id: String, mobile: String?) {
        val map = mutableMapOf(
                "id" to id
        )
        // The mobile key is sent only for a non-empty number, so an own-account order carries just
        // the plan id.
        if (!mobile.isNullOrEmpty()) {
            map["mobile"] = mobile!!
        }
        Net.post(mContext, UrlUtils().rechargeOrder, map, object : Net.Callback(mContext, true) {
            override fun onSuccess(t: Any?) {
                // The response's string form becomes the order number, which the view stores and
                // uses for payment.
                mView?.rechargeOrder(t.toString())
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun aliPayment(order_no: String) {
        val map = mapOf(
                "order_no" to order_no
        )

        Net.post(mContext, UrlUtils().payment_zfb, map, object : Net.Callback(mContext, true) {
            override fun onSuccess(t: Any?) {
                mView?.aliPayment(t.toString())
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun wxPayment(order_no: String) {
        val map = mapOf(
                "order_no" to order_no
        )

        Net.post(mContext, UrlUtils().payment_wx, map, object : Net.Callback(mContext, true) {
            override fun onSuccess(t: Any?) {
                // This uses the same round trip as the plan list, but Gson maps the JSON onto
                // WxPayInfo, whose appid the view uses to create the WeChat API.
                val info = Gson().fromJson(JSON.toJSONString(t), WxPayInfo::class.java)
                mView?.wxPayment(info)
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }


}
