/*
 * Shows one web page described wholly by its intent: the title extra fills the header, and the url
 * extra is loaded when the screen starts. The back label calls onBackPressed(), so it behaves like
 * the system back key.
 */
package com.dorromex.carpartsrecycling.base

import android.webkit.WebViewClient
import com.dorromex.carpartsrecycling.R
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Web page screen: shows the "title" extra and loads the "url" extra; back closes it.
 */
class WebViewActivity : BaseActivity2() {

    override fun getLayoutRes(): Int = R.layout.activity_web_view

    override fun initAll() {
        tv_title.text = intent.getStringExtra("title")
        // Links open inside this screen rather than in a browser.
        wv.webViewClient = WebViewClient()
        wv.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun setListener() {
        tv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun processLogic() {
    }
}
