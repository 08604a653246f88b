/*
 * Binds a list of album entries into a vlayout section where each row loads its cover through
 * Glide, center-cropped with a placeholder. Only the final row shows a "more" text. Tapping that
 * text forwards the row position to the listener registered through setOnMoreClickListener, which
 * has to be set before any tap.
 */
package com.solrobex.index.fragment.discover.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder

import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.AlbumEntry

class DiscoverAttentionAdapter(mData: List<AlbumEntry>, layoutHelper: LayoutHelper) :
    BaseRecyclerViewVlayoutAdapter<List<AlbumEntry>>(mData, layoutHelper) {
    /**
     * Stays null until setOnMoreClickListener is called.
     */
    private var onMoreClickListener: MoreClickListener? = null
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_discover_attention
    }

    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        val manager = holder.itemView.context.let { Glide.with(it) }
        // Glide cancels any earlier request on the recycled ImageView, so a reused row does not
        // keep showing the previous cover.
        manager?.load(mData!!.get(position).cover)?.centerCrop()?.apply(
            RequestOptions().placeholder(R.drawable.picture_image_placeholder)
        )?.into(holder.itemView.findViewById<ImageView>(R.id.programImage))
        // The "more" entry is only shown on the last item
        if (mData!!.size == position + 1) {
            // With three albums, positions 0 and 1 hide the text and position 2 shows it.
            holder.itemView.findViewById<AppCompatTextView>(R.id.moreTV).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.moreTV).visibility = View.GONE
        }
        // The handler is attached on every row, including rows where the text is hidden, and it
        // captures the position from this bind.
        holder.itemView.findViewById<AppCompatTextView>(R.id.moreTV).setOnClickListener {
            onMoreClickListener!!.onMoreClickListener(position)
        }
    }

    fun setOnMoreClickListener(onMoreClickListener: MoreClickListener) {
        this.onMoreClickListener = onMoreClickListener
    }

    /**
     * Receives the position of the row whose "more" text was tapped.
     */
    interface MoreClickListener {
        fun onMoreClickListener(position: Int)
    }
}
