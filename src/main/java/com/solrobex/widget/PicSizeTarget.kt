/*
 * Receives a decoded bitmap from Glide for a tall single picture and puts it into the holder's
 * picIV view, using the holder and position captured when the load was requested. Bitmaps
 * estimated above 100 MiB at four bytes per pixel are halved repeatedly and cut to a top 3:4
 * region. Smaller bitmaps narrower than 3:4 are cropped to their top 3:4 region. The rest are
 * shown with fit-center scaling through layout.picShowCenter.
 */
package com.solrobex.widget

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.solrobex.R

class PicSizeTarget(
    private val holder: BaseRecyclerViewAdapter.BaseViewHolder,
    private val layout: PostImageLayout,
    private val position: Int
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val width = resource.width
        val height = resource.height
        // 缩放比例
        var scale = 1
        // 缓存到内存的最大数
        val maxSize = 100 * 1024 * 1024
        //图片的原始数据大小
        val size = width * height * 4

        // 如果大于100M
        while (size / scale > maxSize) {
            // For example, 6000x8000 is 192,000,000 bytes, which exceeds 104,857,600, so scale
            // becomes 2 and the estimate drops to 96,000,000.
            scale = scale * 2
        }
        //超过上限时进行缩放
        if (scale > 1) {
            val matrix = Matrix()
            matrix.setScale(1F / scale, 1F / scale)// 设置缩放比例
            // Keeps at most a top region with a 3:4 width-to-height ratio, downscaled by the matrix.
            holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).setImageBitmap(
                Bitmap.createBitmap(
                    resource,
                    0,
                    0,
                    width,
                    minOf(width * 4 / 3, height),
                    matrix,
                    false
                )
            )
        } else {
            Log.e(
                "TAG",
                "mediaList[position].PATH=${layout.mediaList[position].path}  POSITION=${position}   resource.width=${resource.width} resource.height=${resource.height}"
            )
            // Because the ratio is below 0.75, width * 4 / 3 is less than the height, so the crop
            // stays inside the bitmap. For example, 1080x2400 keeps 1080x1440.
            if (resource.width.toFloat() / resource.height < 0.75F) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).setImageBitmap(
                    Bitmap.createBitmap(
                        resource,
                        0,
                        0,
                        resource.width,
                        resource.width * 4 / 3
                    )
                )
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).scaleType = ImageView.ScaleType.FIT_CENTER
                layout.picShowCenter(holder.itemView.findViewById<AppCompatImageView>(R.id.picIV), layout.mediaList[position].path)
            }
        }
    }


    /**
     * Clearing leaves whatever image the view already shows.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

}
