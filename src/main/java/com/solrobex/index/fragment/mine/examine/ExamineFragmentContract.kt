/*
 * Drives a screen listing examined posts in one of two modes: a plain post list or a list grouped
 * by topic. The presenter owns two backing lists, each bound to its own adapter, and one page
 * counter shared by both modes. Refresh resets the page to 1 and load-more raises it, then the
 * request for the current mode runs; each request reads the search text and the tags of the filter
 * views at send time. Tapping the sort view resets the filters, flips the mode, swaps the adapter
 * and calls autoRefresh, which runs the refresh listener. The fragment's isLoading flag is set by
 * the refresh and load-more listeners, cleared in each request's last callback, and blocks mode
 * switching in between.
 */
package com.solrobex.index.fragment.mine.examine

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.isForeground
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.JzvdStd
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineExamineByTopicParameter
import com.solrobex.api.MineExamineParameter
import com.solrobex.api.MineListByTopicDataEntity
import com.solrobex.api.MineListByTopicEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.MineListEntity
import com.solrobex.constant.isLogin
import com.solrobex.constant.workplaceId
import com.solrobex.index.fragment.mine.adapter.MineAdapter
import com.solrobex.index.fragment.mine.adapter.MineSubjectSortAdapter
import com.solrobex.index.fragment.mine.adapter.PostCanJumpChart
import com.solrobex.index.fragment.mine.dialog.SubjectContentDetailDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.text.SimpleDateFormat
import java.util.ArrayList

class ExamineFragmentContract {

    /**
     * Most filter values are not members here; the requests read them from views looked up in the
     * fragment's root view.
     */
    interface ExamineFragmentView : BaseContract.BaseView {
        val mRecyclerViewData: RecyclerView

        val mSortView: AppCompatImageView

        val mRefreshLayout: SmartRefreshLayout

        val mDetailDialog: SubjectContentDetailDialog

        val mFragment: ExamineFragment

        val mNetworkStatusLayout: LinearLayoutCompat

        val mNoContentLayout: LinearLayoutCompat

        val mGuideView: View

        val mGuideEndView: View

        val mViewEndTimeView: AppCompatTextView

        val onScrollListener: RecyclerView.OnScrollListener

    }

    class ExamineFragmentPresenter(v: ExamineFragmentView) :
        BaseContract.BasePresenter<ExamineFragmentView>(v) {

        val v: ExamineFragmentView = v

        /**
         * Sent as-is in both request bodies; it starts empty and nothing in this presenter changes
         * it.
         */
        var pushContentAuditStatus = ""

        /**
         * The post-list adapter holds this same list, so it is cleared and filled in place and
         * then notified, never replaced.
         */
        val mDataList: ArrayList<MineListDataEntity> by lazy {
            arrayListOf()
        }

        /**
         * Backing list for topic mode, kept in place the same way for its adapter.
         */
        val mDataByTopicList: ArrayList<MineListByTopicDataEntity> by lazy {
            arrayListOf()
        }

        var platformType = ""

        /**
         * Shared by both modes; it is reset to 1 on refresh, including the auto-refresh after a
         * mode switch.
         */
        var page: Int = 1

        val requestSDF: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }
        /**
         * Passed as both the start and the end argument of each request, and cleared when the mode
         * flips.
         */
        val time: ArrayList<String> by lazy { arrayListOf() }

        var mMineAdapter: MineAdapter? = null

        var mMineByTopicAdapter: MineSubjectSortAdapter? = null

        /**
         * False means the post list and true means topic mode; it selects which request the
         * listeners run and which adapter is attached.
         */
        var isTopicSort = false

        override fun onCreateView() {
            v.mRecyclerViewData.layoutManager = LinearLayoutManager(v.mFragment.parentActivity)
            v.mRecyclerViewData.addOnScrollListener(v.onScrollListener)
            // A single instance is shared by both adapters.
            val postCanJumpChart = PostCanJumpChart(v.mFragment, v.getRequestInstance())
            mMineAdapter = MineAdapter(mDataList, v.mFragment.parentActivity, false, postCanJumpChart = postCanJumpChart)
            mMineByTopicAdapter = MineSubjectSortAdapter(mDataByTopicList, v.mDetailDialog, null, postCanJumpChart)
            // Post-list mode is the starting mode, matching isTopicSort being false.
            v.mRecyclerViewData.adapter = mMineAdapter
            v.mRefreshLayout.setOnRefreshListener {
                v.mFragment.isLoading = true
                // A refresh always starts over; the success branch then clears the list because
                // the page is 1.
                page = 1
                if (isTopicSort) mineListByTopicRequest(1) else mineListRequest(1)
            }
            v.mRefreshLayout.setOnLoadMoreListener{
                v.mFragment.isLoading = true
                // The page is raised before the request. If it fails, the error branch lowers it
                // again: a failed page 3 returns the counter to 2, so the next load-more asks for
                // 3 again.
                page++
                if (isTopicSort) mineListByTopicRequest(page) else mineListRequest(page)
            }

            v.mSortView.setOnClickListener(this)
        }

        /**
         * Reloads page 1 without setting isLoading or starting the refresh animation; the old rows
         * stay until the response clears them.
         */
        fun resetData() {
            page =  1
            if (isTopicSort) mineListByTopicRequest(1) else mineListRequest(1)
        }

        override fun onClick(p0: View?) {
            when (p0) {
                v.mSortView -> {
                    // A switch is ignored while a load is running, so the shared page counter and
                    // lists are not reset mid-request.
                    if (v.mFragment.isLoading){
                        return
                    }
                    // Filters are reset before the flip so the first request of the new mode goes
                    // out with default values.
                    v.mFragment.setPostConditionDefaultData()

                    v.mFragment.teamOrSingleTypePop.popupWindow.dismiss()
                    v.mFragment.timePicker.popupWindow.dismiss()
                    v.mFragment.defaultPop.popupWindow.dismiss()
                    v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvOauth).text =
                        v.mFragment.getString(R.string.choose_platform)
                    v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvOauth).setTextColor(
                        Color.parseColor("#333333"))
                    v.mFragment.teamOrSingleTypePop.membersChoosePosition = 0
                    v.mFragment.teamOrSingleTypePop.membersPlatformPosition = 0
                    v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvTime).text =
                        v.mFragment.getString(R.string.choose_time)
                    time.clear()

                    // This tests the old mode. True means leaving topic mode: the scroll listener,
                    // the platform and account filters and the post search hint come back.
                    // Otherwise they are removed or hidden for topic mode.
                    if (isTopicSort) {
                        v.mSortView.setImageResource(R.mipmap.icon_mine_topic_sort)
                        v.mRecyclerViewData.addOnScrollListener(v.onScrollListener)
                        v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.platformLayout).visibility = View.VISIBLE
                        v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.oAuthLayout).visibility = View.VISIBLE
                        v.mFragment.view!!.findViewById<AppCompatEditText>(R.id.searchView).setHint(R.string.post_search)
                    } else {
                        v.mSortView.setImageResource(R.mipmap.icon_mine_content_sort)
                        v.mRecyclerViewData.removeOnScrollListener(v.onScrollListener)
                        v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.platformLayout).visibility = View.GONE
                        v.mFragment.view!!.findViewById<LinearLayoutCompat>(R.id.oAuthLayout).visibility = View.GONE
                        v.mFragment.view!!.findViewById<AppCompatEditText>(R.id.searchView).setHint(R.string.topic_search)
                    }
                    isTopicSort = !isTopicSort
                    v.mRecyclerViewData.adapter = if (isTopicSort) mMineByTopicAdapter else mMineAdapter
                    // Runs the refresh listener, which resets the page and sends the request for
                    // the new mode.
                    v.mRefreshLayout.autoRefresh()
                }
            }
        }

        private fun mineListByTopicRequest(page: Int) {
            // Returns quietly when the fragment is not attached, because the request reads views
            // from its root view and uses its activity.
            if (!v.mFragment.isAdded) {
                return
            }
            // Stops any playing video before reloading, but only while the activity is in the
            // foreground.
            if(v.mFragment.parentActivity.isForeground(v.mFragment.parentActivity.javaClass.name)) {
                JzvdStd.releaseAllVideos()
            }
            // The network layout is shown again only if this request fails with a message
            // containing "No network".
            v.mNetworkStatusLayout.visibility = View.GONE
            sendRequest(
                v.mFragment,
                true,
                { result ->
                    if (page == 1) {
                        // Page 1 replaces the list and later pages append to it.
                        mDataByTopicList.clear()
                    }
                    // If the result is not the topic list, nothing is added, and the no-content
                    // layout reflects whatever is already held.
                    (result as? MineListByTopicEntity)?.let { mDataByTopicList.addAll(it.data.list) }
                    // The empty state is judged on the whole held list, so an empty later page
                    // does not bring the no-content layout back once earlier pages had rows.
                    v.mNoContentLayout.visibility = if (mDataByTopicList.isEmpty()) View.VISIBLE else View.GONE
                    mMineByTopicAdapter?.notifyDataSetChanged()
                },
                {
                    it.printStackTrace()
                    // Uses this call's page argument to roll back the shared counter; a failed
                    // page 1 leaves it at 1.
                    if (page > 1) this@ExamineFragmentPresenter.page = page - 1
                    if ((it.message ?: "").contains("No network")) {
                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                    } else {
                        v.mFragment.parentActivity.showToast("请求失败")
                    }
                },
                {
                    // Ends both animations, since the layout may be in either refresh or
                    // load-more, and clears isLoading so mode switching is allowed again.
                    v.mRefreshLayout.finishLoadMore(true)
                    v.mRefreshLayout.finishRefresh(true)
                    v.mFragment.isLoading = false
                },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .mineExamineListByTopic(
                        MineExamineByTopicParameter(
                            v.mFragment.view!!.findViewById<AppCompatEditText>(R.id.searchView).text.toString(),
                            pushContentAuditStatus,page,10,workplaceId,if (v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvOauth).tag.toString() == "-2"){
                                ""
                            }else{
                                // An account tag of "-2" is sent as empty text and any other tag
                                // as its own text; the page size is fixed at 10 and the platform
                                // tag is sent unchanged.
                                v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvOauth).tag.toString()
                            }, KrorainaApplication.userInfoEntity.id,time,time,v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvPlatform).tag.toString())
                    )
            )
        }

        /**
         * Same flow as the topic request, with a login check first and a different argument order
         * in its parameter object.
         */
        fun mineListRequest(page: Int) {
            if (!v.mFragment.isAdded) {
                return
            }
            if(v.mFragment.parentActivity.isForeground(v.mFragment.parentActivity.javaClass.name)) {
                JzvdStd.releaseAllVideos()
            }
            // When the user is not logged in, no request is sent: the indicators stop, isLoading
            // is cleared and the list keeps its contents.
            if (!isLogin()){
                //这里不需要加载框
                v.mFragment.isLoading = false
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
                return
            }
            // Hidden here and shown again only when the error message contains "No network".
            v.mNetworkStatusLayout.visibility = View.GONE
            sendRequest(
                v.mFragment,
                true,
                { result ->
                    if (page == 1) {
                        // Page 1 replaces the post list and later pages append to it.
                        mDataList.clear()
                    }
                    (result as? MineListEntity)?.let { mDataList.addAll(it.data.list) }
                    // Judged on all held rows, not only on this page.
                    v.mNoContentLayout.visibility = if (mDataList.isEmpty()) View.VISIBLE else View.GONE
                    mMineAdapter?.notifyDataSetChanged()
                },
                {
                    it.printStackTrace()
                    // Rolls the shared page back so the next load-more retries the same page.
                    if (page > 1) this@ExamineFragmentPresenter.page = page - 1
                    if ((it.message ?: "").contains("No network")) {
                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                    } else {
                        v.mFragment.parentActivity.showToast("请求失败")
                    }
                },
                {
                    // Same closing steps as the topic request, ending both animations and clearing
                    // isLoading.
                    v.mRefreshLayout.finishLoadMore(true)
                    v.mRefreshLayout.finishRefresh(true)
                    v.mFragment.isLoading = false
                },
                v.getRequestInstance().create(KrorainaService::class.java)
                    .mineExamineList(
                        MineExamineParameter(
                        v.mFragment.view!!.findViewById<AppCompatEditText>(R.id.searchView).text.toString(),time,time,
                        page,10, KrorainaApplication.userInfoEntity.id,pushContentAuditStatus,workplaceId,if (v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvOauth).tag.toString() == "-2"){
                        ""
                    }else{
                        // The account tag follows the same "-2"-to-empty rule as in the topic
                        // request, and the platform tag is sent last.
                        v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvOauth).tag.toString()
                    },v.mFragment.view!!.findViewById<AppCompatTextView>(R.id.tvPlatform).tag.toString()))
            )
        }

    }
}
