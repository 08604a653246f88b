/*
 * Loads the user's exchange records and shows them. The presenter's onCreateView triggers getData,
 * which requests getExchangeRecords through the view's Retrofit instance. The result toggles the
 * empty view, the list and mLinear, sorts the records and hands them to the view's
 * DelegateAdapter. The view interface exposes the activity, adapter list and adapter that the
 * presenter reads and changes.
 */
package com.solrobex.exchange.record

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.UserPackagesEntity
import com.solrobex.api.UserPackagesInfo
import com.solrobex.exchange.adapter.ExchangeRecordAdapter
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.util.LinkedList

class ExchangeRecordContract {

    class ExchangeRecordPresenter(val v: ExchangeRecordView) : BaseContract.BasePresenter<ExchangeRecordView>(v) {

        override fun onCreateView() {
            getData()
        }
        override fun onClick(view: View) {}

        fun getData() {
            // sendRequest takes an RxAppCompatActivity, so the view's activity is cast; this
            // throws if the activity is not one.
            val mActivity = v.mActivity as RxAppCompatActivity
            sendRequest(mActivity, false, { entity: Any ->
                when (entity) {
                    is UserPackagesEntity -> {
                        // A response whose succ is false leaves every view as it was.
                        if (entity.succ) {
                            if (entity.data.size > 0) {
                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.emptyView).setVisibility(View.GONE)
                                v.mActivity.findViewById<RecyclerView>(R.id.exchangeRecordRV).setVisibility(View.VISIBLE)

                                // True when at least one record's status differs from "已失效"; for
                                // example statuses ["已失效", "生效中"] give true, so mLinear is shown.
                                val isShow     = entity.data.any{
                                    it.status != "已失效"
                                }
                                if (isShow) {
                                    v.mLinear.setVisibility(View.VISIBLE)
                                } else {
                                    v.mLinear.setVisibility(View.GONE)
                                }

                                // A cast, not a copy, so the sort below reorders entity.data
                                // itself, which is the list then passed to the adapter.
                                val dataList   = entity.data as MutableList<UserPackagesInfo>

                                if (dataList.size > 1) {
                                    // Boolean keys sort true first, so records with status "生效中"
                                    // and packageType "1" move to the top; the sort is stable, so
                                    // the other records keep their order.
                                    dataList.sortByDescending {
                                        it.status == "生效中" && it.packageType == "1"
                                    }
                                }

                                // Each call appends a new adapter, so adapters from earlier calls
                                // stay in the list.
                                v.mAdapterList.add(ExchangeRecordAdapter(entity.data, LinearLayoutHelper()))
                                v.mAdapter.setAdapters(v.mAdapterList)
                                v.mAdapter.notifyDataSetChanged()
                            } else {
                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.emptyView).setVisibility(View.VISIBLE)
                                v.mActivity.findViewById<RecyclerView>(R.id.exchangeRecordRV).setVisibility(View.GONE)
                            }
                        }
                    }
                }
            }, { _: Throwable ->
                v.mActivity.findViewById<LinearLayoutCompat>(R.id.emptyView).setVisibility(View.VISIBLE)
                // With the line above, a failed request shows the same state as an empty result.
                v.mActivity.findViewById<RecyclerView>(R.id.exchangeRecordRV).setVisibility(View.GONE)
            }, {}, v.mActivity.getRequestInstance().create(KrorainaService::class.java).getExchangeRecords())
        }
    }

    /**
     * Implemented by ExchangeRecordActivity; the presenter reaches the screen's views and adapters
     * through these members and mActivity.
     */
    interface ExchangeRecordView : BaseContract.BaseView {
        val mActivity: ExchangeRecordActivity
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
        val mLinear: LinearLayoutCompat
    }
}
