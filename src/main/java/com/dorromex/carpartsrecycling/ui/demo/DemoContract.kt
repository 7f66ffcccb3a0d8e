/*
 * Pairs the demo view interface with a presenter base typed to that view.
 */
package com.dorromex.carpartsrecycling.ui.demo

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView

class DemoContract {


    interface View : BaseView {

    }


    abstract class Present : BasePresent<View>() {

    }

}
