/*
 * Fetches one page of the news list by posting p to the getNewList URL, then passes the parsed
 * CommoditySearchBean list, or an error signal, to the view.
 */
package com.dorromex.carpartsrecycling.ui.commodity.news

import com.alibaba.fastjson.JSON
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean

class NewsPresent : NewsContract.Present() {
    override fun getNewList(p: Int) {
        // "p" is the page number.
        Net.post(mContext,UrlUtils().getNewList, mapOf("p" to p), object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                // Writing t back to JSON text and parsing it as a bean array yields a typed list;
                // with no view attached nothing is delivered.
                mView?.getNewList(JSON.parseArray(JSON.toJSONString(t),CommoditySearchBean::class.java))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

        })
    }
}
