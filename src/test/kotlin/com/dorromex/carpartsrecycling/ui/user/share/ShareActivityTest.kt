/*
 * Drives the invite screen through the app's own path and checks what it shows. A user is logged
 * in through Stub, and clicking ll2 on ProfileActivity yields the intent that starts
 * ShareActivity. ZXing then reads the iv_code bitmap back into text, which must be the invite
 * address with the user's id as invite_code. The WebView must receive the sharing rules, and
 * tapping share must end in a toast that starts with 分享未完成 (share not finished).
 */
package com.dorromex.carpartsrecycling.ui.user.share

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.lastToast
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.user.profile.ProfileActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE mode runs Android's real graphics code, so the QR bitmap holds the pixels the app drew
 * and ZXing can read them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareActivityTest {

    @Test
    fun inviteCodeRulesAndShareReportsUnfinished() {
        val user = Stub.loginAs("13800100101", 0)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.ll2).performClick()
        // nextStartedActivity takes the intent that ProfileActivity fired on the ll2 click, so
        // ShareActivity starts with the extras the app itself passes.
        val a = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()

        val code = (a.findViewById<ImageView>(R.id.iv_code).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(code.width * code.height)
        // getPixels fills ARGB ints row by row with stride code.width, the layout
        // RGBLuminanceSource expects. HybridBinarizer and QRCodeReader turn that into the encoded
        // text, and decode throws when no code is found, which fails the test.
        code.getPixels(pixels, 0, code.width, 0, 0, code.width, code.height)
        val source = RGBLuminanceSource(code.width, code.height, pixels)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        assertEquals(UrlUtils().shareInvite + "?invite_code=" + user.user_id, text)

        val wv = a.findViewById<WebView>(R.id.wv)
        // The rules page arrives asynchronously, so this polls until the shadow records a
        // loadDataWithBaseURL call before reading its HTML.
        waitUntil { shadowOf(wv).lastLoadDataWithBaseURL != null }
        assertEquals(true, shadowOf(wv).lastLoadDataWithBaseURL.data.contains("<p>1. 把邀请二维码分享给好友。</p>"))

        a.findViewById<View>(R.id.btn_share).performClick()
        // Only the prefix is checked, so any detail the toast appends after it may vary.
        waitUntil { lastToast()?.startsWith("分享未完成 ") == true }
    }
}
