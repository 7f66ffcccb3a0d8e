/*
 * Home screen. getMPresenter() makes a MainPresent already attached here, and initAll() sets up
 * the banner loader and a three-column brand grid with an empty adapter. setListener() wires
 * navigation, and processLogic() asks for banners and brands and reports the location. The
 * presenter answers through the MainContract.View methods below, which fill banner and grid and
 * turn null lists into empty ones.
 */
package com.dorromex.carpartsrecycling.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.ui.commodity.brand.CommodityBrandActivity2
import com.dorromex.carpartsrecycling.ui.commodity.free.FreeActivity
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchActivity
import com.dorromex.carpartsrecycling.ui.main.brand.BrandAdapter
import com.dorromex.carpartsrecycling.ui.main.brand.BrandBean
import com.dorromex.carpartsrecycling.ui.user.profile.ProfileActivity
import com.dorromex.carpartsrecycling.util.ImageLoader
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

/**
 * Main screen: banners, the brands (one opens its goods), the location report, and the entries to
 * search, free trial and profile.
 */
class MainActivity : BaseActivity<MainContract.Present>(), MainContract.View {

    var adapter: BrandAdapter? = null

    override fun getMPresenter(): MainContract.Present {
        // attachView reads getContext(), which returns mContext. BaseActivity2.onCreate sets
        // mContext before createPresenter() calls this, so the presenter gets a non-null context.
        return MainPresent().apply { attachView(this@MainActivity) }
    }

    override fun getLayoutRes(): Int = R.layout.activity_main

    override fun initAll() {
        // XBanner calls this for each page with its model; a model that is not a BannerBean passes
        // a null address to the loader.
        banner.loadImage(XBanner.XBannerAdapter { _, model, view, _ ->
            ImageLoader.loadImage(mContext, view.findViewById<ImageView>(R.id.iv), (model as? BannerBean)?.img)
        })
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        adapter = BrandAdapter(mutableListOf())
        adapter?.bindToRecyclerView(recyclerView)
    }

    override fun setListener() {
        // adapter was created in initAll(), which runs before setListener(), so the listener does
        // get attached.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            // A missing item or brand_id sends a null extra.
            startActivity<CommodityBrandActivity2>("brand_id" to item?.brand_id)
        }
        tv_search.setOnClickListener { startActivity<CommoditySearchActivity>() }
        tv_free.setOnClickListener { startActivity<FreeActivity>() }
        tv_profile.setOnClickListener { startActivity<ProfileActivity>() }
    }

    override fun processLogic() {
        mPresenter.getBannerList()
        mPresenter.getBrandList()
        reportLocation()
    }

    /**
     * Sends the newest last known location of the enabled providers; nothing without a location
     * permission or a location.
     */
    @SuppressLint("MissingPermission")
    private fun reportLocation() {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(mContext, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only enabled providers. Those without a last fix are dropped,
        // and the newest by time wins: fixes timed 1000 and 2000 give the 2000 one. With none at
        // all, the method returns without a report.
        val location = manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time } ?: return
        // Sent as decimal strings, longitude first.
        mPresenter.gpsSave(location.longitude.toString(), location.latitude.toString())
    }

    override fun getBannerList(mutableList: MutableList<BannerBean>?) {
        banner.setBannerData(R.layout.layout_banner, mutableList ?: mutableListOf())
    }

    override fun getBrandList(mutableList: MutableList<BrandBean>?) {
        // setNewData replaces the whole list; a null reply empties the grid.
        adapter?.setNewData(mutableList ?: mutableListOf())
    }

    override fun gpsSave() {
        // The server has the location; nothing to show.
    }

    override fun getContext(): Context = mContext

    override fun onEmpty() {
    }

    override fun onError() {
    }
}
