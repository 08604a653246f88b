package com.solrobex.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder that keeps the view binding its item view was inflated with.
 */
class BaseViewBindingViewHolder(itemView: View, private val viewBinding: Any) :
    RecyclerView.ViewHolder(itemView) {

    @Suppress("UNCHECKED_CAST")
    fun <VB> getViewBinding(): VB = viewBinding as VB
}
