/*
 * Loads the user's evaluation history in one request when the view is created and shows it as a
 * list, or shows the empty view when the answer has no rows. HistoryActivityPresenter owns the
 * request and builds a new HistoryAdapter from each good answer. HistoryAdapter only binds rows
 * from the list it was given.
 */
package com.solrobex.insight

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.InsightHistoryData
import com.solrobex.api.InsightHistoryEntity
import com.solrobex.api.KrorainaService
import com.solrobex.utils.getCurrOauthTypeName

class HistoryActivityContract {
    interface HistoryActivityView : BaseContract.BaseView {
        val mActivity: HistoryActivity
    }

    /**
     * 测评历史: one row per evaluation (date, number of accounts and the accounts per platform).
     */
    class HistoryActivityPresenter(val v: HistoryActivityView) : BaseContract.BasePresenter<HistoryActivityView>(v) {

        override fun onCreateView() {
            v.mActivity.sendRequest(false, {
                if (it is InsightHistoryEntity) {
                    if (it.succ && it.code == 200) {
                        // Only a good answer (succ and code 200) changes the views. Any other
                        // answer toasts its message and leaves the list as it was.
                        v.mActivity.findViewById<AppCompatTextView>(R.id.emptyView).visibility =
                            if (it.data.isEmpty()) View.VISIBLE else View.GONE
                        // A new adapter replaces the old one, so the rows match the latest answer
                        // instead of being merged with earlier rows.
                        v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter = HistoryAdapter(it.data, v.mActivity)
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, {}, {}, v.getRequestInstance().create(KrorainaService::class.java).insightHistory())
        }

        override fun onClick(view: View?) {
        }
    }

    internal class HistoryAdapter(private val data: ArrayList<InsightHistoryData>, private val mActivity: HistoryActivity) : BaseRecyclerViewAdapter(data) {
        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.dateView).text = data[position].date
            holder.itemView.findViewById<AppCompatTextView>(R.id.countView).text =
                mActivity.getString(R.string.insight_history_account_sum, data[position].accountSum)
            holder.itemView.findViewById<AppCompatTextView>(R.id.platformView).text =
                data[position].accountCount.entries.joinToString("  ") { "${getCurrOauthTypeName(mActivity, it.key)} ${it.value}" }
        }

        override fun getLayoutResource(): Int = R.layout.adapter_insight_history
    }
}
