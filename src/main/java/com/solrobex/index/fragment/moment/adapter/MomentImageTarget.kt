/*
 * Glide target that puts a square crop of the loaded bitmap into the holder's imgView.
 */
package com.solrobex.index.fragment.moment.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.solrobex.R

//动态图片加载完成后，将图片剪裁为正方形显示
class MomentImageTarget (private val holder: BaseRecyclerViewAdapter.BaseViewHolder): CustomTarget<Bitmap>(){
    /**
     * Nothing is removed here, so the bitmap set earlier stays in imgView when Glide clears the
     * load.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    /**
     * Keeps a square of the shorter side from the top-left corner. For example, 800×1200 keeps the top
     * 800×800.
     */
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // CENTER_CROP scales the already square bitmap to fill the view.
        holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).setScaleType(ImageView.ScaleType.CENTER_CROP)
        holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).setImageBitmap(Bitmap.createBitmap(resource, 0, 0, minOf(resource.width, resource.height), minOf(resource.width, resource.height)))
    }
}
