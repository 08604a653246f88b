/*
 * Shows a paged list of the followers or followees of the user the parent activity holds, with
 * pull-to-refresh and load-more from SmartRefreshLayout. A refresh resets page to 1 and replaces
 * mData. A load-more requests the current page and appends to it. page advances only after a
 * successful response. Error, completion and the success handler all end the layout's refresh or
 * load-more animation, and a short page marks the list as having no more data.
 */
package com.solrobex.index.fragment.ai.drawpics.home.follow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solrobex.R
import com.solrobex.api.AiImageFollowers
import com.solrobex.api.AiImageFollowersResp
import com.solrobex.api.KrorainaService
import com.solrobex.index.fragment.ai.drawpics.adapter.AiFollowDataAdapter

/**
 * 粉丝 / 关注 列表：type 以 "粉丝" 开头取粉丝，以 "关注" 开头取关注的人，对象是列表页 userInfo 的用户
 */
class FollowDataContract {

    interface FollowDataView : BaseContract.BaseView {
        val mFragment: FollowDataFragment
        val type: String
    }

    class FollowDataPresenter(val v: FollowDataView) : BaseContract.BasePresenter<FollowDataView>(v) {

        /**
         * This same list is passed to the adapter's constructor and again on every refreshAdapter
         * call.
         */
        val mData = ArrayList<AiImageFollowers>()

        /**
         * The next 1-based page to request; a refresh resets it before the call.
         */
        private var page = 1

        override fun onCreateView() {
            val view = v.mFragment.requireView()
            val recyclerView = view.findViewById<RecyclerView>(R.id.followDataRV)
            recyclerView.layoutManager = LinearLayoutManager(v.mFragment.requireContext())
            recyclerView.adapter = AiFollowDataAdapter(mData, v.mFragment.parentActivity, v.type)
            val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.followDataSRL)
            refreshLayout.setOnRefreshListener(FollowDataRefresh(this))
            refreshLayout.setOnLoadMoreListener(FollowDataLoadMore(this))
            getList(true)
        }

        fun getList(isRefresh: Boolean) {
            if (isRefresh) page = 1
            val service = v.requestInstance.create(KrorainaService::class.java)
            val userId = v.mFragment.parentActivity.userInfo.userId
            // Only a type starting with "关注" gets the followees endpoint; any other type gets
            // followers.
            val request = if (v.type.startsWith("关注")) service.aiImageFollowees(userId = userId, page = page, size = PAGE_SIZE)
            else service.aiImageFollowers(userId = userId, page = page, size = PAGE_SIZE)
            // Both the error and the completion callbacks end the loading animation, so it stops
            // even when the request fails.
            sendRequest(v.mFragment, false, FollowListOnNext(this, isRefresh), { finishLoading(isRefresh) }, { finishLoading(isRefresh) }, request)
        }

        internal fun onList(result: AiImageFollowersResp, isRefresh: Boolean) {
            finishLoading(isRefresh)
            if (result.code == 200 && result.succ) {
                if (isRefresh) mData.clear()
                mData.addAll(result.list)
                // page advances only here, so a failed load-more asks for the same page again.
                // After the first successful refresh, page is 2.
                page++
                val view = v.mFragment.view ?: return
                (view.findViewById<RecyclerView>(R.id.followDataRV).adapter as AiFollowDataAdapter).refreshAdapter(mData)
                // A full page of 20 leaves load-more enabled, while 13 items marks the end of the
                // list.
                view.findViewById<SmartRefreshLayout>(R.id.followDataSRL).setNoMoreData(result.list.size < PAGE_SIZE)
            }
        }

        private fun finishLoading(isRefresh: Boolean) {
            // Does nothing if the fragment's view is already gone by the time a callback runs.
            val layout = v.mFragment.view?.findViewById<SmartRefreshLayout>(R.id.followDataSRL) ?: return
            if (isRefresh) layout.finishRefresh() else layout.finishLoadMore()
        }

        override fun onClick(view: View?) {
        }

        companion object {
            const val PAGE_SIZE = 20
        }
    }

    class FollowListOnNext(private val p: FollowDataPresenter, private val isRefresh: Boolean) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImageFollowersResp) p.onList(it, isRefresh)
        }
    }

    class FollowDataRefresh(private val p: FollowDataPresenter) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            p.getList(true)
        }
    }

    class FollowDataLoadMore(private val p: FollowDataPresenter) : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            p.getList(false)
        }
    }
}
