/*
 * Lists each package quota as one text line built from its description, its balance and its unit.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.PackageQuota

class AiQuotaAdapter(private val data: ArrayList<PackageQuota>) : BaseRecyclerViewAdapter(data) {

    override fun getLayoutResource(): Int = R.layout.adapter_ai_quota

    /**
     * Returns the same list the adapter was built with, not a copy.
     */
    val data_2
        get() = data

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val packageDesc = holder.itemView.findViewById<AppCompatTextView>(R.id.contentTV)
        // There is no space between balance and unit, so desc "Draw", balance 5 and unit "times"
        // shows as "Draw 5times".
        packageDesc.text = data[position].desc + " " + data[position].balance + data[position].unit
    }

}
