package com.solrobex.review.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.R
import com.solrobex.widget.MyClassicsFooter
import retrofit2.Retrofit

/**
 * The review list of the post tab and of the examine page: currType 0 the topics waiting for
 * review, 1 the user's own review history, -1 (no argument) both, switched by the status filters.
 */
class ReviewListFragment :
    BaseFragment<ReviewListFragmentContract.ReviewListFragmentPresenter, ReviewListFragmentContract.ReviewListFragmentView, AppCompatActivity>(),
    ReviewListFragmentContract.ReviewListFragmentView {

    /** True while a refresh or a load-more is running. */
    var loading = false

    val isLoading: Boolean
        get() = loading

    val currType: Int by lazy { arguments?.getInt("currType", -1) ?: -1 }

    override val mFragment: ReviewListFragment by lazy { this }
    override val mGuideEndView: View by lazy { requireView().findViewById(R.id.guideEndView) }
    override val mRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recyclerView) }
    override val mNoContentLayout: LinearLayoutCompat by lazy { requireView().findViewById(R.id.noContentLayout) }
    override val mNetworkStatusLayout: LinearLayoutCompat by lazy { requireView().findViewById(R.id.networkStatusLayout) }
    override val mGuideView: View by lazy { requireView().findViewById(R.id.guideView) }
    override val mRefreshLayout: SmartRefreshLayout by lazy { requireView().findViewById(R.id.refreshLayout) }
    override val mViewEndTimeView: AppCompatTextView by lazy { requireView().findViewById(R.id.vipEndTimeView) }
    override val mFooterView: MyClassicsFooter by lazy { requireView().findViewById(R.id.footerView) }
    override val mFastReviewTV: AppCompatTextView by lazy { requireView().findViewById(R.id.fastReviewTV) }

    /**
     * No-op listener that satisfies the contract.
     */
    override val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {}

    override fun getPresenterInstance() = ReviewListFragmentContract.ReviewListFragmentPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_review_list, container, false)
    }

    /**
     * Closes the topic dialog, then reloads from page 1.
     */
    fun refreshData() {
        hideDetailDialog()
        mRefreshLayout.autoRefresh()
    }

    /** The review list has no team or account popup of its own; only its topic dialog is closed. */
    fun refreshTeamAndPlatformAccountDialog() {
        hideDetailDialog()
    }

    /** Puts the status filters back to their first values. */
    fun setPostConditionDefaultData() {
        requireView().findViewById<AppCompatTextView>(R.id.tvExamineStatus).tag = ""
        requireView().findViewById<AppCompatTextView>(R.id.tvExamineHistoryStatus).tag = "0"
        requireView().findViewById<AppCompatTextView>(R.id.tvTeamOrSingle).tag = ""
    }

    fun hideDialogAndSearchLayout() {
        hideDetailDialog()
    }

    fun hideDetailDialog() {
        getMPresenter().mReviewListByTopicDialog?.hide()
    }

    fun showDetailDialog() {
        getMPresenter().mReviewListByTopicDialog?.show()
    }
}
