/*
 * Binds followed albums to rows of a single layout, each showing the title, the source, a
 * formatted last-update time and a Glide-loaded cover with a placeholder. Taps and long presses
 * are passed to listeners that the caller sets. Each call carries the row position and the whole
 * backing list, so the listener can open that album or remove it from the list.
 */
package com.solrobex.attention.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.AlbumEntry
import com.solrobex.utils.setTimeFormat

class MyAttentionAdapter(mData: MutableList<AlbumEntry>, layoutHelper: LayoutHelper) :
    BaseRecyclerViewVlayoutAdapter<MutableList<AlbumEntry>>(mData, layoutHelper) {

    private var onAlbumDetailListener: AlbumDetailClickListener? = null
    private var onDeleteAlbumListener: DeleteAlbumListener? = null

    override fun onBindData(holder: CriViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.programTitle).text = mData!![position].title
        holder.itemView.findViewById<AppCompatTextView>(R.id.programName).text = mData!![position].source
        // The output of setTimeFormat is joined directly to the podcast_update string, with no
        // separator added.
        holder.itemView.findViewById<AppCompatTextView>(R.id.updateTime).text =
            setTimeFormat(mData!![position].lastUpdate) + holder.itemView.context.getString(R.string.podcast_update)

        Glide.with(holder.itemView.context)
            .load(mData!![position].cover)
            .centerCrop()
            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.programImage))

        // Both listeners are dereferenced with !! only when a row is pressed, so
        // setOnDeleteAlbumListener and setOnAlbumDetailListener must be called before the user can
        // touch a row.
        holder.itemView.setOnLongClickListener {
            // The position is captured when the row is bound. Returning true marks the long press
            // as consumed, so the click listener below does not also fire.
            onDeleteAlbumListener!!.onDeleteAlbumClick(position, mData!!)
            true
        }
        holder.itemView.setOnClickListener {
            onAlbumDetailListener!!.onAlbumDetailClick(position, mData!!)
        }
    }

    override fun doThingsInViewHolder(itemView: View) {}

    /**
     * Every position returns the same layout id, so all rows share one view type.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_my_attention
    }

    fun setOnAlbumDetailListener(onAlbumDetailListener: AlbumDetailClickListener) {
        this.onAlbumDetailListener = onAlbumDetailListener
    }

    fun setOnDeleteAlbumListener(onDeleteAlbumListener: DeleteAlbumListener) {
        this.onDeleteAlbumListener = onDeleteAlbumListener
    }

    interface AlbumDetailClickListener {
        fun onAlbumDetailClick(position: Int, mData: MutableList<AlbumEntry>)
    }

    interface DeleteAlbumListener {
        fun onDeleteAlbumClick(position: Int, mData: MutableList<AlbumEntry>)
    }
}
