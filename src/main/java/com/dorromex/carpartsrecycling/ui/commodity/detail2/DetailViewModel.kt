/*
 * Holds the goods detail for the detail screen. getGoodsInfo posts the id through Net2, turns the
 * response object back into JSON with fastjson, and parses that JSON into DetailBean with Gson.
 * The result is published through bean.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dorromex.carpartsrecycling.net.Net2
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailBean

class DetailViewModel : ViewModel() {
    /**
     * Starts with an empty DetailBean, so an observer gets a value at once.
     */
    private val _bean = MutableLiveData<DetailBean>().apply {
        value = DetailBean()
    }
    val bean: LiveData<DetailBean> = _bean
    fun getGoodsInfo(id: String) {
        val params = LinkedHashMap<String, Any?>()
        params["id"] = id
        Net2.post(UrlUtils().getGoodsInfo, params, object : Net2.Callback {
            override fun onSuccess(objects: Any?) {
                _bean.setValue(Gson().fromJson(JSON.toJSONString(objects), DetailBean::class.java))

            }

            // A failure leaves bean at its last value.
            override fun onError(e: Throwable?) {

            }


        })
    }


}
