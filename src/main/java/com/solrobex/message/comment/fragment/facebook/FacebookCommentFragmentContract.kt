/*
 * Runs the Facebook comment tab of the message screen: it loads comment pages, filters them by
 * handling state, and marks, unmarks or deletes them in batches. A load goes from resetData to
 * commentListRegister, which sets latestVisitTime, and then to getCommentList. getCommentList
 * checks module and team permissions, requests the current page, and appends the rows to dataList,
 * which was passed to CommentAdapter. Batch actions run through onClick, the request methods and
 * batchOperate, and they edit dataList and the adapter's selectCommentIdList and
 * allOptionalCommentIdList in place instead of reloading. isDeal and page are shared state that
 * every request and every local update reads.
 */
package com.solrobex.message.comment.fragment.facebook

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.CommentBatchDealEntity
import com.solrobex.api.CommentBatchDeleteEntity
import com.solrobex.api.CommentBatchParameter
import com.solrobex.api.CommentListRegisterEntity
import com.solrobex.api.CommentListRegisterParameter
import com.solrobex.api.FacebookCommentList
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.FacebookCommentListParameter
import com.solrobex.api.KrorainaService
import com.solrobex.constant.isLogin
import com.solrobex.constant.commentNoReadNum
import com.solrobex.constant.workplaceId
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.message.comment.adapter.CommentAdapter
import com.solrobex.message.comment.adapter.CommentTypeAdapter
import com.solrobex.message.comment.detail.CommentDetailActivity
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.utils.df
import com.solrobex.utils.getCurrOauthTypeName
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus
import java.util.Date

class FacebookCommentFragmentContract {
    /**
     * What the presenter needs from the fragment: the host IndexActivity, the list, refresh and
     * filter widgets, the batch operation bar (mOperateView holds chooseCB and the sign, unsign
     * and delete buttons), the empty and no-permission images, and the upgrade guide
     * (mRenewGuideView holds img and upgradeTVend).
     */
    interface FacebookCommentFragmentView : BaseContract.BaseView {
        val mActivity: IndexActivity
        val mRefreshLayout: SmartRefreshLayout
        val mRecyclerView: RecyclerView
        val mTypeNameTV: AppCompatTextView
        val mRestView: View
        val mTypeItemRV: RecyclerView
        val mGoToAuthorize: AppCompatTextView
        val mNetworkStatusLayout: LinearLayoutCompat
        val mTopOperateLL: LinearLayoutCompat
        val mBatchProcessingOrCompleteTV: AppCompatTextView
        val mOperateView: View
        val mAuthorityIV: AppCompatImageView
        val mEmptyIV: AppCompatImageView
        val mRenewGuideView: View
    }

    /**
     * Holds all paging, filter and selection state for the tab. onCreateView must run before any
     * load, because the adapters it creates receive the rows and the selections.
     */
    class FacebookCommentFragmentPresenter(val v: FacebookCommentFragmentView) :
        BaseContract.BasePresenter<FacebookCommentFragmentView>(v) {
        private var size = 0
        /**
         * Passed to the adapter as mLatestVisitTime on each successful page. commentListRegister
         * overwrites it before each load that goes through resetData.
         */
        private var latestVisitTime: String = "2021-12-16T08:26:20.188+00:00"
        /**
         * Sent with every page request and renewed only by onCreateView and resetData, so each
         * page of one browsing session carries the same entry time.
         */
        private var enterCurPageTime: String = ""
        /**
         * Next page to request, starting at 1. A successful non-empty page increments it, so
         * load-more asks for the following page. resetData puts it back to 1, which makes the next
         * success replace dataList instead of appending to it.
         */
        var page = 1
        /**
         * Set only by pull-to-refresh. getCommentList reads it and clears it, so only the load
         * started by that refresh can clear the unread count.
         */
        var isRefresh = false
        val dataList = ArrayList<FacebookCommentListBean>()
        /**
         * Scratch list that deleteBatchDataAndUpdateAdapter fills and then empties on each call.
         */
        val deleteList: ArrayList<FacebookCommentListBean> by lazy { ArrayList() }
        var mFacebookCommentAdapter: CommentAdapter? = null
        var mCommentTypeAdapter: CommentTypeAdapter? = null
        /**
         * Filter labels in the order of the dropdown. The click handler in
         * initCommentTypeChooseAdapter maps each position to an isDeal value, so reordering this
         * list changes which filter each label sends.
         */
        val typeList = mutableListOf(
            v.mActivity.getString(R.string.comment_filter_all),
            v.mActivity.getString(R.string.comment_filter_no_deal),
            v.mActivity.getString(R.string.comment_filter_dealt),
            v.mActivity.getString(R.string.comment_filter_me_send)
        )
        /**
         * Also means "my own sent comments" when it is the empty string (position 3). The request
         * then sends isSend "1", and the batch bar hides both marking buttons.
         */
        var isDeal = "2"//评论处理状态 1:已处理;0:未处理;2:全部

        override fun onCreateView() {
            // Sets the image of the guide that setUpgradeViewState(false) shows when the user
            // lacks the interaction permission.
            v.mRenewGuideView.findViewById<AppCompatImageView>(R.id.img)
                .setImageResource(R.mipmap.icon_guide_no_authority)
            enterCurPageTime = df.format(Date())
            initAdapter()
            initCommentTypeChooseAdapter()
            initListener()
        }

        private fun initListener() {
            // Stops taps on the list while a refresh or load is running, so rows cannot be clicked
            // during the clear that a page-1 success performs.
            v.mRefreshLayout.setDisableContentWhenRefresh(true)
            v.mRefreshLayout.setDisableContentWhenLoading(true)
            v.mTypeNameTV.setOnClickListener(this)
            v.mRestView.setOnClickListener(this)
            v.mRenewGuideView.findViewById<AppCompatTextView>(R.id.upgradeTVend)
                .setOnClickListener(this)
            v.mGoToAuthorize.setOnClickListener(this)
            v.mBatchProcessingOrCompleteTV.setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV)
                .setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV)
                .setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentDeleteTV)
                .setOnClickListener(this)
            // Only pull-to-refresh sets isRefresh, which lets a successful load clear the Facebook
            // unread count.
            v.mRefreshLayout.setOnRefreshListener {
                isRefresh = true
                resetData()
            }

            // Load-more requests the current value of page without registering again, so
            // latestVisitTime and enterCurPageTime stay as the last reset left them.
            v.mRefreshLayout.setOnLoadMoreListener {
                getCommentList()
            }
        }

        /**
         * Builds the filter dropdown. Choosing an item updates the label, sets isDeal, closes the
         * dropdown and reloads from page 1.
         */
        private fun initCommentTypeChooseAdapter() {
            val adapter = CommentTypeAdapter(typeList)
            adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    adapter.selectPosition = position
                    adapter.notifyDataSetChanged()
                    v.mTypeNameTV.text = typeList[position]
                    // For example, tapping position 1 sets isDeal to "0", so the next request asks
                    // for unhandled comments only and the batch bar later shows only the mark
                    // button.
                    when (position) {
                        0 -> isDeal = "2"

                        1 -> isDeal = "0"
                        2 -> isDeal = "1"
                        3 -> isDeal = ""
                    }
                    setTypeChoose(false)
                    resetData()
                }
            })
            mCommentTypeAdapter = adapter
            v.mTypeItemRV.layoutManager = LinearLayoutManager(v.mActivity)
            v.mTypeItemRV.adapter = mCommentTypeAdapter
        }

        /**
         * Sets up the comment list. A row tap opens CommentDetailActivity with the comment id, and
         * the reply action opens ReplyCommentActivity with the whole bean. Both are tagged with
         * platform type FACEBOOK.
         */
        fun initAdapter() {
            val adapter = CommentAdapter(dataList, v.mActivity, "FACEBOOK")
            adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    val mActivity = v.mActivity as AppCompatActivity
                    val intent = Intent(mActivity, CommentDetailActivity::class.java)
                    intent.putExtra("commentId", dataList[position].id)
                    intent.putExtra("commentPlatformType", "FACEBOOK")
                    mActivity.startActivity(intent)
                }
            })
            adapter.setOnReplyCommentListener(object : CommentAdapter.ReplyCommentListener {
                override fun onReplyCommentListener(mFacebookCommentListBean: FacebookCommentListBean) {
                    val mActivity = v.mActivity as AppCompatActivity
                    val intent = Intent(mActivity, ReplyCommentActivity::class.java)
                    intent.putExtra("commentType", "messageLocal")
                    intent.putExtra("commentData", mFacebookCommentListBean)//评论数据
                    intent.putExtra("state", 4)
                    intent.putExtra("commentPlatformType", "FACEBOOK")
                    mActivity.startActivity(intent)
                }
            })
            mFacebookCommentAdapter = adapter
            v.mRecyclerView.layoutManager = LinearLayoutManager(v.mActivity)
            v.mRecyclerView.adapter = mFacebookCommentAdapter
        }

        /**
         * Requests one page of comments for the current filter and page. It returns early with no
         * request when the user is logged out, lacks the module, or lacks the team permission. On
         * success it merges the rows into dataList and the adapter's id lists and updates the
         * empty state.
         */
        fun getCommentList() {
            if (!isLogin()) {
                return
            }

            // Captured before the reset so the success callback of this request still knows
            // whether a pull-to-refresh started it.
            val clearUnread = isRefresh
            isRefresh = false
            v.mAuthorityIV.visibility = View.GONE
            //oauth 运营者账号授权
            //提升条件：1、如果「授权的运营者账号」的权益等于 0 或者 「互动的社媒账号」的权益等于 0；
            if (KrorainaApplication.moduleCompetenceEntry["oauth:facebook"] != 1 || KrorainaApplication.moduleCompetenceEntry["interaction:facebook"] != 1) {
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
                v.mRefreshLayout.visibility = View.GONE
                v.mTopOperateLL.visibility = View.GONE
                v.mTypeNameTV.visibility = View.GONE
                v.mAuthorityIV.visibility = View.VISIBLE
                v.mAuthorityIV.setImageResource(R.mipmap.system_maintain)
                return
            }

            //没有团队或者人员没有选择团队
            if (workplaceId == "false" || workplaceId.isEmpty()) {
                //运营者账号：全部运营者账号；如果allPerms里面有：interaction:facebook 说明有该权限，则通过，否则：引导组件
                if (!KrorainaApplication.userInfoEntity.allPerms.contains("interaction:facebook")) {
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                    setUpgradeViewState(false)
                    return
                }
            } else {
                //运营者账号：团队账号；如果teamPerms里面有：interaction:facebook说明有该权限，则通过，否则：引导组件
                KrorainaApplication.userInfoEntity.teamPerms?.let {
                    if (!it.contains("interaction:facebook")) {
                        v.mRefreshLayout.finishRefresh()
                        v.mRefreshLayout.finishLoadMore()
                        v.mRefreshLayout.visibility = View.GONE
                        v.mTopOperateLL.visibility = View.GONE
                        v.mTypeNameTV.visibility = View.GONE
                        v.mAuthorityIV.visibility = View.VISIBLE
                        v.mAuthorityIV.setImageResource(R.mipmap.empty_team_no_authority)
                        return
                    }
                }
            }

            val mActivity = v.mActivity as RxAppCompatActivity
            // Runs only for a FacebookCommentList response. A succ response fills the list, and a
            // failed one is told apart by its code.
            val success: (Any) -> Unit = {
                if (it is FacebookCommentList) {
                    if (it.succ) {
                        //判断返回数据
                        size = it.data.size
                        v.mGoToAuthorize.visibility = View.GONE

                        // On the first page, the old rows and the ids allowed for selection are
                        // dropped before the new rows are added, so a reset or filter change does
                        // not mix result sets.
                        if (page == 1) {
                            dataList.clear()
                            mFacebookCommentAdapter?.allOptionalCommentIdList?.clear()
                        }

                        // Clears the unread count only on pull-to-refresh with a positive count,
                        // and tells other listeners the Facebook red dot changed.
                        if (clearUnread && commentNoReadNum > 0) {
                            commentNoReadNum = 0
                            EventBus.getDefault()
                                .post("updateCommentReddotState:FACEBOOK")
                        }

                        // Hides the upgrade guide again when a load succeeds while it is showing,
                        // for example after the permission was granted and the user refreshed.
                        if (v.mRenewGuideView.visibility == View.VISIBLE) {
                            setUpgradeViewState(true)
                        }
                        if (it.data.list.isNotEmpty()) {
                            dataList.addAll(it.data.list)
                            //可操作，可勾选
                            it.data.list.forEach { item ->
                                if (item.enableInteraction) {
                                    mFacebookCommentAdapter?.allOptionalCommentIdList?.let { list ->
                                        if (!list.contains(item.id)) {
                                            list.add(item.id)
                                        }
                                    }
                                }
                            }

                            //判断用户是否是全选，如果是，则用最新数据的id填充
                            if (v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked) {
                                mFacebookCommentAdapter?.selectCommentIdList?.let { list ->
                                    list.clear()
                                    mFacebookCommentAdapter?.allOptionalCommentIdList?.let { lists ->
                                        list.addAll(lists)
                                    }
                                }
                            }
                        }

                        // Only a non-empty page moves page forward. After an empty page, the next
                        // load-more asks for the same page number again.
                        if (it.data.list.size > 0) {
                            page++
                        }

                        if (dataList.isEmpty()) {
                            v.mRecyclerView.visibility = View.GONE
                            v.mEmptyIV.visibility = View.VISIBLE
                            v.mTopOperateLL.visibility = View.VISIBLE
                            v.mEmptyIV.setImageResource(R.mipmap.empty_comment)
                        } else {
                            v.mRecyclerView.visibility = View.VISIBLE
                            v.mTopOperateLL.visibility = View.VISIBLE
                            v.mEmptyIV.visibility = View.GONE
                        }

                        // The adapter gets the visit time, the server total, and the filter.
                        // allType is true only for the "2" filter, the one where rows stay in
                        // place after marking.
                        mFacebookCommentAdapter?.mLatestVisitTime = latestVisitTime
                        mFacebookCommentAdapter?.total = it.data.total
                        mFacebookCommentAdapter?.deal = isDeal
                        mFacebookCommentAdapter?.allType = isDeal == "2"
                        //更新数据
                        mFacebookCommentAdapter?.notifyDataSetChanged()
                    } else if (it.code == 500) {
                        showToast(v.mActivity, it.msg)
                    } else if (it.code == 403) {
                        v.mRecyclerView.visibility = View.GONE
                        v.mEmptyIV.visibility = View.VISIBLE
                        v.mEmptyIV.setImageResource(R.mipmap.empty_comment)
                    } else if (it.code == 4002) {
                        v.mRecyclerView.visibility = View.GONE
                        v.mEmptyIV.visibility = View.VISIBLE
                        v.mEmptyIV.setImageResource(R.mipmap.empty_comment_no_social_account)
                    }
                }
            }
            // Shows a generic failure toast except when the error message mentions "No network",
            // so a lost connection does not also pop a toast.
            val failure: (Throwable) -> Unit = {
                if (!(it.message ?: "").contains("No network")) {
                    showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                }
            }
            // Always ends both spinners, whether the request succeeded or failed.
            val complete: () -> Unit = {
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
            }

            sendRequest(
                mActivity,
                true,
                success,
                failure,
                complete,
                v.requestInstance.create(KrorainaService::class.java).getFacebookCommentList(
                    FacebookCommentListParameter(
                        page = page.toString(),
                        isDeal = isDeal,
                        isSend = if (isDeal == "") "1" else "0",
                        enterCurPageTime = enterCurPageTime
                    )
                )
            )
        }

        private fun setGoToAuthorizeViewState() {
            if (workplaceId.isEmpty() || workplaceId == "false") {
                v.mGoToAuthorize.visibility = View.VISIBLE
            }
        }

        /**
         * Fetches the last visit time and then loads the list, so the adapter gets latestVisitTime
         * before rows arrive. If this request fails, the current time is used and the list is
         * still loaded.
         */
        fun commentListRegister() {
            if (!isLogin()) {
                return
            }

            val mActivity = v.mActivity as RxAppCompatActivity
            val success: (Any) -> Unit = {
                if (it is CommentListRegisterEntity) {
                    if (it.succ) {
                        // A missing, empty or literal "null" visit time falls back to the current
                        // time, formatted with df like the other timestamps.
                        latestVisitTime = if (it.data.latestVisitTime.isNullOrEmpty()
                            || it.data.latestVisitTime == "null"
                        ) {
                            df.format(Date())
                        } else {
                            it.data.latestVisitTime
                        }
                    } else {
                        latestVisitTime = df.format(Date())
                    }
                    // getCommentList is called from both the success and the failure path, so a
                    // failed register never blocks the list from loading.
                    getCommentList()
                }
            }
            val failure: (Throwable) -> Unit = {
                latestVisitTime = df.format(Date())
                getCommentList()
            }
            val complete: () -> Unit = {
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
            }

            sendRequest(
                mActivity,
                false,
                success,
                failure,
                complete,
                v.requestInstance.create(KrorainaService::class.java).commentListRegister(
                    CommentListRegisterParameter()
                )
            )
        }

        /**
         * Starts the list over for a refresh or a filter change. It closes batch mode and clears
         * selections, renews the page entry time, and drops the adapter's per-comment state before
         * registering and loading page 1.
         */
        fun resetData() {
            page = 1
            clearOperateState()
            enterCurPageTime = df.format(Date())
            mFacebookCommentAdapter?.mCommentStateEntry = null
            commentListRegister()
        }

        /**
         * Switches between the list (true) and the upgrade guide (false). The list, the operation
         * bar and the filter label are always shown or hidden together.
         */
        fun setUpgradeViewState(isHasPermission: Boolean) {
            if (isHasPermission) {
                v.mRenewGuideView.visibility = View.GONE
                v.mRefreshLayout.visibility = View.VISIBLE
                v.mTopOperateLL.visibility = View.VISIBLE
                v.mTypeNameTV.visibility = View.VISIBLE
            } else {
                v.mRefreshLayout.visibility = View.GONE
                v.mTopOperateLL.visibility = View.GONE
                v.mTypeNameTV.visibility = View.GONE
                v.mRenewGuideView.visibility = View.VISIBLE
            }
        }

        /**
         * Opens (true) or closes (false) the filter dropdown. mRestView is the dimmed area that
         * closes it when tapped.
         */
        fun setTypeChoose(isShowTypeChooseItem: Boolean) {
            if (isShowTypeChooseItem) {
                v.mTypeNameTV.setBackgroundResource(R.drawable.bg_select_platform)
                v.mTypeItemRV.visibility = View.VISIBLE
                v.mRestView.visibility = View.VISIBLE
            } else {
                v.mTypeNameTV.setBackgroundColor(Color.parseColor("#f2f1f6"))
                v.mTypeItemRV.visibility = View.GONE
                v.mRestView.visibility = View.GONE
            }
        }


        /**
         * One click handler for every view wired in initListener. It compares the clicked view
         * with each target, calling findViewById again for the views inside mOperateView.
         */
        override fun onClick(view: View?) {
            when (view) {
                v.mTypeNameTV -> {
                    if (v.mTypeItemRV.visibility == View.GONE) {
                        setTypeChoose(true)
                    } else {
                        setTypeChoose(false)
                    }
                }
                v.mRestView -> {
                    setTypeChoose(false)
                }
                v.mRenewGuideView.findViewById<AppCompatTextView>(R.id.upgradeTVend) -> {
                    val mActivity = v.mActivity as AppCompatActivity
                    mActivity.startActivity(Intent(mActivity, PackageTypeActivity::class.java))
                }
                v.mGoToAuthorize -> {
                    val mActivity = v.mActivity as AppCompatActivity
                    mActivity.startActivity(Intent(mActivity, AuthorPlatformActivity::class.java))
                }
                // Batch mode is tracked only by the button's text. The batch-processing text
                // enters batch mode, and the complete text leaves it through clearOperateState. A
                // different text makes the tap do nothing.
                v.mBatchProcessingOrCompleteTV -> {
                    if (v.mBatchProcessingOrCompleteTV.text == v.mActivity.getString(R.string.comment_batch_processing)) {//批量处理
                        v.mOperateView.visibility = View.VISIBLE
                        v.mBatchProcessingOrCompleteTV.text =
                            v.mActivity.getString(R.string.complete)
                        // Shows only the actions that can change rows under the current filter.
                        // Unhandled rows can only be marked, handled rows can only be unmarked,
                        // all rows can be either, and your own comments can be neither.
                        when (isDeal) {
                            "0" -> {//未处理，展示标记已处理按钮
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility =
                                    View.VISIBLE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility =
                                    View.GONE
                            }
                            "1" -> {//已处理，展示取消标记已处理按钮
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility =
                                    View.GONE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility =
                                    View.VISIBLE
                            }
                            "2" -> {//全部，展示标记已处理+取消标记已处理按钮
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility =
                                    View.VISIBLE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility =
                                    View.VISIBLE
                            }
                            "" -> {//用户自己评论，展示不了标记已处理等按钮
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).visibility =
                                    View.GONE
                                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).visibility =
                                    View.GONE
                            }
                        }
                        mFacebookCommentAdapter?.showCheckbox = true
                        mFacebookCommentAdapter?.notifyDataSetChanged()
                    } else if (v.mBatchProcessingOrCompleteTV.text == v.mActivity.getString(R.string.complete)) {//完成
                        clearOperateState()
                    }
                }
                // The box's checked state has already flipped when the click arrives. Checked
                // copies every selectable id into the selection, and unchecked empties it.
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB) -> {
                    if (v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked) {
                        v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked =
                            true
                        mFacebookCommentAdapter?.selectCommentIdList?.let { list ->
                            list.clear()
                            mFacebookCommentAdapter?.allOptionalCommentIdList?.let { lists ->
                                list.addAll(lists)
                            }
                        }
                        mFacebookCommentAdapter?.notifyDataSetChanged()
                    } else {
                        mFacebookCommentAdapter?.selectCommentIdList?.clear()
                        mFacebookCommentAdapter?.notifyDataSetChanged()
                    }
                }
                // Marking and unmarking need at least one selected id. Otherwise a please-choose
                // toast appears and no request is sent.
                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV) -> {//标记已处理
                    if ((mFacebookCommentAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                        commentBatchSign(true)
                    } else {
                        showToast(
                            v.mActivity,
                            v.mActivity.getString(R.string.comment_please_choose)
                        )
                    }
                }
                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV) -> {//取消标记已处理
                    if ((mFacebookCommentAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                        commentBatchSign(false)
                    } else {
                        showToast(
                            v.mActivity,
                            v.mActivity.getString(R.string.comment_please_choose)
                        )
                    }
                }
                v.mOperateView.findViewById<AppCompatTextView>(R.id.commentDeleteTV) -> {//批量删除
                    if ((mFacebookCommentAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                        val mActivity = v.mActivity as AppCompatActivity
                        val content = String.format(
                            v.mActivity.getString(R.string.comment_multiple_delete_tip),
                            getCurrOauthTypeName(v.mActivity, "FACEBOOK")
                        )
                        // Deletion runs only from the dialog's confirm callback, after the user
                        // sees a warning built from the platform name. Cancelling leaves the
                        // selection as it was.
                        val dialog = PlatformQuotaTipDialog(mActivity, "", 0, content) {
                            commentBatchDelete()
                        }
                        dialog.setRightButtonText(v.mActivity.getString(R.string.delete))
                        dialog.setLeftButtonTextColor("#007aff")
                        dialog.setRightButtonTextColor("#F56C6C")
                        dialog.show()

                    } else {
                        showToast(
                            v.mActivity,
                            v.mActivity.getString(R.string.comment_please_choose)
                        )
                    }
                }
            }

        }

        /**
         * 批量标记或取消标记已处理
         * @param isSign ture：标记已处理；false：取消标记已处理
         */
        private fun commentBatchSign(isSign: Boolean) {
            // Sends the selected ids with the target state. Only ids the server returns in data
            // are applied locally. An empty data list counts as failure and changes nothing.
            val mActivity = v.mActivity as RxAppCompatActivity
            val success: (Any) -> Unit = {
                if (it is CommentBatchDealEntity) {
                    if (it.succ) {
                        if (it.data.size > 0) {
                            batchOperate(1, isSign, it.data)
                        } else {
                            showToast(
                                v.mActivity,
                                v.mActivity.getString(R.string.comment_sign_failure)
                            )
                        }
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }
            // A failed request leaves the list and the selection untouched and shows nothing.
            val failure: (Throwable) -> Unit = {

            }
            val complete: () -> Unit = {

            }

            sendRequest(
                mActivity,
                false,
                success,
                failure,
                complete,
                v.requestInstance.create(KrorainaService::class.java).facebookBatchDealMessge(
                    CommentBatchParameter(
                        ids = mFacebookCommentAdapter?.selectCommentIdList ?: arrayListOf(),
                        isDeal = isSign
                    )
                )
            )
        }

        /**
         * 批量删除
         */
        private fun commentBatchDelete() {
            // Shows the adapter's loading dialog for the whole request. The complete callback
            // dismisses it whether the request succeeds or fails.
            mFacebookCommentAdapter?.loadDialog?.show(v.mActivity.supportFragmentManager, "Loading")
            val mActivity = v.mActivity as RxAppCompatActivity
            val success: (Any) -> Unit = {
                if (it is CommentBatchDeleteEntity) {
                    if (it.succ) {
                        // Deletion has no id list in its response, so the current selection is
                        // treated as deleted.
                        batchOperate(0, true, mFacebookCommentAdapter?.selectCommentIdList ?: arrayListOf())
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }
            val failure: (Throwable) -> Unit = {

            }
            val complete: () -> Unit = {
                mFacebookCommentAdapter?.loadDialog?.dismiss()
            }

            sendRequest(
                mActivity,
                false,
                success,
                failure,
                complete,
                v.requestInstance.create(KrorainaService::class.java).facebookBatchDelete(
                    CommentBatchParameter(
                        ids = mFacebookCommentAdapter?.selectCommentIdList ?: arrayListOf(),
                        type = "messageLocal"
                    )
                )
            )
        }

        /**
         * @param batchState 0:删除;1:标记已处理或取消标记已处理操作
         * @param isSign true:标记已处理;false:取消标记已处理
         */
        private fun batchOperate(batchState: Int, isSign: Boolean, commentIds: ArrayList<String>) {
            // Case 0 removes the deleted rows. Case 1 removes rows only when the new state no
            // longer fits the filter. In the "2" filter rows are updated in place, and in the ""
            // filter nothing changes.
            if (batchState == 0) {
                //更新批量删除逻辑
                //删除弹框
                mFacebookCommentAdapter?.loadDialog?.dismiss()
                deleteBatchDataAndUpdateAdapter(commentIds)
                showToast(v.mActivity, v.mActivity.getString(R.string.comment_delete_success))
            } else if (batchState == 1) {
                when (isDeal) {
                    "0" -> { //未处理：标记已处理
                        if (isSign) {
                            deleteBatchDataAndUpdateAdapter(commentIds)
                        }
                    }
                    "1" -> { //已处理：取消标记已处理
                        if (!isSign) {
                            deleteBatchDataAndUpdateAdapter(commentIds)
                        }
                    }
                    "2" -> { //全部：标记已处理和取消标记已处理都要刷新数据
                        // For example, in the all filter, marking three rows flips their isDeal
                        // flag, removes their ids from the selection, and keeps them in the list.
                        if ((mFacebookCommentAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                            dataList.forEach { item ->
                                if (commentIds.contains(item.id)) {
                                    item.isDeal = isSign
                                    mFacebookCommentAdapter?.selectCommentIdList?.remove(item.id)
                                }
                            }
                            mFacebookCommentAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

            // Re-syncs select-all after the list changed. The box stays checked only if the
            // remaining selection still covers every selectable id. For example, 4 selected of 4
            // selectable stays checked, and 0 selected is always unchecked.
            if ((mFacebookCommentAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked =
                    (mFacebookCommentAdapter?.selectCommentIdList?.size ?: 0) == (mFacebookCommentAdapter?.allOptionalCommentIdList?.size ?: 0)
            } else {
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
            }
        }

        /**
         * 删除批量对应id的数据并更新适配器
         */
        private fun deleteBatchDataAndUpdateAdapter(commentIds: ArrayList<String>) {
            // Nothing happens with an empty selection. Matching rows are collected first and
            // removed with removeAll after the loop, because removing from dataList inside forEach
            // would break the iteration.
            if ((mFacebookCommentAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                dataList.forEach {
                    if (commentIds.contains(it.id)) {
                        deleteList.add(it)
                        mFacebookCommentAdapter?.selectCommentIdList?.remove(it.id)
                        mFacebookCommentAdapter?.allOptionalCommentIdList?.remove(it.id)
                    }
                }
                dataList.removeAll(deleteList)
                mFacebookCommentAdapter?.notifyDataSetChanged()
                // Lowers the shown total by the number of rows removed. For example, a total of 42
                // with 3 rows deleted becomes 39.
                mFacebookCommentAdapter?.total =
                    (mFacebookCommentAdapter?.total ?: 0) - deleteList.size
                // An emptied list posts refreshMessageCenterCount so other screens can recount,
                // because the local list no longer shows what remains on the server.
                if (dataList.size == 0) {
                    EventBus.getDefault().post("refreshMessageCenterCount")
                }
                deleteList.clear()
            }
        }

        /**
         * 清空操作状态
         */
        fun clearOperateState() {
            // Leaves batch mode. It unchecks select-all, hides the bar, restores the button text,
            // and clears the selection and checkboxes, while allOptionalCommentIdList is left as
            // it is.
            v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
            v.mOperateView.visibility = View.GONE
            v.mBatchProcessingOrCompleteTV.text =
                v.mActivity.getString(R.string.comment_batch_processing)
            mFacebookCommentAdapter?.selectCommentIdList?.clear()
            mFacebookCommentAdapter?.showCheckbox = false
            mFacebookCommentAdapter?.notifyDataSetChanged()
        }
    }
}
