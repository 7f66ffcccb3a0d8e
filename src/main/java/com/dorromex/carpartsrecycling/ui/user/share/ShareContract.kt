/*
 * Pairs the share view, which receives the rules HTML, with a presenter that must fetch it.
 */
package com.dorromex.carpartsrecycling.ui.user.share

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView

class ShareContract {


    interface View: BaseView {


        fun sharingRules(content: String);


    }

    abstract class Present : BasePresent<ShareContract.View>() {

        abstract fun sharingRules()

    }

}
