/*
 * Defines the profile contract: the presenter's getUserInfo and userLogout requests are answered
 * by the view's callbacks of the same names.
 */
package com.dorromex.carpartsrecycling.ui.user.profile

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView
import com.dorromex.carpartsrecycling.ui.user.UserBean

class ProfileContract {
    interface View : BaseView {
        fun getUserInfo(bean: UserBean)
        fun userLogout()
    }
    abstract class Present : BasePresent<View>() {
        abstract fun getUserInfo()
        abstract fun userLogout()
    }
}
