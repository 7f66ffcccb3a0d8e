/*
 * Shows a paged list of gift records and a button that opens a dialog for giving time to an
 * account. The current page is kept in p: refresh, resume and a successful gift reset it to 1, and
 * load-more raises it. The presenter answers through giftLog, which replaces the list for page 1,
 * appends rows for later pages, or steps p back when a later page is empty. The presenter also
 * reports the giftable time text for the two time labels. A separate user-info request stores the
 * user and token in MyApplication.
 */
package com.dorromex.carpartsrecycling.ui.user.gift

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.ui.user.UserBean
import com.dorromex.carpartsrecycling.widget.dialog.DialogGift
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class GiftActivity : BaseActivity<GiftContract.Present>(), GiftContract.View {
    /**
     * Page number sent with each giftLog request; giftLog reads it to choose between replacing and
     * appending.
     */
    private var p =1
    override fun getLayoutRes(): Int {
        return R.layout.activity_give_gift
    }

    override fun getMPresenter(): GiftContract.Present {
        // Returns a newly built GiftPresent attached to this view on every call.
        return GiftPresent()
            .apply { attachView(this@GiftActivity) }
    }


    private var adapter: GiftAdapter?=null
    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,false)

        // The status bar is transparent and the content draws under it, so the top bar is padded
        // by the status bar height plus 2 pixels.
        findViewById<LinearLayout>(R.id.ll_topbar).setPadding(0,BarUtils.getStatusBarHeight()+2,0,0)
        findViewById<TextView>(R.id.tv_title).text = "转赠奖励"

        val ry=findViewById<RecyclerView>(R.id.recyclerView)
        ry.layoutManager= LinearLayoutManager(mContext)
        adapter = GiftAdapter(ArrayList())
        // Starts empty; rows arrive only through giftLog.
        adapter?.bindToRecyclerView(findViewById(R.id.recyclerView))


    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.btn_give_gift).setOnClickListener {
            // The entered account and day count go straight to giftTime, and its success reloads
            // page 1.
            DialogGift(mContext) { account: String, day: String ->
                getMPresenter().giftTime(account, day)
            }.show()
        }

        findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                p=1
                getMPresenter().giftLog(p)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request; giftLog lowers it again if this page comes back
                // empty.
                p++
                getMPresenter().giftLog(p)
            }

        })

    }

    override fun processLogic() {
        getMPresenter().giftLog(p)
        // Stores the fetched user and token in MyApplication; a failed request is ignored.
        getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 each time the screen returns, as a refresh does.
        p=1
        getMPresenter().giftLog(p)
    }

    override fun giftLog(mutableList: MutableList<GiftBean>?) {

        // Both indicators are stopped on every response, because this one callback serves refresh
        // and load-more alike.
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
        // Page 1 replaces the whole list; null or no rows clears it and shows the empty layout.
        if (p==1){
            if (mutableList==null||mutableList.size==0){
                adapter?.setNewData(ArrayList())
                adapter?.setEmptyView(R.layout.layout_empty)
            }else{
                adapter?.setNewData(mutableList)
            }
        }else{
            if (mutableList==null||mutableList.size==0){
                // No rows on a later page keeps p on the last page that had data: a load-more that
                // moved p from 3 to 4 and got nothing leaves p at 3.
                p--
            }else{
                adapter?.addData(mutableList)
            }


        }

    }

    override fun giftTime() {
        p=1
        getMPresenter().giftLog(p)
    }

    override fun giftDonationTime(time: String) {
        findViewById<TextView>(R.id.tv_day).text = time
        // "3天2小时" becomes "3.2", and 3 is not above 10, so the longer label with "3.2" is shown;
        // "12天5小时" becomes "12.5" and gets only the short label.
        val giftTime = time.replace("天", ".").replace("小时", "");
        if (giftTime.split(".")[0].toInt()>10){
            findViewById<TextView>(R.id.tv_gift_time).text = "可赠时长"
        }else{
            findViewById<TextView>(R.id.tv_gift_time).text = "可赠时长\n（仅能赠送给自己，可送时长$giftTime）"
        }
    }

    override fun getContext(): Context {
        return mContext
    }

    /**
     * Only the loading indicators are stopped here; the list keeps its current rows.
     */
    override fun onEmpty() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    override fun onError() {
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
    }

    private fun getUserInfo() {
        Net.post(mContext, UrlUtils().userInfo, emptyMap(), object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                // fastjson turns the response object back into JSON text, and Gson parses that
                // text into a UserBean.
                val userInfo = Gson().fromJson(JSON.toJSONString(t), UserBean::class.java);
                MyApplication.getInstance().user = userInfo;
                MyApplication.getInstance().token = userInfo.token;
            }

            override fun onError(apiException: Throwable?) {

            }

        });
    }

}
