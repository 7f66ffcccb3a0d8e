/*
 * Loads the sharing rules with an empty POST and passes the content string to the attached view,
 * or calls the view's onError if the request fails.
 */
package com.dorromex.carpartsrecycling.ui.user.share

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils

class SharePresent : ShareContract.Present() {

    override fun sharingRules() {
        Net.post(mContext,
                UrlUtils().sharingRules,
                mapOf(),
                object : Net.Callback(mContext, false) {
                    override fun onSuccess(t: Any?) {

                        // Serialising with fastjson and parsing back with Gson turns the
                        // callback's untyped result into a ShareBean.
                        var bean = Gson().fromJson(JSON.toJSONString(t), ShareBean::class.java)

                        mView?.sharingRules(bean.getContent().toString())
                    }

                    override fun onError(apiException: Throwable?) {
                        mView?.onError()
                    }

                })

    }

}
