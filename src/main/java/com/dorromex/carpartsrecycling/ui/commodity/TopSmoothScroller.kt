/*
 * Smooth-scrolls a RecyclerView so the target item stops flush with the list's start edge, on
 * either axis.
 */
package com.dorromex.carpartsrecycling.ui.commodity

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

    override fun getHorizontalSnapPreference() = SNAP_TO_START

    override fun getVerticalSnapPreference() = SNAP_TO_START

}
