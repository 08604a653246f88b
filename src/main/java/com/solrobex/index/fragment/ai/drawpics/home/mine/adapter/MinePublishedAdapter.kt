/*
 * Binds the user's published works to the same row layout as the praised list. Glide loads the
 * first resource image, and the row shows the like count. Unlike the praised list, the like icon
 * here follows each item's liked flag.
 */
package com.solrobex.index.fragment.ai.drawpics.home.mine.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AiImagePublishData

class MinePublishedAdapter(private val mData: ArrayList<AiImagePublishData>) :
    BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource(): Int {
        return R.layout.adapter_mine_published
    }

    /**
     * Glide shows the default image while loading and on failure, and centerCrop fills the view's
     * bounds.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        Glide.with(holder.itemView.context)
            .load(mData[position].resource[0].resource)
            .centerCrop()
            .error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))

        // Both branches set the icon because RecyclerView reuses row views, and a reused row would
        // otherwise keep the previous item's icon.
        if (mData[position].liked) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.praiseImg)
                .setImageResource(R.mipmap.icon_ai_works_like)
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.praiseImg)
                .setImageResource(R.mipmap.icon_ai_image_unpraise_small)
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.praiseNum).text =
            mData[position].likesCount.toString()

    }

}
