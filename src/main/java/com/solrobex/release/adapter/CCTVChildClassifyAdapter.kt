/*
 * Shows CCTV child categories by name and marks the row whose value field equals a stored id with
 * the check icon and a highlight text colour. It reuses the parent-category row layout, but unlike
 * the parent adapters it makes the check icon visible or invisible instead of removing it.
 * refreshAdapter swaps the list that doThings reads and also passes it on to the base class.
 */
package com.solrobex.release.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.CCTVClassifyInfoEntity

class CCTVChildClassifyAdapter(data: ArrayList<CCTVClassifyInfoEntity>) :
    BaseRecyclerViewAdapter(data) {

    private var data = data
    private var checkPosition = 0
    private var checkId = ""

    override fun getLayoutResource(): Int {
        return R.layout.adapter_parent_classify
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text =
            data[position].name
        holder.itemView.setBackgroundColor(Color.WHITE)
        // Matching uses the entity's value, not its name or position, so after refreshAdapter a
        // row with the same value in the new list still shows as checked.
        if (checkId == data[position].value) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#7E7EF4"))

        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#333333"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getData(): ArrayList<CCTVClassifyInfoEntity> {
        return data
    }

    fun setData(data: ArrayList<CCTVClassifyInfoEntity>) {
        this.data = data
    }

    fun setCheck(position: Int) {
        checkPosition = position
        notifyDataSetChanged()
    }

    fun setCheckId(id: String) {
        checkId = id
        notifyDataSetChanged()
    }

    fun refreshAdapter(data: ArrayList<CCTVClassifyInfoEntity>) {
        checkPosition = -1
        this.data = data
        super.refreshAdapter(data)
    }


}
