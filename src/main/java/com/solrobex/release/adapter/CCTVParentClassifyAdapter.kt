/*
 * Shows CCTV parent categories by name and highlights the row at the stored position with its own
 * background and text colour; every other row gets a different background and text colour.
 * setCheck stores the position and redraws all rows, and checkedPosition reads it back.
 */
package com.solrobex.release.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.CCTVParentClassifyEntity

class CCTVParentClassifyAdapter(private val data: ArrayList<CCTVParentClassifyEntity>) :
    BaseRecyclerViewAdapter(data) {

    /**
     * The initial value of 0 highlights the first row until setCheck is called.
     */
    private var checkPosition = 0

    override fun getLayoutResource(): Int {
        return R.layout.adapter_parent_classify
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text =
            data[position].name
        holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility = View.GONE
        // Background is set in both branches because recycled holders keep the colour from their
        // previous position.
        if (checkPosition == position) {
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#7E7EF4"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#333333"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getData(): ArrayList<CCTVParentClassifyEntity> {
        return data
    }

    fun setCheck(position: Int) {
        checkPosition = position
        notifyDataSetChanged()
    }

    val checkedPosition: Int get() = checkPosition

}
