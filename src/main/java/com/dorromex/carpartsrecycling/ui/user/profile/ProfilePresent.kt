/*
 * Sends the profile requests with Net.post using empty parameter maps, then passes each outcome to
 * the attached view. The mView?. calls do nothing when no view is set.
 */
package com.dorromex.carpartsrecycling.ui.user.profile

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.user.UserBean

class ProfilePresent : ProfileContract.Present() {
    override fun getUserInfo() {
        Net.post(mContext,UrlUtils().userInfo, mapOf(), object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                // Converts the untyped response t to a JSON string with fastjson, then Gson parses
                // that string into a UserBean.
                val json = JSON.toJSONString(t)
                val bean = Gson().fromJson(json, UserBean::class.java)
                mView?.getUserInfo(bean)
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }

    override fun userLogout() {
        Net.post(mContext,UrlUtils().userLogout, mapOf(), object : Net.Callback(mContext, false) {
            // Shows the server message as a toast after the base class has handled it.
            override fun onMessage(status: Int, msg: String) {
                super.onMessage(status, msg)
                ToastUtils.showShort(msg)
            }
            override fun onSuccess(t: Any?) {
                mView?.userLogout()
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
}
