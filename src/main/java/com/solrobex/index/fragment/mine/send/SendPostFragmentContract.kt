/*
 * Pages through the user's sent or scheduled posts, filtered by values the fragment keeps in its
 * views, and shows them as a flat list or grouped by topic. onCreateView wires the list and the
 * refresh layout so that pull-to-refresh asks for page 1 and load-more asks for the page after the
 * last one loaded, both through mineListRequest. That method reads the filters, picks the topic or
 * flat endpoint from isTopicSort, and on success fills the backing list that the matching adapter
 * was built on. The sort button flips isTopicSort, swaps the adapter and starts again from page 1.
 * pushStatuses, sendStatus and time are read on every request, so a change to them takes effect on
 * the next call.
 */
package com.solrobex.index.fragment.mine.send

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListByTopicDataEntity
import com.solrobex.api.MineListByTopicEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.MineListEntity
import com.solrobex.api.MineSendByTopicParameter
import com.solrobex.api.MineSendParameter
import com.solrobex.index.fragment.mine.adapter.MineAdapter
import com.solrobex.index.fragment.mine.adapter.MineSubjectSortAdapter
import com.solrobex.index.fragment.mine.adapter.PostCanJumpChart
import com.solrobex.index.fragment.mine.dialog.SubjectContentDetailDialog
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog
import kotlinx.android.synthetic.main.fragment_send_post.*

/**
 * 我发的帖子 / 定时帖子: 按条件 (组织、成员、平台、账号、状态、时间、关键词) 分页查询, 可按话题归类
 */
class SendPostFragmentContract {

    // Host fragment and views that the presenter reads filters from and writes list state into;
    // onScrollListener is attached to the list in onCreateView.
    interface SendPostFragmentView : BaseContract.BaseView {
        val mFragment: SendPostFragment
        val mRecyclerViewData: RecyclerView
        val mRefreshLayout: SmartRefreshLayout
        val mNetworkStatusLayout: LinearLayoutCompat
        val mNoContentLayout: LinearLayoutCompat
        val mSortView: AppCompatImageView
        val mDetailDialog: SubjectContentDetailDialog
        val mSubjectPostListDeleteDialog: SubjectPostListDeleteDialog
        val onScrollListener: RecyclerView.OnScrollListener
        val mTvTeamOrSingle: AppCompatTextView
        val mGuideEndView: View
        val mViewEndTimeView: AppCompatTextView
    }

    class SendPostFragmentPresenter(val v: SendPostFragmentView) :
        BaseContract.BasePresenter<SendPostFragmentView>(v) {

        /** 查询的发布状态 (由页面类型与所选状态决定) */
        val pushStatuses = ArrayList<String>()

        /** 所选的状态, "" 为全部 */
        var sendStatus = ""

        /** 所选的时间范围 (开始, 结束), 空为不限 */
        val time = ArrayList<String>()

        /** 按话题归类显示 */
        var isTopicSort = false

        /**
         * Built in onCreateView over mDataList, so it stays null until then and the ?. call in
         * mineListRequest skips it.
         */
        var mMineAdapter: MineAdapter? = null
        /**
         * Topic-grouped adapter over mTopicList, attached to the list only while isTopicSort is
         * true.
         */
        var mMineByTopicAdapter: MineSubjectSortAdapter? = null
        /**
         * Backing list of the flat view: cleared on page 1, appended on later pages, and held by
         * the adapter by reference.
         */
        private val mDataList = ArrayList<MineListDataEntity>()
        private val mTopicList = ArrayList<MineListByTopicDataEntity>()
        /**
         * Last page that loaded successfully, shared by both views; load-more asks for page + 1.
         */
        private var page = 1

        /**
         * Returns the live list, not a copy.
         */
        fun getMDataList() = mDataList

        override fun onCreateView() {
            val activity = v.mFragment.getParentActivity()
            v.mRecyclerViewData.layoutManager = LinearLayoutManager(activity)
            v.mRecyclerViewData.addOnScrollListener(v.onScrollListener)
            val postCanJumpChart = PostCanJumpChart(v.mFragment, v.mFragment.getRetrofit())
            // Two adapter flags come from the fragment's currType being 1005 or 1006; a single
            // PostCanJumpChart instance is shared by both adapters.
            mMineAdapter = MineAdapter(mDataList, activity, false, v.mFragment.currType == 1005, v.mFragment.currType == 1006, postCanJumpChart)
            mMineByTopicAdapter = MineSubjectSortAdapter(mTopicList, v.mDetailDialog, v.mSubjectPostListDeleteDialog, postCanJumpChart)
            // The flat view is attached first, matching isTopicSort starting as false.
            v.mRecyclerViewData.adapter = mMineAdapter
            v.mSortView.setOnClickListener(this)
            v.mRefreshLayout.setOnRefreshListener { mineListRequest(1) }
            // page is read when the callback fires, so after pages 1 and 2 have succeeded this
            // asks for page 3.
            v.mRefreshLayout.setOnLoadMoreListener { mineListRequest(page + 1) }
        }

        /** 查询第 page 页 (1 为刷新) */
        fun mineListRequest(page: Int) {
            val fragment = v.mFragment
            // Cleared again in the last callback passed to sendRequest.
            fragment.isLoading = true
            val title = fragment.searchView.text.toString().trim()
            // platform and editorId stay null when the view has no tag, while accountId and teamId
            // fall back to an empty string.
            val platform = fragment.tvPlatform.tag?.toString()
            val accountId = fragment.tvAccount.tag?.toString() ?: ""
            val editorId = fragment.tvMembersView.tag?.toString()
            val teamId = v.mTvTeamOrSingle.tag?.toString() ?: ""
            // Copied so later edits to time do not change a request already built; null means no
            // time limit. The same list is passed to both time parameters.
            val timeRange = if (time.isEmpty()) null else ArrayList(time)
            val service = fragment.getRetrofit().create(KrorainaService::class.java)
            val request = if (isTopicSort) {
                // Page size is fixed at 10 for both endpoints.
                service.mineSendListByTopic(MineSendByTopicParameter(title, platform, timeRange, timeRange, null, page, 10, editorId,
                    sendStatus, teamId, accountId))
            } else {
                // Only the flat request carries pushStatuses, also as a copy.
                service.mineSendList(MineSendParameter(title, platform, timeRange, timeRange, null, page, 10, editorId,
                    sendStatus, teamId, accountId, pushStatuses = ArrayList(pushStatuses)))
            }
            sendRequest(fragment, false, {
                when (it) {
                    is MineListEntity -> if (it.succ) {
                        // Page 1 replaces the list; any other page appends.
                        if (page == 1) mDataList.clear()
                        mDataList.addAll(it.data.list)
                        // page advances only after a successful response, so a failed load-more
                        // asks for the same page again.
                        this.page = page
                        mMineAdapter?.refreshAdapter(mDataList)
                        // Load-more stays enabled while pages remain: with pages = 3, loading page
                        // 3 turns it off.
                        v.mRefreshLayout.setEnableLoadMore(page < it.data.pages)
                    } else showToast(fragment.getParentActivity(), it.msg)
                    is MineListByTopicEntity -> if (it.succ) {
                        if (page == 1) mTopicList.clear()
                        mTopicList.addAll(it.data.list)
                        this.page = page
                        // The topic adapter holds mTopicList itself, so a change notification is
                        // enough.
                        mMineByTopicAdapter?.notifyDataSetChanged()
                        v.mRefreshLayout.setEnableLoadMore(page < it.data.pages)
                    } else showToast(fragment.getParentActivity(), it.msg)
                }
                // Any response hides the network-error layout, including one with succ false.
                v.mNetworkStatusLayout.visibility = View.GONE
                // The empty hint checks only the list of the mode currently shown.
                v.mNoContentLayout.visibility =
                    if ((isTopicSort && mTopicList.isEmpty()) || (!isTopicSort && mDataList.isEmpty())) View.VISIBLE else View.GONE
            }, {
                // The lists and page keep their previous contents here.
                v.mNetworkStatusLayout.visibility = View.VISIBLE
            }, {
                fragment.isLoading = false
                // Both are ended because the same callback serves refresh and load-more.
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
            }, request)
        }

        override fun onClick(view: View?) {
            when (view) {
                // 列表与话题归类互换
                v.mSortView -> {
                    // The two views keep separate lists but share page, so switching always
                    // reloads from page 1.
                    isTopicSort = !isTopicSort
                    v.mRecyclerViewData.adapter = if (isTopicSort) mMineByTopicAdapter else mMineAdapter
                    mineListRequest(1)
                }
            }
        }
    }
}
