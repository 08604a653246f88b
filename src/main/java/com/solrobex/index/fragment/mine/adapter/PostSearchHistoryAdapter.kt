/*
 * Lists saved search history entries as text rows, each with a delete icon. Tapping the icon
 * passes that entry to deleteSearchHistoryData, rebinds every row, and then tells the optional
 * ItemDeleteClick listener.
 */
package com.solrobex.index.fragment.mine.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.SearchHistoryInfo
import com.solrobex.utils.deleteSearchHistoryData

/**
 * 搜索历史记录适配器
 */
class PostSearchHistoryAdapter(val mData: ArrayList<SearchHistoryInfo>) :
    BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource(): Int =
        R.layout.adapter_post_search_history

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentTV).text =
            mData[position].content
        holder.itemView.findViewById<AppCompatImageView>(R.id.deleteIV).setOnClickListener {
            // mData is not changed here, so the rebind that follows shows only what this list
            // holds afterwards.
            deleteSearchHistoryData(mData[position])
            notifyDataSetChanged()
            mItemDeleteClick?.onItemDeleteClick()
        }
    }

    /**
     * Optional. While it is null, a delete just rebinds the rows with no callback.
     */
    private var mItemDeleteClick: ItemDeleteClick? = null

    fun setOnItemDeleteClick(mItemDeleteClick: ItemDeleteClick) {
        this.mItemDeleteClick = mItemDeleteClick
    }

    interface ItemDeleteClick {
        fun onItemDeleteClick()
    }
}
