/*
 * Shows a list inside PlayerActivity whose content comes from
 * OtherListContract.OtherListPresenter, keyed by an integer type read from the fragment arguments.
 * The RecyclerView and the DelegateAdapter share one VirtualLayoutManager. The presenter's
 * updateData runs on every resume, and EventBus messages trigger either getData or updateData. The
 * fragment is registered on EventBus from onCreate until onDestroy, and on pause it posts true if
 * the presenter reports downloads.
 */
package com.solrobex.player.fragment.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.tortaren.www.frame.ui.BaseFragment

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.R
import com.solrobex.player.PlayerActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.LinkedList

import kotlinx.android.synthetic.main.fragment_other_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class OtherListFragment : BaseFragment<OtherListContract.OtherListPresenter,OtherListContract.OtherListView, PlayerActivity>(),OtherListContract.OtherListView {
    override fun getPresenterInstance(): OtherListContract.OtherListPresenter {
        return OtherListContract.OtherListPresenter(this)
    }

    override val mFragment: OtherListFragment by lazy { this }

    /**
     * These lookups need the fragment's view to exist, since view!! throws before onCreateView has
     * returned; lazy caches the first result.
     */
    override val mEmptyLL: LinearLayoutCompat by lazy { view!!.findViewById(R.id.emptyLL) }
    override val mEmptyIV: AppCompatImageView by lazy { view!!.findViewById(R.id.emptyIV) }
    override val mRefreshLayout: SmartRefreshLayout by lazy { view!!.findViewById(R.id.refreshLayout) }
    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }
    val mLayoutManager: VirtualLayoutManager by lazy { VirtualLayoutManager(parentActivity) }
    /**
     * Built on the same mLayoutManager that onViewCreated sets on the RecyclerView, so the adapter
     * and the list use one layout manager.
     */
    override val mAdapter: DelegateAdapter by lazy { DelegateAdapter(mLayoutManager, true) }

    /**
     * requireArguments throws if no arguments bundle was set; a missing "type" key gives 0.
     */
    override val type: Int by lazy { requireArguments().getInt("type",0) }

    override fun getRequestInstance(): Retrofit =
        retrofit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_other_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        otherListRV.layoutManager = mLayoutManager
        otherListRV.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.updateData()
    }

    override fun onPause() {
        super.onPause()
        // A positive count is posted once as true and then reset to 0, so the next pause does not
        // post it again. This fragment stays registered until onDestroy, so it also receives that
        // true in eventPost.
        if(mPresenter.getDownloadNum() > 0){
            EventBus.getDefault().post(true)
            mPresenter.setDownloadNum(0)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any){
        when(message){
            is Boolean -> {
                // Types 1 and 3 reload through getData; every other type, including the default 0,
                // calls updateData.
                if((type == 3) || (type == 1)) mPresenter.getData() else mPresenter.updateData()
            }
            is String -> {
                // Any other string matches neither branch and is ignored.
                when(message){
                    "updateWaitingData" -> mPresenter.updateData()
                    "updateCollectData" -> mPresenter.getData()
                }
            }
        }
    }
}
