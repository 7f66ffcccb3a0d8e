/*
 * Implements the login presenter. Each action checks its input and shows a toast instead of
 * posting when a field is empty. Otherwise it posts a request through Net and relays the callback
 * outcome to the attached view. A successful code request calls send_code, and a successful login
 * parses the result into a UserBean for UserLogin. Both actions forward errors and server
 * messages.
 */
package com.dorromex.carpartsrecycling.ui.user.login

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.user.UserBean

class LoginPresent : LoginContract.Present() {
    override fun send_code(mobile: String, type: Int) {
        if (!TextUtils.isEmpty(mobile)) {
            // Sends the number together with the type given by the caller, which is 1 from the
            // activity.
            Net.post(mContext, UrlUtils().smsCode, mapOf("mobile" to mobile, "type" to type),
                    object : Net.Callback(mContext, true) {
                        override fun onError(apiException: Throwable?) {
                            mView?.onError()
                        }

                        override fun onSuccess(t: Any?) {
                            mView?.send_code()
                        }

                        // Runs the base message handling first, then lets the view show the
                        // message.
                        override fun onMessage(status: Int, msg: String) {
                            super.onMessage(status, msg)
                            mView?.message(status, msg)
                        }

                    })
        } else {
            ToastUtils.showShort("请输入手机号")
        }
    }

    override fun UserLogin(mobile: String, code: String, equipment: String) {
        if (mobile.isEmpty()) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (code.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        // All three values are sent as strings, and the equipment value is the device id supplied
        // by the activity.
        val map = mutableMapOf<String, String>()
        map.put("mobile", mobile)
        map.put("code", code)
        map.put("equipment", equipment)
        // Shows the progress dialog before the request. The view hides it again in UserLogin or
        // onError.
        mView?.dialogShow()
        Net.post(mContext, UrlUtils().UserLogin, map,
                object : Net.Callback(mContext, false) {
                    override fun onError(apiException: Throwable?) {
                        mView?.onError()
                    }

                    override fun onSuccess(t: Any?) {
                        // Turns the untyped result into a JSON string and back, so that fastjson
                        // can map it onto UserBean fields.
                        var userBean = JSON.parseObject(JSON.toJSONString(t), UserBean::class.java)
                        mView?.UserLogin(userBean)
                    }

                    override fun onMessage(status: Int, msg: String) {
                        super.onMessage(status, msg)
                        mView?.message(status, msg)
                    }
                })
    }
}
