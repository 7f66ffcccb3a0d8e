/*
 * Presenter for the main screen that posts three requests through Net and passes results to the
 * attached view. Each success payload is written back out as JSON text with fastjson, then parsed
 * as a list of the target bean class. Any failure calls the view's onError. The view is reached
 * through safe calls, so a result that arrives while mView is null is dropped.
 */
package com.dorromex.carpartsrecycling.ui.main

import com.alibaba.fastjson.JSON
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.main.brand.BrandBean

class MainPresent : MainContract.Present() {
    override fun getBrandList() {
        // Sends an empty parameter map.
        Net.post(mContext,
            UrlUtils().getBrandList,
            mapOf<String, String>(),
            object : Net.Callback(mContext, false) {

                override fun onSuccess(t: Any?) {
                    // The round trip maps whatever object the callback produced onto BrandBean
                    // fields by matching JSON keys.
                    mView?.getBrandList(
                        JSON.parseArray(
                            JSON.toJSONString(t),
                            BrandBean::class.java
                        )
                    )
                }

                override fun onError(apiException: Throwable?) {
                    mView?.onError()
                }
            })
    }

    override fun getBannerList() {
        Net.post(mContext,
            UrlUtils().getBannerList,
            mapOf<String, String>(),
            object : Net.Callback(mContext, false) {

                override fun onSuccess(t: Any?) {
                    // Same round trip as the brand list, with BannerBean as the target class.
                    mView?.getBannerList(
                        JSON.parseArray(
                            JSON.toJSONString(t),
                            BannerBean::class.java
                        )
                    )
                }

                override fun onError(apiException: Throwable?) {
                    mView?.onError()
                }
            })
    }

    override fun gpsSave(longitude:String, latitude:String) {
        // Coordinates are sent as strings under the keys "longitude" and "latitude".
        Net.post(mContext,
            UrlUtils().gpsSave,
            mapOf<String, String>("longitude" to longitude,"latitude" to latitude),
            object : Net.Callback(mContext, false) {

                override fun onSuccess(t: Any?) {
                   // Success carries no data to the view, only the signal.
                   mView?.gpsSave()
                }

                override fun onError(apiException: Throwable?) {
                    mView?.onError()
                }
            })
    }

}
