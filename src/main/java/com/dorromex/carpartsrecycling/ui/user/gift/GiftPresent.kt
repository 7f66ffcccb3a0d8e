package com.dorromex.carpartsrecycling.ui.user.gift

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils

class GiftPresent : GiftContract.Present() {
    override fun giftLog(p: Int) {
        // "p" is the page number. A missing view is skipped through the null-safe mView.
        Net.post(mContext,UrlUtils().giftLog,mapOf("p" to p),object : Net.Callback(mContext,false){
            override fun onSuccess(t: Any?) {
                mView?.giftLog(JSON.parseArray(JSON.toJSONString(t),GiftBean::class.java))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
                // A later page that failed is handed on as an empty one, so the view steps its
                // page back and the next load-more asks for it again.
                if (p>1) mView?.giftLog(null)
            }

            // A status-1 message is taken as the giftable-time text. The view splits that text on
            // its day and hour markers.
            override fun onMessage(status: Int, msg: String) {
                super.onMessage(status, msg)
                if (status==1){
                    mView?.giftDonationTime(msg)
                }
            }
        })
    }

    override fun giftTime(mobile: String, days: String) {
        Net.post(mContext,UrlUtils().giftTime,mapOf("mobile" to mobile,"days" to days),object : Net.Callback(mContext,true){
            override fun onSuccess(t: Any?) {
                mView?.giftTime()
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

            // Every message from the gift request is shown as a long toast, whatever its status.
            override fun onMessage(status: Int, msg: String) {
                super.onMessage(status, msg)
                ToastUtils.showLong(msg)
            }
        })
    }
}
