/*
 * Lists the user's published works from the presenter's mData and applies changes made elsewhere.
 * deleteItem finds a work by worksId, removes it and passes the shortened list to the adapter.
 * refreshData replaces a matching work in place and notifies only that row. Both use -1 for no
 * match, ignore ids that are not in the list, and need the fragment's view to exist.
 */
package com.solrobex.index.fragment.ai.drawpics.home.mine.published

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.adapter.MinePublishedAdapter
import com.solrobex.index.fragment.ai.drawpics.home.mine.published.HomePublishDataFragmentContract.HomePublishedDataFragmentPresenter
import com.solrobex.index.fragment.ai.drawpics.home.mine.published.HomePublishDataFragmentContract.HomePublishedDataFragmentView

import retrofit2.Retrofit

class HomePublishedDataFragment :
    BaseFragment<HomePublishedDataFragmentPresenter, HomePublishedDataFragmentView, MineHomeActivity>(),
    HomePublishedDataFragmentView {

    private val mFragment: HomePublishedDataFragment = this

    override fun getMFragment(): HomePublishedDataFragment {
        return mFragment
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun getPresenterInstance(): HomePublishedDataFragmentPresenter {
        return HomePublishedDataFragmentPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_child_data, container, false)
    }

    /**
     * Nothing is removed unless the RecyclerView already holds a MinePublishedAdapter, so a call
     * made before the adapter is set leaves mData unchanged.
     */
    fun deleteItem(id: String) {
        val adapter = this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter
        if (adapter != null && adapter is MinePublishedAdapter) {
            var position = -1
            for ((index, item) in this.mPresenter.mData.withIndex()) {
                if (item.worksId == id) {
                    position = index
                    break
                }
            }
            Log.e("devtag", "position:" + position)
            // For id w2 in [w1, w2, w3], position is 1 and the list becomes [w1, w3].
            if (position != -1) {//删除数据
                this.mPresenter.mData.removeAt(position)
                adapter.refreshAdapter(this.mPresenter.mData)
            }
        }

    }

    /**
     * Only existing entries are updated; a work missing from mData is not added here.
     */
    fun refreshData(data: AiImagePublishData) {
        var position = -1
        for ((index, item) in this.mPresenter.mData.withIndex()) {
            if (item.worksId == data.worksId) {
                position = index
                break
            }
        }
        if (position != -1) {
            // Replacing the element keeps the list's length and order, so notifying the single
            // changed row is enough.
            this.mPresenter.mData[position] = data
            val adapter = this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter
            adapter?.notifyItemChanged(position)
        }

    }

}
