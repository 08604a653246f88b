/*
 * Fragment that inflates a list screen and gives its host a few operations to call. autoRefresh
 * stores model and apiVersion on the presenter and starts a pull-to-refresh. goToTop scrolls the
 * list back to the top. refreshByDeleteImage removes an entry from the presenter's historyList and
 * passes that list back to the adapter. The presenter holds the list data and a status-query
 * subscription, which onDestroy disposes.
 */
package com.solrobex.index.fragment.ai.drawpics.works

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import retrofit2.Retrofit

class AiImageRecordFragment : BaseFragment<AiImageRecordFragmentContract.AiImageRecordFragmentPresenter,
        AiImageRecordFragmentContract.AiImageRecordFragmentView, IndexActivity>(),
    AiImageRecordFragmentContract.AiImageRecordFragmentView {
    override val mFragment: AiImageRecordFragment by lazy { this }

    override fun getPresenterInstance() =
        AiImageRecordFragmentContract.AiImageRecordFragmentPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_image_record, container, false)
    }

    /**
     * Both values are written to the presenter before the refresh starts, so the load it triggers
     * sees them; a call without arguments overwrites both with the defaults.
     */
    fun autoRefresh(model: String = "", apiVersion: String = "") {
        Log.e("devtag","123123")
        mPresenter.model = model
        mPresenter.apiVersion = apiVersion
        // requireView throws IllegalStateException while the fragment has no view, so only call
        // this between onCreateView and the view's destruction.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    fun goToTop() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
    }

    override fun onDestroy() {
        // The safe call skips a subscription that was never created; clearing the field afterwards
        // stops the fragment from keeping a disposed object.
        mPresenter.mQueryStatusDisposable?.dispose()
        mPresenter.mQueryStatusDisposable = null
        super.onDestroy()
    }

    /**
     * 删除作品
     */
    fun refreshByDeleteImage(id: String) {
        // Every entry with a matching id is removed; if nothing matches, the list is unchanged but
        // the adapter is still refreshed.
        mPresenter.historyList.removeIf { it.id == id }
        mPresenter.mAiImageRecordAdapter.refreshAdapter(mPresenter.historyList)
    }
}
