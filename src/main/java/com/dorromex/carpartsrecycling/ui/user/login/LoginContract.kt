/*
 * Pairs the login screen's callbacks, for code sent, user logged in, progress and server messages,
 * with the presenter actions that request a code and log in.
 */
package com.dorromex.carpartsrecycling.ui.user.login

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView
import com.dorromex.carpartsrecycling.ui.user.UserBean

class LoginContract {
    interface View: BaseView {
        fun send_code()
        fun UserLogin(userBean: UserBean)
        fun dialogShow()
        fun message(status: Int, msg: String)
    }
    abstract class  Present: BasePresent<View>(){
        abstract fun send_code(mobile: String, type: Int)
        abstract fun UserLogin(mobile: String, code: String, equipment: String)
    }
}
