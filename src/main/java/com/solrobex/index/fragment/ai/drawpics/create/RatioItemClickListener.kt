/*
 * On a ratio tap, records the index in the adapter, redraws the dialog's list, shows the chosen
 * text in ratioView, and saves it to mjRatio or stabRatio by modelType.
 */
package com.solrobex.index.fragment.ai.drawpics.create

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.index.fragment.ai.drawpics.adapter.AiImageRatioAdapter

class RatioItemClickListener(
    private val ratioAdapter: AiImageRatioAdapter,
    private val dialog: AiImageCreateDialog
) : BaseRecyclerViewAdapter.ItemClickListener {

    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        // The same position indexes dialog.ratioList, so the list and adapter must hold matching
        // items in the same order.
        ratioAdapter.checkPosition = position
        val recyclerView = dialog.dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // Redraw the list so the new selection is shown
        val adapter = recyclerView.adapter
        adapter?.notifyDataSetChanged()
        val ratioView = dialog.dialog.findViewById<AppCompatTextView>(R.id.ratioView)
        ratioView.text = dialog.ratioList[position]
        // Only modelType 2 or 3 stores the ratio; other values update just the label and
        // selection.
        if (dialog.modelType == 2) {
            dialog.mjRatio = dialog.ratioList[position]
        } else if (dialog.modelType == 3) {
            dialog.stabRatio = dialog.ratioList[position]
        }
    }
}
