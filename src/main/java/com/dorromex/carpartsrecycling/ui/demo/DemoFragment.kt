/*
 * Fragment that shows a vertical list of DemoBean rows through DemoAdapter, with a presenter
 * attached to itself. In initAll it gives rv a linear layout manager, binds an adapter that starts
 * empty, then replaces the data with ten default beans.
 */
package com.dorromex.carpartsrecycling.ui.demo

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_demo.*

class DemoFragment : BaseFragment<DemoContract.Present>(), DemoContract.View {

    override fun getMPresenter(): DemoContract.Present {
        // A new presenter is built and attached on every call.
        return DemoPresent().apply { attachView(this@DemoFragment) }
    }

    // Stays null until initAll creates it, so it is reached through safe calls.
    var adapter:DemoAdapter?=null
    override fun onEmpty() {

    }

    override fun onError() {

    }

    override fun getContext(): Context {
        return  mContext
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_demo
    }

    override fun setListener() {
    }

    override fun processLogic() {
    }

    override fun initAll() {

        rv.layoutManager=LinearLayoutManager(mContext)
        adapter= DemoAdapter(ArrayList())
        // Binding before setNewData lets the adapter refresh rv itself when its data is replaced.
        adapter?.bindToRecyclerView(rv)

        val list=ArrayList<DemoBean>()
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        list.add(DemoBean())
        adapter?.setNewData(list)
        adapter?.setOnItemClickListener { adapter, view, position ->

        }
    }

    companion object {


        /**
         * Stores the given arguments on a new instance; null is accepted.
         */
        fun newInstance(args: Bundle?): DemoFragment {
            val fragment = DemoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
