/*
 * Extends the RichEditor web view so images go in as a literal img tag with explicit width and
 * height. The tag is passed to the editor's JavaScript as one quoted HTML string.
 */
package com.dorromex.carpartsrecycling.widget

import android.content.Context
import android.util.AttributeSet

import jp.wasabeef.richeditor.RichEditor

class CustomRichEditor : RichEditor {
    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun insertImage(url: String, alt: String, w: Int, h: Int) {
        // The url and alt values are placed into the tag exactly as given.
        val img = "<img src=\"$url\" alt=\"$alt\" width=\"$w\" height=\"$h\" />"
        // escape the markup for use inside a single-quoted JavaScript string
        val escaped = img.replace("\\", "\\\\").replace("'", "\\'")
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again: "it's" becomes "it\'s", not "it\\'s". prepareInsert runs before
        // insertHTML for each image.
        exec("javascript:RE.prepareInsert();")
        exec("javascript:RE.insertHTML('$escaped');")
    }
}
