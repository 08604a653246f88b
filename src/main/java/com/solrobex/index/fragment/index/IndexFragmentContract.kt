package com.solrobex.index.fragment.index

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.api.BacklogDataEntity
import com.solrobex.api.CalendarListEntity
import com.solrobex.api.DefaultParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.TwitterTrendEntity
import com.solrobex.constant.isLogin
import com.solrobex.constant.workplaceId
import com.solrobex.index.adapter.TwitterTrendAdapter
import com.solrobex.index.fragment.index.ranking.RankingFragmentAdapter
import com.trello.rxlifecycle4.components.support.RxFragment
import java.text.SimpleDateFormat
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
        val mRankingRV: RecyclerView
        val mTrendRV: RecyclerView
    }

    class IndexFragmentPresenter(val v: IndexFragmentView) : BaseContract.BasePresenter<IndexFragmentView>(v) {

        override fun onCreateView() {
            setPackageUpdrageTipShowState()
            getBacklogData()
            getCalendarList()
            getTwitterTrend()
        }

        override fun onClick(view: View?) {}

        /**
         * 套餐升级提示：已登录且没有任何套餐时显示。
         */
        fun setPackageUpdrageTipShowState() {
            if (v.mFragment.view == null) {
                return
            }
            v.mPackageUpgradeTipTV.visibility =
                if (isLogin() && KrorainaApplication.userInfoEntity.userPackages.isEmpty()) View.VISIBLE else View.GONE
        }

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
         * 今日起的日程。
         */
        fun getCalendarList() {
            if (!isLogin()) {
                return
            }
            (v.mFragment as RxFragment).sendRequest(
                false, CalendarListResult(v), {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).calendarList(DefaultParameter(), headers())
            )
        }

        /**
         * 推特全球趋势（woeid 1），取当前小时。
         */
        fun getTwitterTrend() {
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
    }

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

    private class CalendarListResult(private val v: IndexFragmentView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is CalendarListEntity && it.succ && v.mFragment.view != null) {
                v.mRankingRV.adapter = RankingFragmentAdapter(it.data)
            }
        }
    }

    private class TwitterTrendResult(private val v: IndexFragmentView) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is TwitterTrendEntity && it.succ && v.mFragment.view != null) {
                v.mTrendRV.adapter = TwitterTrendAdapter(v.mFragment.parentActivity, it.data ?: arrayListOf())
            }
        }
    }
}
