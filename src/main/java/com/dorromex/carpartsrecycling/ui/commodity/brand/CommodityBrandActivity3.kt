/*
 * Shows the goods of one brand, named by the "brand_id" extra, as a pull-to-refresh list. onCreate
 * binds the adapter, observes the view model's list and asks for the first page. Refresh and
 * load-more gestures then ask for further pages, and each list the view model publishes replaces
 * the adapter's rows. Taps open the detail screen, an image preview or a text dialog.
 */
package com.dorromex.carpartsrecycling.ui.commodity.brand

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailActivity
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchAdapter
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.dorromex.carpartsrecycling.widget.dialog.DialogMore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_commodity_brand.*

import org.jetbrains.anko.startActivity

class CommodityBrandActivity3 : AppCompatActivity() {

    var adapter: CommoditySearchAdapter? = null
    /**
     * Scoped to this activity, so a configuration change gets back the same instance and the list
     * it already holds.
     */
    lateinit var viewModel: CommodityBrandViewModel
    private var brand_id: String? = ""
    private var slide_type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commodity_brand)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(CommodityBrandViewModel::class.java)
        initAll()
    }

    fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)
        // Null when the extra is absent, and the view model then sends no brand_id at all.
        brand_id = intent.getStringExtra("brand_id")
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter =
            CommoditySearchAdapter(ArrayList())
        adapter?.bindToRecyclerView(recyclerView)
        // Any new list value stops both spinners, whichever of refresh or load-more is active,
        // and the list shows the whole list the view model holds.
        viewModel.bean.observe(this, Observer {
            srl?.finishRefresh()
            srl?.finishLoadMore()
            adapter?.setNewData(it)
        })
        // run fetches only while the held list is empty, so a recreated activity shows the
        // retained rows without a new request.
        viewModel.run(brand_id)
        tv_id.text = "用户ID：" + MyApplication.getInstance().user_2.phone
        // Must follow the adapter's creation, since the click listeners are set through the
        // nullable adapter.
        setListener(viewModel)
    }

    fun setListener(viewModel: CommodityBrandViewModel) {
        srl?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-up asks for the next load-more page, which the view model appends.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                slide_type = 1
                viewModel.up(brand_id)
            }

            // Pull-down asks for the next refresh page, which the view model puts in front of the
            // held rows.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                slide_type = 2
                viewModel.down(brand_id)
            }
        })
        adapter?.run {
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // Reads from the activity's own adapter rather than the callback parameter,
                    // because the parameter is typed with Any items and has no id.
                    val item = this@CommodityBrandActivity3.adapter?.getItem(position)
                    startActivity<DetailActivity>("id" to item?.id)
                }
            }
        }
        adapter?.run {
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter1: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    pos: Int
                ) {
                    val item = this@CommodityBrandActivity3.adapter?.getItem(pos)
                    when (view?.id) {
                        R.id.iv -> startActivity<ImagePreviewActivity>("image" to item?.goods_img)
                        R.id.tv_more -> {
                            // The row's content goes to the dialog, or an empty string if there is
                            // none, and the dialog's callback does nothing.
                            val dialog = DialogMore(this@CommodityBrandActivity3, item?.content ?: ""){
                            }
                            dialog.show()
                        }
                        R.id.iv_wv -> startActivity<DetailActivity>("id" to item?.id)
                    }

                }
            }
        }
    }
}
