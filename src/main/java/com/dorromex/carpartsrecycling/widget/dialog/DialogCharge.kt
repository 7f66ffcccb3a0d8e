/*
 * Asks for a phone number to charge, checks it with the judgeMobile endpoint and reports the
 * choice through mActionListener. Code 1 carries the number once the request succeeds; code 2
 * carries an empty string for charging oneself. Both outcomes dismiss the dialog. show widens the
 * dialog to 80% of the screen width.
 */
package com.dorromex.carpartsrecycling.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils

import kotlinx.android.synthetic.main.dialog_charge.*

class DialogCharge(var mContext: Context, var mActionListener: (Int, String) -> Unit) : BaseDialog(mContext, R.style.custom_dialog) {

    override fun getLayoutRes() = R.layout.dialog_charge

    override fun initLogic() { }

    override fun setListener() {
        btn_left.setOnClickListener { dismiss() }
        btn_right.setOnClickListener {
            val mobile = et_charge_account.text.toString()
            // An empty field only shows a toast. No request is sent and the dialog stays open.
            if (mobile.isNullOrEmpty()) {
                ToastUtils.showShort("请输入充值手机号")
            } else {
                Net.post(mContext, UrlUtils().judgeMobile,
                        mapOf("mobile" to mobile), object : Net.Callback(mContext, false) {
                    // Only the success path passes the number on and closes the dialog.
                    override fun onSuccess(t: Any?) {
                        mActionListener(1, mobile)
                        dismiss()
                    }

                    override fun onError(apiException: Throwable?) {
                    }

                })
            }
        }
        tv_charge_for_myself.setOnClickListener {
            mActionListener(2, "")
            dismiss()
        }
    }

    override fun processLogic() { }

    override fun dismiss() {
        super.dismiss()
        // The soft keyboard opened for et_charge_account is hidden after the window closes, on
        // every dismiss path.
        KeyboardUtils.hideSoftInput(et_charge_account)
    }

    override fun show() {
        super.show()
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高用
        // Sizing happens after super.show(); if the window has no attributes, the size is left
        // unchanged.
        val lp = window?.attributes
        if (lp != null) {
            // On a 1080-pixel-wide display this gives (1080 * 0.8).toInt() = 864 pixels.
            lp.width = (d.width * 0.8).toInt()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = lp
        }
        window?.setGravity(Gravity.CENTER)
    }

}
