/*
 * Binds TimeZoneInfo rows, showing each zone's text and a check mark on the row whose text equals
 * chooseTimeZone. Each row also stores its TimeZoneInfo in the view tag for the click listener to
 * read back.
 */
package com.solrobex.select

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.realm.TimeZoneInfo

class TimeZoneSelectListAdapter(var mData: ArrayList<TimeZoneInfo>,
                                private val defaultChooseTimeZone: String): BaseRecyclerViewAdapter(mData) {

    var chooseTimeZone = defaultChooseTimeZone

    override fun getLayoutResource(): Int = R.layout.adapter_select_list

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentTV).text = mData[position].text
        // 点击时从行的 tag 读回所选时区
        holder.itemView.tag = mData[position]
        if(mData[position].text == chooseTimeZone) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectIV).visibility = View.VISIBLE
        }
        else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectIV).visibility = View.GONE
        }
    }

    /**
     * Replaces the list that doThings indexes before handing it to the base adapter, so both read
     * the same data.
     */
    fun refreshAdapter(mData: ArrayList<TimeZoneInfo>) {
        this.mData = mData
        super.refreshAdapter(mData)
    }
}
