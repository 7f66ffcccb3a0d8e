/*
 * Binds each GiftBean to an item_gift row: username, add_time as text, and a remark joining type
 * and days with no separator.
 */
package com.dorromex.carpartsrecycling.ui.user.gift

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.carpartsrecycling.R

/**
 * 赠送奖励列表
 */

class GiftAdapter(mutableList: MutableList<GiftBean>) : BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_gift, mutableList) {
    override fun convert(helper: BaseViewHolder?, item: GiftBean?) {
        helper?.setText(R.id.tv_name, item?.username)
        helper?.setText(R.id.tv_date, "${item?.add_time}")
        helper?.setText(R.id.tv_gift_remark, "${item?.type}${item?.days}")
    }
}
