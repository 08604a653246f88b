/*
 * Pages through one host's live rooms, ten per request, and shows them through vlayout's
 * DelegateAdapter. HomepagePresenter keeps the page number, the rows loaded so far, the host's
 * avatar and the share link. HomepageRefresh, HomepageLoadMore and HomepageRowClick only forward
 * the refresh layout's and the rows' events to it. Each answer rebuilds the adapter list: the
 * rows, plus a bottom marker once the last page is reached.
 */
package com.solrobex.live.homepage

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.LiveDataEntry
import com.solrobex.api.LiveInfoEntry
import com.solrobex.api.LiveListParameter
import com.solrobex.live.adapter.HomepageAdapter
import com.solrobex.live.adapter.NoMoreDataAdapter
import com.solrobex.live.detail.LiveDetailActivity
import java.util.LinkedList

/**
 * A host's homepage: the host's head and name, the number of live rooms, and the rooms, paged
 * (mobile/liveroom/list for the host's user id). A room opens the live room; the menu shares the
 * homepage's link.
 */
class HomepageContract {

    interface HomepageView : BaseContract.BaseView {
        fun getMActivity(): HomepageActivity
        val mHomepageRV: RecyclerView
        val mNetworkStatusLayout: LinearLayoutCompat
        val mHeadIV: AppCompatImageView
        val mNameTV: AppCompatTextView
        val mTbHeadIV: AppCompatImageView
        val mTbHeadTV: AppCompatTextView
        val mLiveNumTV: AppCompatTextView
        val mRefreshLayout: SmartRefreshLayout
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
        val curUserId: String
    }

    class HomepagePresenter(val v: HomepageView) : BaseContract.BasePresenter<HomepageView>(v) {
        /**
         * The page last asked for. A failed request steps it back, so the next load more asks for
         * the same page again.
         */
        private var page = 1
        /**
         * All rooms loaded so far across pages. It is cleared only when page 1 answers.
         */
        private val data = mutableListOf<LiveInfoEntry>()
        private var avatar = ""
        /**
         * Empty until the first good share answer; after that, getShareUrl answers from it.
         */
        private var shareUrl = ""

        override fun onCreateView() {
            v.mNetworkStatusLayout.setOnClickListener(this)
            v.mRefreshLayout.setOnRefreshListener(HomepageRefresh(this))
            v.mRefreshLayout.setOnLoadMoreListener(HomepageLoadMore(this))
            getLiveList()
        }

        fun resetData() {
            page = 1
            // Load more is switched back on because showList switches it off at the last page.
            v.mRefreshLayout.setEnableLoadMore(true)
            getLiveList()
        }

        fun loadMore() {
            // Example: with pages 1 and 2 loaded, page becomes 3. If that request fails, the
            // failed-answer handler or onListError brings it back to 2.
            page++
            getLiveList()
        }

        /** One room changed elsewhere: its row takes the new values. */
        fun updateData(entry: LiveInfoEntry) {
            val index = data.indexOfFirst { it.id == entry.id }
            if (index >= 0) {
                data[index] = entry
                // The DelegateAdapter holds a HomepageAdapter built on this same data list, so
                // notifying it redraws the changed row. An id that is not in the list is ignored.
                v.mAdapter.notifyDataSetChanged()
            }
        }

        fun getLiveList() {
            // A failed answer undoes a load more's page step (never below page 1) and then toasts
            // the message.
            sendRequest(
                v.getMActivity(), false,
                { if (it is LiveDataEntry) { if (it.succ) showList(it) else { if (page > 1) page--; showToast(v.getMActivity(), it.msg) } } },
                { onListError(it) },
                { finishLoading() },
                v.requestInstance.create(KrorainaService::class.java)
                    .getLiveList(LiveListParameter(page, 10).apply { userId = v.curUserId })
            )
        }

        private fun onListError(e: Throwable) {
            if (page > 1) page--
            if ((e.message ?: "").contains("No network")) {
                v.mNetworkStatusLayout.visibility = View.VISIBLE
            } else {
                showToast(v.getMActivity(), v.getMActivity().getString(R.string.request_failure))
            }
            finishLoading()
        }

        private fun finishLoading() {
            v.mRefreshLayout.finishRefresh()
            v.mRefreshLayout.finishLoadMore()
        }

        private fun showList(entry: LiveDataEntry) {
            v.mNetworkStatusLayout.visibility = View.GONE
            // Page 1 means a first load or a refresh, so old rows are dropped. Later pages append.
            if (page == 1) data.clear()
            data.addAll(entry.data.list)
            v.mLiveNumTV.text = entry.data.total.toString()
            // The host's name and head come from the first room, so a host with no rooms shows
            // neither.
            data.firstOrNull()?.let { showHost(it) }
            // The adapter list is rebuilt on every answer instead of appended to, so it holds one
            // rows adapter and at most one bottom marker.
            v.mAdapterList.clear()
            v.mAdapterList.add(HomepageAdapter(data, LinearLayoutHelper()).apply {
                setItemOnClickListener(HomepageRowClick(this@HomepagePresenter))
            })
            // Example: page 2 of 5 returning 10 rows keeps load more on. Page 5 of 5, or any page
            // returning fewer than 10 rows, turns it off and adds the marker.
            if (entry.data.list.size < 10 || page >= entry.data.pages) {
                v.mRefreshLayout.setEnableLoadMore(false)
                // An empty list gets no marker, so an empty homepage shows no bottom text.
                if (data.size > 0) v.mAdapterList.add(NoMoreDataAdapter("BOTTOM", LinearLayoutHelper()))
            }
            v.mAdapter.setAdapters(v.mAdapterList)
            v.mAdapter.notifyDataSetChanged()
        }

        /** The host's head and name, as the rooms carry them. */
        private fun showHost(entry: LiveInfoEntry) {
            avatar = entry.avatar
            v.mNameTV.text = entry.userName
            v.mTbHeadTV.text = entry.userName
            Glide.with(v.getMActivity()).load(avatar).circleCrop().placeholder(R.mipmap.icon_default_img).into(v.mHeadIV)
            Glide.with(v.getMActivity()).load(avatar).circleCrop().placeholder(R.mipmap.icon_default_img).into(v.mTbHeadIV)
        }

        fun openRoom(position: Int) {
            v.getMActivity().startActivity(Intent(v.getMActivity(), LiveDetailActivity::class.java)
                .putExtra("mLiveInfoEntry", data[position]))
        }

        fun getAvatar(): String = avatar

        /** A copy of the head as shown, for a share's thumbnail: the caller may recycle it (null until it has loaded). */
        fun getHeadBitmap(): Bitmap? = (v.mHeadIV.drawable as? BitmapDrawable)?.bitmap?.copy(Bitmap.Config.ARGB_8888, false)

        /** The homepage's link, once asked for. */
        fun getShareUrl(): String = shareUrl

        /** Asks for the share link once; later calls answer from it. */
        fun getShareUrl(success: () -> Unit, fail: () -> Unit) {
            if (shareUrl.isNotEmpty()) {
                success()
                return
            }
            // Both a failed answer and a request error call fail. An answer of another type calls
            // neither.
            sendRequest(v.getMActivity(), false, {
                if (it is EmptyEntity) {
                    // This response carries the share URL in its msg field.
                    if (it.succ) {
                        shareUrl = it.msg
                        success()
                    } else {
                        fail()
                    }
                }
            }, { fail() }, {}, v.requestInstance.create(KrorainaService::class.java).getShareUrl("homepage"))
        }

        override fun onClick(view: View?) {
            if (view == v.mNetworkStatusLayout) resetData()
        }
    }

    class HomepageRefresh(private val presenter: HomepagePresenter) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) = presenter.resetData()
    }

    class HomepageLoadMore(private val presenter: HomepagePresenter) : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) = presenter.loadMore()
    }

    class HomepageRowClick(private val presenter: HomepagePresenter) : BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
        override fun onClick(position: Int, holder: CriViewHolder) = presenter.openRoom(position)
    }
}
