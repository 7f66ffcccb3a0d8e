/*
 * Shows the signed-in user's profile screen. Each time it is created or resumed it asks the
 * presenter for user info. The presenter's answer comes back through getUserInfo, which stores the
 * user and token in MyApplication; updateInfo then reads that user back to fill the avatar, ID and
 * remaining days, and sets isVip. setListener connects each row to one of: another activity, a web
 * page built from the article endpoint, a recharge dialog, or a bottom menu whose only item asks
 * the presenter to log out. The ll7 handler reads isVip, so that row depends on user info having
 * been loaded.
 */
package com.dorromex.carpartsrecycling.ui.user.profile

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View

import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.util.TextInfo
import com.kongzue.dialog.v3.BottomMenu
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.base.WebViewActivity
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.commodity.news.NewsActivity
import com.dorromex.carpartsrecycling.ui.user.UserBean
import com.dorromex.carpartsrecycling.ui.user.gift.GiftActivity
import com.dorromex.carpartsrecycling.ui.user.profile.edit.ProfileEditActivity
import com.dorromex.carpartsrecycling.ui.user.share.ShareActivity
import com.dorromex.carpartsrecycling.ui.user.vip.VipActivity
import com.dorromex.carpartsrecycling.util.ImageLoader
import com.dorromex.carpartsrecycling.util.PreferencesUtils
import com.dorromex.carpartsrecycling.widget.dialog.DialogCharge
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommon
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommonBean

import kotlinx.android.synthetic.main.activity_profile.*
import org.jetbrains.anko.startActivity

class ProfileActivity : BaseActivity<ProfileContract.Present>(), ProfileContract.View {
    override fun getLayoutRes(): Int = R.layout.activity_profile

    /**
     * Builds a new ProfilePresent with this activity attached as its view on every call. Results
     * from that presenter come back through the View callbacks below.
     */
    override fun getMPresenter(): ProfileContract.Present {
        return ProfilePresent().apply {
            attachView(this@ProfileActivity)
        }
    }

    override fun initAll() {
        findViewById<View>(R.id.topbar_line).visibility = View.GONE
        // Sets the kongzue dialog style to iOS with a light theme. The logout BottomMenu is built
        // from this library, so it appears with these settings.
        DialogSettings.init()
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS
        DialogSettings.theme = DialogSettings.THEME.LIGHT
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            onBackPressed()
        }
        btn_edit.setOnClickListener {
            startActivity<ProfileEditActivity>()
        }
        // Each web row passes a title and a URL formed by appending ?id=N to
        // UrlUtils().articleFind. The rows differ only in title and id (6, 7, 10 or 11).
        tv_pro.setOnClickListener {
            startActivity<WebViewActivity>("title" to "示例公司",
                "url" to UrlUtils().articleFind+"?id=6")
        }
        ll1.setOnClickListener {
            // The dialog callback passes a code s and an account. Code 1 opens VipActivity with
            // the account as the "mobile" extra, code 2 opens it with no extras, and any other
            // code does nothing.
            DialogCharge(mContext){s, account ->
                when (s) {
                    1 -> {
                        startActivity<VipActivity>("mobile" to account)
                    }
                    2 -> {
                        startActivity<VipActivity>()
                    }
                }
            }.show()
        }
        ll1_1.setOnClickListener {
            startActivity<GiftActivity>()
        }
        ll2.setOnClickListener {
            startActivity<ShareActivity>()
        }
        ll3.setOnClickListener {
            startActivity<WebViewActivity>("title" to "联系客服",
                "url" to UrlUtils().articleFind+"?id=7")
        }
        ll5.setOnClickListener {
            startActivity<WebViewActivity>("title" to "软件使用方法及说明",
                "url" to UrlUtils().articleFind+"?id=10")
        }
        ll6.setOnClickListener {
            startActivity<WebViewActivity>("title" to "公告",
                "url" to UrlUtils().articleFind+"?id=11")
        }
        ll7.setOnClickListener {
            // Only updateInfo sets isVip to true, and only when day > 0. Until a user with
            // remaining days has been loaded, this row shows the recharge prompt instead of
            // opening NewsActivity.
            if (isVip) {
                startActivity<NewsActivity>()
            } else {
                DialogCommon(mContext, "提示","开通VIP会员解锁更多内容,是否立即前往充值？",
                    DialogCommonBean().also {
                        it.btnTextL = "取消"
                        it.textRColor = "#57BE6A"
                        it.btnTextR = "充值"

                    }){
                    // Only result 1 opens VipActivity; any other result does nothing here.
                    when(it) {
                        1 -> {
                            startActivity<VipActivity>()
                        }
                    }
                }.show()
            }
        }
        tv_logout.setOnClickListener {
            BottomMenu.build(this).apply {
                // The menu has one entry, so index 0 is the only case handled. The view's
                // userLogout, and with it reLogin, runs only if the presenter's logout request
                // succeeds.
                menuTextList = arrayOf("更换设备").toList()
                cancelButtonTextInfo = TextInfo().setFontColor(Color.parseColor("#333333"))
                menuTextInfo = TextInfo().setFontColor(Color.parseColor("#FF5A5A"))
            }.setOnMenuItemClickListener(object : OnMenuItemClickListener {
                override fun onClick(menuText: String, index: Int) {
                    when (index) {
                        0 -> {
                            getMPresenter().userLogout()
                        }
                    }
                }
            }).show()
        }
    }

    override fun processLogic() {
        getMPresenter().getUserInfo()
    }

    /**
     * The bean and its token are stored in MyApplication first, because updateInfo reads the user
     * back from MyApplication rather than from bean.
     */
    override fun getUserInfo(bean: UserBean) {
        MyApplication.getInstance().apply {
            setUser(bean)
            setToken(bean.token)
        }
        updateInfo()
    }

    override fun userLogout() {
        MyApplication.getInstance().reLogin()
    }

    /**
     * Requests user info again on every resume, so changes made in screens opened from here, such
     * as edit or VIP, show when the user returns.
     */
    override fun onResume() {
        super.onResume()
        getMPresenter().getUserInfo()
    }

    override fun getContext(): Context {
        return mContext
    }

    @SuppressLint("SetTextI18n")
    private fun updateInfo() {
        val user = MyApplication.getInstance().getUser_2()
        // Saves the phone number under the "mobile" preference key each time the view is
        // refreshed.
        PreferencesUtils.putString(mContext,"mobile",user.phone)
        ImageLoader.loadHead(mContext, riv_avatar, user.head_portrait)
        tv_id.text = "ID" + " " + user.phone
        tv_vip_day.text = "可用时长："+user.day+"天"
        // A positive day count sets isVip, for example day = 3. A day count of 0 leaves the
        // current value unchanged.
        if(user.day>0){
            isVip = true
        }
    }
    /**
     * Read by the ll7 click handler to choose between opening news and showing the recharge
     * prompt.
     */
    var isVip = false
}
