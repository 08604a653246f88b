/*
 * Shows the exchange-record list screen. The activity supplies its presenter, its shared Retrofit
 * instance and lazily built adapter objects, which ExchangeRecordPresenter reads through
 * ExchangeRecordView. onCreate then attaches the DelegateAdapter to the list.
 */
package com.solrobex.exchange.record

import android.os.Bundle
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.exchange.record.ExchangeRecordContract.ExchangeRecordPresenter
import com.solrobex.exchange.record.ExchangeRecordContract.ExchangeRecordView
import retrofit2.Retrofit
import java.util.LinkedList

class ExchangeRecordActivity : KrorainaBaseActivity<ExchangeRecordPresenter, ExchangeRecordView>(),
    ExchangeRecordView {

    override fun getPresenterInstance() = ExchangeRecordPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override val mActivity: ExchangeRecordActivity by lazy { this }
    /**
     * Adapter list that the presenter appends to before passing it to mAdapter.setAdapters; being
     * lazy, one instance serves the whole activity.
     */
    override val mAdapterList by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }
    val mLayoutManager by lazy { VirtualLayoutManager(this) }
    /**
     * Built over mLayoutManager; onCreate assigns this same instance to the RecyclerView, so the
     * presenter's later setAdapters calls reach the visible list.
     */
    override val mAdapter by lazy { DelegateAdapter(mLayoutManager, true) }
    override val mLinear: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.linear) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_exchange_record)

        title = getString(R.string.personal_center_exchange_record)

        // Both lookups of this id find the view in the layout set above.
        findViewById<RecyclerView>(R.id.exchangeRecordRV).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.exchangeRecordRV).adapter = mAdapter

    }
}
