/*
 * The presenter lists the user's dance records page by page and keeps polling the server for
 * records still PENDING or RUNNING. onCreateView triggers getRecordList(true), whose result goes
 * through RecordListOnNext to onRecordList. onRecordList merges the page, switches between the
 * record list and the empty layout, and starts queryStatus. queryStatus sends a delayed status
 * request, and onStatus updates the matching rows and calls queryStatus again, so polling
 * continues until no record is pending or running. When the list is empty, a first page of
 * templates is loaded into a second grid. deleteVideo removes a record by id or task_id after the
 * server confirms.
 */
package com.solrobex.index.fragment.ai.dance

import android.content.Intent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solrobex.R
import com.solrobex.api.AiPhotoDanceQueryStatusResp
import com.solrobex.api.AiPhotoDanceRecordInfo
import com.solrobex.api.AiPhotoDanceRecordResp
import com.solrobex.api.CancelScheduleParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.TemplateItem
import com.solrobex.api.TemplateListDataEntity
import com.solrobex.api.TemplateListParameter
import com.solrobex.api.VideoStatusByIdsParameter
import com.solrobex.index.fragment.ai.dance.adapter.PhotoDanceIndexAdapter
import com.solrobex.index.fragment.ai.dance.adapter.PhotoDanceRecordAdapter
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 舞蹈作品记录：分页列表，生成中的记录每隔几秒查一次状态；没有记录时显示模板让用户去做
 */
class PhotoDanceRecordActivityContract {

    /**
     * The view supplies the activity used for every view lookup, plus the quota value passed to
     * the template adapter.
     */
    interface PhotoDanceRecordActivityView : BaseContract.BaseView {
        val mActivity: PhotoDanceRecordActivity
        val quota: Int
    }

    class PhotoDanceRecordActivityPresenter(val v: PhotoDanceRecordActivityView) :
        BaseContract.BasePresenter<PhotoDanceRecordActivityView>(v) {

        /**
         * Shared with the record adapter. onStatus replaces entries in place, and onDeleted
         * removes them.
         */
        val mData = ArrayList<AiPhotoDanceRecordInfo>()

        /**
         * Filled only when no records exist, to feed the template grid shown in the empty state.
         */
        val mTemplateList = ArrayList<TemplateItem>()

        /**
         * Holds the current delayed status poll, so that starting a new poll can cancel the old
         * one.
         */
        var mQueryStatusDisposable: Disposable? = null

        /**
         * Holds the next page to request. It is reset to 1 on refresh and advanced only after a
         * successful page.
         */
        private var page = 1

        private val mAdapter by lazy { PhotoDanceRecordAdapter(v.mActivity, mData) }

        override fun onCreateView() {
            val activity = v.mActivity
            val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = mAdapter
            val templateRV = activity.findViewById<RecyclerView>(R.id.templateRV)
            templateRV.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // This adapter is kept in no field, so onTemplates fetches it back from templateRV and
            // casts it.
            templateRV.adapter = PhotoDanceIndexAdapter(activity, mTemplateList, v.quota, RecordTemplateDoClick(this))
            val refreshLayout = activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout.setOnRefreshListener(RecordRefresh(this))
            refreshLayout.setOnLoadMoreListener(RecordLoadMore(this))
            activity.findViewById<View>(R.id.backView).setOnClickListener(this)
            getRecordList(true)
        }

        fun getRecordList(isRefresh: Boolean) {
            if (isRefresh) page = 1
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getVideoHistoryList(mTemplateListParameter = TemplateListParameter(page, PAGE_SIZE))
            // One extra callback stops the indicator marked unsuccessful, and the other does
            // nothing.
            sendRequest(v.mActivity, false, RecordListOnNext(this, isRefresh), { finishRecordLoading(isRefresh, false) }, {}, request)
        }

        /**
         * The stop happens with no delay, and success and noMoreData are passed to
         * SmartRefreshLayout so it can show failure or the end of the list.
         */
        private fun finishRecordLoading(isRefresh: Boolean, success: Boolean, noMoreData: Boolean = false) {
            val refreshLayout = v.mActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            if (isRefresh) refreshLayout.finishRefresh(0, success, noMoreData) else refreshLayout.finishLoadMore(0, success, noMoreData)
        }

        internal fun onRecordList(result: AiPhotoDanceRecordResp, isRefresh: Boolean) {
            // On failure the data and page stay as they were, and polling is not restarted.
            if (result.code != 200 || !result.succ) {
                finishRecordLoading(isRefresh, false)
                showToast(v.mActivity, result.msg)
                return
            }
            if (isRefresh) mData.clear()
            mData.addAll(result.data.list)
            page++
            mAdapter.refreshAdapter(mData)
            // The check runs after merging, so it reflects the whole list, not only this page.
            val empty = mData.isEmpty()
            v.mActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = if (empty) View.GONE else View.VISIBLE
            // A short page means no more data: 4 records in a page disables further load-more.
            v.mActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(result.data.list.size < PAGE_SIZE)
            finishRecordLoading(isRefresh, true, result.data.list.size < PAGE_SIZE)
            // emptyLayout and refreshLayout always take opposite visibility.
            v.mActivity.findViewById<NestedScrollView>(R.id.emptyLayout).visibility = if (empty) View.VISIBLE else View.GONE
            // Templates are fetched only when there are no records at all.
            if (empty) getTemplateList()
            // After each successful load the poll restarts with the current set of unfinished ids.
            queryStatus()
        }

        /**
         * 还在排队或生成中的记录，过几秒查一次状态，直到都结束
         */
        private fun queryStatus() {
            // Cancelling the previous poll keeps at most one status request chain alive.
            mQueryStatusDisposable?.dispose()
            // For example, records "7" PENDING, "8" with another status and "9" RUNNING give
            // "7,9".
            val ids = mData.filter { it.status == "PENDING" || it.status == "RUNNING" }.joinToString(",") { it.id }
            // With no unfinished records, no new poll is scheduled and polling stops.
            if (ids.isEmpty()) return
            // delaySubscription holds the request back STATUS_DELAY_SECONDS after subscription,
            // which spaces the rounds apart.
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getVideoStatusByIds(mVideoStatusByIdsParameter = VideoStatusByIdsParameter(ids))
                .delaySubscription(STATUS_DELAY_SECONDS, TimeUnit.SECONDS)
            // The extra callback receives the Disposable and stores it, so the next queryStatus
            // can cancel this round.
            sendRequest(v.mActivity, false, RecordStatusOnNext(this), {}, {}, { mQueryStatusDisposable = it }, request)
        }

        internal fun onStatus(result: AiPhotoDanceQueryStatusResp) {
            // A failed status result returns before queryStatus, so polling ends until the next
            // list load.
            if (result.code != 200 || !result.succ) return
            result.data.forEach { item ->
                val index = mData.indexOfFirst { it.id == item.id }
                if (index != -1) {
                    mData[index] = item
                    mAdapter.notifyItemChanged(index)
                }
            }
            // The next round starts about five seconds after this response and keeps going while
            // any record is still PENDING or RUNNING.
            queryStatus()
        }

        /**
         * Always the first page of templates; this grid has no paging.
         */
        fun getTemplateList() {
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getTemplateList(mTemplateListParameter = TemplateListParameter(1, PAGE_SIZE))
            sendRequest(v.mActivity, false, RecordTemplatesOnNext(this), {}, {}, request)
        }

        /**
         * The list is replaced, not appended, so repeated empty states do not duplicate templates.
         */
        internal fun onTemplates(result: TemplateListDataEntity) {
            if (result.code == 200 && result.succ) {
                mTemplateList.clear()
                mTemplateList.addAll(result.data.list)
                (v.mActivity.findViewById<RecyclerView>(R.id.templateRV).adapter as PhotoDanceIndexAdapter).refreshAdapter(mTemplateList)
            }
        }

        /**
         * 详情页删除后发来的任务：删掉这条记录
         */
        fun deleteVideo(taskId: String) {
            val request = v.requestInstance.create(KrorainaService::class.java)
                .deleteVideo(mCancelScheduleParameter = CancelScheduleParameter(taskId))
            // The taskId is captured in the wrapper so that onDeleted knows which record to
            // remove.
            sendRequest(v.mActivity, false, RecordDeleteOnNext(this, taskId), {}, {}, request)
        }

        internal fun onDeleted(result: EmptyEntity, taskId: String) {
            if (result.code == 200 && result.succ) {
                // The match is on either id or task_id, so callers may pass either value.
                val index = mData.indexOfFirst { it.id == taskId || it.task_id == taskId }
                // If nothing matches, nothing is removed, but the success toast still shows.
                if (index != -1) {
                    mData.removeAt(index)
                    mAdapter.notifyItemRemoved(index)
                }
                showToast(v.mActivity, "删除成功")
                // Removing the last record switches to the empty state, just as onRecordList does.
                if (mData.isEmpty()) {
                    v.mActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                    v.mActivity.findViewById<NestedScrollView>(R.id.emptyLayout).visibility = View.VISIBLE
                    getTemplateList()
                }
            } else {
                showToast(v.mActivity, result.msg)
            }
        }

        /**
         * Sends page 1, because mTemplateList only ever holds the first page.
         */
        internal fun chooseTemplate(position: Int) {
            v.mActivity.startActivity(
                Intent(v.mActivity, PhotoChooseActivity::class.java)
                    .putExtra("data", ArrayList(mTemplateList))
                    .putExtra("position", position)
                    .putExtra("page", 1)
            )
        }

        override fun onClick(view: View?) {
            if (view?.id == R.id.backView) v.mActivity.onBackPressedDispatcher.onBackPressed()
        }

        companion object {
            /**
             * Both the request size and the last-page threshold.
             */
            const val PAGE_SIZE = 10
            /**
             * Delay before each status request, in seconds.
             */
            const val STATUS_DELAY_SECONDS = 5L
        }
    }

    /**
     * Forwards a tap in the empty-state template grid to chooseTemplate.
     */
    class RecordTemplateDoClick(private val p: PhotoDanceRecordActivityPresenter) : (Int) -> Unit {
        override fun invoke(position: Int) = p.chooseTemplate(position)
    }

    /**
     * Carries isRefresh to onRecordList and ignores results of other types.
     */
    class RecordListOnNext(private val p: PhotoDanceRecordActivityPresenter, private val isRefresh: Boolean) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiPhotoDanceRecordResp) p.onRecordList(it, isRefresh)
        }
    }

    /**
     * Passes only AiPhotoDanceQueryStatusResp results to onStatus; others end the poll chain
     * silently.
     */
    class RecordStatusOnNext(private val p: PhotoDanceRecordActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiPhotoDanceQueryStatusResp) p.onStatus(it)
        }
    }

    class RecordTemplatesOnNext(private val p: PhotoDanceRecordActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is TemplateListDataEntity) p.onTemplates(it)
        }
    }

    /**
     * Keeps the taskId from the request for onDeleted.
     */
    class RecordDeleteOnNext(private val p: PhotoDanceRecordActivityPresenter, private val taskId: String) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is EmptyEntity) p.onDeleted(it, taskId)
        }
    }

    /**
     * A pull-to-refresh reloads page 1 and, through onRecordList, restarts status polling.
     */
    class RecordRefresh(private val p: PhotoDanceRecordActivityPresenter) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            p.getRecordList(true)
        }
    }

    /**
     * A load-more requests the current page number.
     */
    class RecordLoadMore(private val p: PhotoDanceRecordActivityPresenter) : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            p.getRecordList(false)
        }
    }
}
