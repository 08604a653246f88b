/*
 * Drives the home screen. On view creation, the presenter wires the shortcut clicks and fires one
 * request per dashboard block, and each request is answered by its own result object. All requests
 * share one header set, built from the logged-in user and the current workspace, and four of them
 * are skipped when logged out. Result objects that fill views do so only while the fragment still
 * has a view. Two result objects store values in shared static fields instead of the screen: the
 * unread message counts on IndexActivity and the Douyin switch on KrorainaApplication. The data
 * overview can be requested again for another date range picked in IndexWriteDaysDialog.
 */
package com.solrobex.index.fragment.index

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.BacklogDataEntity
import com.solrobex.api.CalendarListEntity
import com.solrobex.api.DataOverviewEntity
import com.solrobex.api.DefaultParameter
import com.solrobex.api.DouyinSwitchMapEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MessageListEntity
import com.solrobex.api.MessageListParameter
import com.solrobex.api.TwitterTrendEntity
import com.solrobex.constant.isLogin
import com.solrobex.constant.workplaceId
import com.solrobex.chart.ChartActivity
import com.solrobex.draft.DraftBoxActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.adapter.TwitterTrendAdapter
import com.solrobex.index.fragment.index.dialog.IndexWriteDaysDialog
import com.solrobex.index.fragment.index.ranking.RankingFragmentAdapter
import com.solrobex.insight.InsightActivity
import com.solrobex.notes.add.AddNotesActivity
import com.solrobex.notes.more.MoreNotesActivity
import com.solrobex.release.ReleaseActivity
import com.solrobex.review.ReviewListActivity
import com.solrobex.utils.getDraftNum
import com.trello.rxlifecycle4.components.support.RxFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class IndexFragmentContract {

    interface IndexFragmentView : BaseContract.BaseView {
        val mFragment: IndexFragment
        val mToBePublishedTV: AppCompatTextView
        val mPublishedTV: AppCompatTextView
        val mPendingAuditTV: AppCompatTextView
        val mCommentTV: AppCompatTextView
        val mPackageUpgradeTipTV: AppCompatTextView
        val mDraftNumTV: AppCompatTextView
        val mReleaseTV: AppCompatTextView
        val mRankingRV: RecyclerView
        val mTrendRV: RecyclerView
        val mDataCenterTV: AppCompatTextView
        val mInsightTV: AppCompatTextView
        val mMoreNotesTV: AppCompatTextView
        val mAddNotesTV: AppCompatTextView
        val mOverviewTimeTV: AppCompatTextView
        val mOauthUserCountTV: AppCompatTextView
        val mPushSuccessCountTV: AppCompatTextView
        val mNewInteractionsTV: AppCompatTextView
        val mNewFansTV: AppCompatTextView
    }

    class IndexFragmentPresenter(val v: IndexFragmentView) : BaseContract.BasePresenter<IndexFragmentView>(v) {

        /**
         * One date format serves both the default range and the label text, and getDataOverview
         * turns its slashes into dashes for the request.
         */
        private val overviewSDF = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

        /** 数据概览的自定义时间段 */
        private val writeDaysDialog: IndexWriteDaysDialog by lazy { IndexWriteDaysDialog(v.mFragment.parentActivity, DataOverviewDaysResult(this)) }

        override fun onCreateView() {
            v.mDraftNumTV.setOnClickListener(this)
            v.mReleaseTV.setOnClickListener(this)
            v.mPendingAuditTV.setOnClickListener(this)
            v.mDataCenterTV.setOnClickListener(this)
            v.mInsightTV.setOnClickListener(this)
            v.mMoreNotesTV.setOnClickListener(this)
            v.mAddNotesTV.setOnClickListener(this)
            v.mOverviewTimeTV.setOnClickListener(this)
            // The draft count and the upgrade tip come from local state, while the calls after
            // them request server data. The default overview range below runs from seven days ago
            // to yesterday; for example, on day 10 it covers day 3 to day 9.
            setDraftNum()
            setPackageUpdrageTipShowState()
            getBacklogData()
            getNewMessageNoReadNum()
            getCalendarList()
            getTwitterTrend()
            getDouyinSwitchMap()
            // 默认最近7天（至昨天）
            getDataOverview(overviewSDF.format(Calendar.getInstance().apply { add(Calendar.DATE, -7) }.time),
                overviewSDF.format(Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time))
        }

        /**
         * Each shortcut opens its screen from the parent activity. Only the overview label stays
         * on this page and opens the range dialog instead.
         */
        override fun onClick(view: View?) {
            if (view == v.mDraftNumTV) {
                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, DraftBoxActivity::class.java))
            } else if (view == v.mReleaseTV) {
                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, ReleaseActivity::class.java))
            } else if (view == v.mPendingAuditTV) {
                // 待审核：审核帖子列表
                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, ReviewListActivity::class.java))
            } else if (view == v.mDataCenterTV) {
                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, ChartActivity::class.java))
            } else if (view == v.mInsightTV) {
                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, InsightActivity::class.java))
            } else if (view == v.mMoreNotesTV) {
                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, MoreNotesActivity::class.java))
            } else if (view == v.mAddNotesTV) {
                // homeNotesNum is the number of schedule rows the home list holds right now, or 0
                // before the schedule has loaded and no adapter is set.
                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, AddNotesActivity::class.java)
                    .putExtra("homeNotesNum", v.mRankingRV.adapter?.itemCount ?: 0))
            } else if (view == v.mOverviewTimeTV) {
                writeDaysDialog.show()
            }
        }

        /**
         * 草稿箱个数（当前工作空间）。
         */
        fun setDraftNum() {
            // The count is stored on KrorainaApplication even when there is no view. The label is
            // written only when the view exists, because the lazy view lookup would throw
            // otherwise.
            KrorainaApplication.draftNum = getDraftNum()
            if (v.mFragment.view != null) {
                v.mDraftNumTV.text = String.format(v.mFragment.getString(R.string.index_draft_num), KrorainaApplication.draftNum)
            }
        }

        /**
         * 套餐升级提示：已登录且没有任何套餐时显示。
         */
        fun setPackageUpdrageTipShowState() {
            // Without a view, the lazy lookup of the tip would throw, so the method returns early.
            // The tip shows for a logged-in user whose userPackages list is empty.
            if (v.mFragment.view == null) {
                return
            }
            v.mPackageUpgradeTipTV.visibility =
                if (isLogin() && KrorainaApplication.userInfoEntity.userPackages.isEmpty()) View.VISIBLE else View.GONE
        }

        /**
         * These headers are sent with every request in this presenter. A null token goes through
         * orEmpty, and a workplaceId equal to the text false is sent in place of no workspace.
         */
        private fun headers() = hashMapOf(
            "X-Authorization-With" to KrorainaApplication.userInfoEntity.appToken.orEmpty(),
            "c-app-ver" to "4.0.0",
            "c-app-platform" to "android",
            "loulan-workspace" to if (workplaceId == "false") "" else workplaceId
        )

        /**
         * 待办统计（未登录时不请求）。
         */
        fun getBacklogData() {
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(
                false, BacklogDataResult(v), BacklogDataErrorHandler, BacklogDataEmptyAction,
                v.getRequestInstance().create(KrorainaService::class.java).getBacklogData("true", headers())
            )
        }

        /**
         * 未读消息数（全部、审核、系统、群组），首页与个人中心的红点读它们。
         */
        fun getNewMessageNoReadNum() {
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(
                false, NewMessageNoReadNumResult, NewMessageNoReadNumErrorHandler, NewMessageNoReadNumEmptyAction,
                v.getRequestInstance().create(KrorainaService::class.java).getMessageList(
                    MessageListParameter(1, 1, KrorainaApplication.userInfoEntity.id), headers())
            )
        }

        /**
         * 今日起的日程。
         */
        fun getCalendarList() {
            // IndexFragment also calls this when a refreshNotes message arrives. Errors and empty
            // answers are ignored, so the old list stays.
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(
                false, CalendarListResult(v), {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).calendarList(DefaultParameter(), headers())
            )
        }

        /**
         * 数据概览：startDate、endDate 为 "yyyy/MM/dd"，按数据中心的格式请求整天。
         */
        fun getDataOverview(startDate: String, endDate: String) {
            if (!isLogin()) {
                return
            }
            // The label changes before the request is sent, so it shows the picked range even if
            // the request fails; a logged-out user keeps the old label because of the return
            // above. The request turns each yyyy/MM/dd date into yyyy-MM-dd and adds a time,
            // 00:00:00 for the start and 23:59:59 for the end, so both end days are covered whole.
            v.mOverviewTimeTV.text = "$startDate - $endDate"
            (v.mFragment as RxFragment).sendRequest(
                false, DataOverviewResult(v), StatisticsInfoErrorHandler, {},
                v.getRequestInstance().create(KrorainaService::class.java).getDataOverview(
                    "${startDate.replace("/", "-")}-00:00:00", "${endDate.replace("/", "-")}-23:59:59", "true", headers())
            )
        }

        /**
         * 推特全球趋势（woeid 1），取当前小时。
         */
        fun getTwitterTrend() {
            // The date and the hour are both formatted from this one instant, so a call at the
            // turn of an hour cannot pair one hour's date with a different hour. Both use the
            // device's default time zone. This request and getDouyinSwitchMap are sent without a
            // login check.
            val now = Date()
            (v.mFragment as RxFragment).sendRequest(
                false, TwitterTrendResult(v), TwitterTrendErrorHandler, TwitterTrendEmptyAction,
                v.getRequestInstance().create(KrorainaService::class.java).getTwitterTrend(
                    "1",
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now),
                    SimpleDateFormat("HH", Locale.getDefault()).format(now),
                    headers()
                )
            )
        }

        /**
         * 抖音开关（关闭时只能选一个抖音账号，发布后手动分享）。
         */
        fun getDouyinSwitchMap() {
            (v.mFragment as RxFragment).sendRequest(
                false, DouyinSwitchMapResult, {}, DouyinSwitchMapEmptyAction,
                v.getRequestInstance().create(KrorainaService::class.java).getDouyinSwitchMap("web", headers())
            )
        }
    }

    /**
     * The four to-do counters are written only if the fragment still has a view. Any other answer,
     * including a failed one, leaves the old numbers.
     */
    private class BacklogDataResult(private val v: IndexFragmentView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is BacklogDataEntity && it.succ && v.mFragment.view != null) {
                v.mToBePublishedTV.text = it.data.todayToBePublishedCount.toString()
                v.mPublishedTV.text = it.data.todaySuccessPublishedCount.toString()
                v.mPendingAuditTV.text = it.data.pendingAuditCount.toString()
                v.mCommentTV.text = it.data.unprocessedCommentCount28.toString()
            }
        }
    }

    /**
     * No view is touched here, so no view check is needed. Only the unread counters on
     * IndexActivity change.
     */
    private object NewMessageNoReadNumResult : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is MessageListEntity && it.succ) {
                IndexActivity.allNoRead = it.data.allNoRead
                IndexActivity.examineNoRead = it.data.examineNoRead
                IndexActivity.systemNoRead = it.data.sysNoRead
                IndexActivity.groupNoRead = it.data.groupNoRead
            }
        }
    }

    private object DouyinSwitchMapResult : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is DouyinSwitchMapEntity && it.succ) {
                // A missing douyinControl counts as true. An unsuccessful answer leaves the
                // previous value.
                KrorainaApplication.douyinUpdateControl = it.data.douyinControl ?: true
            }
        }
    }

    private class CalendarListResult(private val v: IndexFragmentView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is CalendarListEntity && it.succ && v.mFragment.view != null) {
                // A fresh adapter replaces the old one on each load. The add-notes shortcut reads
                // its item count.
                v.mRankingRV.adapter = RankingFragmentAdapter(it.data)
            }
        }
    }

    private class DataOverviewResult(private val v: IndexFragmentView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is DataOverviewEntity && it.succ && v.mFragment.view != null) {
                // The overview values are shown exactly as received, with no reformatting.
                v.mOauthUserCountTV.text = it.data.oauthUserCount
                v.mPushSuccessCountTV.text = it.data.pushContentSuccessCount
                v.mNewInteractionsTV.text = it.data.newInteractions
                v.mNewFansTV.text = it.data.newFans
            }
        }
    }

    private class DataOverviewDaysResult(private val p: IndexFragmentPresenter) : (Map<String, String>) -> Unit {
        override fun invoke(datas: Map<String, String>) {
            // The dialog's map must hold both startDate and endDate in yyyy/MM/dd. A missing key
            // makes !! throw a NullPointerException.
            p.getDataOverview(datas["startDate"]!!, datas["endDate"]!!)
        }
    }

    private class TwitterTrendResult(private val v: IndexFragmentView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is TwitterTrendEntity && it.succ && v.mFragment.view != null) {
                // A null trend list becomes an empty one, so the list is cleared rather than left
                // as it was.
                v.mTrendRV.adapter = TwitterTrendAdapter(v.mFragment.parentActivity, it.data ?: arrayListOf())
            }
        }
    }
}
