/*
 * Binds one picture per page for the Douyin-style single-image layout and picks how it is scaled
 * from its width-to-height ratio compared with 3:4 (0.75). Pictures narrower than 3:4 are loaded
 * as bitmaps into PicSizeTarget, which crops or rescales them. Other pictures get a scale type
 * based on the layout's vertical-display flag and are drawn through layout.picShowCenter. Tapping
 * a picture previews the whole media list, starting at this index.
 */
package com.solrobex.widget

import android.util.Log
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.previewImage
import com.bumptech.glide.Glide
import com.solrobex.R
import com.luck.picture.lib.entity.LocalMedia

class DouyinPicOneAdapter (private val layout: PostImageLayout,list:ArrayList<LocalMedia>) : BaseRecyclerViewAdapter(list) {
    override fun getLayoutResource(): Int {
        return R.layout.layout_douyin_pic_num_one
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).setOnClickListener {
            layout.mActivity.previewImage(position, layout.mediaList)
        }
        // Float division keeps the fraction. For example, 1080x1920 gives 0.5625, which is below
        // 0.75, so the picture takes the bitmap path. A zero height gives Infinity or NaN, and
        // both fall to the else branch.
        if (layout.mediaList[position].width.toFloat() / layout.mediaList[position].height < 0.75F) {
            Log.e("TAG","mediaList[position].PATH=${layout.mediaList[position].path}  POSITION=${position}   mediaList[position].width=${layout.mediaList[position].width} mediaList[position].height=${layout.mediaList[position].height}")
            Glide.with(layout.mActivity).asBitmap().load(layout.mediaList[position].path).fitCenter().error(R.mipmap.icon_default_img)
                .placeholder(R.mipmap.icon_default_img).into(PicSizeTarget(holder, layout,position))
        } else {
            if (layout.isDouyinPicViewVerticalShow) {
                // The ratio here is 0.75 or more, or NaN. NaN matches neither test, so the scale
                // type is left as it was.
                if (layout.mediaList[position].width.toFloat() / layout.mediaList[position].height > 0.75F) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).scaleType = ImageView.ScaleType.FIT_CENTER
                } else if (layout.mediaList[position].width.toFloat() / layout.mediaList[position].height == 0.75F) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).scaleType = ImageView.ScaleType.CENTER_CROP
                }
            } else {
                // Ratios from 0.75 up to 1.33, such as a square at 1.0, are cropped to fill. Wider
                // ones, such as 16:9 at 1.78, are shown whole.
                if (layout.mediaList[position].width.toFloat() / layout.mediaList[position].height < 1.33F) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }
            layout.picShowCenter(holder.itemView.findViewById<AppCompatImageView>(R.id.picIV), layout.mediaList[position].path)
        }
    }

}
