/*
 * Hosts the home screen and exposes its views to IndexFragmentPresenter through IndexFragmentView.
 * Each view property is looked up from the inflated layout on first access and then kept. Because
 * requireView throws while there is no view, none of these properties may be read before
 * onCreateView has returned. The fragment stays registered with the default EventBus from onCreate
 * to onDestroy. It re-reads the draft count on each resume and reloads the schedule when a
 * refreshNotes message arrives.
 */
package com.solrobex.index.fragment.index

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.index.IndexFragmentContract.IndexFragmentPresenter
import com.solrobex.index.fragment.index.IndexFragmentContract.IndexFragmentView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

/**
 * 首页：待办统计、日程、推特趋势与套餐升级提示。
 */
class IndexFragment : BaseFragment<IndexFragmentPresenter, IndexFragmentView, IndexActivity>(), IndexFragmentView {

    /**
     * This is the fragment itself, so the presenter can reach parentActivity, getString and view
     * through the view interface.
     */
    override val mFragment: IndexFragment by lazy { this }
    override val mToBePublishedTV: AppCompatTextView by lazy { requireView().findViewById(R.id.toBePublishedTV) }
    override val mPublishedTV: AppCompatTextView by lazy { requireView().findViewById(R.id.publishedTV) }
    override val mPendingAuditTV: AppCompatTextView by lazy { requireView().findViewById(R.id.pendingAuditTV) }
    override val mCommentTV: AppCompatTextView by lazy { requireView().findViewById(R.id.commentTV) }
    override val mPackageUpgradeTipTV: AppCompatTextView by lazy { requireView().findViewById(R.id.packageUpgradeTipTV) }
    override val mDraftNumTV: AppCompatTextView by lazy { requireView().findViewById(R.id.draftNumTV) }
    override val mReleaseTV: AppCompatTextView by lazy { requireView().findViewById(R.id.releaseTV) }
    override val mRankingRV: RecyclerView by lazy { requireView().findViewById(R.id.rankingRV) }
    override val mTrendRV: RecyclerView by lazy { requireView().findViewById(R.id.trendRV) }
    override val mDataCenterTV: AppCompatTextView by lazy { requireView().findViewById(R.id.dataCenterTV) }
    override val mInsightTV: AppCompatTextView by lazy { requireView().findViewById(R.id.insightTV) }
    override val mMoreNotesTV: AppCompatTextView by lazy { requireView().findViewById(R.id.moreNotesTV) }
    override val mAddNotesTV: AppCompatTextView by lazy { requireView().findViewById(R.id.addNotesTV) }
    override val mOverviewTimeTV: AppCompatTextView by lazy { requireView().findViewById(R.id.overviewTimeTV) }
    override val mOauthUserCountTV: AppCompatTextView by lazy { requireView().findViewById(R.id.oauthUserCountTV) }
    override val mPushSuccessCountTV: AppCompatTextView by lazy { requireView().findViewById(R.id.pushSuccessCountTV) }
    override val mNewInteractionsTV: AppCompatTextView by lazy { requireView().findViewById(R.id.newInteractionsTV) }
    override val mNewFansTV: AppCompatTextView by lazy { requireView().findViewById(R.id.newFansTV) }

    override fun getPresenterInstance(): IndexFragmentPresenter {
        return IndexFragmentPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration is paired with the unregister in onDestroy, so the object is registered
        // exactly once for its lifetime. refreshNotes gives EventBus the subscriber method it
        // needs to accept the registration.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_index, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout managers are set before the superclass call. The presenter later only swaps
        // adapters on these lists (schedule rows and Twitter trends), and a RecyclerView without a
        // layout manager shows nothing.
        mRankingRV.layoutManager = LinearLayoutManager(parentActivity)
        mTrendRV.layoutManager = LinearLayoutManager(parentActivity)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so the count reflects drafts changed in other screens, such as
        // the draft box opened from this page.
        mPresenter.setDraftNum()
    }

    /**
     * 日程新增、修改或删除后重新加载首页日程。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshNotes(message: String) {
        // Any String posted on the bus reaches this method, delivered on the main thread. Only the
        // exact text refreshNotes reloads the schedule.
        if ("refreshNotes" == message) {
            mPresenter.getCalendarList()
        }
    }
}
