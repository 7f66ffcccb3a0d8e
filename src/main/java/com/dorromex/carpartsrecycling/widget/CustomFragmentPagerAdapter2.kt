/*
 * Serves a fixed fragment array to a ViewPager like the plain adapter. Each page's item id comes
 * from its title rather than its position.
 */
package com.dorromex.carpartsrecycling.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CustomFragmentPagerAdapter2(
    var titles: Array<String>?,
    var mFragments: Array<Fragment>?,
    var fragmentManager: FragmentManager
) : FragmentPagerAdapter(
    fragmentManager
) {

    override fun getItem(position: Int): Fragment {
        return mFragments!![position]
    }

    override fun getCount(): Int {
        return mFragments!!.size
    }

    override fun getItemId(position: Int): Long {
        // With a null titles array every page gets id 0. For example, title "A" gives
        // "A".hashCode() = 65.
        return titles?.get(position)?.hashCode()?.toLong() ?: 0
    }
}
