/*
 * Property names match the reply's keys, which are filled by name, so renaming one breaks parsing.
 * The texts are nullable. goods_img starts as an empty list, so a reply without it still gives a
 * list.
 */
package com.dorromex.carpartsrecycling.ui.commodity.detail

/**
 * One goods item's detail (getGoodsInfo). goods_img holds the image addresses.
 */
class DetailBean {
    var id: String? = null
    var brand_name: String? = null
    var price: String? = null
    var weight: String? = null
    var platinum: String? = null
    var palladium: String? = null
    var rhodium: String? = null
    var remarks_1: String? = null
    var remarks_2: String? = null
    var remarks_3: String? = null
    var remarks_4: String? = null
    var remarks_5: String? = null
    var content: String? = null
    var goods_img: MutableList<String> = mutableListOf()
}
