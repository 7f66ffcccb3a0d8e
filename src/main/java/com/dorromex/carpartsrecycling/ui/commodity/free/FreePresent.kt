/*
 * Posts the page number to the freeExperience URL through Net and passes the response to the
 * attached view, parsed as a CommoditySearchBean list; failures go to the view's onError.
 */
package com.dorromex.carpartsrecycling.ui.commodity.free

import com.alibaba.fastjson.JSON
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean

class FreePresent : FreeContract.Present() {
    override fun freeExperience(p: Int) {
        Net.post(mContext, UrlUtils().freeExperience, mapOf(
                "p" to p
        ), object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                // t is written back to JSON text and parsed as a bean array, which turns whatever
                // Net returned into typed beans; with no view attached the result is dropped.
                mView?.freeExperience(JSON.parseArray(JSON.toJSONString(t),CommoditySearchBean::class.java))
            }

            override fun onError(apiException: Throwable?) {
                // The view is told only that the call failed; the throwable is not passed on.
                mView?.onError()
            }

        })
    }
}
