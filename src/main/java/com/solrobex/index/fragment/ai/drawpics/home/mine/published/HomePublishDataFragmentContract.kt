/*
 * Loads a published-works list page by page into a two-column grid and opens a tapped work in
 * AiHistoryPublishedDetailActivity; the request sets no userId. onCreateView wires the adapter,
 * the click listener and the scroll listener to the shared mData list, then asks for page 1.
 * LoadMoreOnScroll calls getList(false) at the bottom, and the reply goes through
 * PublishListOnNext to onList, which appends the items and advances page. The loading flag lets
 * only one request run at a time, and hasMore stops next-page requests once a short page arrives.
 */
package com.solrobex.index.fragment.ai.drawpics.home.mine.published

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.api.AiImagePublishListResp
import com.solrobex.api.AiImageUserPublishListParameter
import com.solrobex.api.KrorainaService
import com.solrobex.index.fragment.ai.drawpics.detail.history.published.AiHistoryPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.adapter.MinePublishedAdapter

/**
 * 我的主页 - 我发布的作品（分页，滑到底加载下一页，点开进入我的作品详情）
 */
class HomePublishDataFragmentContract {

    interface HomePublishedDataFragmentView : BaseContract.BaseView {
        fun getMFragment(): HomePublishedDataFragment
    }

    class HomePublishedDataFragmentPresenter(val v: HomePublishedDataFragmentView) :
        BaseContract.BasePresenter<HomePublishedDataFragmentView>(v) {

        /**
         * Shared by reference with MinePublishedAdapter; onList changes it in place and then hands
         * it back to the adapter.
         */
        val mData = ArrayList<AiImagePublishData>()
        private var page = 1
        /**
         * Turns false once a page returns fewer than PAGE_SIZE items. Only next-page calls check
         * it, so a refresh is still sent.
         */
        private var hasMore = true
        /**
         * Set when a request starts and cleared only by the two trailing callbacks given to
         * sendRequest, not by onList. While it is true every getList call is dropped, a refresh
         * included.
         */
        private var loading = false

        override fun onCreateView() {
            val recyclerView = v.getMFragment().requireView().findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(v.getMFragment().requireContext(), 2)
            val adapter = MinePublishedAdapter(mData)
            adapter.setOnItemClickListener(PublishedItemClick(this))
            recyclerView.adapter = adapter
            recyclerView.addOnScrollListener(LoadMoreOnScroll(this))
            getList(true)
        }

        fun getList(isRefresh: Boolean) {
            // Example: after pages of 20 and 7 items hasMore is false, so scrolling to the bottom
            // sends nothing more, while getList(true) is still sent.
            if (loading || (!isRefresh && !hasMore)) return
            loading = true
            // A refresh restarts from page 1, and onList clears mData before adding, so older
            // pages are not kept.
            if (isRefresh) page = 1
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getAiImageUserPublishList(mAiImageUserPublishListParameter = AiImageUserPublishListParameter(page, PAGE_SIZE))
            sendRequest(v.getMFragment(), false, PublishListOnNext(this, isRefresh), { loading = false }, { loading = false }, request)
        }

        internal fun onList(result: AiImagePublishListResp, isRefresh: Boolean) {
            if (result.code == 200 && result.succ) {
                if (isRefresh) mData.clear()
                mData.addAll(result.list)
                // A full page of 20 keeps hasMore true, so when the total is an exact multiple of
                // 20, one more request returns an empty list before paging stops.
                hasMore = result.list.size >= PAGE_SIZE
                // page advances only on success, so after a failed reply the next call asks for
                // the same page again.
                page++
                val adapter = v.getMFragment().view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter
                if (adapter is BaseRecyclerViewAdapter) adapter.refreshAdapter(mData)
            }
        }

        internal fun openDetail(position: Int) {
            // Taps at positions outside mData are ignored.
            if (position < 0 || position >= mData.size) return
            val activity = v.getMFragment().requireActivity()
            activity.startActivity(
                Intent(activity, AiHistoryPublishedDetailActivity::class.java)
                    .putExtra("data", mData[position])
                    .putExtra("position", 0)
            )
        }

        override fun onClick(view: View?) {
        }

        companion object {
            const val PAGE_SIZE = 20
        }
    }

    class PublishListOnNext(private val p: HomePublishedDataFragmentPresenter, private val isRefresh: Boolean) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImagePublishListResp) p.onList(it, isRefresh)
        }
    }

    class PublishedItemClick(private val p: HomePublishedDataFragmentPresenter) : BaseRecyclerViewAdapter.ItemClickListener {
        override fun onItemClick(position: Int) {
            p.openDetail(position)
        }
    }

    class LoadMoreOnScroll(private val p: HomePublishedDataFragmentPresenter) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy > 0 means a downward scroll, and canScrollVertically(1) being false means the
            // bottom is reached. This can fire several times near the bottom; loading and hasMore
            // absorb the repeats.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) p.getList(false)
        }
    }
}
