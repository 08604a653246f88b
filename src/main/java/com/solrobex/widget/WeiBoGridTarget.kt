package com.solrobex.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solrobex.R

/**
 * Shows each loaded bitmap as a square taken from its top-left corner, then center-cropped into
 * the grid cell.
 */
class WeiBoGridTarget(private val view: View) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.findViewById<NiceImageView>(R.id.weiboGridItemIv).scaleType = ImageView.ScaleType.CENTER_CROP
        // The crop side is the bitmap's width, so a 1080x1920 bitmap keeps only its top 1080x1080
        // region.
        view.findViewById<NiceImageView>(R.id.weiboGridItemIv).setImageBitmap(Bitmap.createBitmap(resource,0,0,resource.width,resource.width))
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
