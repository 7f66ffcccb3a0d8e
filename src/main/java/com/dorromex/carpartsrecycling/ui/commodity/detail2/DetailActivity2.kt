/*
 * Shows one goods item's details. It reads an id and a hide-price flag from the launching intent,
 * asks DetailViewModel to fetch that item, and redraws the views each time the ViewModel's bean
 * LiveData emits. On each emission the observer fills label rows, hides rows whose values are
 * empty, renders the HTML content in a WebView, and loads the image list into a banner. Tapping a
 * banner page opens ImagePreviewActivity. The observer skips beans whose id is null.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail2

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncodeUtils
import com.bumptech.glide.Glide
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailBean
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import org.jetbrains.anko.startActivity

class DetailActivity2 : AppCompatActivity() {
    /**
     * Stays empty when the intent has no "id" extra, and is still posted as the request id in that
     * case.
     */
    private var id = ""
    /**
     * When true, the observer shows asterisks instead of the price.
     */
    var is_hide = false
    lateinit var viewModel: DetailViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        // NewInstanceFactory builds the ViewModel with its no-arg constructor. The provider
        // returns the same instance for this activity's ViewModel store, so it survives
        // configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DetailViewModel::class.java)

        initAll()
    }

    fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_title).text = "详情页面"
        findViewById<TextView>(R.id.tv_id).text = "用户ID：" + MyApplication.getInstance().user_2.phone
        id = intent?.getStringExtra("id") ?: ""
        is_hide = intent.getBooleanExtra("is_hide", false)
        // Must run after id and is_hide are read. data() posts id right away, and the observer
        // reads is_hide whenever a bean arrives.
        data()
        setListener()

    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
    }

    private fun data() {

        viewModel.getGoodsInfo(id)
        // The observer is bound to this activity's lifecycle. Each emission sets every view again
        // from the new bean.
        viewModel.bean.observe(this, {
            if (it?.id == null) return@observe
            // A null brand, weight, platinum, palladium or rhodium value is shown as blank spaces
            // after its label, so the row stays in place.
            findViewById<TextView>(R.id.tv_brand).text = "品牌：" + (it.brand_name ?: "      ")
            // For example, with is_hide true and price 120, tv_price shows "*****", not "¥120".
            if (is_hide)
                findViewById<TextView>(R.id.tv_price).text = "*****"
            else findViewById<TextView>(R.id.tv_price).text = "¥" + it.price
            findViewById<TextView>(R.id.tv_weight).text = "重量：" + (it.weight ?: "      ")
            findViewById<TextView>(R.id.tv_po).text = "铂：" + (it.platinum ?: "      ")
            findViewById<TextView>(R.id.tv_ba).text = "钯：" + (it.palladium ?: "      ")
            findViewById<TextView>(R.id.tv_lao).text = "铑：" + (it.rhodium ?: "      ")
            // The element section is shown only when all three values are present
            if (it.platinum.isNullOrEmpty() || it.palladium.isNullOrEmpty() || it.rhodium.isNullOrEmpty()) {
                findViewById<View>(R.id.v_element).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_element).visibility = View.GONE
            }

            // The text is set even when it is empty, and then the row and its divider are hidden.
            // The same pattern repeats for remarks 2–5.
            findViewById<TextView>(R.id.tv_remark1).text = it.remarks_1
            if (it.remarks_1.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_remark1).visibility = View.GONE
                findViewById<View>(R.id.v_remark1).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_remark2).text = it.remarks_2
            if (it.remarks_2.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_remark2).visibility = View.GONE
                findViewById<View>(R.id.v_remark2).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_remark3).text = it.remarks_3
            if (it.remarks_3.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_remark3).visibility = View.GONE
                findViewById<View>(R.id.v_remark3).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_remark4).text = it.remarks_4
            if (it.remarks_4.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_remark4).visibility = View.GONE
                findViewById<View>(R.id.v_remark4).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_remark5).text = it.remarks_5
            // Remark 5 has no divider view, so only its text view is hidden.
            if (it.remarks_5.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_remark5).visibility = View.GONE
            }

            // HTML entities in content are decoded into markup before wrapping. The viewport meta
            // fits the page to the device width and turns off user zoom.
            var result: String = ("<html><head>"
                    + "<title>title</title>"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">"
                    + "</head>"
                    + "<body>"
                    + EncodeUtils.htmlDecode(it.content)
                    + "</body>"
                    + "</html>"
                    )
            // UTF-8 keeps non-ASCII text from being garbled, and with no base URL "#" and "%" are
            // not read as URL syntax.
            findViewById<WebView>(R.id.wv).loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
            val list = it.goods_img
            // Each page is inflated from layout_banner, which holds the ImageView that loadImage
            // fills.
            findViewById<XBanner>(R.id.banner).setBannerData(R.layout.layout_banner, list as MutableList<out SimpleBannerInfo>)
            // Called for each page. It entity-decodes the URL at that position and loads it with
            // Glide into the page's ImageView. It reads goods_img from the bean captured by this
            // emission.
            findViewById<XBanner>(R.id.banner)?.loadImage { _, _, view, position ->
                val iv = view.findViewById<ImageView>(R.id.iv)
                val url: String = EncodeUtils.htmlDecode(it.goods_img[position]).toString()
                Glide.with(this).load(url).into(iv)
            }
            // Passes the whole image list with the tapped position, so the preview can open at
            // that image.
            findViewById<XBanner>(R.id.banner)?.setOnItemClickListener { banner, model, view, position ->
                startActivity<ImagePreviewActivity>("image" to it.goods_img,"index" to position)

            }
        })

    }

}
