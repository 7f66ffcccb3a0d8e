/*
 * Screen that loads the demo layout through the shared activity base and supplies a presenter
 * wired back to itself as its view.
 */
package com.dorromex.carpartsrecycling.ui.demo

import android.content.Context
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity

class DemoActivity : BaseActivity<DemoContract.Present>(), DemoContract.View {


    override fun getMPresenter(): DemoContract.Present {
        // Each call builds a new DemoPresent and attaches this activity to it before returning it.
        return DemoPresent().apply { attachView(this@DemoActivity) }
    }

    override fun onEmpty() {

    }

    override fun onError() {

    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_demo
    }

    override fun setListener() {
    }

    override fun processLogic() {
    }

    override fun initAll() {
    }
}
