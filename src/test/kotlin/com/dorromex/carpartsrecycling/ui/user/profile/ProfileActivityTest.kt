/*
 * Tests ProfileActivity opened the way MainActivity's tv_profile entry opens it, for a user logged
 * in on Stub.server with a given number of days. openProfile waits until tv_vip_day shows those
 * days, so every assertion after it sees user info already applied. The tests check the info rows,
 * which entries start which screens, the ll7 entry that depends on available days, a refresh after
 * resume, and a logout that ends the session only once the server accepts it.
 */
package com.dorromex.carpartsrecycling.ui.user.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.base.WebViewActivity
import com.dorromex.carpartsrecycling.lastToast
import com.dorromex.carpartsrecycling.ui.commodity.news.NewsActivity
import com.dorromex.carpartsrecycling.ui.main.MainActivity
import com.dorromex.carpartsrecycling.ui.user.gift.GiftActivity
import com.dorromex.carpartsrecycling.ui.user.login.LoginActivity
import com.dorromex.carpartsrecycling.ui.user.profile.edit.ProfileEditActivity
import com.dorromex.carpartsrecycling.ui.user.share.ShareActivity
import com.dorromex.carpartsrecycling.ui.user.vip.VipActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.dorromex.carpartsrecycling.widget.dialog.DialogCharge
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    /** ProfileActivity as MainActivity's profile entry opens it, once user info has filled it. */
    private fun openProfile(days: Int): ActivityController<ProfileActivity> {
        // MainActivity is built only to produce the intent its profile entry starts.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_profile).performClick()
        val controller = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // User info arrives asynchronously, and the day text shows that it has been applied.
        waitUntil { text(controller.get(), R.id.tv_vip_day) == "可用时长：${days}天" }
        return controller
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun clickOpens(activity: Activity, id: Int): Intent {
        activity.findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent it returns, so each call gives only the screen
        // started by this click.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun showsUserInfoAndOpensItsEntries() {
        Stub.server
        Stub.loginAs("13800080001", 30)
        val activity = openProfile(30).get()
        assertEquals("ID 13800080001", text(activity, R.id.tv_id))
        // The application's getUser_2 copy carries the same 30 days.
        assertEquals(30, MyApplication.getInstance().getUser_2().day)

        // Article URLs share this prefix; each expected pair is the title plus the article id left
        // after removing it, for example "公告 11".
        val base = Stub.server.baseUrl() + "/Home/index/articleFind?id="
        for ((id, page) in listOf(R.id.tv_pro to "示例公司 6", R.id.ll3 to "联系客服 7",
                R.id.ll5 to "软件使用方法及说明 10", R.id.ll6 to "公告 11")) {
            val intent = clickOpens(activity, id)
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(page, intent.getStringExtra("title") + " " + intent.getStringExtra("url")!!.removePrefix(base))
        }
        assertEquals(ProfileEditActivity::class.java.name, clickOpens(activity, R.id.btn_edit).component!!.className)
        assertEquals(GiftActivity::class.java.name, clickOpens(activity, R.id.ll1_1).component!!.className)
        assertEquals(ShareActivity::class.java.name, clickOpens(activity, R.id.ll2).component!!.className)
        assertEquals(NewsActivity::class.java.name, clickOpens(activity, R.id.ll7).component!!.className)
        activity.findViewById<View>(R.id.ll1).performClick()
        // ll1 opens a DialogCharge instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog() is DialogCharge)
    }

    @Test
    fun latestGoodsNeedDaysElseOffersRechargeAndReturnRefreshes() {
        Stub.server
        Stub.loginAs("13800080002", 0)
        val controller = openProfile(0)
        val activity = controller.get()
        // With 0 days, ll7 shows a DialogCommon instead of NewsActivity and starts nothing.
        activity.findViewById<View>(R.id.ll7).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DialogCommon && dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The dialog's right button, labelled 充值, leads to VipActivity.
        dialog.findViewById<TextView>(R.id.btn_right).apply { assertEquals("充值", text) }.performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // back from recharge with days bought: the screen refetches and unlocks the latest goods
        Stub.server.setUserDays("13800080002", 7)
        // The new value of 7 days is expected on screen only after the pause and resume.
        controller.pause().resume()
        waitUntil { text(activity, R.id.tv_vip_day) == "可用时长：7天" }
        assertEquals(NewsActivity::class.java.name, clickOpens(activity, R.id.ll7).component!!.className)
    }

    /** Logout, then the BottomMenu's "更换设备". */
    private fun logout(activity: Activity) {
        // The menu item is found by its text, so a changed label breaks this helper; single() also
        // requires that exactly one view has that text.
        activity.findViewById<View>(R.id.tv_logout).performClick()
        val items = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(items, "更换设备", View.FIND_VIEWS_WITH_TEXT)
        items.single().performClick()
    }

    @Test
    fun logoutOnlyAfterServerAccepts() {
        Stub.server
        Stub.loginAs("13800080003", 1)
        val activity = openProfile(1).get()
        // The login screen is expected to be started through the application, so its intent is
        // read from the application's shadow.
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // signed in on another device: this token is gone, the server refuses, the app stays
        Stub.server.login("13800080003")
        logout(activity)
        // The refusal toast comes from the server reply, so it is waited for; no screen is started
        // and the user is kept.
        waitUntil { lastToast() == "请先登录" }
        assertNull(app.nextStartedActivity)
        assertEquals("13800080003", MyApplication.getInstance().getUser_2().phone)

        // Logging in again gives the app a token the server accepts.
        Stub.loginAs("13800080003", 1)
        logout(activity)
        // peek leaves the intent in the queue so the next line can take it.
        waitUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The flags must be exactly NEW_TASK and CLEAR_TASK, which clear the back stack under the
        // login screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // The user and token are cleared only after the server has accepted the logout.
        assertNull(MyApplication.getInstance().getUser_2())
        assertNull(MyApplication.getInstance().token)
    }
}
