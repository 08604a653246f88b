/*
 * Shows the comment categories in the message filter by reusing the team popup row layout: it
 * hides that layout's icon, status and check views and colours the selected row's name.
 */
package com.solrobex.message.comment.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R

/**
 * 消息筛选里评论类的适配器
 */
class CommentTypeAdapter constructor(val mData: List<String>) :
    BaseRecyclerViewAdapter(mData) {

    /**
     * Index of the highlighted row, starting on the first row; after changing it, the caller must
     * rebind rows for the new colours to appear.
     */
    var selectPosition: Int = 0
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // The shared row layout carries views this list does not use, so each bind hides them.
        holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility = View.GONE
        holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility = View.GONE
        holder.itemView.findViewById<AppCompatImageView>(R.id.checkView).visibility = View.GONE

        // Every bind sets a colour, so a recycled row never keeps an old highlight; with
        // selectPosition 2, row 2 gets #7D7AF7 and all the others get #333333.
        when (selectPosition) {
            position -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).setTextColor(Color.parseColor("#7D7AF7"))
            }
            else -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).setTextColor(Color.parseColor("#333333"))
            }
        }


        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = mData[position]
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_team_pop
    }
}
