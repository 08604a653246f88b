/*
 * Shows a grid of image URLs loaded with Glide, all cropped to the one ratio string passed in,
 * with a check mark on each URL found in checkedUrls. Each bind parses the ratio again, sizes the
 * container and sets the image's dimension ratio through a ConstraintSet.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.getDeviceHeight
import com.bumptech.glide.Glide
import com.solrobex.R

class AiImageSendAdapter(
    private val mData: List<String>,
    private val ratio: String,
    private val checkedUrls: ArrayList<String>
) : BaseRecyclerViewAdapter(mData) {
    override fun getLayoutResource(): Int = R.layout.adapter_activity_ai_image_send

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Only a ratio whose width is strictly larger counts here: "4:3" sets it, while "1:1" and
        // "3:4" keep it false.
        var widthLargerThanHeight = false
        val ratios = ratio.split(":")
        if (ratios[0].toInt() > ratios[1].toInt()) {
            widthLargerThanHeight = true
        }
        // The placeholder and the error image are the same default picture, so a failed load looks
        // just like one still in progress.
        Glide.with(holder.itemView.context)
            .load(mData[position])
            .centerCrop()
            .error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))
        // Ratios that are square or taller fix the container height to a quarter of the device
        // height, for example 600px on a 2400px screen. Wider ratios fill the width and wrap the
        // height.
        if (!widthLargerThanHeight)
            holder.itemView.findViewById<ConstraintLayout>(R.id.bgView).layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    holder.itemView.context.getDeviceHeight().div(4)
                )
        else
            holder.itemView.findViewById<ConstraintLayout>(R.id.bgView).layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        val set = ConstraintSet()
        set.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.bgView))
         // The "h," or "w," prefix tells ConstraintLayout which side of the image to compute from
         // the other side and the ratio.
         val dimensionRatio = if(!widthLargerThanHeight){
            "h,$ratio"
        }else{
            "w,$ratio"
        }
        set.setDimensionRatio(R.id.imgView, dimensionRatio)
        set.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.bgView))
        // Membership is by string equality, so duplicate URLs in mData all show as checked
        // together.
        if (checkedUrls.contains(mData[position])) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView)
                .setImageResource(R.mipmap.ai_image_send_check)
        }else{
            holder.itemView.findViewById<AppCompatImageView>(R.id.checkedView)
                .setImageResource(R.mipmap.ai_image_send_uncheck)
        }
    }
}
