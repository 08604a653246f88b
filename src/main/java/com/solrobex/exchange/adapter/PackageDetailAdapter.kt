/*
 * Binds UserPackagesBalanceListInfo entries into rows that show a name, the total quota, the
 * remaining balance and a usage bar. The rows alternate between two decorative views by position
 * parity.
 */
package com.solrobex.exchange.adapter

import android.view.View
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.UserPackagesBalanceListInfo
import kotlinx.android.synthetic.main.adapter_package_detail.view.*
import java.util.ArrayList

class PackageDetailAdapter(
    val data: ArrayList<UserPackagesBalanceListInfo>
) : BaseRecyclerViewAdapter(data) {
    override fun getLayoutResource(): Int {
        return R.layout.adapter_package_detail
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.platformNameTV.text = data[position].showName
        holder.itemView.platformTotalTV.text =
            String.format(holder.itemView.context.getString(R.string.personal_center_package_quota_post_num),
                data[position].quota)
        holder.itemView.platformBalanceTV.text =
            String.format(holder.itemView.context.getString(R.string.personal_center_balance_num),
                data[position].balance)
        holder.itemView.platformPB.max = data[position].quota
        // The bar shows consumption, quota minus balance, against the full quota: quota 50 with
        // balance 20 gives 30 of 50.
        holder.itemView.platformPB.progress = data[position].quota - data[position].balance
        // Odd positions show view1 and even positions show view2, so position 3 shows view1. Both
        // views are set every time because holders are recycled.
        if (position % 2 == 1) {
            holder.itemView.findViewById<View>(R.id.view1).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view2).visibility = View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.view2).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view1).visibility = View.GONE
        }

    }

}
