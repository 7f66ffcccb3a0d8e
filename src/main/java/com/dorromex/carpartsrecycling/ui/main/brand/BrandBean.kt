/*
 * MainActivity passes brand_id to the brand screen as its "brand_id" extra.
 */
package com.dorromex.carpartsrecycling.ui.main.brand

/**
 * One brand of getBrandList.
 */
class BrandBean {
    var brand_id: String? = null
    var brand_name: String? = null
    var brand_img: String? = null
}
