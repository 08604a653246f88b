/*
 * Loads and shows two pages of review data on one RecyclerView: pending items grouped by topic,
 * fetched by getData into mList, and the user's review history, fetched by getReviewHistory into
 * mHistoryList. The fragment's currType, and for -1 the visibility of the history filter row,
 * decides which of the two requests refresh and load-more send. Refresh resets page to 1 and
 * clears the matching list. Load-more increments page, and any failure rolls it back. Each fetch
 * sets the other list's adapter to null, so switching lists creates a new adapter and attaches it
 * again. Pass and refuse actions start from a per-topic dialog. On success, refreshDataForDelete
 * removes the handled item, using the currPosition recorded when that dialog was opened.
 */
package com.solrobex.review.fragment

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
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
import com.solrobex.api.AuthAccountHeaderEntity
import com.solrobex.api.EmptyEntity
import com.solrobex.api.ExamineHistoryParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListByTopicDataEntity
import com.solrobex.api.MineListByTopicEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.MineListEntity
import com.solrobex.api.ReviewListParameter
import com.solrobex.api.ReviewParameter
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.adapter.MineAdapter
import com.solrobex.index.fragment.mine.adapter.PostCanJumpChart
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.review.adapter.ReviewListAdapter
import com.solrobex.review.dialog.ReviewListByTopicDialog
import com.solrobex.review.fast.FastReviewPostActivity
import com.solrobex.widget.DragViewUtil
import com.solrobex.widget.MyClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxFragment
import com.yalantis.ucrop.util.ScreenUtils

class ReviewListFragmentContract {
    /**
     * The presenter reaches its widgets through these properties. It reads the filter widgets
     * (status rows and tag-carrying text views) by id from mFragment.view, which must therefore be
     * non-null whenever the presenter runs.
     */
    interface ReviewListFragmentView : BaseContract.BaseView {
        val mFragment: ReviewListFragment
        val mGuideEndView: View
        val mRecyclerView: RecyclerView
        val mNoContentLayout: LinearLayoutCompat
        val mNetworkStatusLayout: LinearLayoutCompat
        val mGuideView: View
        val mRefreshLayout: SmartRefreshLayout
        val mViewEndTimeView: AppCompatTextView
        val mFooterView: MyClassicsFooter
        val mFastReviewTV: AppCompatTextView
        val onScrollListener: RecyclerView.OnScrollListener
    }

    /**
     * Holds both list states at once, but only one adapter is attached at a time. getData nulls
     * mMineAdapter and getReviewHistory nulls mAdapter, so the next response of the other kind
     * builds a new adapter and sets it on the RecyclerView.
     */
    class ReviewListFragmentPresenter(val v: ReviewListFragmentView) :
        BaseContract.BasePresenter<ReviewListFragmentContract.ReviewListFragmentView>(v) {

        /**
         * Created on the first successful getData and wraps mList itself. Later pages reuse it
         * through refreshAdapter instead of being attached again.
         */
        var mAdapter: ReviewListAdapter? = null
        var mMineAdapter: MineAdapter? = null //历史审核
        /**
         * Accumulates every loaded page of pending topics. resetData clears this same instance and
         * notifies the adapter, so stale rows disappear before the new request returns.
         */
        val mList: ArrayList<MineListByTopicDataEntity> by lazy { ArrayList<MineListByTopicDataEntity>() }
        val mHistoryList: ArrayList<MineListDataEntity> by lazy { ArrayList<MineListDataEntity>() }//历史审核
        /**
         * Page sent with the next request, starting at 1. Load-more adds one before sending, and a
         * failed request subtracts one but never goes below 1. For example, page 3 becomes 4 on
         * load-more, and if that request fails it returns to 3, so the next load-more asks for 4
         * again.
         */
        var page = 1//初始默认1
        /**
         * Index in mList of the topic whose detail dialog was opened last. It stays -1 until the
         * first detail click, and refreshDataForDelete indexes mList with it.
         */
        var currPosition = -1
        private var authAccountHeaderEntity: AuthAccountHeaderEntity? = null
        /**
         * Kept so that the pass and refuse callbacks can call updateData on the dialog that
         * started them. Those callbacks use !!, because they are reachable only after a detail
         * click has set this field.
         */
        var mReviewListByTopicDialog: ReviewListByTopicDialog? = null
        var isReviewEmpty = false//未审核是否为空
        var isHistoryEmpty = false //历史审核是否为空
        var isEnterFastReviewPage = false //是否进入快审页面
        var isAdd = false //是否刷新add页面

        /**
         * Restores the filter tags first, because getReviewHistory builds its request from them.
         * It then wires refresh and load-more, sets the layout manager and arranges the filter
         * rows for currType. Only types 0 and 1 send a first request here, and type -1 waits for
         * user action.
         */
        override fun onCreateView() {

            // The tag values are the initial filter states. tvExamineHistoryStatus starts at "0",
            // which getReviewHistory sends unchanged as auditResult.
            v.mFragment.view!!
                .findViewById<AppCompatTextView>(R.id.tvExamineStatus).tag = "" //还原审核初始状态
            v.mFragment.view!!
                .findViewById<AppCompatTextView>(R.id.tvExamineHistoryStatus).tag = "0" //还原审核历史筛选项初始状态
            v.mFragment.view!!
                .findViewById<AppCompatTextView>(R.id.tvTeamOrSingle).tag = "" //重置团队筛选项
            // While a refresh or load-more runs, the list content ignores touches, so a tap cannot
            // act on rows that are about to be cleared or appended.
            v.mRefreshLayout.setDisableContentWhenLoading(true)
            v.mRefreshLayout.setDisableContentWhenRefresh(true)
            // Sets loading before resetting. The try/catch means an exception thrown inside
            // resetData, such as a null fragment view hitting !!, is only printed and does not
            // crash the refresh callback.
            v.mRefreshLayout.setOnRefreshListener {
                v.mFragment.loading = true
                Log.e("ReviewList", "onCreateView setOnRefreshListener")
                try {
                    resetData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Increments page before choosing the request, using the same branching as resetData.
            // For currType -1, the visible history filter row is what marks the history list as
            // the one on screen.
            v.mRefreshLayout.setOnLoadMoreListener {
                v.mFragment.loading = true
                page += 1
                when (v.mFragment.currType) {
                    -1 -> {
                        if (v.mFragment.view!!
                                .findViewById<LinearLayoutCompat>(R.id.examineHistoryStatusLayout).visibility == View.VISIBLE
                        ) {
                            getReviewHistory() //个人审核历史
                        } else {
                            getData() //全部审核
                        }
                    }
                    0 -> {
                        getData() //全部审核
                    }
                    1 -> {
                        getReviewHistory() //个人审核历史
                    }
                }
            }

            // Only clears mList and sets a vertical LinearLayoutManager. Adapters are created
            // later, once the first response arrives.
            initAdapter() //初始全部审核adapter
            // Type -1 shows the type and status rows but no history filter. Type 0 hides every
            // filter row and loads pending topics. Type 1 shows the history filter and the oauth
            // row, then loads history. The fast review button is hidden for -1 and 1, while for 0
            // getData decides its visibility.
            when (v.mFragment.currType) {
                -1 -> {
                    v.mFastReviewTV.visibility = View.GONE //隐藏快审
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.typeLayout).visibility = View.VISIBLE
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.examineStatusLayout).visibility = View.VISIBLE //审核状态筛选项view
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.examineHistoryStatusLayout).visibility = View.GONE //历史审核筛选项view
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.oauthLayout).visibility = View.GONE //隐藏all or oauth切换项
                }
                0 -> {
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.typeLayout).visibility = View.GONE
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.examineStatusLayout).visibility = View.GONE //审核状态筛选项view
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.examineHistoryStatusLayout).visibility = View.GONE //历史审核筛选项view
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.oauthLayout).visibility = View.GONE //隐藏all or oauth切换项
                    getData()
                }
                1 -> {
                    v.mFastReviewTV.visibility = View.GONE //隐藏快审
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.typeLayout).visibility = View.VISIBLE
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.examineStatusLayout).visibility = View.GONE //审核状态筛选项view
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.examineHistoryStatusLayout).visibility = View.VISIBLE //历史审核筛选项view
                    v.mFragment.view!!
                        .findViewById<LinearLayoutCompat>(R.id.oauthLayout).visibility = View.VISIBLE //显示all or oauth切换项，个人历史都要显示all or oauth
                    getReviewHistory() //个人审核历史
                }
            }
            // Places a 60dp square button at the stored top offset, with a left margin of screen
            // width minus 75dp, so its right edge sits 15dp from the screen edge. For example, a
            // 1080px-wide screen at density 3 gives a margin of 1080 - 225 = 855px, and the 180px
            // button ends at 1035px.
            if (IndexActivity.fastReviewTop > 0) {
                val params = FrameLayout.LayoutParams(
                    ScreenUtils.dip2px(v.mFragment.parentActivity, 60f),
                    ScreenUtils.dip2px(v.mFragment.parentActivity, 60f)
                )
                params.setMargins(
                    ScreenUtils.getScreenWidth(v.mFragment.parentActivity) - ScreenUtils.dip2px(
                        v.mFragment.parentActivity,
                        75f
                    ), IndexActivity.fastReviewTop, 0, 0
                )
                v.mFastReviewTV.layoutParams = params
            }
            // Taps go to onClick below, which reacts only to this button.
            v.mFastReviewTV.setOnClickListener(this)
            // Posting delays the drag registration until after layout, when mRefreshLayout.height
            // has been measured. Called directly, it would receive 0 as the drag bound.
            v.mRefreshLayout.post {

                Log.e("TAG", "v.mRefreshLayout.height =" + v.mRefreshLayout.height + " ")
                DragViewUtil.registerDragAction(
                    v.mFastReviewTV, 500L, v.mRefreshLayout,
                    v.mFragment.parentActivity, v.mRefreshLayout.height
                )
            }

        }

        /**
         * Returns to the first page, empties the list that is about to be reloaded and notifies
         * its adapter, then sends the matching request.
         */
        fun resetData() {
            page = 1
            when (v.mFragment.currType) {
                -1 -> {
                    if (v.mFragment.view!!
                            .findViewById<LinearLayoutCompat>(R.id.examineHistoryStatusLayout).visibility == View.VISIBLE
                    ) {
                        mHistoryList.clear()
                        mMineAdapter?.notifyDataSetChanged()
                        getReviewHistory()
                    } else {
                        mList.clear()
                        mAdapter?.notifyDataSetChanged()
                        getData()
                    }
                }
                0 -> {
                    mList.clear()
                    mAdapter?.notifyDataSetChanged()
                    getData()
                }
                1 -> {
                    mHistoryList.clear()//历史审核
                    mMineAdapter?.notifyDataSetChanged()
                    getReviewHistory()//个人审核历史
                }
            }
        }

        /**
         * 初始化请求数据和Adapter
         */
        private fun initAdapter() {
            mList.clear()
                v.mRecyclerView.layoutManager = LinearLayoutManager(v.mFragment.parentActivity)
        }

        /**
         * 获取全部审核
         */
        fun getData() {

            // Dropped so that switching back to history later builds a new MineAdapter and sets it
            // on the RecyclerView, rather than calling refreshAdapter on one that is no longer
            // attached.
            mMineAdapter = null//历史审核的列表赋值清空
            // Without a team, this shows the empty layout, stops both indicators and clears
            // loading without sending a request. page is left as it is.
            if (!KrorainaApplication.isHaveTeam()) {
                v.mNoContentLayout.visibility = View.VISIBLE//没有团队
                v.mRefreshLayout.finishLoadMore(true)
                v.mRefreshLayout.finishRefresh(true)
                v.mFragment.loading = false
                return
            }
            v.mNetworkStatusLayout.visibility = View.GONE//无网络
            // The third callback stops the refresh and load-more indicators and clears loading.
            // The error callback relies on it for that and only handles page rollback and
            // messaging.
            sendRequest(v.mFragment as RxFragment, false, {

                if (it is MineListByTopicEntity) {

                    // Appends the returned page to mList. The first success creates and attaches
                    // the adapter, and later successes hand the same list to refreshAdapter.
                    if (it.succ) {

                        v.mRefreshLayout.finishRefresh(true)
                        v.mRefreshLayout.finishLoadMore(true)
                        v.mRecyclerView.visibility = View.VISIBLE
                        mList.addAll(it.data.list)
                        if (mAdapter == null) {
                            mAdapter = ReviewListAdapter(mList)
                            mAdapter?.setOnDetailClickListener(object : ReviewListAdapter.OnDetailClickListener {
                                // Records which topic was opened and builds a new dialog for it.
                                // The first callback asks for confirmation in a DeleteItemDialog
                                // before passReview. The second sends the typed opinion and passes
                                // along the dialog that should close when the refusal succeeds.
                                override fun onDetailClick(position: Int, mData: MineListByTopicDataEntity) {
                                    currPosition = position
                                    mReviewListByTopicDialog = ReviewListByTopicDialog(v.mFragment.parentActivity, { data ->
                                        DeleteItemDialog(v.mFragment.parentActivity) { passReview(data) }.apply {
                                            setContentShow(v.mFragment.getString(R.string.review_pass_immediately_publish_tip))
                                        }.show()
                                    }, { data, opinion, mDialog ->
                                        sendReviewOpinion(data, opinion, mDialog)
                                    })
                                    mReviewListByTopicDialog!!.setData(mData)
                                    mReviewListByTopicDialog!!.show()
                                }
                            })
                            v.mRecyclerView.adapter = mAdapter
                        } else {
                            mAdapter?.refreshAdapter(mList)
                        }
                        // The fast review button is shown only while there is at least one pending
                        // topic.
                        if (mList.size > 0) {
                            v.mNoContentLayout.visibility = View.GONE//无内容
                            v.mNetworkStatusLayout.visibility = View.GONE//无网络
                            v.mFastReviewTV.visibility = View.VISIBLE//显示快审按钮
                        } else {
                            v.mNoContentLayout.visibility = View.VISIBLE//无内容
                            v.mNetworkStatusLayout.visibility = View.GONE//无网络
                            v.mFastReviewTV.visibility = View.GONE//隐藏快审按钮
                        }
                    } else {
                        // A response with succ false also rolls back page, so the next load-more
                        // asks for the same page again.
                        if (page > 1) page -= 1
                        v.mFragment.parentActivity.showToast(it.msg)
                    }
                }
            }, {

                // Errors whose message contains "No network" hide the list with INVISIBLE and show
                // the network layout. Any other error only shows a generic toast.
                if (page > 1) page -= 1
                if (it.message.orEmpty().contains("No network")) {
                    v.mRecyclerView.visibility = View.INVISIBLE
                    v.mNetworkStatusLayout.visibility = View.VISIBLE
                } else {
                    v.mFragment.parentActivity.showToast(v.mFragment.getString(R.string.request_failure))
                }
            }, {

                v.mRefreshLayout.finishLoadMore(true)
                v.mRefreshLayout.finishRefresh(true)
                v.mFragment.loading = false
            }, v.getRequestInstance().create(KrorainaService::class.java).getReviewList(
                ReviewListParameter(
                    page,
                    10,
                    "",
                    teamId = workplaceId
                )
            )
            )
        }

        /**
         * 通过审批
         */
        fun passReview(data: MineListDataEntity) {

            // The !! on data fields throws before any request is sent if the item is missing its
            // editor, id or topic. On success, the item is removed from the list and the dialog is
            // updated.
            sendRequest(v.mFragment as RxFragment, false, {

                if (it is EmptyEntity) {

                    if (it.succ) {
                        v.mFragment.parentActivity.showToast(v.mFragment.getString(R.string.review_passed))
                        refreshDataForDelete(data)

                        mReviewListByTopicDialog!!.updateData(data)

                    } else {

                        v.mFragment.parentActivity.showToast(it.msg)
                    }
                }
            }, {

                // For network errors, no toast is shown here. The completion callback is empty
                // because this request starts no refresh indicator.
                if (it.message.orEmpty().contains("No network").not()) {

                    v.mFragment.parentActivity.showToast(v.mFragment.getString(R.string.review_pass_examine_failure))
                }
            }, {

            }, v.getRequestInstance().create(KrorainaService::class.java).passReview(
                ReviewParameter(
                    receiveId = data.editorId!!,
                    receiveName = data.editorNickName!!,
                    pushContentId = data.id!!,
                    topicId = data.topicId!!,
                    rejectedContent = ""
                )
            )
            )
        }

        /**
         * 拒绝审批
         */
        fun sendReviewOpinion(data: MineListDataEntity, opinion: String, mDialog: Dialog) {

            // Works like passReview, but sends the opinion as rejectedContent. It dismisses
            // mDialog only on success, so after a failure the user still has the typed opinion.
            sendRequest(v.mFragment as RxFragment, false, {

                if (it is EmptyEntity) {

                    if (it.succ) {
                        v.mFragment.parentActivity.showToast(v.mFragment.getString(R.string.review_opinion_send))
                        refreshDataForDelete(data)

                        mReviewListByTopicDialog!!.updateData(data)
                        mDialog.dismiss()
                    } else {

                        v.mFragment.parentActivity.showToast(it.msg)
                    }
                }
            }, {

                if (it.message.orEmpty().contains("No network").not()) {

                    v.mFragment.parentActivity.showToast(v.mFragment.getString(R.string.error_post))
                }
            }, {

            }, v.getRequestInstance().create(KrorainaService::class.java).refuseReview(
                ReviewParameter(
                    receiveId = data.editorId!!,
                    receiveName = data.editorNickName!!,
                    pushContentId = data.id!!,
                    topicId = data.topicId!!,
                    rejectedContent = opinion
                )
            )
            )
        }

        /**
         * 审批后，重新刷新列表
         */
        fun refreshDataForDelete(data: MineListDataEntity) {


            // Searches the pushContents of the topic at currPosition for a matching id, and a
            // later match overwrites an earlier one. It removes that item, and once the topic has
            // no items left it removes the topic row too. For example, a topic at index 2 holding
            // [a, b] keeps [a] after b is handled. Handling a as well then drops the topic and
            // shifts later topics up by one.
            var index = -1
            mList.get(currPosition).pushContents.forEachIndexed { i, dataEntity ->
                if (data.id == dataEntity.id) {
                    index = i
                }
            }

            if (index != -1)
                mList.get(currPosition).pushContents.removeAt(index)

            if (mList.get(currPosition).pushContents.size == 0) {
                mList.removeAt(currPosition)
            }

            mAdapter?.refreshAdapter(mList)

        }

        /**
         * Sets isEnterFastReviewPage and opens the fast review screen from the parent activity.
         */
        override fun onClick(view: View) {

            if (view == v.mFastReviewTV) {

                isEnterFastReviewPage = true
                val parentActivity = v.mFragment.parentActivity
                parentActivity.startActivity(Intent(parentActivity, FastReviewPostActivity::class.java))

            }
        }

        /**
         * team自己是否可以显示发布的图表
         */
        fun postCanJumpChart(teamID: String, mAdapter: MineAdapter) {
            // Passed to MineAdapter as its postCanJumpChart callback. It builds a PostCanJumpChart
            // for this fragment's request instance and invokes it with the team id and the
            // adapter.
            PostCanJumpChart(v.mFragment as RxFragment, v.getRequestInstance())(teamID, mAdapter)
        }


        /**
         * Mirrors getData for history, with mHistoryList and MineAdapter in place of mList and
         * ReviewListAdapter, but it has no team check. Success only finishes the refresh itself,
         * and the completion callback ends load-more and clears loading.
         */
        private fun getReviewHistory() {

            mAdapter = null//全部审核的列表赋值清空
            sendRequest(v.mFragment as RxFragment, false, {

                if (it is MineListEntity) {

                    if (it.succ) {
                        mHistoryList.addAll(it.data.list)
                        v.mRefreshLayout.finishRefresh(true)
                        v.mRecyclerView.visibility = View.VISIBLE
                        if (mMineAdapter == null) {
                            mMineAdapter = MineAdapter(
                                mHistoryList, v.mFragment.parentActivity, false,
                                isHistory = true, postCanJumpChart = { teamID, adapter ->
                                    postCanJumpChart(teamID, adapter)
                                }
                            )
                            mMineAdapter?.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                                override fun onItemClick(view: View, position: Int) {
                                }
                            })
                            v.mRecyclerView.adapter = mMineAdapter
                        } else {

                            mMineAdapter?.refreshAdapter(mHistoryList)
                        }
                        // Only the empty and network layouts change here. The fast review button
                        // keeps whatever state onCreateView or getData left it in.
                        if (mHistoryList.size > 0) {
                            v.mNoContentLayout.visibility = View.GONE//无内容
                            v.mNetworkStatusLayout.visibility = View.GONE//无网络
                        } else {
                            v.mNoContentLayout.visibility = View.VISIBLE//无内容
                            v.mNetworkStatusLayout.visibility = View.GONE//无网络
                        }
                    } else {
                        if (page > 1) page -= 1
                        v.mFragment.parentActivity.showToast(it.msg)
                    }
                }
            }, {

                if (page > 1) page -= 1
                if (it.message.orEmpty().contains("No network")) {
                    v.mRecyclerView.visibility = View.INVISIBLE
                    v.mNetworkStatusLayout.visibility = View.VISIBLE
                } else {
                    v.mFragment.parentActivity.showToast(v.mFragment.getString(R.string.request_failure))
                }
            }, {

                v.mRefreshLayout.finishLoadMore(true)
                v.mRefreshLayout.finishRefresh(true)
                v.mFragment.loading = false
            }, v.getRequestInstance().create(KrorainaService::class.java).getExamineHistory(
                ExamineHistoryParameter(
                    page = page.toString(),
                    pushStatus = "",
                    teamId = workplaceId,
                    auditResult = if (v.mFragment.view!!
                            .findViewById<AppCompatTextView>(R.id.tvExamineHistoryStatus).tag.toString() == "-1"
                    ) "0" else v.mFragment.view!!
                        .findViewById<AppCompatTextView>(R.id.tvExamineHistoryStatus).tag.toString(),
                    editorId =
                    if (v.mFragment.view!!
                            .findViewById<AppCompatTextView>(R.id.tvOauthView).tag != null &&
                        v.mFragment.view!!
                            .findViewById<AppCompatTextView>(R.id.tvOauthView).tag.toString() != "-2" &&
                        v.mFragment.view!!
                            .findViewById<AppCompatTextView>(R.id.tvOauthView).tag != ""
                    ) v.mFragment.view!!
                        .findViewById<AppCompatTextView>(R.id.tvOauthView).tag.toString() else ""
                )
            )
            )
        }


    }
}
