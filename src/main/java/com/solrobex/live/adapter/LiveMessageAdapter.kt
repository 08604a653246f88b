/*
 * Binds a live room's message feed. Each row shows an optional first image, the formatted creation
 * time, the text content and a "more" button. The "more" button appears only on messages written
 * by the logged-in user. Image clicks and "more" clicks go to the two callbacks passed to the
 * constructor, so the host activity decides what they do. The image request size comes from the
 * first resourceInfos entry when one exists, otherwise a fixed 240×240 thumbnail is requested.
 */
package com.solrobex.live.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.formatterTimeToStr

import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.LiveRoomContentInfoEntity
import com.solrobex.live.detail.LiveDetailActivity

/**
 * onMoreClick receives the message id and its list position, and onViewBigImage receives the first
 * image URL.
 */
class LiveMessageAdapter constructor(
    val mData: ArrayList<LiveRoomContentInfoEntity>,
    val mActivity: LiveDetailActivity,
    val onMoreClick: (id: String, position: Int) -> Unit,
    val onViewBigImage: (photoUrl: String) -> Unit
) : BaseRecyclerViewAdapter(mData) {

    /**
     * Reads everything from mData[position]. Every visibility is set explicitly, both shown and
     * hidden, so recycled rows don't keep the previous message's state.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // A null or empty URL list hides the image. Only the first URL is ever displayed.
        if (mData[position].resourceUrls.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1).visibility = View.GONE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1).visibility = View.VISIBLE
            // With no size info the image is cropped into a 240×240 request.
            if (mData[position].resourceInfos.isNullOrEmpty()) {
                Glide.with(holder.itemView.context)
                    .load(mData[position].resourceUrls!![0])
                    .override(240, 240)
                    .centerCrop()
                    .error(R.mipmap.icon_default_img)
                    .placeholder(R.mipmap.icon_default_img)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1))
            } else {
                // Keep the aspect ratio and limit the longer side to 480
                if ((mData[position].resourceInfos!![0].width
                        ?: "0").toInt() > (mData[position].resourceInfos!![0].height ?: "0").toInt()) {
                    // Width and height arrive as strings, and a missing value counts as "0". For
                    // example, 1200×800 is width-dominant and over 480, so it requests 480 ×
                    // (480*800/1200) = 480×320. The division is integer division, so fractions are
                    // dropped.
                    if ((mData[position].resourceInfos!![0].width ?: "0").toInt() > 480) {
                        Glide.with(holder.itemView.context)
                            .load(mData[position].resourceUrls!![0])
                            .override(480, 480 * (mData[position].resourceInfos!![0].height
                                ?: "0").toInt() / (mData[position].resourceInfos!![0].width ?: "0").toInt())
                            .centerInside()
                            .error(R.mipmap.icon_default_img)
                            .placeholder(R.mipmap.icon_default_img)
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1))
                    } else {
                        // If the longer side is already 480 or less, the original size is
                        // requested, e.g. 300×200 stays 300×200.
                        Glide.with(holder.itemView.context)
                            .load(mData[position].resourceUrls!![0])
                            .override((mData[position].resourceInfos!![0].width
                                ?: "0").toInt(), (mData[position].resourceInfos!![0].height ?: "0").toInt())
                            .centerInside()
                            .error(R.mipmap.icon_default_img)
                            .placeholder(R.mipmap.icon_default_img)
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1))
                    }
                } else {
                    // This branch also takes square images. For example, 600×900 requests
                    // (480*600/900) × 480 = 320×480, and 500×500 requests 480×480.
                    if ((mData[position].resourceInfos!![0].height ?: "0").toInt() > 480) {
                        Glide.with(holder.itemView.context)
                            .load(mData[position].resourceUrls!![0])
                            .override(480 * (mData[position].resourceInfos!![0].width
                                ?: "0").toInt() / (mData[position].resourceInfos!![0].height
                                ?: "0").toInt(), 480)
                            .centerInside()
                            .error(R.mipmap.icon_default_img)
                            .placeholder(R.mipmap.icon_default_img)
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1))
                    } else {
                        // A tall or square image of 480 or less keeps its own size.
                        Glide.with(holder.itemView.context)
                            .load(mData[position].resourceUrls!![0])
                            .override((mData[position].resourceInfos!![0].width
                                ?: "0").toInt(), (mData[position].resourceInfos!![0].height ?: "0").toInt())
                            .centerInside()
                            .error(R.mipmap.icon_default_img)
                            .placeholder(R.mipmap.icon_default_img)
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1))
                    }
                }
            }
        }

        // The listener looks up mData[position] when clicked, not at bind time, so it uses the
        // list contents at the moment of the click with the position captured during binding.
        holder.itemView.findViewById<AppCompatImageView>(R.id.imageView1).setOnClickListener {
            onViewBigImage(mData[position].resourceUrls!![0])
        }
        // createdTimestamp is converted to Long before being handed to formatterTimeToStr.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text = formatterTimeToStr(mData[position].createdTimestamp.toLong())

        // content must be non-null here. An empty string hides the text view.
        if (mData[position].content!!.isEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).visibility = View.GONE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).visibility = View.VISIBLE
        }

        // The row's userId is compared with the id in KrorainaApplication.userInfoEntity, so the
        // "more" button appears only on the current user's own messages.
        if (mData[position].userId != KrorainaApplication.userInfoEntity.id) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).visibility = View.GONE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).text = mData[position].content
        // The id must be non-null when clicked. The position passed along is the one from this
        // bind.
        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).setOnClickListener {
            onMoreClick(mData[position].id!!, position)
        }
    }

    /**
     * All rows use the single adapter_live_message layout.
     */
    override fun getLayoutResource() = R.layout.adapter_live_message
}
