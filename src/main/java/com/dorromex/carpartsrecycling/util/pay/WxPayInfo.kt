/*
 * The fields keep the reply's keys. package is a Kotlin keyword, so SerializedName maps that key
 * onto packageValue.
 */
package com.dorromex.carpartsrecycling.util.pay

import com.google.gson.annotations.SerializedName

/**
 * The WeChat payment request the server prepares (payment_wx).
 */
class WxPayInfo {
    var appid: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
