/*
 * Lists Douyin points of interest, showing each one's name and an address line.
 */
package com.solrobex.release.adapter

import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.DouyinPoiInfo

class DouyinLocationAdapter(private val mData: ArrayList<DouyinPoiInfo>) :
    BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource(): Int {
        return R.layout.adapter_douyin_location
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {

        holder.itemView.findViewById<AppCompatTextView>(R.id.nameTV)
            .text = mData[position].poi_name
        // When the address is null or empty, the place name is used instead, so the second line
        // repeats the name.
        holder.itemView.findViewById<AppCompatTextView>(R.id.addressTV).text =
            if (mData[position].address.isNullOrEmpty()) {
                mData[position].poi_name
            } else {
                mData[position].address
            }
        // Cleared on every bind so a recycled row never shows an old value.
        holder.itemView.findViewById<AppCompatTextView>(R.id.distanceTV).text = ""

    }

}
