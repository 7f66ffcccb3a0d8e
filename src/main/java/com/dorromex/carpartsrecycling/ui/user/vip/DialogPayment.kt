/*
 * Shows a dialog where the user picks one of two payment options and reports the choice through
 * mActionListener before closing. Tapping a row sets type to 1 or 2 and swaps the radio images.
 * The right button reports type, the left reports 9, and both dismiss. show() sizes the window
 * after the dialog appears.
 */
package com.dorromex.carpartsrecycling.ui.user.vip

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog

import kotlinx.android.synthetic.main.dialog_paynow.*

class DialogPayment(  var mContext: Context,
                      var mActionListener: (Int) -> Unit) : BaseDialog(mContext, R.style.custom_dialog) {

    // Starts at 1, so confirming without tapping a row reports 1.
    var type = 1


    override fun getLayoutRes() = R.layout.dialog_paynow

    override fun initLogic() {

    }

    override fun setListener() {
        ll_wx.setOnClickListener {
            type = 1
            iv_wx.setImageResource(R.drawable.radio_s)
            iv_zfb.setImageResource(R.drawable.radio_n)
        }

        ll_zfb.setOnClickListener {
            type = 2
            iv_zfb.setImageResource(R.drawable.radio_s)
            iv_wx.setImageResource(R.drawable.radio_n)
        }

        btn_left.setOnClickListener {
            mActionListener?.invoke(9)
            dismiss()
        }

        btn_right.setOnClickListener {
            mActionListener?.invoke(type)
            dismiss()
        }

    }

    override fun processLogic() {

    }

    override fun show() {
        super.show()
        val m = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = m.defaultDisplay  //为获取屏幕宽、高
        val p = window?.attributes  //获取对话框当前的参数值
        // The dialog takes 80% of the display width; for example, 1080 px gives 864.
        p?.width = (d.width * 0.8).toInt()
        p?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window?.attributes = p

        window?.setGravity( Gravity.CENTER)
    }
}
