/*
 * Shows creation history as a two-column grid with pull-to-refresh and load-more, filtered by
 * model and apiVersion, and keeps unfinished entries current by polling. getHistory asks for a
 * window of records by offset (skip) rather than by page number. onHistory merges the reply into
 * historyList, which AiImageRecordAdapter displays, and then starts queryStatus. queryStatus sends
 * the ids of PENDING or RUNNING entries after a delay, and onStatus swaps in the returned records
 * and calls queryStatus again, so polling goes on until nothing is unfinished.
 * mQueryStatusDisposable holds the pending poll, so starting a new poll cancels the old one.
 */
package com.solrobex.index.fragment.ai.drawpics.works

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solrobex.R
import com.solrobex.api.AiImageHistoryParameter
import com.solrobex.api.AiImageRecordData
import com.solrobex.api.AiImageRecordResp
import com.solrobex.api.KrorainaService
import com.solrobex.api.LimitQueryData
import com.solrobex.index.fragment.ai.drawpics.detail.history.AiHistoryDetailActivity
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 创作历史：按模型筛选（model / apiVersion 为空即不筛选），未完成的记录每隔几秒查一次状态
 */
class AiImageRecordFragmentContract {

    interface AiImageRecordFragmentView : BaseContract.BaseView {
        val mFragment: AiImageRecordFragment
    }

    class AiImageRecordFragmentPresenter(val v: AiImageRecordFragmentView) :
        BaseContract.BasePresenter<AiImageRecordFragmentView>(v) {

        /**
         * Read at request time, so a change takes effect on the next getHistory call.
         */
        var model: String = ""
        var apiVersion: String = ""

        val historyList = ArrayList<AiImageRecordData>()

        /**
         * Created lazily over historyList, so the adapter and the presenter share one list.
         */
        val mAiImageRecordAdapter by lazy { AiImageRecordAdapter(historyList) }

        /**
         * Set through the extra callback passed to sendRequest in queryStatus, and disposed before
         * each new poll.
         */
        var mQueryStatusDisposable: Disposable? = null

        override fun onCreateView() {
            val view = v.mFragment.requireView()
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(v.mFragment.requireContext(), 2)
            mAiImageRecordAdapter.setOnItemClickListener(RecordItemClick(this))
            recyclerView.adapter = mAiImageRecordAdapter
            val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout.setOnRefreshListener(RecordRefresh(this))
            refreshLayout.setOnLoadMoreListener(RecordLoadMore(this))
            getHistory(true)
        }

        fun getHistory(isRefresh: Boolean) {
            // Offset paging: a refresh starts at 0, and load-more starts after the records already
            // held. Example: with 40 records held, skip is 40 and the limit is 20.
            val skip = if (isRefresh) 0 else historyList.size
            val request = v.requestInstance.create(KrorainaService::class.java).getAiImageHistory(
                mAiImageHistoryParameter = AiImageHistoryParameter(LimitQueryData(skip, PAGE_SIZE), model, apiVersion)
            )
            // This callback and onHistory both end the refresh or load-more indicator that matches
            // isRefresh.
            sendRequest(v.mFragment, false, RecordListOnNext(this, isRefresh), {
                v.mFragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run { if (isRefresh) finishRefresh() else finishLoadMore() }
            }, {}, request)
        }

        internal fun onHistory(result: AiImageRecordResp, isRefresh: Boolean) {
            val refreshLayout = v.mFragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            if (isRefresh) refreshLayout?.finishRefresh() else refreshLayout?.finishLoadMore()
            // A failed reply changes no data and starts no poll.
            if (result.code != 200 || !result.succ) return
            if (isRefresh) historyList.clear()
            historyList.addAll(result.data)
            mAiImageRecordAdapter.refreshAdapter(historyList)
            // Fewer than 20 records marks the end and turns load-more off. Example: 20 records
            // keep it on, and 7 stop it.
            refreshLayout?.setNoMoreData(result.data.size < PAGE_SIZE)
            // Every successful list reply restarts polling with the current unfinished ids.
            queryStatus()
        }

        /**
         * 还在生成中的记录，过几秒查一次它们的状态，直到都结束
         */
        private fun queryStatus() {
            // Cancels any earlier poll, including one still waiting out its delay, so polls do not
            // pile up.
            mQueryStatusDisposable?.dispose()
            // Example: entries 7 (RUNNING), 8 (SUCCESS) and 9 (PENDING) give "7,9".
            val ids = historyList.filter { isUnfinished(it) }.joinToString(",") { it.id }
            // With nothing unfinished, polling stops here.
            if (ids.isEmpty()) return
            val request = v.requestInstance.create(KrorainaService::class.java).getHistoryStatus(ids)
                .delaySubscription(STATUS_DELAY_SECONDS, TimeUnit.SECONDS)
            sendRequest(v.mFragment, false, RecordStatusOnNext(this), {}, {}, { mQueryStatusDisposable = it }, request)
        }

        internal fun onStatus(result: AiImageRecordResp) {
            if (result.code != 200 || !result.succ) return
            result.data.forEach { item ->
                val index = historyList.indexOf(item)
                if (index != -1) historyList[index] = item
            }
            mAiImageRecordAdapter.refreshAdapter(historyList)
            // Schedules the next round, which ends when queryStatus finds no unfinished ids. A
            // failed reply returns earlier and so stops polling until the next list reply.
            queryStatus()
        }

        internal fun openDetail(position: Int) {
            // Only SUCCESS records open; taps on unfinished or failed ones do nothing.
            if (position < 0 || position >= historyList.size || historyList[position].status != "SUCCESS") return
            val activity = v.mFragment.requireActivity()
            activity.startActivity(
                Intent(activity, AiHistoryDetailActivity::class.java)
                    .putExtra("dataList", ArrayList(historyList))
                    .putExtra("position", 0)
                    .putExtra("vPosition", position)
            )
        }

        override fun onClick(view: View?) {
        }

        companion object {
            const val PAGE_SIZE = 20
            const val STATUS_DELAY_SECONDS = 5L

            /**
             * Any status other than SUCCESS, PENDING or RUNNING is shown as failed by the adapter.
             */
            fun isUnfinished(data: AiImageRecordData) = data.status == "PENDING" || data.status == "RUNNING"
        }
    }

    /**
     * 一条创作记录：第一张生成图（生成中、失败时显示状态）
     */
    class AiImageRecordAdapter(private val mData: ArrayList<AiImageRecordData>) : BaseRecyclerViewAdapter(mData) {
        override fun getLayoutResource(): Int = R.layout.adapter_ai_image_record

        override fun doThings(holder: BaseViewHolder, position: Int) {
            val data = mData[position]
            // With no images or an empty list the thumbnail is null, so Glide shows the default
            // image.
            val image = data.generatedImages?.firstOrNull()
            Glide.with(holder.itemView.context).load(image?.thumbnail).centerCrop()
                .error(R.mipmap.icon_default_img).placeholder(R.mipmap.icon_default_img)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))
            val statusView = holder.itemView.findViewById<AppCompatTextView>(R.id.statusTV)
            when {
                data.status == "SUCCESS" -> statusView.visibility = View.GONE
                AiImageRecordFragmentPresenter.isUnfinished(data) -> {
                    statusView.visibility = View.VISIBLE
                    // progress is formatted into the creating string.
                    statusView.text = holder.itemView.context.getString(R.string.ai_image_record_creating, data.progress)
                }
                else -> {
                    statusView.visibility = View.VISIBLE
                    statusView.text = holder.itemView.context.getString(R.string.ai_image_record_failed)
                }
            }
        }
    }

    class RecordListOnNext(private val p: AiImageRecordFragmentPresenter, private val isRefresh: Boolean) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImageRecordResp) p.onHistory(it, isRefresh)
        }
    }

    class RecordStatusOnNext(private val p: AiImageRecordFragmentPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImageRecordResp) p.onStatus(it)
        }
    }

    class RecordItemClick(private val p: AiImageRecordFragmentPresenter) : BaseRecyclerViewAdapter.ItemClickListener {
        override fun onItemClick(position: Int) {
            p.openDetail(position)
        }
    }

    class RecordRefresh(private val p: AiImageRecordFragmentPresenter) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            p.getHistory(true)
        }
    }

    class RecordLoadMore(private val p: AiImageRecordFragmentPresenter) : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            p.getHistory(false)
        }
    }
}
