/*
 * Shows each aspect-ratio string, such as "16:9", as a cell that holds the label and a small
 * preview box drawn at that ratio. It fits the long side of the box to 40dp and lets
 * ConstraintLayout work out the short side from the ratio. The item whose index equals
 * checkPosition gets the selected colours and drawables; every other item gets the unchecked ones.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px
import com.solrobex.R

class AiImageRatioAdapter(val mData: ArrayList<String>, private val mContext: Context) :
    BaseRecyclerViewAdapter(mData) {

    /**
     * Index of the highlighted ratio, 0 by default so the first item starts selected. It is only
     * read while an item is bound, so a new value shows once items are bound again.
     */
    var checkPosition = 0

    override fun getLayoutResource(): Int = R.layout.adapter_ai_image_ratio

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val packageDesc = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ratio)
        packageDesc.text = mData[position]
        //规则旋转
        val ratio = mData[position].split(":")
        if (ratio[0].toInt() < ratio[1].toInt()) {
            val view = holder.itemView.findViewById<View>(R.id.view)
            val dp = holder.itemView.context.dp2px(40f)
            // Width 0 means "match constraints", so the ratio set below works out the width from
            // the fixed 40dp height.
            val lp = ConstraintLayout.LayoutParams(0, dp)
            view.layoutParams = lp
        } else {
            val view = holder.itemView.findViewById<View>(R.id.view)
            val dp = holder.itemView.context.dp2px(40f)
            val lp = ConstraintLayout.LayoutParams(dp, 0)
            view.layoutParams = lp
        }
        // The LayoutParams assigned above carry no constraints, so the box is linked to all four
        // parent edges again here, which centres it before the ratio applies.
        val set = ConstraintSet()
        set.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout))
        set.setDimensionRatio(R.id.view, mData[position])
        set.connect(R.id.view, ConstraintSet.START,ConstraintSet.PARENT_ID,ConstraintSet.START)
        set.connect(R.id.view, ConstraintSet.END,ConstraintSet.PARENT_ID,ConstraintSet.END)
        set.connect(R.id.view, ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM)
        set.connect(R.id.view, ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP)
        set.applyTo(holder.itemView.findViewById(R.id.mainLayout))
        if (checkPosition==position) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ratio)
                .setTextColor(Color.parseColor("#333333"))
            holder.itemView.setBackgroundResource(R.drawable.bg_stock_blue_radius_ratio)
            holder.itemView.findViewById<View>(R.id.view)
                .setBackgroundResource(R.drawable.bg_ratio)
        }else{
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_ratio)
                .setTextColor(Color.parseColor("#999999"))
            holder.itemView.setBackgroundResource(R.drawable.bg_stock_gray_radius_ratio)
            holder.itemView.findViewById<View>(R.id.view)
                .setBackgroundResource(R.drawable.bg_ratio_uncheck)
        }
    }
}
