/*
 * Hosts a list of live entries, while the loading and updating of that list happen in
 * LiveListContract.LiveListPresenter. The fragment hands that presenter its views, a Retrofit
 * instance, a vlayout DelegateAdapter and the list of sub-adapters to fill. Bus events received
 * while the fragment is registered become presenter calls: certain strings reset the data, and a
 * LiveInfoEntry updates it. Registration lasts from onCreate to onDestroy, while the RecyclerView
 * wiring is set in onViewCreated and undone in onDestroyView.
 */
package com.solrobex.index.fragment.mine.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.R
import com.solrobex.api.LiveInfoEntry
import androidx.appcompat.app.AppCompatActivity
import com.solrobex.widget.MyClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class LiveListFragment : BaseFragment<LiveListContract.LiveListPresenter, LiveListContract.LiveListView, AppCompatActivity>(), LiveListContract.LiveListView {

    override val mFragment: LiveListFragment = this
    /**
     * These views are looked up from the current view on each access, so touching
     * them before onCreateView has returned throws.
     */
    override val mNetworkStatusLayout: LinearLayoutCompat get() = view!!.findViewById<LinearLayoutCompat>(R.id.networkStatusLayout)
    override val mRefreshLayout: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    override val mRenewGuideView: View get() = view!!.findViewById<View>(R.id.renewGuideView)
    override val mLiveListRV: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.liveListRV)
    /**
     * These lazy members belong to the fragment rather than its view, so they survive view
     * destruction and are reused when a new view is created.
     */
    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }
    val mLiveLayoutManager: VirtualLayoutManager by lazy { VirtualLayoutManager(getParentActivity()) }
    /**
     * Built on mLiveLayoutManager, the same instance that onViewCreated gives to the RecyclerView,
     * so the adapter and the view share one layout manager.
     */
    override val mAdapter: DelegateAdapter by lazy { DelegateAdapter(mLiveLayoutManager, true) }
    override val mFooter: MyClassicsFooter get() = view!!.findViewById<MyClassicsFooter>(R.id.footer)
    override val mNoDataLayout: View get() = view!!.findViewById<View>(R.id.nodata)
    /**
     * Read once on first access; requireArguments throws if the fragment was created without
     * arguments.
     */
    override val isMine: Boolean by lazy { requireArguments().getBoolean("isMine") }

    override fun getPresenterInstance(): LiveListContract.LiveListPresenter {
        return LiveListContract.LiveListPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            mLiveListRV.setLayoutManager(mLiveLayoutManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mLiveListRV.setAdapter(mAdapter)
    }

    fun resetData() {
        mPresenter.resetData()
    }

    /**
     * Goes through the refresh layout, so its attached refresh listener runs along with the header
     * animation, unlike resetData, which calls the presenter directly.
     */
    fun refreshData() {
        mRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        when (message) {
            is String -> {
                // None of these three strings contains "offlineLive", so one message triggers at
                // most one reset.
                if (message == "deleteLive" || message == "closeLive" || message == "goToLiveControl") {
                    mPresenter.resetData()
                }
                if (message.contains("offlineLive")) {
                    mPresenter.resetData()
                }
            }
            is LiveInfoEntry -> {
                mPresenter.updateData(message)
            }
        }
    }

    override fun onDestroyView() {
        // The lazily created layout manager outlives this view; detaching it here lets the next
        // onViewCreated attach it to a new RecyclerView, which would otherwise reject a manager
        // still held by the old one.
        mLiveListRV.setAdapter(null)
        mLiveListRV.setLayoutManager(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
