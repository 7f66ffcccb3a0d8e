/*
 * Only id is non-null; remarks, money and status may be null, and money is kept as text.
 */
package com.dorromex.carpartsrecycling.ui.user.vip

/**
 * One recharge plan of rechargeList. status 1 (set on the phone) labels it as a renewal.
 */
class VipBean {
    var id: String = ""
    var remarks: String? = null
    var money: String? = null
    var status: Int? = null
}
