/*
 * Activity that reads a type and an id from its launching intent and picks fragments for that
 * type. It shows them in the svp pager through CustomFragmentPagerAdapter, and the left image
 * button goes back.
 */
package com.dorromex.carpartsrecycling.ui.general

import androidx.fragment.app.Fragment
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity2
import com.dorromex.carpartsrecycling.ui.demo.DemoFragment
import com.dorromex.carpartsrecycling.widget.CustomFragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_general_load_fragment.*

class GeneralLoadFragmentActivity : BaseActivity2() {

    override fun initAll() {
        // A missing "type" defaults to 1, and a missing "id" becomes an empty string, so id is
        // never null.
        type = intent.getIntExtra("type", 1)
        id = intent.getStringExtra("id") ?: ""
        initFragment()
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initFragment() {
        // Type 1 gives a single DemoFragment; for type 2 or any other value mFragments keeps its
        // earlier value, null on first run, and that value still goes to the pager adapter.
        when (type) {
            1 -> {
                mFragments = arrayOf(DemoFragment.newInstance(null))
            }
            2 -> {

            }

        }
        adapter = CustomFragmentPagerAdapter(mFragments, supportFragmentManager)
        svp.adapter = adapter
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_general_load_fragment
    }

    override fun processLogic() {
    }

    // Filled by initFragment and handed to the pager adapter.
    private var mFragments: Array<Fragment>? = null
    private var type: Int = 1
    private var id: String = ""
    private var adapter: CustomFragmentPagerAdapter? = null
}
