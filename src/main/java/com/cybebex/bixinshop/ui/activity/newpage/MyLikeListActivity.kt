/*
 * Shows two lists as swipeable pages under a tab strip: the activity builds both fragments once,
 * the pager adapter hands them out by position, and the tab layout takes its labels from the
 * adapter's page titles.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.ui.fragment.MyFansFragment
import com.cybebex.bixinshop.ui.fragment.MyFollowFragment

/**
 * 我的关注 / 我的粉丝: the two lists as pages; each page reloads when it is shown.
 */
class MyLikeListActivity : BaseActivity() {

    private val titles = arrayOf("关注", "粉丝")
    /**
     * Read by the same index as titles: index 0 is the follow list and index 1 the fans list, so
     * both arrays must keep the same length and order.
     */
    private val pages: Array<Fragment> = arrayOf(MyFollowFragment.newInstance(), MyFansFragment.newInstance())

    override fun initViews() {
        setTitleMiddleText("关注与粉丝")
        val pager = findViewById<ViewPager>(R.id.like_pager)
        // getItem returns these same instances by position rather than building new fragments.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // Called after the adapter is set, so the tabs come from getCount and getPageTitle, which
        // gives two tabs here.
        findViewById<TabLayout>(R.id.like_tabs).setupWithViewPager(pager)
    }

    override fun getChildInflateLayout(): Int = R.layout.activity_my_like_list
}
