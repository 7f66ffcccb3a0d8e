/*
 * Binds each VipBean row by showing remarks as the name and money as the price, and labels the buy
 * button as a renewal when status is 1; taps on that button go to the activity's child-click
 * listener.
 */
package com.dorromex.carpartsrecycling.ui.user.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.carpartsrecycling.R

class VipAdapter(data: MutableList<VipBean>) : BaseQuickAdapter<VipBean, BaseViewHolder>(R.layout.item_vip, data) {
    override fun convert(helper: BaseViewHolder?, item: VipBean?) {
        helper?.setText(R.id.tv_name, item?.remarks)
        helper?.setText(R.id.tv_money, item?.money.toString())

        if (item?.status == 1) {
            helper?.setText(R.id.btn_buy, "续费")
        }

        helper?.addOnClickListener(R.id.btn_buy)
    }
}
