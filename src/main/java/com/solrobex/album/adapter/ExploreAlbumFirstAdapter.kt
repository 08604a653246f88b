/*
 * Binds an album entry into the adapter_discover_program layout and turns taps into callbacks.
 * Glide loads the cover, centre-cropped, with a placeholder shown until it arrives. The entry's
 * title and source fill the text views. The follow icon comes either from the entry's own
 * isConcern flag or from an override that the owner sets in mClickItemId and mClickItemConcern
 * before a rebind. Taps on the follow icon and on the whole item go to listeners that must be
 * registered through the two setters before the user can tap.
 */
package com.solrobex.album.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.AlbumEntry
import com.solrobex.utils.isFastDoubleClick
import kotlinx.android.synthetic.main.adapter_discover_program.view.*

class ExploreAlbumFirstAdapter(mData: AlbumEntry, layoutHelper: LayoutHelper) :
    BaseRecyclerViewVlayoutAdapter<AlbumEntry>(mData, layoutHelper) {
    // A non-empty value names the album whose follow state was just changed; for that id,
    // onBindData uses mClickItemConcern instead of the stored flag. An empty value means no
    // override applies.
    var mClickItemId: String = ""
    // The follow state applied when mClickItemId matches the bound entry's id. Binding writes it
    // back into the entry as "1" or "0".
    var mClickItemConcern: Boolean = false
    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_discover_program
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        Glide.with(holder.itemView.context).load(mData?.cover).centerCrop()
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.picture_image_placeholder)
            )
            .into(holder.itemView.programImage)
        holder.itemView.programTitle.text = mData?.title
        holder.itemView.programName.text = mData?.source
        // For example, if mClickItemId is empty and isConcern is "1", the followed icon shows. If
        // mClickItemId equals the entry id and mClickItemConcern is false, isConcern becomes "0"
        // and the plain icon shows, even if the flag was "1" before.
        if (mClickItemId.isEmpty()) {
            if (mData?.isConcern == "1") {
                holder.itemView.subcribe.setImageResource(R.mipmap.icon_explore_album_attentioned)
            } else {
                holder.itemView.subcribe.setImageResource(R.mipmap.icon_explore_album_attention)
            }
        } else {
            if (mData?.id == mClickItemId) {
                if (mClickItemConcern) {
                    // Writing the override into the entry keeps later binds and listeners
                    // consistent with the icon now on screen.
                    mData?.isConcern = "1"
                    holder.itemView.subcribe.setImageResource(R.mipmap.icon_explore_album_attentioned)
                } else {
                    mData?.isConcern = "0"
                    holder.itemView.subcribe.setImageResource(R.mipmap.icon_explore_album_attention)
                }
            } else {
                if (mData?.isConcern == "1") {
                    holder.itemView.subcribe.setImageResource(R.mipmap.icon_explore_album_attentioned)
                } else {
                    holder.itemView.subcribe.setImageResource(R.mipmap.icon_explore_album_attention)
                }
            }
        }
        // Taps that isFastDoubleClick rejects are dropped. The listener is dereferenced with !!,
        // so setOnAttentionClickListener must be called before the icon can be tapped.
        holder.itemView.subcribe.setOnClickListener {
            if (!isFastDoubleClick()) {
                onAttentionClickListener!!.onAttentionClick(position, mData!!, holder.itemView.subcribe)
            }
        }
        // This tap has no double-click guard. As above, setOnAlbumDetailClickListener must have
        // been called first.
        holder.itemView.setOnClickListener {
            onAlbumDetailClickListener!!.onAlbumDetailClick(position, mData!!)
        }
    }

    private var onAlbumDetailClickListener: AlbumDetailClickListener? = null

    fun setOnAlbumDetailClickListener(onAlbumDetailClickListener: AlbumDetailClickListener) {
        this.onAlbumDetailClickListener = onAlbumDetailClickListener
    }

    private var onAttentionClickListener: AttentionClickListener? = null

    fun setOnAttentionClickListener(onAttentionClickListener: AttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener
    }

    interface AlbumDetailClickListener {
        fun onAlbumDetailClick(
            position: Int,
            mData: AlbumEntry
        )
    }

    // The icon view is passed along so the receiver can change its image directly once the follow
    // request completes.
    interface AttentionClickListener {
        fun onAttentionClick(
            position: Int,
            mData: AlbumEntry,
            attentionTV: AppCompatImageView
        )
    }
}
