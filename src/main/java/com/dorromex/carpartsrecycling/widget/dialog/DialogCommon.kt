/*
 * Shows a two-button dialog whose title and message come from the constructor, while an optional
 * DialogCommonBean can override the button labels, text colours, message alignment and left-button
 * visibility. initLogic copies the bean values into private fields and applies them to the views
 * of dialog_common. setListener reports a left tap as 0 and a right tap as 1 to mActionListener,
 * then dismisses. show resizes the window after it is shown.
 */
package com.dorromex.carpartsrecycling.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_common.*

class DialogCommon(
        var mContext: Context,
        var title: String,
        var content: String,
        var dialogCommonBean: DialogCommonBean?,
        var mActionListener: (dialogType: Int) -> Unit
) : BaseDialog(mContext, R.style.custom_dialog) {

    // Copies of the bean's settings; with a null bean every string stays null and the left button
    // stays visible.
    private var btnTextL: String? = null
    private var btnTextR: String? = null
    private var textLColor: String? = null
    private var textRColor: String? = null
    private var textAlignType: String? = null
    private var btnLeftIsVisibility: Boolean = true

    override fun getLayoutRes(): Int {
        return R.layout.dialog_common
    }

    override fun initLogic() {
        tv_title.text = title
        tv_content.text = content

        btnTextL = dialogCommonBean?.btnTextL
        btnTextR = dialogCommonBean?.btnTextR
        textLColor = dialogCommonBean?.textLColor
        textRColor = dialogCommonBean?.textRColor
        textAlignType = dialogCommonBean?.textAlignType
        btnLeftIsVisibility = dialogCommonBean?.btnLeftIsVisibility ?: true
        // Null and empty labels are both skipped, so the layout's default text stays; the colour
        // checks below work the same way.
        if (btnTextL != null && !btnTextL.isNullOrEmpty()) {
            btn_left.text = btnTextL
        }

        if (btnTextR != null && !btnTextR.isNullOrEmpty()) {
            btn_right.text = btnTextR
        }

        // Color.parseColor throws IllegalArgumentException for text that is not #RRGGBB, #AARRGGBB
        // or one of its known colour names.
        if (textLColor != null && !textLColor.isNullOrEmpty()) {
            btn_left.setTextColor(Color.parseColor(textLColor))
        }

        if (textRColor != null && !textRColor.isNullOrEmpty()) {
            btn_right.setTextColor(Color.parseColor(textRColor))
        }
        // Any other value, including null, leaves the gravity set by the layout.
        when (textAlignType) {
            "left" -> {
                tv_content.gravity = Gravity.LEFT
            }
            "right" -> {
                tv_content.gravity = Gravity.RIGHT
            }
        }

        // Hiding the left button also hides the divider view and gives the right button a
        // different background drawable.
        if (!btnLeftIsVisibility) {
            btn_left.visibility = View.GONE
            v_cutting_line.visibility = View.GONE
            btn_right.setBackgroundResource(R.drawable.item_pressed_bg_t_radius_l_r)
        }
    }

    override fun processLogic() {

    }

    override fun setListener() {
        btn_left.setOnClickListener {
            mActionListener?.invoke(0)
            dismiss()
        }
        btn_right.setOnClickListener {
            mActionListener?.invoke(1)
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = window?.attributes
        // Width is 80% of the display width, so a 1080 px wide display gives 864; the height wraps
        // the content, and reassigning window.attributes applies the change.
        attributes?.width = (defaultDisplay.width * 0.8).toInt()
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
        window?.setGravity(Gravity.CENTER)
    }
}
