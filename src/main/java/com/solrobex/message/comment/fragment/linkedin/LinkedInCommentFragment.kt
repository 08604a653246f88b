/*
 * Shows the LinkedIn comment list inside an IndexActivity and hands its views to a presenter built
 * from the contract. The presenter owns the data list, paging and adapter, and reads the lazily
 * looked-up views through the overridden properties. The list is first loaded on the first
 * onResume. Later calls from outside push state changes into the adapter, show the empty image, or
 * set the select-all checkbox.
 */
package com.solrobex.message.comment.fragment.linkedin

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

class LinkedInCommentFragment :
    BaseFragment<LinkedInCommentFragmentContract.LinkedInCommentFragmentPresenter, LinkedInCommentFragmentContract.LinkedInCommentFragmentView, IndexActivity>(),
    LinkedInCommentFragmentContract.LinkedInCommentFragmentView {


    /**
     * Passes this fragment to the presenter as its view, so the presenter can reach every view
     * property below.
     */
    override fun getPresenterInstance(): LinkedInCommentFragmentContract.LinkedInCommentFragmentPresenter {
        return LinkedInCommentFragmentContract.LinkedInCommentFragmentPresenter(this)
    }

    /**
     * Uses the base fragment's Retrofit instance for the presenter's requests.
     */
    override fun getRequestInstance(): Retrofit {
        return super.getRetrofit()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_comment_linkedin, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }


    override val mActivity: IndexActivity by lazy {
        getParentActivity()
    }

    /**
     * Each view property uses view!!, so its first access must come after onCreateView has
     * returned a view. Otherwise it throws. Once resolved, the lazy value is kept.
     */
    override val mTopOperateLL: LinearLayoutCompat by lazy {
        view!!.findViewById(R.id.topOperateLL)
    }


    override val mTypeNameTV: AppCompatTextView by lazy {
        view!!.findViewById(R.id.typeNameTV)
    }


    override val mBatchProcessingOrCompleteTV: AppCompatTextView by lazy {
        view!!.findViewById(R.id.batchProcessingOrCompleteTV)
    }


    override val mTypeItemRV: RecyclerView by lazy {
        view!!.findViewById(R.id.typeItemRV)
    }


    override val mRestView: View by lazy {
        view!!.findViewById(R.id.restView)
    }


    override val mRecyclerView: RecyclerView by lazy {
        view!!.findViewById(R.id.recyclerViewData)
    }


    override val mRefreshLayout: SmartRefreshLayout by lazy {
        view!!.findViewById(R.id.refreshLayout)
    }


    override val mNetworkStatusLayout: LinearLayoutCompat by lazy {
        view!!.findViewById(R.id.networkStatusLayout)
    }


    override val mAuthorityIV: AppCompatImageView by lazy {
        view!!.findViewById(R.id.authorityIV)
    }


    override val mEmptyIV: AppCompatImageView by lazy {
        view!!.findViewById(R.id.noContentView)
    }


    override val mGoToAuthorize: AppCompatTextView by lazy {
        view!!.findViewById(R.id.goToAuthorize)
    }

    override val mRenewGuideView: View by lazy {
        view!!.findViewById(R.id.renewGuideView)
    }

    override val mOperateView: View by lazy {
        view!!.findViewById(R.id.operateView)
    }


    /**
     * Entries from other platforms are ignored. If the adapter is still null, the safe calls skip
     * both the update and the redraw.
     */
    fun updateAdapter(commentStateEntry: CommentStateEntry) {
        if (commentStateEntry.platform == "LINKEDIN") {
            mPresenter.mLinkedInCommentAdapter?.mCommentStateEntry = commentStateEntry
            mPresenter.mLinkedInCommentAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Only acts when the presenter's list is empty. It resets paging to page 1 and swaps the list
     * for the empty image. A non-empty list changes nothing here.
     */
    fun setEmptyViewShow() {
        if (mPresenter.dataList.size == 0) {
            mPresenter.page = 1
            mRecyclerView.visibility = View.GONE
            mEmptyIV.visibility = View.VISIBLE
            mEmptyIV.setImageResource(com.solrobex.R.mipmap.empty_comment)
        }
    }


    /** 第一次显示该平台子页时加载评论列表 */
    private var isListShown = false

    /**
     * The isListShown flag limits this load to the first resume, so coming back to the page keeps
     * the current list.
     */
    override fun onResume() {
        super.onResume()
        if (!isListShown) {
            isListShown = true
            // 与下拉刷新相同：登记访问并从第一页加载
            mPresenter.isRefresh = true
            mPresenter.resetData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page turns off the presenter's type selection.
        mPresenter.setTypeChoose(false)
    }


    fun updateAllCheckViewState(ischeck: Boolean) {
        // The checkbox is looked up inside mOperateView on every call rather than cached.
        mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = ischeck
    }

}
