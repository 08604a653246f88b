/*
 * Adapter for a vlayout delegate in which every row uses the same layout. Each row shows a
 * language label and shows a check mark only on the row whose language equals
 * mSelectData.language. mSelectData must be set before the first row is bound.
 */
package com.solrobex.index.fragment.ai.translation

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder

import com.alibaba.android.vlayout.LayoutHelper
import com.solrobex.R
import com.solrobex.api.AILangInfo

class AILangListAdapter(mData: List<AILangInfo>, layoutHelper: LayoutHelper) : BaseRecyclerViewVlayoutAdapter<List<AILangInfo>>(mData, layoutHelper) {
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_select_list
    }

    override fun doThingsInViewHolder(itemView: View) {

    }

    /**
     * With an empty or null name only nameZH is shown; otherwise both appear with full-width
     * parentheses, so nameZH "A" and name "B" give "A（B）".
     */
    override fun onBindData(holder: CriViewHolder, position: Int) {
        //显示语言名称
        if(mData!![position].name.isNullOrEmpty()){
            holder.itemView.findViewById<AppCompatTextView>(R.id.contentTV).text = mData!![position].nameZH
        }
        else{
            holder.itemView.findViewById<AppCompatTextView>(R.id.contentTV).text = "${mData!![position].nameZH}（${mData!![position].name}）"
        }

        // Visibility is set in both branches because row views are recycled, and a reused row
        // could otherwise keep the check mark from an earlier position.
        if(mSelectData.language == mData!![position].language){
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectIV).visibility = View.VISIBLE
        }
        else{
            holder.itemView.findViewById<AppCompatImageView>(R.id.selectIV).visibility = View.GONE
        }

    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, which
     * happens at the first onBindData call.
     */
    lateinit var mSelectData: AILangInfo
}
