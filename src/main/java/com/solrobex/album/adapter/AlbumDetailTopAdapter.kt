/*
 * Binds the single album header item: it loads the cover through Glide with a placeholder, fills
 * in the title and source, and sets a collapsible summary. The attention icon comes from the
 * constructor's isAttentioned string together with the entry's isConcern field. When logged in,
 * the result is written back into isConcern so later binds agree. Taps on the icon pass through a
 * double-click filter and go to the listener set with setOnAttentionClickListener.
 */
package com.solrobex.album.adapter

import android.util.Log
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
import com.solrobex.constant.isLogin
import com.solrobex.utils.isFastDoubleClick
import com.solrobex.widget.MoreSpannableTextView

/**
 * isAttentioned is a var, so the owner can change it before a rebind. The value "1" marks the
 * album as already followed.
 */
class AlbumDetailTopAdapter(mData: AlbumEntry, layoutHelper: LayoutHelper, var isAttentioned: String) : BaseRecyclerViewVlayoutAdapter<AlbumEntry>(mData, layoutHelper) {

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // mData is force-unwrapped here and throws if null, while the text fields below fall back
        // to empty strings.
        Glide.with(holder.itemView.context)
                .load(mData!!.cover)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.albumImage))
        holder.itemView.findViewById<AppCompatTextView>(R.id.albumTheme).text = mData?.title ?: ""
        holder.itemView.findViewById<AppCompatTextView>(R.id.albumTitle).text = mData?.source ?: ""

        holder.itemView.findViewById<MoreSpannableTextView>(R.id.introduction).text = mData?.summary ?: ""
        holder.itemView.findViewById<MoreSpannableTextView>(R.id.introduction).limitTextViewString(
                "",
                mData?.summary ?: "",
                mData?.summary?.length ?: 0,
                holder.itemView.findViewById(R.id.introduction), View.OnClickListener {
            // The click listener passed to the summary only writes a log line.
            Log.e("TAG", "limitTextViewString onClick")
        },
                2,
                "#7D7AF7",
                true)

        // When logged in, isAttentioned "1" or an existing isConcern "1" shows the followed icon
        // and stores "1". Any other case shows the plain icon and stores "0". When logged out, the
        // plain icon is shown and isConcern is left unchanged.
        if (isLogin()) {
            if (isAttentioned == "1") {
                holder.itemView.findViewById<AppCompatImageView>(R.id.attention).setImageResource(R.mipmap.icon_explore_album_attentioned)
                mData?.isConcern = "1"
            } else if (mData?.isConcern == "1") {
                holder.itemView.findViewById<AppCompatImageView>(R.id.attention).setImageResource(R.mipmap.icon_explore_album_attentioned)
                mData?.isConcern = "1"
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.attention).setImageResource(R.mipmap.icon_explore_album_attention)
                mData?.isConcern = "0"
            }
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.attention).setImageResource(R.mipmap.icon_explore_album_attention)
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.attention).setOnClickListener {
            if (!isFastDoubleClick()) {
                // The listener is force-unwrapped, so it must be set before the first tap. The
                // icon view is passed along so the callback can change its image.
                onAttentionClickListener!!.onAttentionClick(position, holder.itemView.findViewById<AppCompatImageView>(R.id.attention), mData!!)
            }
        }
    }

    /**
     * Null until setOnAttentionClickListener is called.
     */
    private var onAttentionClickListener: AttentionClickListener? = null

    fun setOnAttentionClickListener(onAttentionClickListener: AttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener
    }

    override fun doThingsInViewHolder(itemView: View) {

    }

    /**
     * Every position uses the same header layout.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.layout_album_detail_top
    }

    interface AttentionClickListener {
        fun onAttentionClick(position: Int, attentionIV: AppCompatImageView, mData: AlbumEntry)
    }
}
