/*
 * Shows a paged list of recently updated commodity entries in two switchable views, a linear list
 * and a two- or three-column grid, both fed the same rows. Pages are requested with the
 * presenter's getNewList(p), and results come back through this activity's getNewList, which sets
 * each bean's status from its HTML content and then replaces or extends the rows. Pull-to-refresh
 * resets p to 1 and load-more increments it, while onError and an empty later page step it back.
 * The page, scroll position and a source flag are saved in the bundle, and rows loaded from the
 * network are handed to a CommodityBrandViewModel, so a recreated activity can observe them there
 * instead of fetching again.
 */
package com.dorromex.carpartsrecycling.ui.commodity.news

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.RegexUtils
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.ui.commodity.brand.CommodityBrandViewModel
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailActivity
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchAdapter
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchAdapter2
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.dorromex.carpartsrecycling.widget.dialog.DialogMore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_commodity_search.*
import org.jetbrains.anko.startActivity

class NewsActivity : BaseActivity<NewsContract.Present>(), NewsContract.View {
    override fun processLogic() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_commodity_search
    }

    /**
     * Attaches this activity as the view before the presenter is returned, so the presenter can
     * report back through getNewList, onEmpty and onError.
     */
    override fun getMPresenter(): NewsContract.Present {
        return NewsPresent().apply {
            attachView(this@NewsActivity)
        }
    }

    lateinit var viewModel: CommodityBrandViewModel
    var adapter: CommoditySearchAdapter? = null
    var adapter2: CommoditySearchAdapter2? = null
    /**
     * First completely visible row of whichever view last stopped scrolling. It is shared by both
     * views so a switch lands on the same row, and it is saved in the bundle.
     */
    private var itemFirstPosition = 0
    /**
     * 1 is the list, 2 the two-column grid and 3 the three-column grid; iv_right cycles it
     * 1→2→3→1.
     */
    private var switch_type = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
                this,
                ViewModelProvider.NewInstanceFactory()
        ).get(CommodityBrandViewModel::class.java)
        // Restore order matters: key_type is read first and then forced to 0 when the ViewModel is
        // empty, so the branch below refetches instead of observing nothing.
        if (savedInstanceState != null) {
            itemFirstPosition = savedInstanceState.getInt(KEY_POSITION)
            p = savedInstanceState.getInt(KEY_PAGE)
            key_type = savedInstanceState.getInt(KEY_TYPE)
            // A ViewModel that went with the process holds no rows, so page p is fetched again.
            if (viewModel.bean.value.isNullOrEmpty()) key_type = 0
            if (key_type == 1) {
                // The observer stays registered for the activity's lifetime, so any later value of
                // bean is also pushed into both adapters.
                viewModel.bean.observe(this, Observer {
                    adapter?.setNewData(it)
                    adapter2?.setNewData(it)
                })
            } else {
                mPresenter.getNewList(p)
            }
        } else {
            // A fresh start loads page 1, because p starts at 1.
            mPresenter.getNewList(p)
        }
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)
        tv_title.visibility = View.VISIBLE
        cl_search.visibility = View.GONE
        tv_title.text = "最近更新"
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The grid starts at two columns, which matches the first step of the switch cycle.
        recyclerView2.layoutManager = GridLayoutManager(mContext, 2)
        adapter = CommoditySearchAdapter(mutableListOf())
        adapter2 = CommoditySearchAdapter2(mutableListOf())
        adapter?.bindToRecyclerView(recyclerView)
        adapter2?.bindToRecyclerView(recyclerView2)
        tv_id.text = "用户ID：" + MyApplication.getInstance().user_2.phone
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            onBackPressed()
        }
        iv_right.setOnClickListener {
            when (switch_type) {
                1 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_s))
                    ll_nsh.visibility = View.GONE
                    ll_rv2.visibility = View.VISIBLE
                    switch_type = 2
                    (recyclerView2.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition, 0)
                }
                2 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_sm))
                    // The grid's layout manager is replaced with a three-column one. State 3 puts
                    // a two-column one back, so the next step to state 2 already has two columns.
                    recyclerView2.layoutManager = GridLayoutManager(mContext, 3)
                    ll_nsh.visibility = View.GONE
                    ll_rv2.visibility = View.VISIBLE
                    switch_type = 3
                    (recyclerView2.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition, 0)
                }
                3 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_n))
                    recyclerView2.layoutManager = GridLayoutManager(mContext, 2)
                    ll_nsh.visibility = View.VISIBLE
                    ll_rv2.visibility = View.GONE
                    switch_type = 1
                    (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition, 0)
                }
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The position is taken only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because this code only ever gives recyclerView a
                    // LinearLayoutManager.
                    itemFirstPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                }
            }
        })
        recyclerView2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // recyclerView2 only ever gets a GridLayoutManager in this code.
                    itemFirstPosition = (recyclerView.layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
                }
            }
        })
        srl?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts from page 1, while load-more advances p, which the
                // presenter sends.
                p = 1
                mPresenter.getNewList(p)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                p++
                mPresenter.getNewList(p)
            }

        })
        // The id is passed as given, so it is null when getItem finds no row.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = this@NewsActivity.adapter?.getItem(position)
            startActivity<DetailActivity>("id" to item?.id)
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = this@NewsActivity.adapter?.getItem(position)
            when (view.id) {
                R.id.tv_more -> {
                    // The dialog shows the raw content, or an empty string when the item has none,
                    // and its callback does nothing.
                    DialogMore(mContext, item?.content ?: "") {
                    }.show()
                }
                R.id.iv_wv -> {
                    startActivity<DetailActivity>("id" to item?.id)
                }
                R.id.iv -> {
                    startActivity<ImagePreviewActivity>("image" to (item?.goods_img ?: ""))
                }
            }
        }
        adapter2?.setOnItemClickListener { _, _, position ->
            val item = this@NewsActivity.adapter2?.getItem(position)
            startActivity<DetailActivity>("id" to item?.id)
        }
    }

    override fun getNewList(mutableList: MutableList<CommoditySearchBean>?) {
        srl?.finishRefresh()
        srl?.finishLoadMore()
        // Rows from the network are copied into the ViewModel at the next save.
        key_type = 0
        // A null list skips the status calculation. A null or empty first page clears the two
        // adapters.
        mutableList?.let {
            for (bean in it) {
                // Status: paragraph count minus trailing line breaks, plus one when seven paragraphs hold over 40 Chinese characters
                val decode = EncodeUtils.htmlDecode(bean.content).toString()
                // The window is the 9 characters before the last one, and countStr2 gives at most
                // 1. Example: 7 "</p>" with "<br />" near the end gives 7 - 1 = 6. Text shorter
                // than 10 characters subtracts nothing.
                var countP = countStr(decode, "</p>") - (if (decode.length >= 10) countStr2(decode.subSequence(decode.length - 10, decode.length - 1).toString(), "<br />") else 0)
                 // Both counters are zeroed after each bean, so the next bean's count starts from
                 // zero. The first bean relies on the fields' initial 0.
                 counter = 0
                counter2 = 0
                if (countP == 7) {
                    // Characters are counted in the rendered text, not in the tags. For example,
                    // 41 Chinese characters across exactly 7 paragraphs give a status of 8.
                    val zhCount = Html.fromHtml(decode).count {
                        RegexUtils.isZh(it.toString())
                    }
                    if (zhCount > 40)
                        countP++
                }
                bean.status = countP
            }
        }
        // Both adapters get the same list, so the list and grid views always show identical data.
        // A later page goes below the rows shown; an empty one steps p back, so the next
        // load-more asks for it again.
        if (p > 1 && mutableList.isNullOrEmpty()) {
            p--
        } else if (mutableList == null || mutableList.size == 0) {
            adapter?.setNewData(mutableListOf())
            adapter2?.setNewData(mutableListOf())
        } else {
            // Example: on page 2, with 10 rows already shown and 10 new ones, the adapters get 20
            // rows, the old ones first.
            if (p > 1) mutableList.addAll(0, adapter?.data.orEmpty())
            adapter?.setNewData(mutableList)
            adapter2?.setNewData(mutableList)
        }
    }

    /**
     * The presenter gets this activity's context through this method.
     */
    override fun getContext(): Context {
        return mContext
    }

    private var counter = 0
    private var counter2 = 0
    /**
     * Counts non-overlapping matches by cutting the string after each match and recursing, adding
     * one to counter each time. The result is counter's running total, so it is only per call
     * while the caller zeroes counter. Example: "<p>a</p><p>b</p>" with "</p>" gives 2.
     */
    private fun countStr(str1: String, str2: String): Int {
        if (str1.indexOf(str2) == -1) {
            return 0
        } else if (str1.indexOf(str2) != -1) {
            counter++
            countStr(str1.substring(str1.indexOf(str2) + str2.length), str2)
            return counter
        }
        return 0
    }

    /**
     * Returns 1 if str2 occurs at least once and 0 otherwise. The recursion only advances
     * counter2; its result is discarded.
     */
    private fun countStr2(str1: String, str2: String): Int {
        if (str1.indexOf(str2) == -1) {
            return 0
        } else if (str1.indexOf(str2) != -1) {
            counter2++
            countStr2(str1.substring(str1.indexOf(str2) + str2.length), str2)
            return 1
        }
        return 0
    }

    /**
     * Unlike onError, p is left unchanged here.
     */
    override fun onEmpty() {
        srl?.finishRefresh()
        srl?.finishLoadMore()
    }

    override fun onError() {
        srl?.finishRefresh()
        srl?.finishLoadMore()
        // A failed later page is asked for again by the next load-more.
        if (p > 1) p--
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_POSITION, itemFirstPosition)
        outState.putInt(KEY_PAGE, p)
        // This always records 1, so a restored instance observes the ViewModel, while it holds
        // rows, instead of reloading the list. The list is handed to the ViewModel only while
        // key_type is 0, that is when the rows shown came from the network.
        outState.putInt(KEY_TYPE, 1)
        // Rows that came from the ViewModel (key_type 1) are not written back.
        if (key_type == 0) {
            viewModel.mutableListData(adapter?.data)
        }
    }

    /**
     * Page number sent to the presenter. It starts at 1, is reset by refresh, is incremented by
     * load-more, and is decremented when a later page fails or comes back empty.
     */
    private var p = 1
    /**
     * 0 means the rows shown came from the network, and 1 means they were restored from the
     * ViewModel.
     */
    private var key_type = 0
    private val KEY_POSITION = "key_position"
    private val KEY_PAGE = "key_page"
    private val KEY_TYPE = "key_type"
    private val LIST_DATA = "list_data"
}
