/*
 * Binds each liked work to the shared published-item row. Glide loads the first resource entry's
 * URL into the image, and the row shows the like count. Every row gets the filled like icon,
 * whatever the item's own liked flag is.
 */
package com.solrobex.index.fragment.ai.drawpics.home.mine.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.api.AiImagePublishResource

class MinePraisedAdapter(private val mData: ArrayList<AiImagePublishData>) :
    BaseRecyclerViewAdapter(mData) {

    override fun getLayoutResource(): Int {
        return R.layout.adapter_mine_published
    }

    /**
     * Each item must carry at least one resource, because index 0 is read without a check.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        Glide.with(holder.itemView.context)
            .load(mData[position].resource[0].resource)
            .centerCrop()
            .error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))

        holder.itemView.findViewById<AppCompatImageView>(R.id.praiseImg)
            .setImageResource(R.mipmap.icon_ai_works_like)

        holder.itemView.findViewById<AppCompatTextView>(R.id.praiseNum).text =
            mData[position].likesCount.toString()

    }

}
