/*
 * Shows one brand's goods in a single-column list and in a 2- or 3-column grid that share the same
 * rows, pages them in from both ends, and scrolls once to a target brand. Each edge request goes
 * through load, which builds a fresh presenter whose view wrapper records the edge in slide_type
 * before getGoodsList runs. A per-edge guard keeps at most one request out for each edge.
 * getGoodsList appends bottom pages (counter p) or prepends top pages (counter p2) into a new list
 * handed to both adapters. While isJump holds, each response also schedules a Timer task that tags
 * rows with a pinyin initial, scrolls both lists near the first row matching jumpTitle, then stops
 * the timer.
 */
package com.dorromex.carpartsrecycling.ui.commodity.brand

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailActivity
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchAdapter
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchAdapter2
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchBean
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchContract
import com.dorromex.carpartsrecycling.ui.commodity.search.CommoditySearchPresent
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.dorromex.carpartsrecycling.util.PinYinStringHelper
import com.dorromex.carpartsrecycling.widget.dialog.DialogMore

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_commodity_brand.*
import org.jetbrains.anko.startActivity

//商品品牌
class CommodityBrandActivity : BaseActivity<CommoditySearchContract.Present>(), CommoditySearchContract.View {


    /**
     * The presenter returned here is already attached to this activity; the page requests in this
     * class go through separate presenters built in load instead.
     */
    override fun getMPresenter(): CommoditySearchContract.Present {
        return CommoditySearchPresent().apply { attachView(this@CommodityBrandActivity) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_commodity_brand
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this, true)

        // brand_id is sent with every page request, and jumpTitle names the brand the lists jump
        // to once rows arrive.
        brand_id = intent.getStringExtra("brand_id")
        jumpTitle = intent.getStringExtra("title")
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The grid starts with 2 columns, which is the layout shown in switch state 2.
        recyclerView2.layoutManager = GridLayoutManager(mContext, 2)

        adapter = CommoditySearchAdapter(mutableListOf())
        adapter2 = CommoditySearchAdapter2(mutableListOf())

        // Both adapters start empty and later always receive the same row list, so the list and
        // the grid show the same rows.
        adapter?.bindToRecyclerView(recyclerView)
        adapter2?.bindToRecyclerView(recyclerView2)

        tv_id.text = "用户ID：" + MyApplication.getInstance().getUser_2().phone

    }

    override fun processLogic() {
        // The first response is handled as bottom page p, which is 1.
        load(1, p)
    }

    override fun setListener() {
        //返回
        iv_left.setOnClickListener {
            onBackPressed()
        }

        //切换显示方式
        iv_right.setOnClickListener {
            // State 1 shows the list; each tap moves 1 to a 2-column grid, 2 to a 3-column grid,
            // and 3 back to the list, resetting the grid to 2 columns for the next cycle.
            when (switch_type) {
                1 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_s))
                    ll_nsh.visibility = View.GONE
                    ll_rv2.visibility = View.VISIBLE
                    switch_type = 2
                    // A grid with few rows may not fill the screen, so both edges are asked for at
                    // once; a null adapter2 counts as 9 rows and so also triggers this.
                    if ((adapter2?.itemCount ?: 9) < 15) {
                        onScrolledToTop()
                        onScrolledToBottom()
                    }
                }
                2 -> {//切换为网格
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_sm))
                    recyclerView2.layoutManager = GridLayoutManager(mContext, 3)
                    ll_nsh.visibility = View.GONE
                    ll_rv2.visibility = View.VISIBLE
                    switch_type = 3
                    // Three columns show more rows per screen, so the threshold rises to 33.
                    if ((adapter2?.itemCount ?: 9) < 33) {
                        onScrolledToTop()
                        onScrolledToBottom()
                    }
                }
                3 -> {
                    iv_right.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sousuo_fenlei_n))
                    recyclerView2.layoutManager = GridLayoutManager(mContext, 2)
                    ll_nsh.visibility = View.VISIBLE
                    ll_rv2.visibility = View.GONE
                    switch_type = 1
                }
            }

        }


        //下一页
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a scroll that has come to rest is checked, so one fling does not fire
                // several requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 条目较少时直接加载前后两页
                    if ((adapter?.itemCount ?: 9) < 7) {
                        onScrolledToTop()
                        onScrolledToBottom()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // 获取第一个可见 view 的位置
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                // 获取最后一个可见 view 的位置
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()

                // The top check runs first, so a list too short to scroll either way asks only for
                // the top edge here.
                if (!recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop();
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy > 0) {
                    onScrolledUp();
                    if (!adapter?.getItem(lastItemPosition)?.brand_name.isNullOrEmpty()) {
                    }
                } else if (dy < 0) {
                    onScrolledDown();
                    if (!adapter?.getItem(firstItemPosition)?.brand_name.isNullOrEmpty()) {
                    }
                }
            }

        })

        //下一页
        recyclerView2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 条目较少时直接加载前后两页
                    if ((adapter?.itemCount ?: 9) < 33) {
                        onScrolledToTop()
                        onScrolledToBottom()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                // 获取第一个可见 view 的位置
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                // 获取最后一个可见 view 的位置
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()

                // The grid uses the same edge rules as the list; a repeated call for an edge still
                // out is dropped by load.
                if (!recyclerView.canScrollVertically(-1)) {
                    onScrolledToTop();
                } else if (!recyclerView.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (dy > 0) {
                    onScrolledUp();
                    if (!adapter2?.getItem(lastItemPosition)?.brand_name.isNullOrEmpty()) {
                    }
                } else if (dy < 0) {
                    onScrolledDown();
                    if (!adapter2?.getItem(firstItemPosition)?.brand_name.isNullOrEmpty()) {
                    }
                }
            }

        })

        // Tapping a list row opens DetailActivity with the bean's id under the key "id".
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            startActivity<DetailActivity>(
                "id" to item?.id
            )
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                R.id.tv_more -> {

                    // The dialog gets the row's content, or an empty string when content is null.
                    DialogMore(mContext, item?.content ?: "") {

                    }.show()
                }
                R.id.iv_wv -> {
                    startActivity<DetailActivity>(
                            "id" to item?.id
                    )
                }
                R.id.iv -> {
                    // Tapping the image previews goods_img.
                    startActivity<ImagePreviewActivity>("image" to item?.goods_img)
                }
            }
        }

        // The grid handles only whole-row taps, with no child-view clicks.
        adapter2?.setOnItemClickListener { _, _, position ->
            val item = adapter2?.getItem(position)
            startActivity<DetailActivity>(
                    "id" to item?.id
            )
        }

    }

    /**
     * Tasks scheduled on this Timer run on its own background thread, which is why the jump task
     * posts its UI work with runOnUiThread.
     */
    private var timer: Timer? = Timer()

    var adapter: CommoditySearchAdapter? = null

    var adapter2: CommoditySearchAdapter2? = null

    internal var jumpTitle: String? = null

    private var brand_id: String? = ""
    private var title: String? = ""
    // 显示方式，点击 iv_right 时按 1→2→3→1 切换
    private var switch_type = 1

    //1上滑加载 2下拉刷新
    private var slide_type = 1

    internal var isJump = true

    /**
     * Next page to ask for at the bottom edge; getGoodsList increments it after every bottom
     * response, even an empty one.
     */
    private var p = 1
    var t = 1

    /**
     * Next page for the top edge. It counts separately from p, so the first top request also sends
     * page 1, with type 2.
     */
    private var p2 = 1

    /**
     * 上滑时要做的事
     */
    private fun onScrolledUp() {

    }

    /**
     * 下滑时要做的事
     */
    private fun onScrolledDown() {

    }

    /**
     * 滑至底部做的事
     */
    private fun onScrolledToBottom() {
        // getGoodsList reads slide_type to decide between append and prepend; load sets it for
        // each response.
        load(1, p)
    }

    /**
     * 滑至顶部做的事
     */
    private fun onScrolledToTop() {
        // Uses type 2, which getGoodsList treats as rows to place above the current ones.
        load(2, p2)
    }

    /** Edges (slide_type values) whose request is still out. */
    private val loading = mutableSetOf<Int>()

    /**
     * Asks for page [page] of edge [type] (1 bottom, 2 top) unless that edge's request is still
     * out, and reads its response with that edge's slide_type, whichever edge was asked for since.
     */
    private fun load(type: Int, page: Int) {
        // add returns false when the edge is already in the set, so a second call for that edge is
        // dropped until its response or error arrives. Because of this, p and p2 cannot change
        // between a request and its response.
        if (!loading.add(type)) return
        CommoditySearchPresent().apply {
            // Delegating the remaining View methods to the activity means only these two callbacks
            // differ; each clears its own edge so that edge can be loaded again.
            attachView(object : CommoditySearchContract.View by this@CommodityBrandActivity {
                override fun getGoodsList(mutableList: MutableList<CommoditySearchBean>?) {
                    loading.remove(type)
                    // slide_type is set just before the shared handler runs, so that handler knows
                    // which edge this response belongs to.
                    slide_type = type
                    this@CommodityBrandActivity.getGoodsList(mutableList)
                }

                override fun onError() {
                    loading.remove(type)
                    this@CommodityBrandActivity.onError()
                }
            })
        }.getGoodsList(brand_id, null, type, page)
    }

    /**
     * Every branch builds a new list and gives that same list to both adapters. Example: with 20
     * rows shown and p = 2, a bottom page of 10 yields 30 rows with the new ones last, and p
     * becomes 3.
     */
    override fun getGoodsList(data: MutableList<CommoditySearchBean>?) {
        val isEmptyTitle = TextUtils.isEmpty(jumpTitle)
        // slide_type is the edge this response answers, set by load. 1 appends page p below the
        // current rows; 2 inserts page p2 above them.
        when (slide_type) {
            1 -> {
                // The first bottom page replaces all rows; an empty first page clears both lists
                // and shows the empty layout.
                if (p == 1) {
                    if (data.isNullOrEmpty()) {
                        adapter?.setNewData(mutableListOf())
                        adapter2?.setNewData(mutableListOf())
                        adapter?.setEmptyView(R.layout.layout_empty)
                        adapter2?.setEmptyView(R.layout.layout_empty)
                    } else {
                        adapter?.setNewData(data)
                        adapter2?.setNewData(data)
                    }
                } else {
                    if (data.isNullOrEmpty()) {
                    } else {
                        val newData = mutableListOf<CommoditySearchBean>()

                        // The current rows are copied out of the adapter so the new page can be
                        // added after them.
                        for (i in 0 until (adapter?.itemCount ?: 0)) {
                            adapter?.getItem(i)?.let {
                                newData.add(it)
                            }
                        }
                        newData.addAll(data)
                        adapter?.setNewData(newData)
                        adapter2?.setNewData(newData)
                    }
                }
                p++

            }
            2 -> {
                // With rows already present, the first top page goes in front of them; otherwise
                // it becomes the whole list.
                if (p2 == 1) {
                    if (data.isNullOrEmpty()) {

                    } else {
                        if ((adapter?.itemCount ?: 0) > 0) {
                            val newData = mutableListOf<CommoditySearchBean>()

                            for (i in 0 until (adapter?.itemCount ?: 0)) {
                                adapter?.getItem(i)?.let {
                                    newData.add(it)
                                }
                            }
                            // Inserting at index 0 keeps the page's own order, placed before every
                            // existing row.
                            newData.addAll(0, data)
                            adapter?.setNewData(newData)
                            adapter2?.setNewData(newData)
                        } else {
                            adapter?.setNewData(data)
                            adapter2?.setNewData(data)
                        }

                    }
                } else {
                    if (data.isNullOrEmpty()) {

                    } else {
                        val newData = mutableListOf<CommoditySearchBean>()

                        for (i in 0 until (adapter?.itemCount ?: 0)) {
                            adapter?.getItem(i)!!.apply {
                                newData.add(this)
                            }
                        }
                        newData.addAll(0, data)
                        adapter?.setNewData(newData)
                        adapter2?.setNewData(newData)
                    }
                }
                // Like p, p2 advances even when the page comes back empty.
                p2++
            }
        }

        // Without a title from the intent, the first non-empty response supplies it from its first
        // row's brand_name.
        if (isEmptyTitle && !data.isNullOrEmpty()) {
            jumpTitle = data[0]?.brand_name
        }

        // Each response while isJump is true schedules one more task 1250 ms later; after
        // stopTimer nulls the timer, no further tasks are scheduled.
        if (isJump) {
            timer?.schedule(object : TimerTask() {
                override fun run() {

                    // The task works on a snapshot of the adapter's rows taken when it runs, not
                    // when it was scheduled.
                    val items: MutableList<CommoditySearchBean> = mutableListOf()
                    val count = adapter?.itemCount ?: 0
                    for (i in 0 until count) {
                        // The list may have shrunk on the UI thread since count was read.
                        adapter?.getItem(i)?.apply {
                            items.add(this)
                        }
                    }
                    // Only the beans in this response get a word here. They are the same objects
                    // added to the row lists above, so matching rows in the snapshot carry it.
                    data?.let { newData ->
                        for (i in newData) {
                            i.word = PinYinStringHelper.getFirstPingYin(i.brand_name)
                        }
                    }
                    val firstPingYin = PinYinStringHelper.getFirstPingYin(jumpTitle)
                    for (i in items.indices) {
                        // Only the first row whose initial matches jumpTitle's initial is used;
                        // break stops the search after it.
                        if (items[i]?.word == firstPingYin) {
                            runOnUiThread {
                                // The target is three rows past the match, clamped to the last
                                // row. Example: a match at 5 of 20 rows scrolls to 8, and a match
                                // at 18 of 20 gives 21 − 20 ≥ 0, so it scrolls to 19.
                                val position = if (i + 3 - (adapter?.itemCount ?: 3) >= 0) adapter!!.itemCount - 1 else i + 3
                                recyclerView.scrollToPosition(position)
                                recyclerView2.scrollToPosition(position)
                                // Stopping the timer and clearing isJump makes the jump happen
                                // only once.
                                stopTimer()
                                isJump=false
                                adapter?.notifyDataSetChanged()
                                adapter2?.notifyDataSetChanged()
                            }
                            break
                        }
                    }

                }
            }, 1250)
        }
        // Both adapters are refreshed on the UI thread after every response, whichever edge it
        // answered.
        runOnUiThread {
            adapter?.notifyDataSetChanged()
            adapter2?.notifyDataSetChanged()
        }
    }

    override fun getGoodsListGrid(data: MutableList<CommoditySearchBean>?) {

    }

    internal fun stopTimer() {
        if (timer != null) {
            if (timer != null) {
                timer?.cancel()
            }
            // A cancelled java.util.Timer throws if asked to schedule again. Setting it to null
            // makes the later timer?.schedule calls skip instead.
            timer = null
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onError() {

    }

    override fun onEmpty() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // A jump still waiting for its row is dropped with the screen.
        stopTimer()
    }

}
