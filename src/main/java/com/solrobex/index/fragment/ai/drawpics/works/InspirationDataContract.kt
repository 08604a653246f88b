/*
 * Lists the published works of one category as a two-column staggered grid. It loads the next page
 * whenever the user scrolls to the bottom and opens a tapped work in AiPublishedDetailActivity.
 * getList sends page, PAGE_SIZE, the category value from tagInfo and the IMAGE content type.
 * InspirationListOnNext passes the reply to onList, which appends to mData and advances page.
 * loading and hasMore together keep requests to one at a time and stop paging after a short page.
 */
package com.solrobex.index.fragment.ai.drawpics.works

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.api.AiImagePublishListParameter
import com.solrobex.api.AiImagePublishListResp
import com.solrobex.api.AiImageSendTagInfo
import com.solrobex.api.KrorainaService
import com.solrobex.index.fragment.ai.drawpics.detail.published.AiPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.adapter.MinePraisedAdapter

/**
 * 创作灵感：一个分类（tagInfo.value，"推荐"的为空即不限分类）下广场上发布的作品，滑到底加载下一页，点开看作品详情
 */
class InspirationDataContract {

    interface InspirationDataView : BaseContract.BaseView {
        val mFragment: InspirationDataFragment
        val tagInfo: AiImageSendTagInfo
    }

    class InspirationDataPresenter(val v: InspirationDataView) : BaseContract.BasePresenter<InspirationDataView>(v) {

        /**
         * Shared by reference with MinePraisedAdapter, which displays it.
         */
        val mData = ArrayList<AiImagePublishData>()

        private var page = 1
        private var hasMore = true
        private var loading = false

        /**
         * Unlike the other lists, setup sends no request. Nothing loads until getList is called,
         * and the scroll check needs dy > 0, which an empty list does not produce.
         */
        override fun onCreateView() {
            val recyclerView = v.mFragment.requireView().findViewById<RecyclerView>(R.id.inspirationRV)
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            val adapter = MinePraisedAdapter(mData)
            adapter.setOnItemClickListener(InspirationItemClick(this))
            recyclerView.adapter = adapter
            recyclerView.addOnScrollListener(InspirationLoadMore(this))
        }

        fun getList() {
            // There is no refresh mode: page only grows, and a short page ends paging for this
            // presenter.
            if (loading || !hasMore) return
            // Cleared only by the two trailing callbacks passed to sendRequest, not by onList.
            loading = true
            val request = v.requestInstance.create(KrorainaService::class.java).getAiImagePublishList(
                mAiImagePublishListParameter = AiImagePublishListParameter(page, PAGE_SIZE, v.tagInfo.value, CONTENT_TYPE)
            )
            sendRequest(v.mFragment, false, InspirationListOnNext(this), { loading = false }, { loading = false }, request)
        }

        internal fun onList(result: AiImagePublishListResp) {
            if (result.code == 200 && result.succ) {
                mData.addAll(result.list)
                // Example: 20 items keep hasMore true, and 11 set it false.
                hasMore = result.list.size >= PAGE_SIZE
                page++
                val adapter = v.mFragment.view?.findViewById<RecyclerView>(R.id.inspirationRV)?.adapter
                if (adapter is BaseRecyclerViewAdapter) adapter.refreshAdapter(mData)
            }
        }

        internal fun openDetail(position: Int) {
            // Taps outside mData are ignored.
            if (position < 0 || position >= mData.size) return
            val activity = v.mFragment.requireActivity()
            activity.startActivity(Intent(activity, AiPublishedDetailActivity::class.java).putExtra("data", mData[position]))
        }

        override fun onClick(view: View?) {
        }

        companion object {
            const val PAGE_SIZE = 20
            /**
             * Sent as the content-type filter in every list request.
             */
            const val CONTENT_TYPE = "IMAGE"
        }
    }

    class InspirationListOnNext(private val p: InspirationDataPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImagePublishListResp) p.onList(it)
        }
    }

    class InspirationItemClick(private val p: InspirationDataPresenter) : BaseRecyclerViewAdapter.ItemClickListener {
        override fun onItemClick(position: Int) {
            p.openDetail(position)
        }
    }

    class InspirationLoadMore(private val p: InspirationDataPresenter) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A downward scroll that can go no further triggers the next page. Repeat calls near
            // the bottom are dropped by loading and hasMore.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) p.getList()
        }
    }
}
