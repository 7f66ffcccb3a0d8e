/*
 * Feeds a fixed array of fragments to a ViewPager. Each page position indexes straight into
 * mFragments, and the page count is the array's length.
 */
package com.dorromex.carpartsrecycling.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CustomFragmentPagerAdapter(
    var mFragments: Array<Fragment>?,
    var fragmentManager: FragmentManager
) : FragmentPagerAdapter(
    fragmentManager
) {

    override fun getItem(position: Int): Fragment {
        // mFragments must be non-null whenever the pager asks for pages or the count, or the `!!`
        // throws.
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return mFragments!!.size
    }
}
