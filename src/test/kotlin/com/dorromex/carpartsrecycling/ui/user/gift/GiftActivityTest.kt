/*
 * Tests the gift screen against Stub.server, where the tests set and read back a day balance for
 * each mobile. A screen is opened either directly or through the profile's gift row, and the gift
 * dialog is opened from btn_give_gift and filled through submit. Assertions cover the balance
 * text, the gift log held by GiftAdapter, the Int field p read by reflection, and the days of
 * giver and receiver on the server.
 */
package com.dorromex.carpartsrecycling.ui.user.gift

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.lastToast
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.commodity.pull
import com.dorromex.carpartsrecycling.ui.commodity.pullWhileOffline
import com.dorromex.carpartsrecycling.ui.user.profile.ProfileActivity
import com.dorromex.carpartsrecycling.settle
import com.dorromex.carpartsrecycling.waitUntil
import com.dorromex.carpartsrecycling.widget.dialog.DialogGift
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GiftActivityTest {

    private fun open(): GiftActivity = Robolectric.buildActivity(GiftActivity::class.java).setup().get()

    /** Opens the gift screen as the profile's "gift" row does. */
    private fun openFromProfile(): GiftActivity {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.ll1_1).performClick()
        // The intent that ProfileActivity started is passed on, so GiftActivity gets exactly the
        // extras the profile row puts in it.
        return Robolectric.buildActivity(GiftActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
    }

    private fun GiftActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun GiftActivity.adapter() = findViewById<RecyclerView>(R.id.recyclerView).adapter as GiftAdapter
    /**
     * Reads GiftActivity's declared Int field p by reflection; if that field is renamed, every
     * assertion that uses page() fails with NoSuchFieldException.
     */
    private fun GiftActivity.page() = GiftActivity::class.java.getDeclaredField("p").apply { isAccessible = true }.getInt(this)

    private fun openDialog(a: GiftActivity): DialogGift {
        a.findViewById<View>(R.id.btn_give_gift).performClick()
        // The cast assumes the latest dialog is the gift dialog, so this must run right after the
        // click and before any other dialog appears.
        return ShadowDialog.getLatestDialog() as DialogGift
    }

    /**
     * Sets account and days and taps the dialog's own btn_give_gift; empty strings leave a field
     * empty, which the refusal test relies on.
     */
    private fun DialogGift.submit(account: String, days: String) {
        findViewById<EditText>(R.id.et_charge_account).setText(account)
        findViewById<EditText>(R.id.et_charge_day).setText(days)
        findViewById<View>(R.id.btn_give_gift).performClick()
    }

    @Test
    fun giftDaysToAKnownNumberReloadsTheLog() {
        // The giver starts with 30 days and the receiver with 0, so a 3-day gift must leave 27 and
        // 3.
        Stub.loginAs("13800100001", 30)
        Stub.server.setUserDays("13800100002", 0)
        val a = openFromProfile()
        waitUntil { a.text(R.id.tv_day) == "30天0小时" }
        assertEquals("可赠时长", a.text(R.id.tv_gift_time))
        assertTrue(a.adapter().data.isEmpty())
        // While data is empty the adapter still reports one item, so use data, not itemCount, to
        // tell whether the log has rows.
        assertEquals(1, a.adapter().itemCount)

        val dialog = openDialog(a)
        dialog.submit("13800100002", "3")
        waitUntil { a.adapter().data.size == 1 }
        assertEquals("赠送成功", lastToast())
        // The dialog closes on success; the refusal test expects it to stay open.
        assertFalse(dialog.isShowing)
        assertEquals("赠出", a.adapter().data[0].type)
        assertEquals(27, Stub.server.userDays("13800100001"))
        assertEquals(3, Stub.server.userDays("13800100002"))
        // The balance text is refreshed after the gift, going from 30 days to 27 days with 0
        // hours.
        waitUntil { a.text(R.id.tv_day) == "27天0小时" }
    }

    @Test
    fun tenDaysOrLessAddsTheNote() {
        Stub.loginAs("13800100011", 10)
        val a = open()
        waitUntil { a.text(R.id.tv_day) == "10天0小时" }
        // At 10 days the label gets a second line that prints the giftable amount as a float,
        // 10.0.
        assertEquals("可赠时长\n（仅能赠送给自己，可送时长10.0）", a.text(R.id.tv_gift_time))
    }

    @Test
    fun loadMoreAppendsStepsBackOnEmptyPageAndRefreshRestarts() {
        // Eleven 1-day gifts are posted straight to the giftTime URL with this user's token, so
        // the log holds one row more than the first page of ten.
        val me = Stub.loginAs("13800100021", 20)
        Stub.server.setUserDays("13800100022", 0)
        val http = OkHttpClient()
        repeat(11) {
            val body = FormBody.Builder().add("token", me.token).add("mobile", "13800100022").add("days", "1").build()
            // Each response is closed so its connection is released before the next call.
            http.newCall(Request.Builder().url(UrlUtils().giftTime).post(body).build()).execute().close()
        }
        // The controller is kept so the test can pause and resume the activity later.
        val c = Robolectric.buildActivity(GiftActivity::class.java).setup()
        val a = c.get()
        settle()
        // The first load shows ten of the eleven rows.
        assertEquals(10, a.adapter().data.size)

        // a failed load-more keeps page 1, so the next one asks for page 2
        a.pullWhileOffline()
        // After the offline pull, p is still 1 and the ten rows are unchanged.
        assertEquals(listOf(1, 10), listOf(a.page(), a.adapter().data.size))
        a.pull(down = false)
        assertEquals(11, a.adapter().data.size)
        // The second page appends the eleventh row and p becomes 2.
        assertEquals(2, a.page())

        // page 3 is empty: the page steps back and the rows stay
        a.pull(down = false)
        // An empty third page leaves p at 2 and keeps all eleven rows.
        assertEquals(2, a.page())
        assertEquals(11, a.adapter().data.size)

        a.pull(down = true)
        // Pulling down reloads from page 1 and replaces the rows instead of appending, so eleven
        // drops back to ten.
        assertEquals(1, a.page())
        assertEquals(10, a.adapter().data.size)

        // returning to the screen, and a gift, reload from page 1: the new gift on top
        a.pull(down = false)
        // A resume reloads from page 1 even though the load-more before it had moved p to 2.
        c.pause().resume()
        settle()
        assertEquals(listOf(1, 10), listOf(a.page(), a.adapter().data.size))
        a.pull(down = false)
        // A new gift also reloads page 1: the list stays at ten rows and the newest row, 2 days,
        // comes first.
        openDialog(a).submit("13800100022", "2")
        waitUntil { a.adapter().data.size == 10 }
        assertEquals(listOf(1, "2"), listOf(a.page(), a.adapter().data[0].days))
    }

    @Test
    fun giftDialogRefusesEmptyAccountThenEmptyDaysThenUnknownNumber() {
        Stub.loginAs("13800100031", 30)
        val a = open()
        val dialog = openDialog(a)
        // Each submit leaves exactly one problem, checked in order: first the account, then the
        // days.
        dialog.submit("", "")
        assertEquals("请输入充值手机号", lastToast())
        dialog.submit("13800100032", "")
        assertEquals("请输入赠送天数", lastToast())
        dialog.submit("13800100999", "2")
        // An unregistered number is only known once the server answers, so the toast is waited
        // for.
        waitUntil { lastToast() == "该手机号未注册" }
        // The dialog stays open and the giver keeps all 30 days.
        assertTrue(dialog.isShowing)
        assertEquals(30, Stub.server.userDays("13800100031"))
    }
}
