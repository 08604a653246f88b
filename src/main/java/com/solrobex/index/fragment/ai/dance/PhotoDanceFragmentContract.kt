/*
 * The presenter fills a two-column staggered grid with dance templates, one server page at a time,
 * and shows the remaining dance quota in a label. onCreateView wires the grid, the pull-to-refresh
 * and load-more listeners and the record button, then asks for the first page and the quota. Each
 * request hands its result to a small wrapper class that checks the result type and calls back
 * into onTemplates or onQuota. Those methods update the shared mTemplateList, page and quota
 * fields that the adapter and the launched activities read.
 */
package com.solrobex.index.fragment.ai.dance

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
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
import com.solrobex.api.AiPhotoDanceQuotaDataEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.TemplateItem
import com.solrobex.api.TemplateListDataEntity
import com.solrobex.api.TemplateListParameter
import com.solrobex.constant.isLogin
import com.solrobex.index.fragment.ai.dance.adapter.PhotoDanceIndexAdapter
import com.solrobex.login.LoginActivity

/**
 * 动感舞蹈首页：舞蹈模板列表（下拉刷新、上拉加载）、剩余舞蹈次数、我的作品入口；点"做同款"去选照片
 */
class PhotoDanceFragmentContract {

    /**
     * The presenter reaches views, context and the host activity only through this fragment.
     */
    interface PhotoDanceFragmentView : BaseContract.BaseView {
        val mFragment: PhotoDanceFragment
    }

    class PhotoDanceFragmentPresenter(val v: PhotoDanceFragmentView) :
        BaseContract.BasePresenter<PhotoDanceFragmentView>(v) {

        /**
         * Shared with the adapter: a refresh clears it, while a load-more appends to it.
         */
        val mTemplateList = ArrayList<TemplateItem>()

        /**
         * Stays 0 until onQuota gets a successful result, and it is passed on to the record
         * screen.
         */
        var quota = 0

        /**
         * Holds the next page to request. It is reset to 1 on refresh and advanced only after a
         * successful page, so after the first refresh it is 2.
         */
        var page = 1

        /**
         * The adapter is built lazily on first use in onCreateView, when requireActivity is valid.
         * It takes the quota value at that moment, and onQuota later pushes updated values into
         * it.
         */
        private val mAdapter by lazy {
            PhotoDanceIndexAdapter(v.mFragment.requireActivity() as AppCompatActivity, mTemplateList, quota, TemplateDoClick(this))
        }

        override fun onCreateView() {
            val view = v.mFragment.requireView()
            val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.adapter = mAdapter
            val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout.setOnRefreshListener(DanceRefresh(this))
            refreshLayout.setOnLoadMoreListener(DanceLoadMore(this))
            view.findViewById<View>(R.id.recordView).setOnClickListener(this)
            // The template list and the quota are both requested when the view is created.
            getTemplateList(true)
            getQuota()
        }

        fun getQuota() {
            // When logged out no request is made, so quota and its label keep their current
            // values.
            if (!isLogin()) return
            val request = v.requestInstance.create(KrorainaService::class.java).getDancingQuota()
            // Only DanceQuotaOnNext reacts to the response; the two other callbacks passed here
            // are empty.
            sendRequest(v.mFragment, false, DanceQuotaOnNext(this), {}, {}, request)
        }

        internal fun onQuota(result: AiPhotoDanceQuotaDataEntity) {
            // A result counts only when code is 200 and succ is true; otherwise nothing changes.
            if (result.code == 200 && result.succ) {
                quota = result.data.quota
                mAdapter.quota = quota
                // If the fragment has no view any more, the label update is skipped.
                v.mFragment.view?.findViewById<AppCompatTextView>(R.id.quotaTV)?.text =
                    String.format(v.mFragment.getString(R.string.ai_dance_quota), quota)
            }
        }

        fun getTemplateList(isRefresh: Boolean) {
            // A refresh restarts at page 1, while a load-more asks for the current page value.
            if (isRefresh) page = 1
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getTemplateList(mTemplateListParameter = TemplateListParameter(page, PAGE_SIZE))
            // Both extra callbacks stop the loading indicator, so it ends however the request
            // finishes.
            sendRequest(v.mFragment, false, DanceTemplatesOnNext(this, isRefresh), { finishLoading(isRefresh) }, { finishLoading(isRefresh) }, request)
        }

        /**
         * The layout is looked up on each call and the method returns when the view is gone. The
         * isRefresh flag chooses which indicator to stop.
         */
        private fun finishLoading(isRefresh: Boolean) {
            val layout = v.mFragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout) ?: return
            if (isRefresh) layout.finishRefresh() else layout.finishLoadMore()
        }

        internal fun onTemplates(result: TemplateListDataEntity, isRefresh: Boolean) {
            // The indicator stops first, so it also ends when the result reports failure.
            finishLoading(isRefresh)
            if (result.code == 200 && result.succ) {
                if (isRefresh) mTemplateList.clear()
                mTemplateList.addAll(result.data.list)
                // Page moves on only here, so a failed load-more retries the same page.
                page++
                mAdapter.refreshAdapter(mTemplateList)
                // A page shorter than PAGE_SIZE marks the end: 7 items disables load-more. A full
                // page of 10 keeps load-more on, even if the next page turns out to be empty.
                v.mFragment.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.setNoMoreData(result.data.list.size < PAGE_SIZE)
            } else {
                // On failure the list and page stay unchanged and the server message is shown.
                showToast(v.mFragment.requireContext(), result.msg)
            }
        }

        /**
         * 做同款：未登录先登录，否则带着模板列表和所选位置去选照片
         */
        internal fun chooseTemplate(position: Int) {
            val activity = v.mFragment.requireActivity()
            if (!isLogin()) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                return
            }
            // A copy of the list is sent. page - 1 is the last page loaded, so after pages 1 and
            // 2, page is 3 and 2 is sent.
            activity.startActivity(
                Intent(activity, PhotoChooseActivity::class.java)
                    .putExtra("data", ArrayList(mTemplateList))
                    .putExtra("position", position)
                    .putExtra("page", page - 1)
            )
        }

        /**
         * Only recordView is handled here, and it forwards the current quota value.
         */
        override fun onClick(view: View?) {
            if (view?.id == R.id.recordView) {
                val activity = v.mFragment.requireActivity()
                if (!isLogin()) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    return
                }
                activity.startActivity(Intent(activity, PhotoDanceRecordActivity::class.java).putExtra("quota", quota))
            }
        }

        companion object {
            /**
             * Used both as the request size and as the threshold that detects the last page.
             */
            const val PAGE_SIZE = 10
        }
    }

    /**
     * Callback given to the adapter so that a template tap reaches chooseTemplate with its
     * position.
     */
    class TemplateDoClick(private val p: PhotoDanceFragmentPresenter) : (Int) -> Unit {
        override fun invoke(position: Int) = p.chooseTemplate(position)
    }

    /**
     * Results of any other type are ignored.
     */
    class DanceQuotaOnNext(private val p: PhotoDanceFragmentPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiPhotoDanceQuotaDataEntity) p.onQuota(it)
        }
    }

    /**
     * Carries isRefresh from the request to the response, so onTemplates knows whether to clear
     * the list.
     */
    class DanceTemplatesOnNext(private val p: PhotoDanceFragmentPresenter, private val isRefresh: Boolean) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is TemplateListDataEntity) p.onTemplates(it, isRefresh)
        }
    }

    /**
     * A pull-to-refresh reloads the first page and also the quota.
     */
    class DanceRefresh(private val p: PhotoDanceFragmentPresenter) : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            p.getTemplateList(true)
            p.getQuota()
        }
    }

    /**
     * A load-more requests the next page and does not refresh the quota.
     */
    class DanceLoadMore(private val p: PhotoDanceFragmentPresenter) : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            p.getTemplateList(false)
        }
    }
}
