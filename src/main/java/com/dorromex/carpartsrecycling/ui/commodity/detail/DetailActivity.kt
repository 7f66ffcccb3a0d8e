/*
 * Shows one goods item's details: initAll reads an id and a price-hiding flag from the launching
 * intent, processLogic asks the presenter for that id, and the presenter calls getGoodsInfo back
 * with a DetailBean that fills the labels, a web view and an image banner. The banner index p is
 * shared by the click handler, which records the tapped image, and the saved instance state, so a
 * recreated screen reopens the banner at that image. Optional fields that are null or empty hide
 * their rows and divider views.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncodeUtils
import com.bumptech.glide.Glide
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import kotlinx.android.synthetic.main.activity_detail.*
import org.jetbrains.anko.startActivity

/**
 * 详情页
 */
class DetailActivity : BaseActivity<DetailContract.Present>(), DetailContract.View {
    /**
     * Index of the banner image last tapped, restored in onCreate and applied through
     * setBannerCurrentItem once data arrives.
     */
    private var p = 0
    private var id = ""
    /**
     * When true the price is masked with asterisks instead of shown.
     */
    private var is_hide = false

    override fun getMPresenter(): DetailContract.Present {
        val detailPresent = DetailPresent()
        // Attaching here lets the presenter's callbacks reach this activity through mView.
        detailPresent.attachView(this)
        return detailPresent
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)
        tv_title.text = "详情页面"
        tv_id.text = "用户ID：" + MyApplication.getInstance().user_2.phone
        // A missing extra gives an empty id, which processLogic still sends to the presenter.
        id = intent?.getStringExtra("id") ?: ""
        is_hide = intent.getBooleanExtra("is_hide", false)
    }


    override fun setListener() {
        iv_left.setOnClickListener { onBackPressed() }
    }

    override fun processLogic() {
        // Relies on id having been read from the intent in initAll.
        mPresenter.getGoodsInfo(id)
    }

    override fun onEmpty() {

    }

    override fun onError() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", p)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated activity has saved state; a fresh launch keeps p at 0.
        savedInstanceState?.let {
            p = savedInstanceState.getInt("position")
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_detail
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Fills the whole screen from one fetched bean; null brand, weight or element values show six
     * spaces after the label.
     */
    @SuppressLint("SetTextI18n")
    override fun getGoodsInfo(bean: DetailBean) {
        tv_brand.text = "品牌：" + (bean.brand_name ?: "      ")
        if (is_hide) {
            tv_price.text = "*****"
        } else {
            tv_price.text = "¥" + bean.price
        }
        tv_weight.text = "重量：" + (bean.weight ?: "      ")
        tv_po.text = "铂：" + (bean.platinum ?: "      ")
        tv_ba.text = "钯：" + (bean.palladium ?: "      ")
        tv_lao.text = "铑：" + (bean.rhodium ?: "      ")
        // The element row and its divider hide if any one of the three values is missing, e.g.
        // platinum "1.2", palladium "" and rhodium "0.5" hides all three.
        if (bean.platinum.isNullOrEmpty() || bean.palladium.isNullOrEmpty() || bean.rhodium.isNullOrEmpty()) {
            v_element.visibility = View.GONE
            ll_element.visibility = View.GONE
        }
        tv_remark1.text = bean.remarks_1
        if (bean.remarks_1.isNullOrEmpty()) {
            tv_remark1.visibility = View.GONE
            v_remark1.visibility = View.GONE
        }
        tv_remark2.text = bean.remarks_2
        if (bean.remarks_2.isNullOrEmpty()) {
            tv_remark2.visibility = View.GONE
            v_remark2.visibility = View.GONE
        }
        tv_remark3.text = bean.remarks_3
        if (bean.remarks_3.isNullOrEmpty()) {
            tv_remark3.visibility = View.GONE
            v_remark3.visibility = View.GONE
        }
        tv_remark4.text = bean.remarks_4
        if (bean.remarks_4.isNullOrEmpty()) {
            tv_remark4.visibility = View.GONE
            v_remark4.visibility = View.GONE
        }
        // Unlike remarks 1 to 4, remark 5 hides only its text, with no divider view.
        tv_remark5.text = bean.remarks_5
        if (bean.remarks_5.isNullOrEmpty()) {
            tv_remark5.visibility = View.GONE
        }
        // The viewport tag fixes the page to device width and disables zoom; the bean content is
        // HTML-decoded before being wrapped.
        val head = "<html><head><title>title</title><meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"></head><body>"
        val foot = "</body></html>"
        val content = head + EncodeUtils.htmlDecode(bean.content) + foot
        // The HTML is passed inline as UTF-8 with no base or history URL.
        wv.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        val goods_img = bean.goods_img
        banner.setBannerData(R.layout.layout_banner, goods_img as MutableList<out SimpleBannerInfo>)
        banner?.loadImage(XBanner.XBannerAdapter { banner, model, view, position ->
            val iv = view.findViewById<ImageView>(R.id.iv)
            // Each image address is HTML-decoded from the bean's list at the same position before
            // Glide loads it.
            val s = EncodeUtils.htmlDecode(bean.goods_img[position]).toString()
            Glide.with(mContext).load(s).into(iv)
        })
        banner.setBannerCurrentItem(p)
        // Opens the preview with the full list and tapped index, then stores the index in p so
        // onSaveInstanceState keeps it.
        banner?.setOnItemClickListener { banner, model, view, position ->
            startActivity<ImagePreviewActivity>(
                    "image" to bean.goods_img,
                    "index" to position
            )
            p = position
        }
        // After 200 ms logs the page text as parsed by Html.fromHtml together with its length.
        Handler().postDelayed({
            Log.e("orange", "content: ${Html.fromHtml(content)}  length：${Html.fromHtml(content).length}")
        }, 200)
    }

    override fun getContext(): Context = mContext
}
