/*
 * Posts an id to the goods-info URL and hands the view either a DetailBean or an error. The raw
 * response is serialized to JSON by fastjson and then parsed by Gson into the bean.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils

class DetailPresent : DetailContract.Present() {
    override fun getGoodsInfo(id: String) {
        Net.post(mContext, UrlUtils().getGoodsInfo,
                params = mapOf(
                        "id" to id
                ),
                callback = object : Net.Callback(mContext, false) {
                    override fun onSuccess(t: Any?) {
                        val json = JSON.toJSONString(t)
                        val bean = Gson().fromJson(json, DetailBean::class.java)
                                // When mView is null the parsed bean is not delivered.
                                mView?.getGoodsInfo(bean)
                    }

                    override fun onError(apiException: Throwable?) {
                        mView?.onError()
                    }
                })
    }
}
