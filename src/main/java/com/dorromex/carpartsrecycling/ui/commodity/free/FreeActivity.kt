/*
 * Shows paged commodity rows from FreeContract.Present in two RecyclerViews, a one-column list and
 * a grid, which always get the same data. The presenter's freeExperience(p) request answers
 * through the freeExperience(list) callback. That callback stores a line estimate in each row's
 * status, then replaces or appends rows depending on page p. The top-right button cycles through
 * list, two-column grid and three-column grid, and itemFirstPosition lets the newly shown view
 * scroll to the row last seen. Across recreation, rows are parked in CommodityBrandViewModel at
 * save time, and key_type decides whether to reuse them or fetch page p again.
 */
package com.dorromex.carpartsrecycling.ui.commodity.free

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
import com.dorromex.carpartsrecycling.ui.user.vip.VipActivity
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommon
import com.dorromex.carpartsrecycling.widget.dialog.DialogCommonBean
import com.dorromex.carpartsrecycling.widget.dialog.DialogMore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_commodity_search.*
import org.jetbrains.anko.startActivity

class FreeActivity : BaseActivity<FreeContract.Present>(), FreeContract.View {

    private val KEY_POSITION = "key_position"
    private val KEY_PAGE = "key_page"
    private val KEY_TYPE = "key_type"
    private val LIST_DATA = "list_data"

    /**
     * Layout mode cycled by iv_right: 1 is the linear list, 2 the two-column grid, 3 the
     * three-column grid.
     */
    private var switch_type = 1

    /**
     * First completely visible row of whichever list last stopped scrolling; both lists share it
     * so a layout switch keeps the position, and it is saved across recreation.
     */
    private var itemFirstPosition = 0
    /**
     * Current page, starting at 1; load-more raises it, and it is lowered again when a later page
     * is empty or fails.
     */
    private var p = 1
    /**
     * Hit counts for countStr and countStr2; they are fields because the recursive calls add to
     * them, and freeExperience zeroes them after each row.
     */
    private var counter = 0
    private var counter2 = 0

    /**
     * 0 when the shown rows came from the network and must be copied into the ViewModel at save; 1
     * when they were taken from the ViewModel.
     */
    private var key_type = 0

    var adapter: CommoditySearchAdapter? = null
    var adapter2: CommoditySearchAdapter2? = null

    lateinit var viewModel: CommodityBrandViewModel

    override fun getLayoutRes(): Int {
        return R.layout.activity_commodity_search
    }

    override fun getMPresenter(): FreeContract.Present {
        val present = FreePresent()
        present.attachView(this)
        return present
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // NewInstanceFactory scoped to this activity, so the ViewModel outlives a configuration
        // change but not the death of the process.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CommodityBrandViewModel::class.java)
        if (null != savedInstanceState) {
            itemFirstPosition = savedInstanceState.getInt(KEY_POSITION)
            p = savedInstanceState.getInt(KEY_PAGE)
            key_type = savedInstanceState.getInt(KEY_TYPE)
            // A ViewModel that went with the process holds no rows, so page p is fetched again.
            if (viewModel.bean.value.isNullOrEmpty()) key_type = 0

            // Example: after rotation key_type is 1 and the ViewModel still holds rows, so the
            // observer fills both adapters and no request is made. After process death with p
            // saved as 3, only page 3 is fetched; it lands in the append branch with an empty
            // adapter and is shown by itself.
            if (key_type == 1) {
                viewModel.bean.observe(this, Observer {
                    adapter?.setNewData(it)
                    adapter2?.setNewData(it)
                })
            } else {
                mPresenter.freeExperience(p)
            }
        } else {
            mPresenter.freeExperience(p)
        }
    }

    override fun processLogic() {
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)

        tv_title.visibility = View.VISIBLE
        cl_search.visibility = View.GONE
        tv_title.text = "体验页面"

        // Both lists exist at once; setListener shows only one of their containers, ll_nsh or
        // ll_rv2, according to switch_type.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView2.layoutManager = GridLayoutManager(mContext, 2)

        adapter = CommoditySearchAdapter(ArrayList())
        adapter2 = CommoditySearchAdapter2(ArrayList())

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
                    // Going from two to three columns needs a new GridLayoutManager; mode 3 puts
                    // back a two-column one so the next cycle starts at two columns again.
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

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Updated only when scrolling stops, so the remembered position is the row at
                    // rest.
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
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number goes up before the request. It is rolled back below if the page
                // comes back empty, and in onError if the request fails.
                p++
                mPresenter.freeExperience(p)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1, whose result replaces the list instead of appending
                // to it.
                p = 1
                mPresenter.freeExperience(p)
            }
        })

        adapter?.setOnItemClickListener { _, _, position ->
            var bean = adapter?.getItem(position)
            // Rows of the list view open the detail with is_hide true, while the grid's item click
            // passes only the id.
            startActivity<DetailActivity>("id" to bean?.id,"is_hide" to true)
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            var bean = adapter?.getItem(position)
            when (view.id) {
                R.id.tv_more -> {
                    // The dialog shows the row's content, or an empty string when the row or its
                    // content is null; its callback does nothing.
                    DialogMore(mContext, bean?.content ?: "") {
                    }.show()
                }
                R.id.iv_wv -> {
                    startActivity<DetailActivity>("id" to bean?.id,"is_hide" to true)
                }
                R.id.iv -> {
                    startActivity<ImagePreviewActivity>("image" to bean?.goods_img)
                }
            }
        }

        adapter2?.setOnItemClickListener { _, _, position ->
            var bean = adapter2?.getItem(position)
            startActivity<DetailActivity>("id" to bean?.id)
        }
    }

    override fun freeExperience(mutableList: MutableList<CommoditySearchBean>?) {
        srl?.finishRefresh()
        srl?.finishLoadMore()
        // Rows from the network are copied into the ViewModel at the next save.
        key_type = 0

        // Estimate the number of displayed lines of each item's content
        mutableList?.forEach {
            // The decoded text keeps its HTML tags, so paragraphs can be counted by their closing
            // tags.
            var decodeStr = EncodeUtils.htmlDecode(it?.content).toString()
            // countStr returns counter, which its recursion raises once per match; counter is zero
            // here because it starts at 0 and is reset after every row.
            var countP = countStr(decodeStr, "</p>")

            // Takes up to nine characters ending just before the last one; for text ending in "<br
            // /></p>" the slice is "<br /></p", which holds "<br />".
            var ending = decodeStr.substring((decodeStr.length - 10).coerceAtLeast(0), (decodeStr.length - 1).coerceAtLeast(0))
            // countStr2 yields 1 when the slice holds the tag at least once and 0 otherwise, so at
            // most one paragraph is dropped: seven closing tags ending in "<br /></p>" give 6.
            var countBr = countStr2(ending, "<br />")
            countP -= countBr

            counter = 0
            counter2 = 0

            // Only a seven-paragraph row can be raised: if its rendered text has more than 40
            // characters that RegexUtils.isZh accepts one at a time, the estimate becomes 8.
            if (countP == 7) {
                var fromHtml = Html.fromHtml(decodeStr)

                var countZh = 0
                for (char in fromHtml) {
                    if (RegexUtils.isZh(char.toString())) {
                        countZh++
                    }
                }

                if (countZh > 40) {
                    countP += 1
                }
            }

            // The estimate overwrites the bean's status field.
            it.status = countP
        }

        // Page 1 replaces what both adapters show; a null or empty page clears them and sets the
        // empty layout.
        if (p == 1) {
            if (mutableList == null || mutableList.size == 0) {
                adapter?.setNewData(ArrayList())
                adapter2?.setNewData(ArrayList())
                adapter?.setEmptyView(R.layout.layout_empty)
                adapter2?.setEmptyView(R.layout.layout_empty)
            } else {
                adapter?.setNewData(mutableList)
                adapter2?.setNewData(mutableList)
            }
        } else {
            if (mutableList == null || mutableList.size == 0) {
                // An empty later page means no more rows; a user whose day count is zero, negative
                // or missing is offered the dialog, and only callback value 1 opens VipActivity.
                if ((MyApplication.getInstance().user_2?.day ?: 0) <= 0) {
                    DialogCommon(mContext, "提示", "免费项目已结束，如需继续请充值体验", DialogCommonBean().apply {
                        btnTextL = "取消"
                        textRColor = "#57BE6A"
                        btnTextR = "充值"
                    }) {
                        when (it) {
                            1 -> {
                                startActivity<VipActivity>()
                            }
                        }
                    }.show()
                }
                // p is lowered in every empty-page case, so the next load-more asks for the same
                // page again.
                p--
            } else {
                if ((adapter?.itemCount ?: 0) > 0) {
                    // Builds a new list of the rows already shown followed by the new page, and
                    // gives that one list to both adapters so they stay in step.
                    var mData = ArrayList<CommoditySearchBean>()
                    for (n in 0 until adapter!!.itemCount) {
                        adapter?.getItem(n)?.run {
                            mData.add(this)
                        }
                    }
                    mData.addAll(mutableList)

                    adapter?.setNewData(mData)
                    adapter2?.setNewData(mData)
                } else {
                    // The adapter is empty here, as after a restore that fetched a later page, so
                    // the page is shown by itself.
                    adapter?.setNewData(mutableList)
                    adapter2?.setNewData(mutableList)
                }
            }
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Unlike onError, this leaves p unchanged.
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

    /**
     * Counts occurrences of l by cutting the string after each match and recursing; the total
     * lives in counter, so a call made without zeroing counter adds to the previous total.
     */
    private fun countStr(str: String, l: String): Int {
        if (str.indexOf(l) == -1) {
            return 0
        } else if (str.indexOf(l) != -1) {
            counter++
            val string = str.substring(str.indexOf(l) + l.length)
            countStr(string, l)
            return counter
        }
        return 0
    }

    /**
     * Same recursion as countStr but adding to counter2; it returns 1 for any number of matches
     * above zero, so callers learn only whether l is present.
     */
    private fun countStr2(str: String, l: String): Int {
        if (str.indexOf(l) == -1) {
            return 0
        } else if (str.indexOf(l) != -1) {
            counter2++
            val string = str.substring(str.indexOf(l) + l.length)
            countStr2(string, l)
            return 1
        }
        return 0
    }

    /**
     * With key_type 0 the network rows are not yet in the ViewModel, so the adapter data is handed
     * over here; with key_type 1 the ViewModel already holds them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putInt(KEY_POSITION, itemFirstPosition)
            putInt(KEY_PAGE, p)
            // Always 1, so a recreated instance restores from the ViewModel while it holds rows.
            putInt(KEY_TYPE, 1)

            if (key_type == 0) {
                viewModel.mutableListData(adapter?.data)
            }
        }
    }
}
