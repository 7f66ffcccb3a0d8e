/*
 * Every field is text, days and add_time included, taken as sent and not parsed here.
 */
package com.dorromex.carpartsrecycling.ui.user.gift

/**
 * One entry of the gift log.
 */
class GiftBean {
    var username: String? = null
    var add_time: String? = null
    var type: String? = null
    var days: String? = null
}
