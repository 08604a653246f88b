package cn.tortaren.www.frame.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * The row holder of BaseRecyclerViewVlayoutAdapter.
 */
class CriViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
