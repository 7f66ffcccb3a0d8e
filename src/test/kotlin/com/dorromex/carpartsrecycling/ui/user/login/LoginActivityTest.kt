/*
 * Covers the login screen launched through AppStart: its startup texts, the agreement dialog and
 * the stored isAgree flag, the SMS code countdown, a successful login, and its refusals. agreed
 * writes the flag to the "protocol" SPUtils store before a launch, and that flag decides whether
 * DialogCommon0 appears; agreementDialog returns that dialog only while it is showing. Stub.server
 * records the last code sent to each mobile, so a login can use either the real code or one that
 * is surely wrong.
 */
package com.dorromex.carpartsrecycling.ui.user.login

import android.app.Activity
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dorromex.carpartsrecycling.AppStart
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.base.WebViewActivity
import com.dorromex.carpartsrecycling.lastToast
import com.dorromex.carpartsrecycling.ui.main.MainActivity
import com.dorromex.carpartsrecycling.util.PreferencesUtils
import com.dorromex.carpartsrecycling.waitUntil
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommon0
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun startShowsLoginScreenFromManifest() {
        val activity = AppStart.launch()
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertTrue(activity is LoginActivity)
        val texts = AppStart.visibleTexts(activity.window.decorView)
        // Only the first four visible texts are compared: the two input hints, the code button and
        // the login button, in layout order.
        assertEquals(listOf("请输入手机号", "请输入验证码", "获取验证码", "登录"), texts.take(4))
    }

    /**
     * The third argument to put asks SPUtils to commit, so the write is finished before the next
     * launch reads it.
     */
    private fun agreed(value: Boolean) = SPUtils.getInstance("protocol").put("isAgree", value, true)

    /**
     * Returns null both when no DialogCommon0 was created and when the latest one is no longer
     * showing, so a test can assert that no agreement dialog is up.
     */
    private fun agreementDialog(): DialogCommon0? = (ShadowDialog.getLatestDialog() as? DialogCommon0)?.takeIf { it.isShowing }

    private fun launch(): Activity {
        // Stub.server is touched before every launch, as in the other tests.
        Stub.server
        return AppStart.launch()
    }

    @Test
    fun agreeIsRememberedAndDeclineAsksAgain() {
        agreed(false)
        val first = launch()
        // btn_right agrees: the checkbox becomes checked and isAgree is stored as true.
        agreementDialog()!!.findViewById<TextView>(R.id.btn_right).performClick()
        assertTrue(first.findViewById<CheckBox>(R.id.check_pro).isChecked)
        assertTrue(SPUtils.getInstance("protocol").getBoolean("isAgree"))
        first.finish()
        // reset clears the earlier dialog, so on the second launch agreementDialog only sees
        // dialogs from that launch.
        ShadowDialog.reset()
        val second = launch()
        assertNull(agreementDialog())
        assertTrue(second.findViewById<CheckBox>(R.id.check_pro).isChecked)

        agreed(false)
        // With the flag cleared the dialog appears again; btn_left declines, which finishes the
        // activity and stores false.
        val declined = launch()
        agreementDialog()!!.findViewById<TextView>(R.id.btn_left).performClick()
        assertTrue(declined.isFinishing)
        // The default of true means this passes only if false was really stored, not just left
        // unset.
        assertFalse(SPUtils.getInstance("protocol").getBoolean("isAgree", true))
        ShadowDialog.reset()
        launch()
        assertTrue(agreementDialog() != null)
    }

    @Test
    fun agreementLinkOpensArticleSix() {
        agreed(false)
        val activity = launch()
        val content = agreementDialog()!!.findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // The dialog text must hold exactly one ClickableSpan, and its onClick is called directly,
        // as a tap on the link would do.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(content)
        val fromDialog = shadowOf(activity).nextStartedActivity
        activity.findViewById<TextView>(R.id.tv_pro).performClick()
        val fromScreen = shadowOf(activity).nextStartedActivity
        // Both the dialog's link and the on-screen tv_pro must open WebViewActivity with the same
        // id=6 article URL on Stub.server's base.
        for (intent in listOf(fromDialog, fromScreen)) {
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(Stub.server.baseUrl() + "/Home/index/articleFind?id=6", intent.getStringExtra("url"))
        }
    }

    @Test
    fun smsCodeStartsCountdownThatEndsAfterSixtySeconds() {
        agreed(true)
        val activity = launch()
        val button = activity.findViewById<TextView>(R.id.tv_sms_code)
        // Without a mobile the click only shows a toast, and the button stays enabled.
        button.performClick()
        assertEquals("请输入手机号", lastToast())
        assertTrue(button.isEnabled)

        val mobile = "13800060001"
        activity.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        button.performClick()
        // The button is disabled only once the code request is answered, so passing this wait also
        // means a code was recorded.
        waitUntil { !button.isEnabled }
        assertTrue(Stub.server.lastCode(mobile) != null)
        assertTrue(button.text.endsWith("s"))
        // After 30 of the 60 seconds the button is still disabled; 31 more seconds, 61 in all,
        // pass the end, which enables it again and restores its label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertFalse(button.isEnabled)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(button.isEnabled)
        assertEquals("获取验证码", button.text.toString())
    }

    /**
     * Taps btn_login with whatever mobile and code it is given, including empty strings.
     */
    private fun fill(activity: Activity, mobile: String, code: String) {
        activity.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        activity.findViewById<EditText>(R.id.et_code).setText(code)
        activity.findViewById<Button>(R.id.btn_login).performClick()
    }

    /** Asks for a code for the mobile entered and waits for the reply (the countdown starts). */
    private fun requestCode(activity: Activity) {
        val button = activity.findViewById<TextView>(R.id.tv_sms_code)
        button.performClick()
        waitUntil { !button.isEnabled }
    }

    @Test
    fun loginKeepsUserAndMobileAndOpensMain() {
        agreed(true)
        val activity = launch()
        val mobile = "13800060002"
        activity.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        requestCode(activity)
        // The login uses the code the server last sent to this mobile.
        fill(activity, mobile, Stub.server.lastCode(mobile)!!)
        waitUntil { activity.isFinishing }
        val app = MyApplication.getInstance()
        assertEquals(mobile, app.user.phone)
        // The application's token must match the user's token and must not be empty.
        assertEquals(app.user.token, app.token)
        assertTrue(app.token.isNotEmpty())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(mobile, PreferencesUtils.getString(activity, "mobile"))
        // The mobile is saved under "mobile" and filled in on the next launch.
        assertEquals(mobile, launch().findViewById<EditText>(R.id.et_mobile).text.toString())
    }

    @Test
    fun loginRefusals() {
        agreed(false)
        val activity = launch()
        // Dismissing without choosing leaves the checkbox unchecked, so the first attempt is
        // refused for the agreement.
        agreementDialog()!!.dismiss()
        val mobile = "13800060003"
        fill(activity, mobile, "1")
        assertEquals("您需要同意并愿意遵守《示例公司隐私及服务协议》", lastToast())
        activity.findViewById<CheckBox>(R.id.check_pro).isChecked = true
        // Each call leaves exactly one condition failing, so each toast points to that condition.
        fill(activity, "", "1")
        assertEquals("请输入手机号", lastToast())
        fill(activity, mobile, "")
        assertEquals("请输入验证码", lastToast())

        requestCode(activity)
        // Picks a code that surely differs from the one sent: 000000, or 111111 when 000000 was
        // sent.
        val wrong = if (Stub.server.lastCode(mobile) == "000000") "111111" else "000000"
        fill(activity, mobile, wrong)
        waitUntil { lastToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
        assertNull(MyApplication.getInstance().user)
        // A wrong code sets no user, keeps the screen open and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
