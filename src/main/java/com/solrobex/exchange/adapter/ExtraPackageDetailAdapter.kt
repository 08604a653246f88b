/*
 * Binds PackageQuota entries into rows that show a description, the total quota, the remaining
 * balance and a progress bar of the amount used. Entries with the minute unit show the quota
 * divided by 60 and format the balance with setExtraPackageTimeFormat. All other units use the
 * resource format strings with the raw values.
 */
package com.solrobex.exchange.adapter

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.PackageQuota
import com.solrobex.utils.setExtraPackageTimeFormat
import kotlinx.android.synthetic.main.adapter_extra_package_detail.view.*
import java.util.ArrayList

class ExtraPackageDetailAdapter(
    val data: ArrayList<PackageQuota>,
) : BaseRecyclerViewAdapter(data) {
    override fun getLayoutResource(): Int {
        return R.layout.adapter_extra_package_detail
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.platformNameTV.text = data[position].desc
        if (data[position].unit == "分钟") {
            // The quota is divided by 60 with integer division, so 3600 shows as 60 and 90 shows
            // as 1.
            holder.itemView.platformTotalTV.text =
                String.format(holder.itemView.context.getString(R.string.personal_center_extra_package_quota_post_num),
                    data[position].quota / 60, data[position].unit)
            holder.itemView.platformBalanceTV.text = String.format(
                "剩余%s", setExtraPackageTimeFormat(data[position].balance))
        } else {
            holder.itemView.platformTotalTV.text =
                String.format(holder.itemView.context.getString(R.string.personal_center_extra_package_quota_post_num),
                    data[position].quota, data[position].unit)
            holder.itemView.platformBalanceTV.text =
                String.format(holder.itemView.context.getString(R.string.personal_center_extra_balance_num),
                    data[position].balance, data[position].unit)
        }
        holder.itemView.platformPB.max = data[position].quota
        // Progress is the used amount: for quota 100 and balance 30, the bar shows 70 of 100.
        holder.itemView.platformPB.progress = data[position].quota - data[position].balance
    }

}
