/*
 * Bottom-anchored, full-width dialog that collects a mobile number and a day count, checks the
 * number with the server, and only on success passes both strings, unchanged, to mActionListener.
 * Of the BaseDialog hooks overridden here, only setListener and getLayoutRes do work. show raises
 * the soft keyboard on the account field and dismiss hides it again.
 */
package com.dorromex.carpartsrecycling.widget.dialog

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import android.view.WindowManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils

class DialogGift constructor
(var mContext: Context,var mActionListener: (String, String) -> Unit) : BaseDialog(mContext, R.style.custom_dialog) {


    override fun setListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btn_give_gift).setOnClickListener {
            // Both fields are read as raw text at click time, and only emptiness is checked here,
            // so day may be any non-empty string.
            val account = findViewById<EditText>(R.id.et_charge_account).text.toString()
            val day = findViewById<EditText>(R.id.et_charge_day).text.toString()
            if (account.isEmpty()) {
                ToastUtils.showShort("请输入充值手机号")
            } else if (day.isEmpty()) {
                ToastUtils.showShort("请输入赠送天数")
            } else {

                // Verify the mobile number with the server before handing the input to the listener
                Net.post(
                    mContext,
                    UrlUtils().judgeMobile,
                    mapOf("mobile" to account),
                    object : Net.Callback(mContext, false) {
                        // The listener fires only after the server accepts the number, and the
                        // dialog closes after it. onError does nothing, so a failed check leaves
                        // the dialog open with its input.
                        override fun onSuccess(t: Any?) {

                            mActionListener.invoke(account, day)
                            dismiss()
                        }

                        override fun onError(apiException: Throwable?) {
                        }

                    })
            }
        }
    }

    override fun initLogic() {

    }

    override fun processLogic() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_gift
    }

    override fun dismiss() {
        super.dismiss()
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_charge_account))
    }

    override fun show() {
        super.show()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = this.window?.attributes
        // A factor of 1.0 makes the dialog span the display, for example 1080 px wide on a 1080 px
        // display, while the height follows the content.
        attributes?.width = (defaultDisplay.width * 1.0).toInt()
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window?.attributes = attributes
        this.window?.setGravity(Gravity.BOTTOM)
        // The keyboard request is posted with a delay instead of being made directly, so it runs
        // after super.show() has put the window up.
        Handler().postDelayed({
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_charge_account))
        }, 256)
    }

}
