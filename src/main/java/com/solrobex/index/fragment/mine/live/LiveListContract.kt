/*
 * Loads live rooms page by page into a pull-to-refresh list, and opens a room or a host's homepage
 * on tap. The presenter keeps the page number and the rows loaded so far. Refresh resets to page
 * 1, load-more advances one page, and a failed request steps the page back so the same page is
 * asked for next time. Each successful answer rebuilds the DelegateAdapter's list: first the room
 * adapter over all rows, then, on the last page, an end marker. A tap on the network-status strip
 * starts over from page 1.
 */
package com.solrobex.index.fragment.mine.live

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.LiveDataEntry
import com.solrobex.api.LiveInfoEntry
import com.solrobex.api.LiveListParameter
import com.solrobex.index.fragment.mine.adapter.LiveListAdapter
import com.solrobex.live.adapter.NoMoreDataAdapter
import com.solrobex.live.detail.LiveDetailActivity
import com.solrobex.live.homepage.HomepageActivity
import com.solrobex.widget.MyClassicsFooter
import java.util.LinkedList

/**
 * Live rooms, paged: the user's own rooms (isMine, mo/liveroom/list) or everyone's
 * (mobile/liveroom/list). A row opens the room; outside "mine" the host opens the host's homepage.
 */
class LiveListContract {
    interface LiveListView : BaseContract.BaseView {
        val mFragment: LiveListFragment
        val mNetworkStatusLayout: LinearLayoutCompat
        val mRefreshLayout: SmartRefreshLayout
        val mRenewGuideView: View
        val mLiveListRV: RecyclerView
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
        val mFooter: MyClassicsFooter
        val mNoDataLayout: View
        val isMine: Boolean
    }

    class LiveListPresenter(val v: LiveListView) : BaseContract.BasePresenter<LiveListView>(v) {
        /**
         * The page number is 1-based. It is the page of the latest request and is stepped back
         * when that request fails.
         */
        private var page = 1
        /**
         * Holds all rows loaded so far. LiveListAdapter is given this same list, so its positions
         * index it directly.
         */
        val data = mutableListOf<LiveInfoEntry>()

        override fun onCreateView() {
            v.mNetworkStatusLayout.setOnClickListener(this)
            v.mRefreshLayout.setOnRefreshListener(LiveRefresh(this))
            v.mRefreshLayout.setOnLoadMoreListener(LiveLoadMore(this))
            getLiveList()
        }

        fun resetData() {
            page = 1
            // Load-more is turned back on because an earlier last page may have turned it off.
            v.mRefreshLayout.setEnableLoadMore(true)
            getLiveList()
        }

        fun loadMore() {
            // The page is advanced before the request, and the failure paths in getLiveList step
            // it back.
            page++
            getLiveList()
        }

        /**
         * One room changed elsewhere (an event carrying its entry): its row takes the new values.
         */
        fun updateData(entry: LiveInfoEntry) {
            // Rooms are matched by id. An entry whose room is not loaded is ignored.
            val index = data.indexOfFirst { it.id == entry.id }
            if (index >= 0) {
                data[index] = entry
                v.mAdapter.notifyDataSetChanged()
            }
        }

        fun getLiveList() {
            val service = v.getRequestInstance().create(KrorainaService::class.java)
            sendRequest(
                v.mFragment,
                false,
                {
                    if (it is LiveDataEntry) {
                        // A refused answer (succ false) undoes a load-more's page step and shows
                        // the server's message. The page never goes below 1.
                        if (it.succ) showList(it) else { if (page > 1) page--; showToast(v.mFragment.parentActivity, it.msg) }
                    }
                },
                {
                    // An error whose message contains "No network" shows the retry strip instead
                    // of a toast. Both loading indicators stop in either case.
                    if (page > 1) page--
                    if ((it.message ?: "").contains("No network")) {
                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                    } else {
                        showToast(v.mFragment.parentActivity, v.mFragment.getString(R.string.request_failure))
                    }
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                },
                {
                    // The third callback also stops both indicators, because showList never stops
                    // them.
                    v.mRefreshLayout.finishRefresh()
                    v.mRefreshLayout.finishLoadMore()
                },
                if (v.isMine) service.getLiveManagerList(LiveListParameter(page, 10))
                else service.getLiveList(LiveListParameter(page, 10))
            )
        }

        private fun showList(entry: LiveDataEntry) {
            v.mNetworkStatusLayout.visibility = View.GONE
            // Page 1 replaces the rows and later pages append. For example, after pages 1 and 2 of
            // 10 rows each, data holds 20 rows.
            if (page == 1) data.clear()
            data.addAll(entry.data.list)
            v.mAdapterList.clear()
            v.mAdapterList.add(LiveListAdapter(data, LinearLayoutHelper(), v.isMine).apply {
                setItemOnClickListener(LiveRowClick(this@LiveListPresenter))
                setOnDetailClickListener(LiveHostClick(this@LiveListPresenter))
            })
            // The last page (fewer rows than asked, or no more pages) ends the list with its marker.
            if (entry.data.list.size < 10 || page >= entry.data.pages) {
                // The 10 checked here must match the page size requested. With pages = 3, page 3
                // ends the list even if it holds 10 rows, and a page of 4 rows ends it whatever
                // its number.
                v.mRefreshLayout.setEnableLoadMore(false)
                // There is no end marker on an empty list, where the no-data layout shows instead.
                if (data.size > 0) v.mAdapterList.add(NoMoreDataAdapter("BOTTOM", LinearLayoutHelper()))
            }
            v.mAdapter.setAdapters(v.mAdapterList)
            v.mAdapter.notifyDataSetChanged()
            v.mNoDataLayout.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
        }

        fun openRoom(position: Int) {
            // The position comes from LiveListAdapter, which holds this same data list.
            v.mFragment.startActivity(Intent(v.mFragment.requireContext(), LiveDetailActivity::class.java)
                .putExtra("mLiveInfoEntry", data[position]))
        }

        fun openHomepage(entry: LiveInfoEntry) {
            v.mFragment.startActivity(Intent(v.mFragment.requireContext(), HomepageActivity::class.java)
                .putExtra("curUserId", entry.userId))
        }

        override fun onClick(view: View?) {
            if (view == v.mNetworkStatusLayout) resetData()
        }
    }

    class LiveRefresh(private val presenter: LiveListPresenter) : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
        override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) = presenter.resetData()
    }

    class LiveLoadMore(private val presenter: LiveListPresenter) : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) = presenter.loadMore()
    }

    class LiveRowClick(private val presenter: LiveListPresenter) : cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
        override fun onClick(position: Int, holder: cn.tortaren.www.frame.ui.adapter.CriViewHolder) = presenter.openRoom(position)
    }

    class LiveHostClick(private val presenter: LiveListPresenter) : LiveListAdapter.DetailClickListener {
        /**
         * The row's entry is used directly, and its userId picks the host's homepage.
         */
        override fun onDetailClickListener(position: Int, mData: LiveInfoEntry) = presenter.openHomepage(mData)
    }
}
