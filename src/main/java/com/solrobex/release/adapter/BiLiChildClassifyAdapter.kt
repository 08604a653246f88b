/*
 * Shows a list of child categories, each with a name and description, and marks the one whose id
 * equals a stored checked id. The adapter keeps its own reference to the list, and doThings reads
 * from it. refreshAdapter replaces that reference and also hands the same list to the base class.
 * setCheckId changes the mark and redraws every row.
 */
package com.solrobex.release.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.BiliParentClassifyEntity

class BiLiChildClassifyAdapter(data: ArrayList<BiliParentClassifyEntity>) :
    BaseRecyclerViewAdapter(data) {

    private var data = data
    /**
     * Id of the checked row, compared with each entity's id during binding, so the mark follows
     * the item rather than its position.
     */
    private var checkId = ""

    override fun getLayoutResource(): Int {
        return R.layout.adapter_bili_child_classify
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text =
            data[position].name
        holder.itemView.findViewById<AppCompatTextView>(R.id.descView).text =
            data[position].description
        // Both branches set the icon and both text colours, because a recycled holder keeps
        // whatever its previous bind set.
        holder.itemView.setBackgroundColor(Color.WHITE)
        if (checkId == data[position].id) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#7E7EF4"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.descView)
                .setTextColor(Color.parseColor("#7E7EF4"))

        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                .setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.descView)
                .setTextColor(Color.parseColor("#666666"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getData(): ArrayList<BiliParentClassifyEntity> {
        return data
    }


    fun setData(data: ArrayList<BiliParentClassifyEntity>) {
        this.data = data
    }

    fun setCheckId(id: String) {
        checkId = id
        notifyDataSetChanged()
    }

    fun refreshAdapter(data: ArrayList<BiliParentClassifyEntity>) {
        this.data = data
        super.refreshAdapter(data)
    }


}
