/*
 * Runs MainActivity against Stub.server. A logged-in user, a granted fine-location permission and
 * a last known GPS fix are set up before the activity is built, so they are in place when the
 * screen starts. The test waits for the banner, the brand list and the position reported to the
 * server, then checks that tapping a brand or one of three text entries starts the expected
 * screen.
 */
package com.dorromex.carpartsrecycling.ui.main

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.carpartsrecycling.AppStart
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.ui.commodity.brand.CommodityBrandActivity2
import com.dorromex.carpartsrecycling.ui.commodity.free.FreeActivity
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchActivity
import com.dorromex.carpartsrecycling.ui.user.profile.ProfileActivity
import com.dorromex.carpartsrecycling.waitUntil
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun showsBannersAndBrandsReportsLocationAndOpensEntries() {
        Stub.server
        val mobile = "13800060005"
        Stub.loginAs(mobile)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix has longitude 116.5 and latitude 39.25, and the server is expected to receive it
        // as longitude then latitude: "116.5,39.25".
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            longitude = 116.5
            latitude = 39.25
            time = System.currentTimeMillis()
        })

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val banner = activity.findViewById<XBanner>(R.id.banner)
        val brands = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // All three results arrive asynchronously, so one wait covers them: three banner pages,
        // five brands, and a stored position for this mobile.
        waitUntil { banner.viewPager.adapter?.count == 3 && brands.adapter?.itemCount == 5 && Stub.server.gps(mobile) != null }
        assertEquals("116.5,39.25", Stub.server.gps(mobile))
        // Brand names are read from the visible rows in adapter order.
        assertEquals(listOf("奥迪", "宝马", "本田", "大众", "丰田"), AppStart.visibleTexts(brands))

        // Position 1 is the second brand, so its brand_id extra is expected to be "2"; the started
        // intent is only inspected and the activity does not switch.
        brands.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val brand = shadowOf(activity).nextStartedActivity
        assertEquals(CommodityBrandActivity2::class.java.name, brand.component!!.className)
        assertEquals("2", brand.getStringExtra("brand_id"))

        // Each click is checked right after it is made, because nextStartedActivity removes the
        // intent it returns.
        val entries = mapOf(R.id.tv_search to CommoditySearchActivity::class.java,
            R.id.tv_free to FreeActivity::class.java, R.id.tv_profile to ProfileActivity::class.java)
        for ((id, screen) in entries) {
            activity.findViewById<TextView>(id).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
