/*
 * Shows a discover screen with a ViewPager and two tab labels, each with an underline view, which
 * it hands to DiscoverFragmentContract.DiscoverFragmentPresenter through the view contract. Each
 * view is looked up the first time it is read from the inflated fragment_discover layout. The
 * public methods work on the presenter's fragments list: one rebuilds all pages, and the other two
 * pass reset and update calls on to any PodcastFragment in that list.
 */
package com.solrobex.index.fragment.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.podcast.PodcastFragment

import retrofit2.Retrofit

/**
 * Discover
 *
 */
class DiscoverFragment : BaseFragment<DiscoverFragmentContract.DiscoverFragmentPresenter, DiscoverFragmentContract.DiscoverFragmentView, IndexActivity>(), DiscoverFragmentContract.DiscoverFragmentView {
    override val mFragment = this
    /**
     * Each lookup runs on first access and needs the fragment's view to exist, because view!!
     * throws otherwise; lazy keeps the first result from then on.
     */
    override val mViewPager: ViewPager by lazy { view!!.findViewById<ViewPager>(R.id.viewPager) }
    override val mPodcastTV: AppCompatTextView by lazy { view!!.findViewById<AppCompatTextView>(R.id.podcastTV) }
    override val mPodcastLine: View by lazy { view!!.findViewById<View>(R.id.podcastLine) }
    override val mLiveTV: AppCompatTextView by lazy { view!!.findViewById<AppCompatTextView>(R.id.liveTV) }
    override val mLiveLine: View by lazy { view!!.findViewById<View>(R.id.liveLine) }

    override fun getPresenterInstance(): DiscoverFragmentContract.DiscoverFragmentPresenter =
        DiscoverFragmentContract.DiscoverFragmentPresenter(this)
    override fun getRequestInstance(): Retrofit =
        retrofit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Refresh Login Data
     */
    fun refreshLoginData() {
        // initViewPager builds the pages, tabs, adapter and page listener again from scratch,
        // checking again which modules are enabled.
        mPresenter.fragments.clear()
        mPresenter.initViewPager()
    }

    /**
     * Reset Data
     */
    fun resetData() {
        // Only PodcastFragment pages are reset. If the podcast module is off, the list holds no
        // PodcastFragment and this does nothing.
        mPresenter.fragments.forEach {
            if (it is PodcastFragment)
                it.resetData()
        }
    }

    /**
     *  Update Data
     */
    fun updatePodcastData() {
        // This works the same way as resetData: with no podcast page in the list, no update
        // happens.
        mPresenter.fragments.forEach {
            if (it is PodcastFragment)
                it.updateData()
        }
    }
}
