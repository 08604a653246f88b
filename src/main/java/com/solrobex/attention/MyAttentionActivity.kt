/*
 * Shows the followed albums in a RecyclerView laid out by a VirtualLayoutManager and filled
 * through a DelegateAdapter. Its refresh layout, adapter list and adapter are built lazily and
 * handed to the base activity and presenter as overrides. The activity registers with the default
 * EventBus in onCreate and unregisters in onDestroy. While registered, a "0" message makes the
 * presenter redraw, and on stop it posts "updateAttention" if the presenter counted any deletions.
 */
package com.solrobex.attention

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import java.util.LinkedList

class MyAttentionActivity :
    KrorainaBaseActivity<MyAttentionContract.MyAttentionPersenter, MyAttentionContract.MyAttentionView>(),
    MyAttentionContract.MyAttentionView {

    override val mRefreshLayout: RefreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }
    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy {
        LinkedList<DelegateAdapter.Adapter<*>>()
    }
    /**
     * The same instance backs mAdapter and is set on the RecyclerView in onCreate.
     */
    val mLayoutManager: VirtualLayoutManager by lazy {
        VirtualLayoutManager(this)
    }
    override val mAdapter: DelegateAdapter by lazy {
        DelegateAdapter(mLayoutManager, true)
    }
    override val mActivity: MyAttentionActivity by lazy {
        this
    }

    override fun getPresenterInstance(): MyAttentionContract.MyAttentionPersenter {
        return MyAttentionContract.MyAttentionPersenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLayoutId(R.layout.activity_my_attention)
        setTitle(getString(R.string.podcast_attention_album))
        EventBus.getDefault().register(this)

        findViewById<RecyclerView>(R.id.attentionRV).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.attentionRV).adapter = mAdapter
    }

    override fun onStop() {
        super.onStop()
        // Tell other screens to refresh when attentions were removed here
        if (mPresenter.deleteAttentionNum > 0) {
            EventBus.getDefault().post("updateAttention")
        }
    }

    override fun onDestroy() {
        // This pairs the register call in onCreate, so events stop reaching the activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: String) {
        // Other strings are ignored, including the "updateAttention" message this activity posts
        // to itself in onStop while still registered.
        if (message == "0") {
            mPresenter.updateUI()
        }
    }
}
