/*
 * Centred dialog that renders an HTML-escaped string in an AgentWebView at 80% of the display
 * width. initLogic configures the web view, then loads the decoded markup. The other hooks are
 * empty.
 */
package com.dorromex.carpartsrecycling.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import com.blankj.utilcode.util.EncodeUtils
import com.just.agentweb.AgentWebView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseDialog

class DialogMore(var mContext: Context, var content: String, var mActionListener: (Int) -> Unit) :
    BaseDialog(mContext, R.style.custom_dialog) {

    override fun initLogic() {
        // The settings are applied before loadDataWithBaseURL, so the page renders with JavaScript
        // on and a single-column layout.
        val webSettings = findViewById<AgentWebView>(R.id.wv).settings
        webSettings.setAppCacheEnabled(true)
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<AgentWebView>(R.id.wv).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // content arrives HTML-escaped, so decoding turns "&lt;p&gt;" into "<p>" before rendering.
        val s = EncodeUtils.htmlDecode(content).toString()
        // Loaded as plain UTF-8 text with no base URL, so "#" and "%" in the markup are not read
        // as URL syntax.
        findViewById<AgentWebView>(R.id.wv).loadDataWithBaseURL(null, s, "text/html", "UTF-8", null)

    }

    override fun processLogic() {

    }

    override fun setListener() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_more
    }


    override fun show() {
        super.show()
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = this.window?.attributes
        // 0.8 of the display width gives 864 px on a 1080 px display, and the height wraps the
        // content.
        attributes?.width = (defaultDisplay.width * 0.8).toInt()
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window?.attributes = attributes
        this.window?.setGravity(Gravity.CENTER)
    }

}
