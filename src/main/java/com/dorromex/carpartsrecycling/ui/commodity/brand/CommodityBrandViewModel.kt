/*
 * Keeps one brand's goods list as LiveData and fills it with pages fetched through Net2. run loads
 * the first page once, up fetches the next type 1 page and down the next type 2 page, each with
 * its own counter. Every success publishes the merged list.
 */
package com.dorromex.carpartsrecycling.ui.commodity.brand

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.fastjson.JSON
import com.dorromex.carpartsrecycling.net.Net2
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean

class CommodityBrandViewModel : ViewModel() {
    private val _bean: MutableLiveData<List<CommoditySearchBean>> = MutableLiveData()
    val bean: LiveData<List<CommoditySearchBean>> = _bean
    /**
     * Last load-more page asked for; run uses 1, so the first up asks for page 2.
     */
    private var p = 1
    /**
     * Refresh page counter starting at 0, so the first down asks for page 1 of type 2.
     */
    private var p2 = 0
    fun mutableListData(mutableList: MutableList<CommoditySearchBean>?) {
        _bean.value = mutableList
    }

    init {
        _bean.value = mutableListOf()
    }

    fun run(brand_id: String?) {
        if (_bean.value.isNullOrEmpty()) {
            getGoodsList(brand_id, 1, p)
        }
    }

    fun up(brand_id: String?) {
        p++
        getGoodsList(brand_id, 1, p)
    }

    fun down(brand_id: String?) {
        p2++
        getGoodsList(brand_id, 2, p2)
    }

    private fun getGoodsList(
        brand_id: String?, type: Int?, p: Int?
    ) {
        val map = mutableMapOf<String, Any?>()
        if (!brand_id.isNullOrEmpty()) {
            map["brand_id"] = brand_id
        }
        if (type != null) map["type"] = type
        if (p != null) map["p"] = p

        Net2.post(UrlUtils().getGoodsList, map, object : Net2.Callback {
            override fun onSuccess(o: Any?) {
                // Net2 returns an untyped object, so it is serialised and parsed again as a list
                // of beans.
                val listStr = JSON.toJSONString(o)
                // The whole list is held: a refresh page (type 2) goes above the rows held, any
                // other page below them.
                val page = JSON.parseArray(listStr, CommoditySearchBean::class.java)
                // For example, with [A, B] held, type 2 page [X] gives [X, A, B] and type 1 page
                // [C] gives [A, B, C].
                _bean.value = if (type == 2) page + _bean.value.orEmpty() else _bean.value.orEmpty() + page
            }

            override fun onError(apiException: Throwable?) {
                // A failed page is asked for again next time, and the list is handed on again so
                // the screen stops its spinners.
                if (type == 2) p2-- else if (p != 1) this@CommodityBrandViewModel.p--
                _bean.value = _bean.value
            }
        })
    }
}
