/*
 * Shows a waiting list in a RecyclerView laid out by a vlayout VirtualLayoutManager and
 * DelegateAdapter, while the presenter supplies the data and adapters. The fragment is registered
 * on the default EventBus from onCreate to onDestroy. On resume the presenter refreshes the
 * adapter. On pause a positive download count is announced as a Boolean event and then cleared.
 * Incoming Boolean events, or the string "updateWaitingData", are forwarded to the presenter.
 */
package com.solrobex.player.fragment.wait

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.R
import com.solrobex.player.PlayerActivity

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class WaitForPlayingFragment : BaseFragment<
        WaitForPlayingContract.WaitForPlayingPresenter, // 当前 Fragment 绑定的 Presenter
        WaitForPlayingContract.WaitForPlayingView, // 当前 Fragment 绑定的 View
        PlayerActivity // 当前 Fragment 挂载的 Activity
        >(), WaitForPlayingContract.WaitForPlayingView {

    override val mFragment: WaitForPlayingFragment by lazy {
        this
    }

    // Reads view with !!, so first access must come after onCreateView has returned a view, or it
    // throws.
    override val mWaitForPlayingRV: RecyclerView by lazy {
        view!!.findViewById<RecyclerView>(R.id.waitForPlayingRV)
    }

    override val mEmptyLL: LinearLayoutCompat by lazy {
        view!!.findViewById<LinearLayoutCompat>(R.id.emptyLL)
    }

    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy {
        LinkedList<DelegateAdapter.Adapter<*>>()
    }

    // The same manager backs mAdapter and is installed on the RecyclerView, so both must use this
    // one instance.
    val mLayoutManager: VirtualLayoutManager by lazy {
        VirtualLayoutManager(getParentActivity())
    }

    override val mAdapter: DelegateAdapter by lazy {
        DelegateAdapter(mLayoutManager, true)
    }

    override fun getPresenterInstance(): WaitForPlayingContract.WaitForPlayingPresenter {
        return WaitForPlayingContract.WaitForPlayingPresenter(
            this
        )
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wait_for_playing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the manager and the adapter are attached here, after inflation, because the
        // RecyclerView only exists once onCreateView has run.
        getView()!!.findViewById<RecyclerView>(R.id.waitForPlayingRV).layoutManager =
            mLayoutManager
        getView()!!.findViewById<RecyclerView>(R.id.waitForPlayingRV).adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        getMPresenter().notifyAdapter()
    }

    override fun onPause() {
        super.onPause()
        // Posting only when the count is above zero, then resetting it, means a pause with no new
        // downloads sends nothing. Since this fragment is still registered, its own eventPost also
        // receives the true.
        if(getMPresenter().getDownloadNum() > 0) {
            EventBus.getDefault().post(true)
            getMPresenter().setDownloadNum(0)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(obj : Any) {
        if(obj is Boolean) { // 通知适配器更新数据
            getMPresenter().notifyAdapter()
        }else if(obj is String) { // 收到更新数据的消息
            // Any other string is ignored.
            if(obj.equals("updateWaitingData")) {
                getMPresenter().updateData()
            }
        }
    }

}
