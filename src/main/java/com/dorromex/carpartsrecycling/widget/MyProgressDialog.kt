/*
 * Shows the dialog_my_progress layout in the custom_dialog2 style through BaseDialog. Its three
 * hooks are empty, so it adds no behaviour.
 */
package com.dorromex.carpartsrecycling.widget

import android.content.Context

import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog

class MyProgressDialog(var mContext: Context?) : BaseDialog(mContext, R.style.custom_dialog2) {
    override fun getLayoutRes() = R.layout.dialog_my_progress

    override fun initLogic() {}
    override fun setListener() {}
    override fun processLogic() {}

}
