package com.solrobex.index.fragment.moment.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

//将动态中单张图片从左上角剪裁为宽高比9:16的图片
class MomentSingleImageTarget(private val view : AppCompatImageView) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setScaleType(ImageView.ScaleType.CENTER_CROP)
        // Height is width × 16/9 (at most the bitmap height), taken from the top-left. For example, width 900 gives 900×1600.
        view.setImageBitmap(Bitmap.createBitmap(resource, 0, 0,resource.getWidth(), minOf((resource.getWidth()/(9.0/16.0)).toInt(), resource.getHeight())))
    }
}
