/*
 * Runs the SMS-code login screen by wiring its views to a LoginPresent, which checks input, posts
 * requests and reports back through this activity's View methods. A successful code request
 * disables the code button and starts a countdown that enables it again when it ends. A successful
 * login stores the user and token on the application object, remembers the mobile number, and
 * opens the main screen. On launch, a dialog asks for consent to the agreement unless the
 * "protocol" preferences already record it, and declining closes the screen.
 */
package com.dorromex.carpartsrecycling.ui.user.login

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.base.WebViewActivity
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.main.MainActivity
import com.dorromex.carpartsrecycling.ui.user.UserBean
import com.dorromex.carpartsrecycling.util.PreferencesUtils
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommon0
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommonBean

import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity<LoginContract.Present>(), LoginContract.View {

    /**
     * Creates a fresh presenter and attaches this activity as its view, so the presenter's
     * callbacks reach this screen.
     */
    override fun getMPresenter(): LoginContract.Present {
        return LoginPresent().apply { this.attachView(this@LoginActivity) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        // The timer ticks once a second over time (60000 ms) and is only started by send_code.
        // Each tick shows whole seconds by integer division, so 59999 ms left shows "59s".
        timer = object : CountDownTimer(time, 1000) {
            // Restores the button text and enables it so a new code can be requested.
            override fun onFinish() {
                tv_sms_code.text = "获取验证码"
                tv_sms_code.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_sms_code?.text = (millisUntilFinished / 1000).toString() + "s"
            }

        }
    }

    override fun setListener() {
        tv_sms_code.setOnClickListener { mPresenter.send_code(et_mobile.text.toString(), 1) }
        btn_login.setOnClickListener {
            // The box is ticked by the user or by the consent handling in processLogic. The device
            // id is sent as the equipment value.
            if (check_pro.isChecked) {
                mPresenter.UserLogin(et_mobile.text.toString(), et_code.text.toString(), DeviceUtils.getUniqueDeviceId())
            } else {
                ToastUtils.showShort("您需要同意并愿意遵守《示例公司隐私及服务协议》")
            }
        }
        tv_pro.setOnClickListener {
            //协议详情
            startActivity<WebViewActivity>("title" to "示例公司", "url" to UrlUtils().articleFind + "?id=6")
        }
    }

    override fun processLogic() {
        // Prefills the number saved by the last successful login.
        et_mobile.setText(PreferencesUtils.getString(mContext, "mobile"))
        // Waits 100 ms before reading the consent flag and possibly showing the dialog.
        Handler().postDelayed({
            /**
             * 第一次需要显示协议
             */
            var isAgree = SPUtils.getInstance("protocol").getBoolean("isAgree", false)
            if (!isAgree) {
                val bean = DialogCommonBean()
                bean.btnTextL = "不同意并退出"
                bean.btnTextR = "同意"
                bean.textAlignType = "left"
                // The index picks the action: 0 declines and closes the screen, 1 accepts and
                // ticks the box, and 3 opens the agreement page. Any other index does nothing.
                val dialog = DialogCommon0(mContext, "隐私及服务协议", "", bean) { index ->
                    when (index) {
                        0 -> {
                            //取消
                            SPUtils.getInstance("protocol").put("isAgree", false)
                            finish()
                        }
                        1 -> {
                            //确定
                            check_pro.isChecked = true
                            SPUtils.getInstance("protocol").put("isAgree", true)
                        }
                        3 -> {
                            //协议详情
                            startActivity<WebViewActivity>("url" to UrlUtils().articleFind + "?id=6", "title" to "示例公司")
                        }
                    }
                }
                // With cancelable off, back presses and outside touches do not dismiss it, so only
                // its buttons close it.
                dialog.setCancelable(false)
                dialog.show()
            } else {
                check_pro.isChecked = true

            }
        }, 100)


    }

    override fun send_code() {
        // The presenter calls this only after the code request succeeds, and the button stays
        // disabled until the timer's onFinish.
        tv_sms_code.isEnabled = false
        timer?.start()
    }

    override fun UserLogin(userBean: UserBean) {
        hideDialog()
        // Stores the user and token for the whole app before switching screens. Finishing
        // afterwards keeps back from returning to login.
        MyApplication.getInstance().user = userBean
        MyApplication.getInstance().token = userBean.token

        PreferencesUtils.putString(mContext, "mobile", et_mobile.text.toString().trim())

        startActivity<MainActivity>()
        finish()

    }

    override fun dialogShow() {
        showDialog()
    }

    /**
     * Status 1 shows the message once. Any other status shows it, then shows it again as a short
     * toast 3 seconds later.
     */
    override fun message(status: Int, msg: String) {
        if (status == 1) {
            ToastUtils.showLong(msg)
        } else {
            ToastUtils.showLong(msg)

            Handler().postDelayed({
                ToastUtils.showShort(msg)
            },3000)
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Only closes the progress dialog opened by dialogShow.
     */
    override fun onEmpty() {
        hideDialog()
    }

    /**
     * Closes the progress dialog so a failed request does not leave it on screen.
     */
    override fun onError() {
        hideDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown still running would outlive the screen and touch its views.
        timer?.cancel()
    }

    /**
     * The timer is created in initAll, started in send_code and cancelled in onDestroy.
     */
    var timer: CountDownTimer? = null
    /**
     * Countdown length in milliseconds.
     */
    var time: Long = 60000
}
