/*
 * onCreateView copies the post from the view into the activity's mData, shows it as a one-item
 * list and sets up the comment section. setViewContent and resetCommentData both read mData again
 * each time, so calling them after mData changes redraws the post and reloads its comments.
 * Comments load 15 per page from a separate endpoint for each of LinkedIn and Weibo, and from a
 * default endpoint for Facebook. Posts from any other platform hide the section. The
 * failure-reason text is picked by the same rule when it is shown and when it is tapped.
 */
package com.solrobex.detail

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.R
import com.solrobex.api.FacebookCommentList
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.KrorainaService
import com.solrobex.api.MessageInfo
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.PostCommentListParameter
import com.solrobex.detail.adapter.PostDetailCommentAdapter
import com.solrobex.index.fragment.mine.adapter.MineAdapter
import com.solrobex.utils.getCurrOauthTypeName

/**
 * 帖子详情: 帖子本身、审核/发布失败原因、更多操作(删除、取消定时、撤回编辑、在平台打开)
 */
class DetailActivityContract {

    interface DetailActivityContractView : BaseContract.BaseView {
        val mActivity: DetailActivity
        val mCommentSRL: SmartRefreshLayout
        val mCommentRV: RecyclerView
        val mCommentTopCL: ConstraintLayout
        val mCommentTipIV: AppCompatImageView
        val mType: Int
        val mMessageDetail: MessageInfo
        val data: MineListDataEntity
        val mCloseIV: AppCompatImageView
        val mTitleTV: AppCompatTextView
        val mMoreIV: AppCompatImageView
        val mExamineEmptyLL: LinearLayoutCompat
        val mPostEmptyLL: LinearLayoutCompat
        val mUpgradeTipView: View
        val mVipEndTimeView: AppCompatTextView
        val mUpgradeTVend: AppCompatTextView
        val mDesTV: AppCompatTextView
        val mRecyclerViewData: RecyclerView
        val isHistory: Boolean
    }

    class DetailActivityContractPresenter(val v: DetailActivityContractView) :
        BaseContract.BasePresenter<DetailActivityContractView>(v) {

        /** 详情中显示的帖子 */
        val list = ArrayList<MineListDataEntity>()

        /** 等待移除的条目位置, -1 为无 */
        var currClickPosition = -1

        /** 评论列表的适配器 */
        var mAdapter: RecyclerView.Adapter<*>? = null

        /**
         * mData must be set first, because setUpOtherContent and setViewContent read it.
         */
        override fun onCreateView() {
            v.mActivity.mData = v.data
            v.mActivity.setUpOtherContent()
            v.mCloseIV.setOnClickListener(this)
            v.mMoreIV.setOnClickListener(this)
            v.mDesTV.setOnClickListener(this)
            v.mRecyclerViewData.layoutManager = LinearLayoutManager(v.mActivity)
            setViewContent()
            resetCommentData()
        }

        /**
         * The list is cleared first, so it always holds exactly this one post.
         */
        fun setViewContent() {
            val data = v.mActivity.mData
            list.clear()
            list.add(data)
            v.mTitleTV.text = getCurrOauthTypeName(v.mActivity, data.socialPlatform ?: "")
            v.mRecyclerViewData.adapter = MineAdapter(list, v.mActivity, true, v.isHistory) { _, _ -> }
            v.mRecyclerViewData.visibility = View.VISIBLE
            v.mPostEmptyLL.visibility = View.GONE
            v.mExamineEmptyLL.visibility = View.GONE
            v.mUpgradeTipView.visibility = View.GONE
            // 审核拒绝或发布失败时可查看原因
            val reason = data.rejectionReason?.takeIf { it.isNotEmpty() } ?: data.rawResultMessage ?: ""
            if (reason.isEmpty()) {
                v.mDesTV.visibility = View.GONE
            } else {
                v.mDesTV.visibility = View.VISIBLE
                // Only a fixed label is shown here. The reason itself is shown in the dialog on
                // tap.
                v.mDesTV.text = v.mActivity.getString(R.string.post_publish_failure_reason)
            }
        }

        /** 帖子下的评论 (Facebook / LinkedIn / 微博) */
        private val commentList = ArrayList<FacebookCommentListBean>()
        /**
         * The last page loaded successfully, starting from 1.
         */
        private var commentPage = 1

        /** 评论区: 有评论的平台从第一页重新载入, 其他平台收起 */
        fun resetCommentData() {
            // The match is exact and case-sensitive. A null platform hides the section.
            val platform = v.mActivity.mData.socialPlatform
            if (platform != "FACEBOOK" && platform != "LINKEDIN" && platform != "WEIBO") {
                // Clearing mAdapter means that if mData later changes to a platform with comments,
                // a new adapter and new listeners are set up.
                mAdapter = null
                v.mCommentTopCL.visibility = View.GONE
                v.mCommentSRL.visibility = View.GONE
                return
            }
            // The listeners are attached once, together with the adapter, so reloading does not
            // register them again.
            if (mAdapter == null) {
                mAdapter = PostDetailCommentAdapter(commentList, v.mActivity)
                v.mCommentRV.layoutManager = LinearLayoutManager(v.mActivity)
                v.mCommentRV.adapter = mAdapter
                v.mCommentSRL.setOnRefreshListener { commentListRequest(1) }
                // Load-more builds on commentPage, which moves only on success, so a page that
                // failed is asked for again.
                v.mCommentSRL.setOnLoadMoreListener { commentListRequest(commentPage + 1) }
            }
            v.mCommentTopCL.visibility = View.VISIBLE
            v.mCommentSRL.visibility = View.VISIBLE
            commentListRequest(1)
        }

        /**
         * Picks the endpoint by platform and sends page, size "15" and the post id, or "" when
         * there is none. A failed or unsuccessful response changes nothing. Load-more stays on
         * while page < pages: page 2 of 3 keeps it on, and page 3 of 3 turns it off.
         */
        private fun commentListRequest(page: Int) {
            val parameter = PostCommentListParameter(page.toString(), "15", v.mActivity.mData.id ?: "")
            val service = v.getRequestInstance().create(KrorainaService::class.java)
            sendRequest(v.mActivity, false, {
                if (it is FacebookCommentList && it.succ) {
                    // Page 1 replaces the earlier comments, including those left over from a
                    // previous post.
                    if (page == 1) commentList.clear()
                    commentList.addAll(it.data.list)
                    commentPage = page
                    mAdapter?.notifyDataSetChanged()
                    v.mCommentSRL.setEnableLoadMore(page < it.data.pages)
                }
            }, {}, {
                v.mCommentSRL.finishRefresh()
                v.mCommentSRL.finishLoadMore()
            }, when (v.mActivity.mData.socialPlatform) {
                "LINKEDIN" -> service.getLinkedInPostCommentListV11(parameter)
                "WEIBO" -> service.getWeiboPostCommentListV11(parameter)
                else -> service.getPostCommentListV11(parameter)
            })
        }

        /**
         * The reason is worked out again at tap time, in the same order as in setViewContent.
         */
        override fun onClick(view: View?) {
            when (view) {
                v.mCloseIV -> v.mActivity.onBackPressed()
                v.mMoreIV -> v.mActivity.mDialog.show()
                v.mDesTV -> v.mActivity.examineReasonDialog.show(
                    v.mActivity.mData.rejectionReason?.takeIf { it.isNotEmpty() }
                        ?: v.mActivity.mData.rawResultMessage ?: ""
                )
            }
        }
    }
}
