/*
 * Shows a list of label strings as chips. The one whose index equals checkPosition gets a blue
 * background and white text, and all others get a white shadowed background and grey text.
 * Changing the selection through setCheckPosition rebinds every row.
 */
package com.solrobex.index.fragment.mine.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.index.IndexActivity

class MineLookTypeAdapter : BaseRecyclerViewAdapter {
    /**
     * Index of the highlighted row; a value outside the list highlights nothing.
     */
    private var checkPosition = 0
    val mData: ArrayList<String>
    val mActivity: IndexActivity

    constructor(
        mData: ArrayList<String>,
        checkPosition: Int,
        mActivity: IndexActivity
    ) : super(mData) {
        this.mData = mData
        this.checkPosition = checkPosition
        this.mActivity = mActivity
    }

    fun setCheckPosition(checkPosition: Int) {
        this.checkPosition = checkPosition
        // Rebinds the whole range rather than just the old and new rows, since the previously
        // checked index is overwritten above.
        notifyItemRangeChanged(0, itemCount)
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_mine_look_type
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Background and text color are set in both branches so recycled holders never keep a stale
     * highlight.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        if (checkPosition == position) {
            (holder.itemView.findViewById<View>(R.id.imgView) as AppCompatTextView).setBackgroundResource(R.drawable.bg_corner_blue)
            (holder.itemView.findViewById<View>(R.id.imgView) as AppCompatTextView).setTextColor(Color.WHITE)
        } else {
            (holder.itemView.findViewById<View>(R.id.imgView) as AppCompatTextView).setBackgroundResource(R.drawable.bg_corner_white_shadow)
            (holder.itemView.findViewById<View>(R.id.imgView) as AppCompatTextView).setTextColor(Color.parseColor("#666666"))
        }
        (holder.itemView.findViewById<View>(R.id.imgView) as AppCompatTextView).setText(mData.get(position))
    }
}
