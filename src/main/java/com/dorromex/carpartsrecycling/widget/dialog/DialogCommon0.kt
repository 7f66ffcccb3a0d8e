/*
 * Shows the user privacy-policy dialog on the same dialog_common layout and bean options as
 * DialogCommon, with a fixed message built in initLogic: a lead-in sentence, a tappable agreement
 * title, then a numbered list of terms. Tapping the title reports 3 to mActionListener and leaves
 * the dialog open. The left and right buttons report 0 and 1 and then dismiss. show sizes the
 * window to 80% of the display in both directions.
 */
package com.dorromex.carpartsrecycling.widget.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_common.*

/**
 * 用户隐私政策弹窗
 */
class DialogCommon0(
        var mContext: Context,
        var title: String,
        var content: String,
        var dialogCommonBean: DialogCommonBean?,
        var mActionListener: (dialogType: Int) -> Unit
) : BaseDialog(mContext, R.style.custom_dialog) {

    // Filled from dialogCommonBean in initLogic; with no bean the strings stay null and the left
    // button stays visible.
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
        //设置部分ClickableSpan
        val link =
            SpannableString("《示例公司服务及隐私协议》")
        // Only onClick is overridden, so the span keeps ClickableSpan's default link styling of
        // link colour and underline.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                //用户点击弹窗里面文案查看详情
                mActionListener?.invoke(3)
            }
        }
        // The span covers the whole link string, from index 0 to its length;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        link.setSpan(clickableSpan, 0, link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_content.text =
            "感谢您选择示例公司App!我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您务必审慎阅读、充分理解"
        // Appending the SpannableString keeps its span, so only the agreement title in the middle
        // of the message can be tapped.
        tv_content.append(link)
        tv_content.append(
            "各条款，包括但不限于:\n\n" +
                    "1.在您使用软件及服务的过程中，向你提供相关基本功能，我们将根据合法、正当、必要的原则，收集或使用必要的个人信息;\n" +
                    "2.基于您的授权，我们可能会获取您的地理位置、相机、储存等相关软件权限;\n" +
                    "3.我们会采取符合标准的技术措施和数据安全措施来保护您的个人信息安全;\n" +
                    "4.您可以查询、更正、管理您的个人信息，我们也提供账户更换的渠道;\n" +
                    "如您同意以上协议内容，请点击“同意”开始使用我们的产品和服务。"
        )
        //需要设置此方法，否则点击事件不生效
        tv_content.movementMethod = LinkMovementMethod.getInstance()

        btnTextL = dialogCommonBean?.btnTextL
        btnTextR = dialogCommonBean?.btnTextR
        textLColor = dialogCommonBean?.textLColor
        textRColor = dialogCommonBean?.textRColor
        textAlignType = dialogCommonBean?.textAlignType
        btnLeftIsVisibility = dialogCommonBean?.btnLeftIsVisibility ?: true
        // Null or empty labels and colours are skipped, which leaves the layout defaults; a colour
        // string that Color.parseColor cannot read makes it throw IllegalArgumentException.
        if (btnTextL != null && !btnTextL.isNullOrEmpty()) {
            btn_left.text = btnTextL
        }

        if (btnTextR != null && !btnTextR.isNullOrEmpty()) {
            btn_right.text = btnTextR
        }

        if (textLColor != null && !textLColor.isNullOrEmpty()) {
            btn_left.setTextColor(Color.parseColor(textLColor))
        }

        if (textRColor != null && !textRColor.isNullOrEmpty()) {
            btn_right.setTextColor(Color.parseColor(textRColor))
        }
        // Values other than left or right, including null, leave the layout's gravity.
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
        // Codes 0 and 1 differ from the 3 sent by the link, so the listener can tell all three
        // actions apart.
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
        attributes?.width = (defaultDisplay.width * 0.8).toInt()
        // Unlike DialogCommon, the height is also fixed at 80% of the display, so a 1080×1920
        // display gives a 864×1536 window.
        attributes?.height = (defaultDisplay.height * 0.8).toInt()
        window?.attributes = attributes
        window?.setGravity(Gravity.CENTER)
    }
}
