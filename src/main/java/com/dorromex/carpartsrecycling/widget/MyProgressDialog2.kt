/*
 * Same as MyProgressDialog but inflates dialog_my_progress2. Its three BaseDialog hooks are empty,
 * so it adds no behaviour.
 */
package com.dorromex.carpartsrecycling.widget

import android.content.Context

import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog

class MyProgressDialog2(var mContext: Context?) : BaseDialog(mContext, R.style.custom_dialog2) {

    override fun getLayoutRes() = R.layout.dialog_my_progress2

    override fun initLogic() {}

    override fun setListener() {}

    override fun processLogic() {}

}
