/*
 * Shows the goods of one brand, taken from the "brand_id" extra, as a one-column list or as a two-
 * or three-column grid, and the iv_right button cycles between them. Pages come from the
 * presenter: load-more asks for page p and appends rows, while pull-to-refresh asks for page p2
 * and puts rows at the top. Answers arrive in getGoodsList for the list and in getGoodsListGrid
 * for the grid, and slide_type tells each which pull started the request. Across recreation,
 * onSaveInstanceState stores the pages and hands the list rows to CommodityBrandViewModel, and
 * onCreate refills both adapters from it or fetches again. getGoodsList also estimates each row's
 * line count from its HTML content into status.
 */
package com.dorromex.carpartsrecycling.ui.commodity.brand

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.core.content.ContextCompat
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
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailActivity
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchActivity
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchAdapter
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchAdapter2
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchContract
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchPresent
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.dorromex.carpartsrecycling.widget.dialog.DialogMore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_commodity_brand.*
import org.jetbrains.anko.startActivity

class CommodityBrandActivity2 : BaseActivity<CommoditySearchContract.Present>(), CommoditySearchContract.View {

    /**
     * Assigned in onCreate before any other use, and onSaveInstanceState writes to it, so it must
     * not be touched before onCreate runs.
     */
    lateinit var viewModel: CommodityBrandViewModel

    /**
     * Bundle keys for the values written in onSaveInstanceState and read back in onCreate.
     */
    private val KEY_POSITION = "key_position"
    private val KEY_PAGE = "key_page"
    private val KEY_PAGE2 = "key_page2"
    private val KEY_TYPE = "key_type"
    private val LIST_DATA = "list_data"

    private var brand_id: String? = ""
    /**
     * 1 is the list, 2 the two-column grid and 3 the three-column grid, and iv_right steps through
     * them in that order.
     */
    private var switch_type = 1
    /**
     * 1 after a load-more and 2 after a refresh. It selects the page counter and whether the
     * response handlers add rows at the end or at the top.
     */
    private var slide_type = 1
    /**
     * Running totals for the recursive countStr and countStr2, which expect them to be 0 on entry.
     */
    private var counter = 0
    private var counter2 = 0
    /**
     * First fully visible row of whichever view last stopped scrolling. It is shared so a switch
     * between list and grid keeps the same row at the top.
     */
    private var itemFirstPosition = 0
    /**
     * p is the last page asked for by load-more and starts at 1 for the first fetch. p2 is the
     * last page asked for by refresh and starts at 0, so the first pull asks for page 1.
     */
    private var p = 1
    private var p2 = 0
    /**
     * 0 when rows come from the presenter and 1 when they were refilled from the ViewModel.
     */
    private var key_type = 0
    var adapter: CommoditySearchAdapter? = null
    var adapter2: CommoditySearchAdapter2? = null

    /**
     * Attaches this activity as the view, so the presenter's results come back through the
     * overrides below.
     */
    override fun getMPresenter(): CommoditySearchContract.Present {
        return CommoditySearchPresent().apply { attachView(this@CommodityBrandActivity2) }
    }

    override fun getLayoutRes(): Int = R.layout.activity_commodity_brand

    /**
     * Both adapters start empty, and the grid begins with two columns, which matches switch_type 1
     * leading to the two-column grid.
     */
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)
        brand_id = intent.getStringExtra("brand_id")
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView2.layoutManager = GridLayoutManager(mContext, 2)
        adapter = CommoditySearchAdapter(arrayListOf())
        adapter2 = CommoditySearchAdapter2(arrayListOf())
        adapter?.bindToRecyclerView(recyclerView)
        adapter2?.bindToRecyclerView(recyclerView2)
        tv_id.text = "用户ID：${MyApplication.getInstance().getUser_2().phone}"
    }

    override fun processLogic() = Unit

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_POSITION, itemFirstPosition)
        outState.putInt(KEY_PAGE, p)
        outState.putInt(KEY_PAGE2, p2)
        // Always written as 1, so a restored instance takes the ViewModel branch in onCreate,
        // while the ViewModel holds rows, instead of reloading from the presenter.
        outState.putInt(KEY_TYPE, 1)
        // With key_type 1 the ViewModel already holds the rows it supplied, so only
        // presenter-loaded rows are copied into it.
        if (key_type == 0) viewModel.mutableListData(adapter?.data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // NewInstanceFactory gives a ViewModel tied to this activity that survives configuration
        // changes but is created empty after process death.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CommodityBrandViewModel::class.java)
        if (savedInstanceState != null) {
            itemFirstPosition = savedInstanceState.getInt(KEY_POSITION)
            p = savedInstanceState.getInt(KEY_PAGE)
            p2 = savedInstanceState.getInt(KEY_PAGE2)
            key_type = savedInstanceState.getInt(KEY_TYPE)
            // A ViewModel that went with the process, or was given no rows yet, holds none, so
            // page p is fetched again.
            if (viewModel.bean.value.isNullOrEmpty()) key_type = 0
            if (key_type == 1) {
                // Both adapters get the saved rows, the grid in its own copy, so the list view
                // and the grid view start with the same rows without sharing one list.
                viewModel.bean.observe(this, androidx.lifecycle.Observer { list ->
                    adapter?.setNewData(list)
                    adapter2?.setNewData(list.toMutableList())

                })
            } else {
                // Refetches the saved page p as a load-more.
                mPresenter.getGoodsList(brand_id, null, 1, p)
            }
        } else {
            // On a fresh start slide_type is 1 and p is 1, so the response replaces the adapter
            // data.
            mPresenter.getGoodsList(brand_id, null, 1, p)
        }
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            onBackPressed()
        }
        cl_search.setOnClickListener {
            startActivity<CommoditySearchActivity>()
        }
        iv_right.setOnClickListener {
            when (switch_type) {
                // The grid manager already has two columns here, either from initAll or because
                // case 3 reset it, so only visibility changes.
                1 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_s))
                    ll_nsh.visibility = View.GONE
                    ll_rv2.visibility = View.VISIBLE
                    switch_type = 2
                    (recyclerView2.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition, 0)
                }
                2 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_sm))
                    // A new manager is needed to change the span count, and the scroll below
                    // targets this new manager.
                    recyclerView2.layoutManager = GridLayoutManager(mContext, 3)
                    ll_nsh.visibility = View.GONE
                    ll_rv2.visibility = View.VISIBLE
                    switch_type = 3
                    (recyclerView2.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition, 0)
                }
                3 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_n))
                    // Restores two columns so that the next press, which goes to case 1, shows the
                    // two-column grid.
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
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible, and that value is then stored.
                    itemFirstPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                }
            }
        })
        recyclerView2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    itemFirstPosition = (recyclerView.layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
                }
            }
        })
        srl?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh takes the next p2 page and puts it above the current rows. For example,
                // p2 goes from 0 to 1 on the first pull.
                slide_type = 2
                p2++
                mPresenter.getGoodsList(brand_id, null, 2, p2)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more takes the page after p. For example, p goes from 1 to 2 on the first
                // load-more.
                slide_type = 1
                p++
                mPresenter.getGoodsList(brand_id, null, 1, p)
            }
        })
        //列表适配器
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            startActivity<DetailActivity>("id" to item?.id)
        }
        // Child views of a list row: tv_more opens the full content in a dialog, iv previews the
        // goods image, and iv_wv opens the detail page.
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                R.id.tv_more -> {
                    DialogMore(mContext, item?.content
                            ?: "") {}.show()
                }
                R.id.iv -> {
                    startActivity<ImagePreviewActivity>("image" to item?.goods_img)
                }
                R.id.iv_wv -> {
                    startActivity<DetailActivity>("id" to item?.id)
                }
            }
        }
        //网格适配器
        adapter2?.setOnItemClickListener { _, _, position ->
            val item = adapter2?.getItem(position)
            startActivity<DetailActivity>("id" to item?.id)
        }
    }

    override fun getGoodsList(mutableList: MutableList<CommoditySearchBean>?) {
        srl?.finishRefresh()
        srl?.finishLoadMore()
        if (mutableList != null) {
            for (bean in mutableList) {
                // Counts run on the decoded HTML so that tags are matched as text.
                val decodeStr = EncodeUtils.htmlDecode(bean.content).toString()
                // countP is the number of "</p>" minus 1 when "<br />" occurs in the nine
                // characters that end one before the string's end. For example, 7 paragraphs that
                // end in "<br /></p>" give 7 - 1 = 6.
                var countP = countStr(decodeStr, "</p>") - countStr2(decodeStr.subSequence((decodeStr.length - 10).coerceAtLeast(0), (decodeStr.length - 1).coerceAtLeast(0)).toString(), "<br />")
                // The counters are reset after use so that the next bean's countStr and countStr2
                // start from 0.
                counter = 0
                counter2 = 0
                // With exactly 7, the plain text is checked, and more than 40 Chinese characters,
                // matched by RegexUtils.isZh, raises the count to 8.
                if (countP == 7) {//超出6行不好判断
                    val fromHtml = Html.fromHtml(decodeStr)
                    var countZh = 0
                    for (x in 0 until fromHtml.length) {
                        if (RegexUtils.isZh(fromHtml[x].toString())) countZh++
                    }
                    if (countZh > 40) {
                        countP += 1
                    }
                }
                bean.status = countP
            }
        }

        // Load-more answers fill or extend the end of the list, and refresh answers go in at the
        // top.
        when (slide_type) {
            1 -> {
                when (p) {
                    1 -> {
                        if (mutableList == null || mutableList.size == 0) {
                            adapter?.setNewData(arrayListOf())
                            // An empty first page clears the list and shows the empty layout.
                            adapter?.setEmptyView(R.layout.layout_empty)
                        } else {
                            adapter?.setNewData(mutableList)
                        }
                    }
                    else -> {
                        if (mutableList == null || mutableList.size == 0) {
                            // Steps p back so that the next load-more asks for the same page
                            // again.
                            p--
                        } else {
                            adapter?.addData(mutableList)
                        }
                    }
                }
            }
            2 -> {
                when (p2) {
                    1 -> {
                        if (mutableList == null || mutableList.size == 0) {
                            // The spinners have already been stopped above, so an empty first
                            // refresh simply changes nothing.
                            return
                        } else {
                            // The first refresh page goes above any rows that are already present,
                            // or becomes the whole list if there are none.
                            if ((adapter?.itemCount ?: 0) > 0) {
                                adapter?.addData(0, mutableList)
                            } else {
                                adapter?.setNewData(mutableList)
                            }
                        }
                    }
                    else -> {
                        if (mutableList == null || mutableList.size == 0) {
                            // Steps p2 back so that the next pull asks for that page again.
                            p2--
                        } else {
                            adapter?.addData(0, mutableList)
                        }
                    }
                }
            }
        }
    }


    /**
     * Grid counterpart of getGoodsList. It sets no status and never steps p or p2 back.
     */
    override fun getGoodsListGrid(mutableList: MutableList<CommoditySearchBean>?) {
        srl?.finishRefresh()
        srl?.finishLoadMore()
        when (slide_type) {
            1 -> {
                when (p) {
                    1 -> {
                        if (mutableList == null || mutableList.size == 0) {
                            adapter2?.setNewData(arrayListOf())
                            adapter2?.setEmptyView(R.layout.layout_empty)
                        } else {
                            adapter2?.setNewData(mutableList)
                        }
                    }
                    else -> {
                        if (mutableList == null || mutableList.size == 0) {
                        } else {
                            adapter2?.addData(mutableList)
                        }
                    }
                }
            }
            2 -> {
                when (p2) {
                    1 -> {
                        if (mutableList == null || mutableList.size == 0) {
                            return
                        } else {
                            // The choice between inserting and replacing depends on the list
                            // adapter's row count, not the grid's.
                            if ((adapter?.itemCount ?: 0) > 0) {
                                adapter2?.addData(0, mutableList)
                            } else {
                                adapter2?.setNewData(mutableList)
                            }
                        }
                    }
                    else -> {
                        if (mutableList == null || mutableList.size == 0) {
                        } else {
                            adapter2?.addData(0, mutableList)
                        }
                    }
                }
            }
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Only stops the spinners and leaves the page counters and rows as they are.
     */
    override fun onEmpty() {
        srl?.finishRefresh()
        srl?.finishLoadMore()
    }

    override fun onError() {
        srl?.finishRefresh()
        srl?.finishLoadMore()
        // A failed pull is asked for again by the next one.
        if (slide_type == 2) p2-- else if (p > 1) p--
    }

    //统计一个字符串出现的次数(递归)，返回行数
    private fun countStr(str1: String, str2: String): Int {
        // Each match raises counter and recurses on the text after it. For example,
        // "<p>a</p><p>b</p>" with "</p>" gives 2.
        if (str1.indexOf(str2) == -1) {
            return 0
        } else if (str1.indexOf(str2) != -1) {
            counter++
            var str3 = str1.substring(str1.indexOf(str2) + str2.length)//截取需要统计的字符串之后的所有字符
            countStr(str3, str2)
        }
        // Returns the shared counter, not the recursive call's result, so the total is right only
        // when counter starts at 0.
        return counter
    }

    //判断br
    private fun countStr2(str1: String, str2: String): Int {
        // Same recursion as countStr, but it returns 1 for any number of matches, so it works as a
        // 0-or-1 flag.
        if (str1.indexOf(str2) == -1) {
            return 0
        } else if (str1.indexOf(str2) != -1) {
            counter2++
            var str3 = str1.substring(str1.indexOf(str2) + str2.length)//截取需要统计的字符串之后的所有字符
            countStr2(str3, str2)
        }
        return 1
    }
}
