/*
 * Acts as the view half of a presenter-driven comment screen: the fragment inflates the layout,
 * looks up its widgets on first use, and leaves the comment list, adapter, paging and click
 * position to the presenter. Outside callers report comment or deal-state changes. Some changes
 * redraw the adapter at once. Others set a flag that the next onResume consumes to reload comments
 * from the page holding the clicked item.
 */
package com.solrobex.message.comment.fragment.youtube

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.index.IndexActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import retrofit2.Retrofit

class YouTubeCommentFragment :
    BaseFragment<YouTubeCommentFragmentContract.YouTubeCommentPresenter, YouTubeCommentFragmentContract.YouTubeCommentView, IndexActivity>(),
    YouTubeCommentFragmentContract.YouTubeCommentView {

    override val mFragment: YouTubeCommentFragment
        get() = this
    /**
     * Each lookup runs once on first access and is then cached; touching any of these before
     * onCreateView returns makes view!! throw.
     */
    override val mYoutubeParentCL by lazy { view!!.findViewById<ConstraintLayout>(R.id.youtubeParentCL) }
    override val mNameBgView by lazy { view!!.findViewById<View>(R.id.nameBgView) }
    override val mRefreshTipIV by lazy { view!!.findViewById<AppCompatImageView>(R.id.refreshTipIV) }
    override val mTypeNameTV by lazy { view!!.findViewById<AppCompatTextView>(R.id.typeNameTV) }
    override val mTypeItemRV by lazy { view!!.findViewById<RecyclerView>(R.id.typeItemRV) }
    override val mRestView by lazy { view!!.findViewById<View>(R.id.restView) }
    override val mRefreshTV by lazy { view!!.findViewById<AppCompatTextView>(R.id.refreshTV) }
    override val mAuthorityIV by lazy { view!!.findViewById<AppCompatImageView>(R.id.authorityIV) }
    override val mRefreshLayout by lazy { view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    override val mCommentRV by lazy { view!!.findViewById<RecyclerView>(R.id.commentRV) }
    override val mEmptyIV by lazy { view!!.findViewById<AppCompatImageView>(R.id.emptyIV) }
    override val mGoToAuthorize by lazy { view!!.findViewById<AppCompatTextView>(R.id.goToAuthorize) }
    override val mRenewGuideView by lazy { view!!.findViewById<View>(R.id.renewGuideView) }

    /**
     * Marks that a reload is due on the next onResume, so several changes made while away cause
     * only one request.
     */
    private var isCommentDataChange = false

    override fun getPresenterInstance(): YouTubeCommentFragmentContract.YouTubeCommentPresenter =
        YouTubeCommentFragmentContract.YouTubeCommentPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_comment_youtube, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Copies the presenter's click position into the adapter and then redraws the whole list; does
     * nothing when no adapter exists yet.
     */
    fun updatePostStateToRead() {
        mPresenter.mVideoAdapter?.let {
            it.mClickPosition = mPresenter.clickPosition
        }
        mPresenter.mVideoAdapter?.notifyDataSetChanged()
    }

    /**
     * buttonType为3时在onResume中重新请求数据，否则刷新adapter
     */
    fun updateAdapter(commentStateEntry: CommentStateEntry) {
        // Button type 3 defers to a reload on resume; any other type hands the entry to the
        // adapter and redraws now.
        if (commentStateEntry.buttonType == 3) {
            isCommentDataChange = true
        } else {
            mPresenter.mVideoAdapter?.let {
                it.mCommentStateEntry = commentStateEntry
            }
            mPresenter.mVideoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * deal状态发生改变后在onResume中重新请求数据
     */
    fun updateDealData(isDeal: String) {
        // Only a value that differs from the presenter's stored one triggers a reload; this method
        // does not store the new value.
        if (mPresenter.isDeal != isDeal) {
            isCommentDataChange = true
        }
    }

    /**
     * 从该评论所在的页码重新请求数据
     */
    fun afreshGetCurPageData() {
        mPresenter.isGetMultiPageData = true
        // Pages hold 20 items. For example, clickPosition 45 leaves remainder 5, so page is 3, and
        // 0 gives page 1.
        val page = if (mPresenter.clickPosition % 20 > 0) 1 + mPresenter.clickPosition / 20
        else if (mPresenter.clickPosition != 0) mPresenter.clickPosition / 20
        else 1

        // Drops every item from the start of that page onward (index 40 for page 3), so the
        // fetched page replaces them instead of duplicating them.
        mPresenter.mList.subList((page - 1) * 20, mPresenter.mList.size).clear()
        mPresenter.page = page
        mPresenter.getCommentData()
    }

    override fun onResume() {
        super.onResume()
        if (isCommentDataChange) {
            // The flag is cleared before reloading, so each change reloads only once.
            isCommentDataChange = false
            afreshGetCurPageData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, whether or not a reload is pending.
        mPresenter.setTypeChoose(false)
    }
}
