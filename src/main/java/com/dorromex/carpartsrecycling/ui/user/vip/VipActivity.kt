/*
 * Lets the user buy or renew a VIP recharge plan, either for their own account or for the phone
 * number passed in the "mobile" extra. processLogic asks the presenter for the plan list. Tapping
 * a plan's buy button with the agreement box ticked asks the presenter to create an order. The
 * returned order number is kept in order_no, and a payment dialog picks WeChat or Alipay; the
 * presenter's result then starts the matching payment call. initAll registers with EventBus and
 * onDestroy unregisters, and a PayEvent of type 0 closes the screen with RESULT_OK.
 */
package com.dorromex.carpartsrecycling.ui.user.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.base.WebViewActivity
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.user.UserBean
import com.dorromex.carpartsrecycling.util.ImageLoader
import com.dorromex.carpartsrecycling.util.pay.PayEvent
import com.dorromex.carpartsrecycling.util.pay.PaymentUtil
import com.dorromex.carpartsrecycling.util.pay.WxPayInfo
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_vip.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class VipActivity : BaseActivity<VipContract.Present>(), VipContract.View {
    /**
     * Phone number from the launching intent. When non-empty, it is shown as the account being
     * charged, sent with each order, and stops plans from being marked as renewals.
     */
    var mobile: String? = ""
    var adapter: VipAdapter? = null
    /**
     * Number of the most recent order, kept so onActivityResult can start payment for it again
     * without creating a new order.
     */
    var order_no = ""

    override fun getLayoutRes(): Int {
        return R.layout.activity_vip
    }

    override fun getMPresenter(): VipContract.Present {
        val present = VipPresent()
        present.attachView(this)
        return present
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)
        tv_title.text = "充值"

        mobile = intent?.getStringExtra("mobile")

        recyclerView.layoutManager = LinearLayoutManager(mContext)

        adapter = VipAdapter(ArrayList())
        adapter?.bindToRecyclerView(recyclerView)
        EventBus.getDefault().register(this)

    }

    override fun setListener() {
        iv_left.setOnClickListener {
            onBackPressed()
        }
        tv_pro.setOnClickListener {
            startActivity<WebViewActivity>("title" to "", "url" to UrlUtils().articleFind + "?id=9")
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = this@VipActivity.adapter?.getItem(position)
            when (view.id) {
                R.id.btn_buy -> {
                    // buying requires the service agreement to be accepted
                    if (check_pro.isChecked) {
                        // mobile may be null or empty, and the presenter then leaves it out of the
                        // request.
                        mPresenter.rechargeOrder(item!!.id, mobile)
                    } else {
                        ToastUtils.showShort("请阅读并同意服务协议")
                    }
                }
            }
        }


    }

    override fun processLogic() {
        mPresenter.rechargeList()

        // For the own account, the profile is fetched to fill the header. For a given number, the
        // number is shown in the charge-for section instead of the own-account card.
        if (mobile.isNullOrEmpty()) {
            getUserInfo()
        } else {
            tv_account_charge.text = mobile
            cl_charge.visibility = View.GONE
            ll_charge.visibility = View.VISIBLE
        }

        ImageLoader.loadHead(mContext, riv_avatar, MyApplication.getInstance().user_2.head_portrait)
    }

    override fun onResume() {
        super.onResume()

        getUserInfo()
    }

    /**
     * This applies only to the own account. If the cached user still has days left (day > 0),
     * every plan gets status 1, so the adapter labels its button as a renewal. For example, day 30
     * marks all plans, while day 0 or a missing user marks none.
     */
    override fun rechargeList(mutableList: MutableList<VipBean>?) {
        if (mobile.isNullOrEmpty()) {
            if ((MyApplication.getInstance().user_2?.day ?: 0) > 0) {
                mutableList?.forEach {
                    it.status = 1
                }
            }
        }


        // A null or empty list clears the adapter and shows the shared empty layout.
        if (!mutableList.isNullOrEmpty()) {
            adapter?.setNewData(mutableList)
        } else {
            adapter?.setNewData(ArrayList())
            adapter?.setEmptyView(R.layout.layout_empty)
        }
    }

    override fun rechargeOrder(order_no: String) {
        this.order_no = order_no

        // Dialog code 1 pays by WeChat and 2 by Alipay; other codes do nothing. getMPresenter()
        // builds a new presenter attached to this view, so its result still arrives in this
        // activity.
        DialogPayment(mContext) {
            when (it) {
                1 -> {
                    getMPresenter().wxPayment(order_no)
                }
                2 -> {
                    getMPresenter().aliPayment(order_no)
                }
            }
        }.show()
    }

    override fun aliPayment(s: String) {
        PaymentUtil.payAlipay(mContext, s)
    }

    override fun wxPayment(wxPayInfo: WxPayInfo?) {
        val api = WXAPIFactory.createWXAPI(mContext, wxPayInfo?.appid)
        PaymentUtil.payWxPayment(api, wxPayInfo)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataSynEvent(event: PayEvent) {
        // Only type 0 is handled: it returns RESULT_OK to the caller and closes the screen, while
        // other types leave it open.
        if (event.type == 0) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Missing data or a missing type extra defaults to 1, so any value other than 2 pays
            // by WeChat, reusing the stored order_no.
            when (data?.getIntExtra("type", 1) ?: 1) {
                2 -> {
                    getMPresenter().aliPayment(order_no)
                }
                else -> {
                    getMPresenter().wxPayment(order_no)
                }
            }
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    private fun getUserInfo() {
        val map = mapOf<String, String>()
        Net.post(context, UrlUtils().userInfo, map, object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                // The untyped response is re-serialized with fastjson so Gson can map it onto
                // UserBean, which replaces the user and token held in MyApplication.
                val thisUser = Gson().fromJson(JSON.toJSONString(t), UserBean::class.java)
                MyApplication.getInstance().user = thisUser
                MyApplication.getInstance().token = thisUser.token

                val user = MyApplication.getInstance().user_2
                tv_nickname.text = user?.user_name
                // A vip value of 1 or higher shows the VIP look with its expiry date; a lower
                // value shows the ordinary-user look and clears the date.
                if (user?.vip!! >= 1) {
                    tv_nickname.setTextColor(Color.parseColor("#794921"))
                    tv_is_vip.text = "VIP会员"
                    tv_is_vip.setTextColor(Color.parseColor("#A4805B"))
                    tv_vip_time.text = "会员到期时间：" + user.end_day
                    vip_bg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_chongzhi_vip_bg))
                } else {
                    tv_nickname.setTextColor(Color.parseColor("#333333"))
                    tv_is_vip.text = "普通用户"
                    tv_is_vip.setTextColor(Color.parseColor("#666666"))
                    tv_vip_time.text = ""
                    vip_bg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_chongzhi_pt_bg))
                }
            }

            override fun onError(apiException: Throwable?) {
            }
        })
    }
}
