package com.solrobex.widget

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solrobex.R

/**
 * Shows each loaded bitmap's full width and at most as much height as width, taken from its top,
 * then center-cropped into the grid cell.
 */
class WeiBoGridTarget(private val view: View) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.findViewById<NiceImageView>(R.id.weiboGridItemIv).scaleType = ImageView.ScaleType.CENTER_CROP
        // The crop keeps the full width and a height of the shorter edge, so a 1080x1920 bitmap keeps
        // only its top 1080x1080 region and a landscape bitmap stays whole.
        view.findViewById<NiceImageView>(R.id.weiboGridItemIv).setImageBitmap(Bitmap.createBitmap(resource,0,0,resource.width,minOf(resource.width, resource.height)))
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
