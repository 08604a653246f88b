/*
 * Builds the discover pager from a podcast page and a live list page, dropping each page whose
 * module is disabled, then binds the rest to a FragmentStatePagerAdapter over the fragment's child
 * fragment manager. The tab colours and underlines start on page 0 and follow the selected page
 * through a page-change listener, and tapping a tab label moves the pager. onCreateView runs
 * initViewPager and then initListener. initViewPager may run again later, and it first removes the
 * listener it attached before, so only one listener stays on the pager.
 */
package com.solrobex.index.fragment.discover

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.tortaren.www.frame.ui.contract.BaseContract

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.fragment.discover.podcast.PodcastFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment

class DiscoverFragmentContract {
    interface DiscoverFragmentView : BaseContract.BaseView {
        val mFragment: DiscoverFragment
        val mViewPager: ViewPager
        val mPodcastTV: AppCompatTextView
        val mPodcastLine: View
        val mLiveTV: AppCompatTextView
        val mLiveLine: View
    }

    class DiscoverFragmentPresenter(val v: DiscoverFragmentView) : BaseContract.BasePresenter<DiscoverFragmentView>(v) {
        /**
         * The adapter reads this list by index each time, and DiscoverFragment walks it to reset
         * or update podcast pages, so its order matches the tab positions.
         */
        val fragments = ArrayList<Fragment>()

        /**
         * This keeps the listener from the last build so a rebuild can detach it before adding a
         * new one.
         */
        private var pageChangeListener: ViewPager.OnPageChangeListener? = null

        public override fun onCreateView() {
            initViewPager()
            initListener()
        }

        /**
         * Tab click listeners
         */
        fun initListener() {
            v.mPodcastTV.setOnClickListener(this)
            v.mLiveTV.setOnClickListener(this)
        }

        /**
         * Init Viewpager
         */
        fun initViewPager() {
            v.mViewPager.removeAllViewsInLayout()
            fragments.clear()
            // Add Podcast
            fragments.add(PodcastFragment::class.java.newInstance().apply { arguments = Bundle() })
            // Add Live
            fragments.add(LiveListFragment::class.java.newInstance().apply {
                arguments = Bundle().apply { putBoolean("isMine", false) }
            })

            v.mPodcastTV.setTextColor(Color.parseColor("#303133"))
            v.mLiveTV.setTextColor(Color.parseColor("#bbbbbb"))
            v.mPodcastLine.visibility = View.VISIBLE
            v.mLiveLine.visibility = View.GONE

            // Hide Live
            if (KrorainaApplication.isHaveLiveModule()) {
                // Open Live
                v.mLiveTV.visibility = View.VISIBLE
            } else {
                // Close Live
                fragments.removeAt(1)
                // Live is removed at index 1 before podcast is removed at index 0. If index 0 went
                // first, live would shift to index 0 and removeAt(1) would throw. With both
                // modules off, the list ends up empty.
                v.mLiveTV.visibility = View.GONE
            }
            // Hide Podcast
            if (KrorainaApplication.isHavePodcastModule()) {
                // Open
                v.mPodcastTV.text = v.mFragment.getString(R.string.podcast)
                v.mPodcastLine.visibility = View.VISIBLE
            } else {
                // Close Podcast
                fragments.removeAt(0)
                // With podcast off, live (if enabled) is now page 0. The first tab label is reused
                // to show the live streaming text, and the second tab stays hidden.
                v.mPodcastTV.visibility = View.GONE
                v.mPodcastLine.visibility = View.GONE
                // Open Live and Change UI
                if (KrorainaApplication.isHaveLiveModule()) {
                    // Change Position
                    v.mPodcastTV.text = v.mFragment.getString(R.string.live_streaming)
                    // Show
                    v.mPodcastTV.visibility = View.VISIBLE
                    v.mPodcastLine.visibility = View.GONE
                    v.mLiveTV.visibility = View.GONE
                }
            }

            // SetAdapter
            v.mViewPager.adapter = object : FragmentStatePagerAdapter(v.mFragment.childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }
            }
            pageChangeListener?.let { v.mViewPager.removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // These positions assume podcast at 0 and live at 1. When only one page
                    // exists, only position 0 can be selected, so the colours set above stay as
                    // they are.
                    when(position) {
                        0 -> {
                            v.mPodcastTV.setTextColor(Color.parseColor("#303133"))
                            v.mLiveTV.setTextColor(Color.parseColor("#bbbbbb"))
                            v.mPodcastLine.visibility = View.VISIBLE
                            v.mLiveLine.visibility = View.GONE
                        }
                        1 -> {
                            v.mPodcastTV.setTextColor(Color.parseColor("#bbbbbb"))
                            v.mLiveTV.setTextColor(Color.parseColor("#303133"))
                            v.mPodcastLine.visibility = View.GONE
                            v.mLiveLine.visibility = View.VISIBLE
                        }
                    }
                }
            }
            v.mViewPager.addOnPageChangeListener(pageChangeListener!!)
            // This keeps every page alive off screen; for example, 2 pages gives a limit of 2.
            // ViewPager raises any value below 1 to 1, so the limit is never under 1, even with no
            // pages.
            v.mViewPager.offscreenPageLimit = fragments.size
        }

        /**
         * The parameter v hides the presenter's v property, so this.v is the contract view. Live's
         * index 1 exists only when both modules are on; in live-only mode the live label is
         * hidden, and the podcast label leads to index 0.
         */
        override fun onClick(v: View?) {
            if (v == this.v.mPodcastTV) {
                this.v.mViewPager.currentItem = 0
            } else if (v == this.v.mLiveTV) {
                this.v.mViewPager.currentItem = 1
            }
        }
    }
}
