/*
 * Shows candidate cover bitmaps and draws a frame around the selected one. A tap records the
 * position in selectPosition and frames that cell. It then redraws the list so the old frame is
 * cleared, and reports the position to OnSmallPicClickListener.
 */
package com.solrobex.release.adapter

import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R

class CoverSelectAdapter(private val data: ArrayList<Bitmap>) :
    BaseRecyclerViewAdapter(data) {

    private var mOnSmallPicClickListener: OnSmallPicClickListener? = null
    /**
     * Public, so callers can read or reset it; -1 means nothing has been chosen yet.
     */
    var selectPosition = -1

    override fun getLayoutResource(): Int {
        return R.layout.adapter_cover_select
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {

        holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).setImageBitmap(data[position])
        holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).setOnClickListener {
            selectPosition = position
            holder.itemView.findViewById<ConstraintLayout>(R.id.coverBgCL)
                .background = holder.itemView.context.getDrawable(R.drawable.bg_corner_stroke_purple)
            // Without this redraw the previously selected cell would keep its frame, since only
            // the tapped cell is changed above.
            notifyDataSetChanged()
            mOnSmallPicClickListener?.onSmallPicClick(position)
        }
        // With nothing selected yet, the first cover is shown as selected
        if (selectPosition == -1 && position == 0 ||
            selectPosition == position
        ) {
            // Example: before any tap, row 0 is framed; after a tap on row 3, selectPosition is 3,
            // so row 3 is framed and row 0 is cleared.
            holder.itemView.findViewById<ConstraintLayout>(R.id.coverBgCL)
                .background = holder.itemView.context.getDrawable(R.drawable.bg_corner_stroke_purple)
        } else {
            holder.itemView.findViewById<ConstraintLayout>(R.id.coverBgCL)
                .background = null
        }
    }

    fun setOnSmallPicClickListener(mOnSmallPicClickListener: OnSmallPicClickListener) {
        this.mOnSmallPicClickListener = mOnSmallPicClickListener
    }

    @Suppress("UNCHECKED_CAST")
    fun getData(): ArrayList<Bitmap> {
        return data
    }

    interface OnSmallPicClickListener {
        fun onSmallPicClick(position: Int)
    }

}
