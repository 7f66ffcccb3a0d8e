/*
 * Tests the VIP recharge flow against Stub's server. It covers the charge dialog on
 * ProfileActivity, which checks a target mobile before opening VipActivity, and the plan buttons
 * for one's own and another account. It also covers the agreement gate, order creation, the
 * payment dialog's WeChat, Alipay and cancel paths, and which PayEvent closes the screen. The
 * helpers form one chain: open waits for the four plans, buyButtons forces a layout so rows exist,
 * and order ticks the agreement, buys the first plan, waits for DialogPayment and then fetches the
 * server's record by a.order_no. Events is registered on the process-wide default EventBus, so
 * each test that uses it must unregister it.
 */
package com.dorromex.carpartsrecycling.ui.user.vip

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.base.WebViewActivity
import com.dorromex.carpartsrecycling.lastToast
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.user.profile.ProfileActivity
import com.dorromex.carpartsrecycling.util.pay.PayEvent
import com.dorromex.carpartsrecycling.waitUntil
import com.dorromex.carpartsrecycling.widget.dialog.DialogCharge
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VipActivityTest {

    /** Collects the PayEvents posted while registered. */
    class Events {
        val types = mutableListOf<Int>()
        @Subscribe
        fun on(e: PayEvent) {
            types += e.type
        }
    }

    private fun open(mobile: String? = null): VipActivity {
        // With no mobile the extra is left out altogether, and the activity then buys for the
        // logged-in user, as the first order's target shows.
        val intent = Intent().apply { if (mobile != null) putExtra("mobile", mobile) }
        val a = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Four rows means the plan list has come back from the server, and every later check
        // assumes exactly four plans.
        waitUntil { rv.adapter!!.itemCount == 4 }
        return a
    }

    /** Lays the plans out and gives each row's buy button. */
    private fun buyButtons(a: VipActivity): List<Button> {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView that was never laid out has no child views. Measuring it exactly at 480
        // by 3000 and laying it out gives the rows room to be bound, so childCount covers the
        // plans.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 3000)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById(R.id.btn_buy) }
    }

    /**
     * A dismissed dialog stays in ShadowDialog's list, so only those still showing count, and
     * after a cancel this gives null.
     */
    private fun paymentDialog() = ShadowDialog.getShownDialogs().filterIsInstance<DialogPayment>().lastOrNull { it.isShowing }

    /** Checks the agreement, buys the first plan and waits for the payment dialog; gives the order. */
    private fun order(a: VipActivity): com.alibaba.fastjson.JSONObject {
        // Without this tick the buy click only toasts and no payment dialog opens, so every order
        // needs it first.
        a.findViewById<CheckBox>(R.id.check_pro).isChecked = true
        buyButtons(a)[0].performClick()
        waitUntil { paymentDialog() != null }
        // a.order_no is the number the activity got back when it ordered. The server record
        // fetched by it carries the buyer and target mobiles.
        return Stub.server.order(a.order_no)
    }

    @Test
    fun chargeDialogFromProfileChecksTheNumber() {
        Stub.loginAs("13800090001", 0)
        Stub.server.setUserDays("13800090002", 0)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val started = shadowOf(profile)
        profile.findViewById<View>(R.id.ll1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DialogCharge
        val account = dialog.findViewById<EditText>(R.id.et_charge_account)

        // An empty account field is refused at once with a toast, before any request, which is why
        // no waitUntil is needed.
        dialog.findViewById<View>(R.id.btn_right).performClick()
        assertEquals("请输入充值手机号", lastToast())

        account.setText("13800090999")
        dialog.findViewById<View>(R.id.btn_right).performClick()
        // An unknown number needs a server round trip, hence the wait. Afterwards the dialog must
        // still be open and nothing may have been started.
        waitUntil { lastToast() == "该手机号未注册" }
        assertTrue(dialog.isShowing)
        assertNull(started.peekNextStartedActivity())

        account.setText("13800090002")
        dialog.findViewById<View>(R.id.btn_right).performClick()
        // A registered number closes the dialog and starts VipActivity carrying that number as the
        // mobile extra.
        waitUntil { started.peekNextStartedActivity() != null }
        val other = started.nextStartedActivity
        assertEquals(VipActivity::class.java.name, other.component!!.className)
        assertEquals("13800090002", other.getStringExtra("mobile"))
        assertFalse(dialog.isShowing)

        profile.findViewById<View>(R.id.ll1).performClick()
        (ShadowDialog.getLatestDialog() as DialogCharge).findViewById<View>(R.id.tv_charge_for_myself).performClick()
        val mine = started.nextStartedActivity
        assertEquals(VipActivity::class.java.name, mine.component!!.className)
        assertFalse(mine.hasExtra("mobile"))
    }

    @Test
    fun rechargeOwnAccountThroughWechatAndAlipayStaysUnpaid() {
        // Five days left makes this user a VIP, so each plan button reads 续费 (renew) rather than
        // 购买 (buy).
        Stub.loginAs("13800090011", 5)
        val a = open()
        waitUntil { a.findViewById<TextView>(R.id.tv_is_vip).text == "VIP会员" }
        assertTrue(a.findViewById<TextView>(R.id.tv_vip_time).text.startsWith("会员到期时间："))
        assertEquals(List(4) { "续费" }, buyButtons(a).map { it.text.toString() })

        a.findViewById<View>(R.id.tv_pro).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // tv_pro opens the service agreement, article 9, in WebViewActivity, using the articleFind
        // address.
        assertEquals(UrlUtils().articleFind + "?id=9", web.getStringExtra("url"))

        // the agreement comes first: no order without it
        buyButtons(a)[0].performClick()
        assertEquals("请阅读并同意服务协议", lastToast())
        assertNull(paymentDialog())

        // Registering before the first order catches both payment results. The finally unregisters
        // even when an assertion fails, so later tests see no stale subscriber.
        val events = Events().also { EventBus.getDefault().register(it) }
        try {
            val first = order(a)
            assertEquals("13800090011", first.getString("target"))
            // Each confirmed payment here ends in a PayEvent of type -1, so after two rounds the
            // list holds two -1s and the activity stays open.
            paymentDialog()!!.findViewById<View>(R.id.btn_right).performClick() // WeChat by default
            waitUntil { events.types.size == 1 }

            // Every order call buys again, which makes a fresh order number and a new
            // DialogPayment for each round.
            order(a)
            // ll_zfb switches the method to Alipay before confirming.
            paymentDialog()!!.apply { findViewById<View>(R.id.ll_zfb).performClick() }
                .findViewById<View>(R.id.btn_right).performClick()
            waitUntil { events.types.size == 2 }

            order(a)
            // btn_left cancels: the dialog closes and no PayEvent is posted, so the list stays at
            // two entries.
            paymentDialog()!!.findViewById<View>(R.id.btn_left).performClick()
            waitUntil { paymentDialog() == null }
            assertEquals(listOf(-1, -1), events.types)
            assertFalse(a.isFinishing)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun otherNumberGetsItsPanelNoRenewalAndTheOrder() {
        Stub.loginAs("13800090021", 5)
        Stub.server.setUserDays("13800090022", 0)
        // For another account the panel shows ll_charge with that number and hides cl_charge. The
        // buttons read 购买 even though the buyer has five days.
        val a = open("13800090022")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_charge).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.cl_charge).visibility)
        assertEquals("13800090022", a.findViewById<TextView>(R.id.tv_account_charge).text.toString())
        assertEquals(List(4) { "购买" }, buyButtons(a).map { it.text.toString() })
        val o = order(a)
        // The order keeps both sides: the logged-in buyer pays and the mobile from the extra
        // receives the days.
        assertEquals("13800090021", o.getString("buyer"))
        assertEquals("13800090022", o.getString("target"))
    }

    @Test
    fun normalUserWithoutDaysBuysWithoutRenewal() {
        Stub.loginAs("13800090031", 0)
        val a = open()
        // Zero days gives 普通用户 (normal user) and buy buttons rather than renew.
        waitUntil { a.findViewById<TextView>(R.id.tv_is_vip).text == "普通用户" }
        assertEquals(List(4) { "购买" }, buyButtons(a).map { it.text.toString() })
    }

    @Test
    fun onlyPaidEventClosesWithResultOk() {
        Stub.loginAs("13800090041", 0)
        // The plans are not awaited here, because only the activity's PayEvent subscription
        // matters.
        val a = Robolectric.buildActivity(VipActivity::class.java, Intent()).setup().get()
        // Types -1 and 2 leave the activity open, and only type 0 finishes it with RESULT_OK. The
        // assertions follow the posts directly, so delivery happens on this thread before post
        // returns.
        EventBus.getDefault().post(PayEvent(-1))
        EventBus.getDefault().post(PayEvent(2))
        assertFalse(a.isFinishing)
        EventBus.getDefault().post(PayEvent(0))
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }
}
