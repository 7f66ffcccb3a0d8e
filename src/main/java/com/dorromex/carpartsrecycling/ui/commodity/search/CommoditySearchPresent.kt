package com.dorromex.carpartsrecycling.ui.commodity.search

import com.alibaba.fastjson.JSON
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils

class CommoditySearchPresent : CommoditySearchContract.Present() {
    override fun getGoodsList(brand_id: String?, key: String?, type: Int?, p: Int?) {
        // Only non-empty strings and non-null numbers are added, so unset filters are left out of
        // the request entirely.
        val map: MutableMap<String, Any> = mutableMapOf()
        if (!brand_id.isNullOrEmpty())
            map["brand_id"] = brand_id
        if (!key.isNullOrEmpty())
            map["key"] = key
        if (type != null)
            map["type"] = type
        if (p != null)
            map["p"] = p
        Net.post(mContext, UrlUtils().getGoodsList, map, object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                // Each view callback gets its own separately parsed list, so the list and grid
                // adapters do not share a list instance. The grid goes first: the list callback
                // steps the page counter back on an empty page, which the grid would read as page 1.
                mView?.getGoodsListGrid(JSON.parseArray(JSON.toJSONString(t), CommoditySearchBean::class.java))
                mView?.getGoodsList(JSON.parseArray(JSON.toJSONString(t), CommoditySearchBean::class.java))
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }

        })
    }
}
