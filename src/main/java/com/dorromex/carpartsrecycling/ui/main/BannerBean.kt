/*
 * Extends SimpleBannerInfo so XBanner accepts it as a page model; MainActivity's loader reads img.
 */
package com.dorromex.carpartsrecycling.ui.main

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/**
 * One banner of getBannerList; img is the picture's address.
 */
class BannerBean : SimpleBannerInfo() {
    var img: String? = null
}
