/*
 * Nulls mean unset. Only btnLeftIsVisibility has a value, true, so the left button shows unless a
 * caller sets it false.
 */
package com.dorromex.carpartsrecycling.widget.dialog

/**
 * Optional looks of DialogCommon / DialogCommon0: button texts and colours ("#RRGGBB"), content
 * alignment ("left" or "right") and whether the left button shows.
 */
class DialogCommonBean {
    var btnTextL: String? = null
    var btnTextR: String? = null
    var textLColor: String? = null
    var textRColor: String? = null
    var textAlignType: String? = null
    var btnLeftIsVisibility: Boolean = true
}
