/*
 * Checks the announcement screen reached from the profile page. Clicking the profile row starts
 * WebViewActivity, and the test then asserts its title, the article URL it loads from the stub,
 * and its back button.
 */
package com.dorromex.carpartsrecycling.base

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.ui.user.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun showsTitleAndLoadsTheArticle() {
        Stub.server
        Stub.loginAs("13800080021")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.ll6).performClick()
        // Robolectric only records the intent ProfileActivity started, so a new controller is
        // built from that intent to get the screen.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()

        assertEquals("公告", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val url = shadowOf(activity.findViewById<WebView>(R.id.wv)).lastLoadedUrl
        assertEquals(Stub.server.baseUrl() + "/Home/index/articleFind?id=11", url)
        // Fetching the loaded URL directly proves the stub serves the article body, not only that
        // the WebView was given the address.
        assertTrue(URL(url).readText().contains("新一批配件已上架"))

        activity.findViewById<View>(R.id.tv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
