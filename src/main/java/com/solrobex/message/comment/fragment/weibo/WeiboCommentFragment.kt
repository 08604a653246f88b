/*
 * Shows the Weibo comment list inside IndexActivity, with the presenter owning the data list, the
 * paging state and the adapter, and this fragment supplying the views. The presenter is built
 * against this view, and the list is first loaded from page one on the first resume. Outside
 * callers push comment-state changes into the adapter and ask for the empty state or the
 * select-all checkbox state to be refreshed.
 */
package com.solrobex.message.comment.fragment.weibo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.index.IndexActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Retrofit

/**
 * 微博评论Fragment
 */
class WeiboCommentFragment : BaseFragment<WeiboCommentFragmentContract.WeiboCommentFragmentPresenter, WeiboCommentFragmentContract.WeiboCommentFragmentView, IndexActivity>(),
    WeiboCommentFragmentContract.WeiboCommentFragmentView {

    override val mActivity by lazy { parentActivity }
    /**
     * Each lookup runs on first access against the fragment's current view and is then cached, so
     * these must only be read after onCreateView has returned a view; otherwise view!! throws.
     */
    override val mTopOperateLL by lazy { view!!.findViewById<LinearLayoutCompat>(R.id.topOperateLL) }
    override val mTypeNameTV by lazy { view!!.findViewById<AppCompatTextView>(R.id.typeNameTV) }
    override val mTypeItemRV by lazy { view!!.findViewById<RecyclerView>(R.id.typeItemRV) }
    override val mRestView by lazy { view!!.findViewById<View>(R.id.restView) }
    override val mBatchProcessingOrCompleteTV by lazy { view!!.findViewById<AppCompatTextView>(R.id.batchProcessingOrCompleteTV) }
    override val mRecyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.recyclerViewData) }
    override val mRefreshLayout by lazy { view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    override val mNetworkStatusLayout by lazy { view!!.findViewById<LinearLayoutCompat>(R.id.networkStatusLayout) }
    override val mAuthorityIV by lazy { view!!.findViewById<AppCompatImageView>(R.id.authorityIV) }
    override val mEmptyIV by lazy { view!!.findViewById<AppCompatImageView>(R.id.noContentView) }
    override val mGoToAuthorize by lazy { view!!.findViewById<AppCompatTextView>(R.id.goToAuthorize) }
    override val mRenewGuideView by lazy { view!!.findViewById<View>(R.id.renewGuideView) }
    override val mOperateView by lazy { view!!.findViewById<View>(R.id.operateView) }

    /**
     * The presenter is constructed with this fragment as its view, which is how it reaches the
     * lazy view fields above.
     */
    override fun getPresenterInstance() = WeiboCommentFragmentContract.WeiboCommentFragmentPresenter(this)


    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_comment_weibo, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 更新评论状态并刷新列表
     */
    fun updateAdapter(commentStateEntry: CommentStateEntry) {
        // Entries for any other platform are ignored. If the presenter has no adapter yet, the
        // safe calls do nothing.
        if(commentStateEntry.platform == "WEIBO") {
            mPresenter.mWeiboCommentAdapter?.mCommentStateEntry = commentStateEntry
            mPresenter.mWeiboCommentAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 显示空页面状态
     */
    fun setEmptyViewShow() {
        // The empty state applies only when the presenter holds no items; paging restarts at page
        // 1 so the next load begins from the start.
        if (mPresenter.dataList.size == 0) {
            mPresenter.page = 1
            mRecyclerView.visibility = View.GONE
            mEmptyIV.visibility = View.VISIBLE
            mEmptyIV.setImageResource(R.mipmap.empty_comment)
        }
    }

    /** 第一次显示该平台子页时加载评论列表 */
    private var isListShown = false

    override fun onResume() {
        super.onResume()
        // The flag is set before loading, so later resumes do not reload the list.
        if (!isListShown) {
            isListShown = true
            // 与下拉刷新相同：登记访问并从第一页加载
            mPresenter.isRefresh = true
            mPresenter.resetData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Every pause sets the presenter's type choice to false.
        mPresenter.setTypeChoose(false)
    }

    /**
     * 设置是否全选的状态
     */
    fun updateAllCheckViewState(ischeck: Boolean) {
        // Setting isChecked programmatically can fire the checkbox's change listener if the state
        // actually changes.
        mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = ischeck
    }
}
