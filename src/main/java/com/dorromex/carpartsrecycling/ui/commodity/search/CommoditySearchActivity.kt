/*
 * Runs a paged goods search, optionally limited to the brand_id from the launching intent, and
 * shows the results as a one-column list or as a two- or three-column grid. Each request goes
 * through the presenter's getGoodsList with the current keyword and page p. The presenter answers
 * through getGoodsList, getGoodsListGrid, onEmpty or onError, and each of these ends the refresh
 * and load-more spinners before it replaces, appends or rolls back a page. Typing a different
 * keyword resets p to 1, pull-to-refresh reloads page 1, and load-more asks for p+1. The first
 * fully visible row position is shared by both lists, so switching modes keeps the scroll place,
 * and it is saved with p across recreation while the rows are kept in a CommodityBrandViewModel.
 */
package com.dorromex.carpartsrecycling.ui.commodity.search

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.iwgang.simplifyspan.SimplifySpanBuild
import cn.iwgang.simplifyspan.unit.SpecialImageUnit

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.ui.commodity.brand.CommodityBrandViewModel
import com.dorromex.carpartsrecycling.ui.commodity.detail.DetailActivity
import com.dorromex.carpartsrecycling.ui.general.ImagePreviewActivity
import com.dorromex.carpartsrecycling.widget.dialog.DialogMore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.wrapContent

class CommoditySearchActivity:BaseActivity<CommoditySearchContract.Present>(),CommoditySearchContract.View{

    /**
     * Both are read from the intent in initAll and may be null; brand_id goes into every request
     * unchanged.
     */
    private var brand_id:String?=""
    private var title:String?=""
    private var key=""

    /**
     * One-based page of the last request: on page 1 results replace the list, and on higher pages
     * they are appended.
     */
    private var p=1
    /**
     * Current display mode: 1 is the linear list, 2 a two-column grid and 3 a three-column grid;
     * each iv_right click moves 1→2→3→1.
     */
    private var switch_type=1

    /**
     * Written by whichever list stops scrolling, read when the mode switches, and saved across
     * recreation.
     */
    private var itemFirstPosition=0//第一个可见的view的位置

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private val KEY_POSITION="key_position"
    private val KEY_PAGE="key_page"
    private val KEY_TYPE="key_type"
    private val LIST_DATA="list_data"

    override fun getLayoutRes(): Int {
       return R.layout.activity_commodity_search
    }

    /**
     * Each call builds a new presenter and attaches this view, so every getMPresenter() call in
     * this class talks to a fresh instance.
     */
    override fun getMPresenter(): CommoditySearchContract.Present {
        return CommoditySearchPresent().apply { attachView(this@CommoditySearchActivity) }
    }

    /**
     * KEY_TYPE is written as 1, so a recreated activity takes the ViewModel branch in onCreate.
     * Rows are copied into the ViewModel only while key_type is 0, that is, after at least one
     * network result has arrived.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putInt(KEY_POSITION,itemFirstPosition)
            putInt(KEY_PAGE,p)
            putInt(KEY_TYPE,1)

            if(key_type==0){
                viewModel.mutableListData(adapter?.data)
            }
        }
    }

    // The editor restores its keyword after onCreate, and the TextWatcher then resets p, so the
    // saved page is read again once the keyword is back. A ViewModel that went with the process
    // holds no rows, so page p of that keyword is fetched again.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        p=savedInstanceState.getInt(KEY_PAGE)
        if(viewModel.bean.value.isNullOrEmpty()) getMPresenter().getGoodsList(brand_id,key,0,p)
    }

    /**
     * Read from the saved bundle in onCreate and set back to 0 by every network result in
     * getGoodsList.
     */
    private var key_type=0//1为展示viewModel中的数据 0为走网络
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to this activity, so its rows outlive a configuration change but
        // not the process.
        viewModel=ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(CommodityBrandViewModel::class.java)
        savedInstanceState?.apply {
            itemFirstPosition=getInt(KEY_POSITION)
            p=getInt(KEY_PAGE)
            key_type=getInt(KEY_TYPE)
            // With key_type 1, the observer fills both adapters from the stored rows, and the grid
            // gets its own copy so the two adapters do not share one list. Any other value fetches
            // page p again.
            when(key_type){
                1-> viewModel.bean.observe(this@CommoditySearchActivity, Observer {
                        adapter?.setNewData(it)
                        adapter2?.setNewData(it.toMutableList())
                    })
                else-> getMPresenter().getGoodsList(brand_id,key,0,p)
            }
        }?:run {
            // On a first launch key is "" and p is 1, so this fetches the first page for brand_id
            // with no keyword.
            getMPresenter().getGoodsList(brand_id,key,0,p)
        }

    }
    override fun processLogic() {
    }
    var adapter: CommoditySearchAdapter?=null
    var adapter2:CommoditySearchAdapter2?=null

    lateinit var viewModel: CommodityBrandViewModel
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this,true)

        brand_id=intent.getStringExtra("brand_id")
        title=intent.getStringExtra("title")

        // A non-empty title replaces the search bar with a fixed heading, so the keyword stays "".
        if(!title.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_title).visibility=View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_search).visibility=View.GONE

            findViewById<TextView>(R.id.tv_title).text=title
        }
        // The hint text gets the search icon prepended as an image span.
        findViewById<EditText>(R.id.et_search).hint= SimplifySpanBuild(" 输入关键词搜索")
            .appendToFirst(SpecialImageUnit(getMContext(),
                BitmapFactory.decodeResource(getMContext().resources, R.drawable.searchbar_icon_search), wrapContent, wrapContent,2))
            .build()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(getMContext())
        // The grid starts with two columns, matching the layout the first mode switch expects.
        findViewById<RecyclerView>(R.id.recyclerView2).layoutManager=GridLayoutManager(getMContext(),2)

        // Both adapters start empty and are filled only by presenter callbacks or by the ViewModel
        // observer.
        adapter= CommoditySearchAdapter(mutableListOf())
        adapter2= CommoditySearchAdapter2(mutableListOf())

        adapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        adapter2?.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView2))

        findViewById<TextView>(R.id.tv_id).text="用户ID："+ MyApplication.getInstance().user_2.phone
    }

    override fun setListener() {

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        //显示模式切换
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            when(switch_type){
                // Going from list to grid only swaps the visible blocks, because recyclerView2
                // already has a two-column manager.
                1->{
                    findViewById<ImageView>(R.id.iv_right).setImageDrawable(ContextCompat.getDrawable(getMContext(),R.drawable.sousuo_fenlei_s))
                    findViewById<LinearLayout>(R.id.ll_nsh).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.ll_rv2).visibility=View.VISIBLE

                    switch_type=2
                    (findViewById<RecyclerView>(R.id.recyclerView2).layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition,0)
                }
                // Installs a three-column manager; the scroll below then restores
                // itemFirstPosition in the new layout.
                2->{
                    findViewById<ImageView>(R.id.iv_right).setImageDrawable(ContextCompat.getDrawable(getMContext(),R.drawable.sousuo_fenlei_sm))
                    findViewById<RecyclerView>(R.id.recyclerView2).layoutManager=GridLayoutManager(getMContext(),3)

                    findViewById<LinearLayout>(R.id.ll_nsh).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.ll_rv2).visibility=View.VISIBLE

                    switch_type=3
                    (findViewById<RecyclerView>(R.id.recyclerView2).layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition,0)
                }
                // Puts the two-column manager back so the next cycle starts from it, then shows
                // the linear list at the shared position.
                3->{
                    findViewById<ImageView>(R.id.iv_right).setImageDrawable(ContextCompat.getDrawable(getMContext(),R.drawable.sousuo_fenlei_n))
                    findViewById<RecyclerView>(R.id.recyclerView2).layoutManager=GridLayoutManager(getMContext(),2)

                    findViewById<LinearLayout>(R.id.ll_nsh).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_rv2).visibility=View.GONE

                    switch_type=1
                    (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(itemFirstPosition,0)
                }
            }
        }
        //输入监听
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object :TextWatcher{

            // Text before and after the edit; the case-insensitive comparison means that changing
            // "abc" to "ABC" keeps the current page.
            var before=""
            var after=""
            override fun afterTextChanged(p0: Editable?) {

                after=p0.toString()

                if(!StringUtils.equalsIgnoreCase(before,after)){
                    p=1
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                before=p0.toString()
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // key follows every edit, and refresh and load-more use it rather than reading the
                // field again.
                key=findViewById<EditText>(R.id.et_search).text.toString()
            }

        })
        //键盘搜索监听
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if(actionId==EditorInfo.IME_NULL){
                // IME_NULL is the action code sent for the Enter key. The search uses the current
                // text and p, which is 1 after any keyword change, and returning false lets the
                // editor still handle the key itself.
                getMPresenter().getGoodsList(brand_id,findViewById<EditText>(R.id.et_search).text.toString(),0,p)
            }
            false
        }

        findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // If this page comes back empty, getGoodsList steps p back so the next load-more
                // asks for the same page; onError does the same when the request fails.
                p+=1
                getMPresenter().getGoodsList(brand_id,key,0,p)
            }

            // A refresh always restarts from page 1 for the current keyword.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p=1
                getMPresenter().getGoodsList(brand_id,key,0,p)
            }

        })

        //recyclerView滚动监听
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动停止后记录当前第一个可见元素的位置
                if(newState== RecyclerView.SCROLL_STATE_IDLE){
                    // Position of the first completely visible row, shared with the grid's
                    // listener below.
                    itemFirstPosition=(findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView2).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(newState== RecyclerView.SCROLL_STATE_IDLE){
                    itemFirstPosition=(findViewById<RecyclerView>(R.id.recyclerView2).layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()
                }
            }
        })


        //线性recyclerViewClick
        adapter?.setOnItemClickListener { _, _, position ->
            val item=adapter?.getItem(position)
            // Tapping a row opens its detail screen with the row's id.
            startActivity<DetailActivity>("id" to item?.id)
        }
        //线性recyclerViewChildClick
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item=adapter?.getItem(position)
            // tv_more shows the full content in DialogMore, iv previews goods_img, and iv_wv opens
            // the detail screen.
            when(view.id){
                R.id.tv_more->{
                    DialogMore(getMContext(),  item?.content?:"",{}).show()
                }
                R.id.iv->{
                            startActivity<ImagePreviewActivity>("image" to (item?.goods_img?:""))
                          }
                R.id.iv_wv->{
                            startActivity<DetailActivity>("id" to item?.id)
                            }
            }
        }

        //网格recyclerViewClick
        adapter2?.setOnItemClickListener { _, _, position ->
            val item=adapter2?.getItem(position)
            startActivity<DetailActivity>("id" to item?.id)
        }
    }

    /**
     * Both spinners are ended because the callback does not say whether a refresh or a load-more
     * was running.
     */
    override fun getGoodsList(mutableList: MutableList<CommoditySearchBean>?) {
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()

        KeyboardUtils.hideSoftInput(this)
        // Rows from the network are copied into the ViewModel at the next save.
        key_type=0

        mutableList?.forEach{
            // Content arrives HTML-escaped and is decoded back into markup before its tags are
            // counted.
            var text=EncodeUtils.htmlDecode(it?.content).toString()

            //段落数，结尾有<br />时减一
            var lineSize=countStr(text,"</p>")-countStr2(text.subSequence((text.length-10).coerceAtLeast(0),(text.length-1).coerceAtLeast(0)).toString(),"<br />")
            // countStr and countStr2 accumulate in these fields. Resetting them after each item
            // makes the next item count from zero, and the first item relies on their initial 0.
            counter=0
            counter2=0
            
            // Only an item with exactly 7 paragraphs is rechecked. Each character of the rendered
            // text is tested with RegexUtils.isZh, and more than 40 matches adds one; for example,
            // 7 paragraphs holding 45 such characters give status 8.
            if(lineSize==7){

                var fromHtml=Html.fromHtml(text)

                var countZh=0

                for(index in 0 until fromHtml.length){
                    if(RegexUtils.isZh(fromHtml[index].toString())){
                        countZh++
                    }
                } 

                if(countZh>40){
                    lineSize+=1
                }
            }
            
            // The derived count is stored on the bean's status field before the rows reach the
            // adapter.
            it.status=lineSize
        }
        // On page 1 the list is replaced, or emptied with layout_empty shown. A later empty page
        // steps p back so the next load-more repeats it.
        if(p==1){
            if(!mutableList.isNullOrEmpty()){
                adapter?.setNewData(mutableList)
            }else{
                adapter?.setNewData(mutableListOf())
                adapter?.setEmptyView(R.layout.layout_empty)
            }
        }else{
            if(!mutableList.isNullOrEmpty()){
                adapter?.addData(mutableList)
            }else{
                p-=1
            }
        }
    }

    /**
     * Grid counterpart of getGoodsList with the same page rules, but it does no line counting,
     * does not hide the keyboard, and leaves p unchanged on an empty later page.
     */
    override fun getGoodsListGrid(mutableList: MutableList<CommoditySearchBean>?) {
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()

        if(p==1){
            if(!mutableList.isNullOrEmpty()){
                adapter2?.setNewData(mutableList)
            }else{
                adapter2?.setNewData(mutableListOf())
                adapter2?.setEmptyView(R.layout.layout_empty)
            }
        }else{
            if(!mutableList.isNullOrEmpty()){
                adapter2?.addData(mutableList)
            }
        }

    }

    override fun getContext(): Context {
        return getMContext()
    }

    /**
     * Only ends the spinners; p and both lists stay as they are.
     */
    override fun onEmpty() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    /**
     * The p>1 guard keeps p at 1 when a first-page request fails.
     */
    override fun onError() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
        // A failed later page is asked for again by the next load-more.
        if(p>1) p-=1
    }

    private fun showSoftInput(){
        // Handler() posts on the looper of the calling thread and shows the keyboard for et_search
        // after 200 ms.
        Handler().postDelayed({
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_search))
        },200)
    }



    /**
     * Shared accumulator for countStr; it must be 0 before each top-level call.
     */
    private var counter=0
    /**
     * Counts occurrences by recursing on the text after each match and adding one to counter per
     * match. For example, "</p>x</p>" gives 2; with no match it returns 0 without touching
     * counter.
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
     * Shared accumulator for countStr2, reset alongside counter.
     */
    private var counter2=0

    /**
     * Returns 1 when str2 occurs at least once and 0 otherwise, so two "<br />" in the window
     * still give 1. counter2 tracks the real number of matches but is not what the method returns.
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
}
