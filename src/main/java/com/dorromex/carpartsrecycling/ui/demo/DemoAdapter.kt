/*
 * RecyclerView adapter, built on BaseQuickAdapter, that inflates R.layout.item_demo for each
 * DemoBean in the list given to its constructor.
 */
package com.dorromex.carpartsrecycling.ui.demo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.carpartsrecycling.R

class DemoAdapter(data: MutableList<DemoBean>) : BaseQuickAdapter<DemoBean, BaseViewHolder>(R.layout.item_demo, data) {

    override fun convert(helper: BaseViewHolder?, item: DemoBean?) {

    }

}
