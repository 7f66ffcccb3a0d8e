/*
 * The reply fills the first six fields. status and word stay null until phone code sets them, so
 * readers must allow null.
 */
package com.dorromex.carpartsrecycling.ui.commodity.search

/**
 * One goods row of the lists (getGoodsList, getNewList, freeExperience). status is worked out on
 * the phone (estimated line count of content), word too (pinyin first letters of brand_name).
 */
class CommoditySearchBean {
    var id: String? = null
    var brand_name: String? = null
    var remarks_1_1: String? = null
    var price: String? = null
    var content: String? = null
    var goods_img: MutableList<String>? = null
    var status: Int? = null
    var word: String? = null
}
