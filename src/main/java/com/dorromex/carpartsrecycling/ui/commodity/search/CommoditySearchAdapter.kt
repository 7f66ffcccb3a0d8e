/*
 * Binds each CommoditySearchBean to a list row: name, brand and price as text, the first picture,
 * and the decoded HTML content shown in two WebViews. One WebView comes from the layout. The other
 * is built anew on each bind inside linearLayout4, so that its rendered height can be read. A 700
 * ms timer, kept in the row view's tag, then uses that height and status to show or hide tv_more.
 */
package com.dorromex.carpartsrecycling.ui.commodity.search

import android.webkit.WebView
import android.widget.LinearLayout

import com.blankj.utilcode.util.EncodeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.util.ImageLoader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class CommoditySearchAdapter(data: MutableList<CommoditySearchBean>) : BaseQuickAdapter<CommoditySearchBean, BaseViewHolder>(R.layout.item_commodity_search, data) {

    override fun convert(helper: BaseViewHolder?, item: CommoditySearchBean?) {
        // A null name becomes an empty string, and each slash in brand_name starts a new line.
        helper?.setText(R.id.tv_name, item?.remarks_1_1 ?: "")
                ?.setText(R.id.tv_name2, item?.brand_name?.replace("/", "\n"))
                ?.setText(R.id.tv_price2, item?.price)
                ?.addOnClickListener(R.id.iv)
                ?.addOnClickListener(R.id.iv_wv)
                ?.addOnClickListener(R.id.tv_more)
        // The content is HTML-decoded and wrapped in a page whose viewport fits the device width
        // and turns off zoom.
        val html = "<html>" +
                "<head>" +
                "<title>title</title>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">" +
                "</head>" +
                "<body>" +
                EncodeUtils.htmlDecode(item?.content) +
                "</body>" +
                "</html>"
        // Loaded as plain UTF-8 text with no base URL, so "#" and "%" in the markup are not read
        // as URL syntax.
        helper?.getView<WebView>(R.id.iv_wv)?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        // An item without pictures loads none.
        ImageLoader.loadImage(mContext, helper?.getView(R.id.iv), item?.goods_img?.getOrNull(0))
        val wv = WebView(mContext)
        wv.id = R.id.wv_add
        wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        // Clearing first keeps a single generated WebView in the container when a recycled row is
        // bound again.
        helper?.getView<LinearLayout>(R.id.linearLayout4)?.removeAllViewsInLayout()
        helper?.getView<LinearLayout>(R.id.linearLayout4)?.addView(wv)

        // After the content has rendered, show or hide the "more" button by height and status.
        // A row bound again drops the wait of its earlier item, whose status would set the button.
        (helper?.itemView?.tag as? Disposable)?.dispose()
        // timer emits on a background scheduler by default, so observeOn moves the check to the
        // main thread, where view height and visibility can be read and set.
        helper?.itemView?.tag = Observable.timer(700, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val height = helper?.getView<WebView>(R.id.wv_add)!!.height
                    // Height 0 means the WebView has not laid out yet. In every branch tv_more
                    // ends shown exactly when status is above 7, with null counted as 0.
                    if (height == 0) {
                        if ((item?.status ?: 0) > 7) {
                            helper?.setGone(R.id.tv_more, true)
                        } else {
                            helper?.setGone(R.id.tv_more, false)
                        }
                    } else {
                        // For example, height 400 with status 5: the button is shown, then hidden
                        // because 5 < 8.
                        if (height >= 378) {
                            helper?.setGone(R.id.tv_more, true)
                            if ((item?.status ?: 0) < 8) {
                                helper?.setGone(R.id.tv_more, false)
                            }
                        } else if (height < 378) {
                            helper?.setGone(R.id.tv_more, false)
                            if ((item?.status ?: 0) > 7) {
                                helper?.setGone(R.id.tv_more, true)
                            }
                        }
                    }
                }

    }
}
