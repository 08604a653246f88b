/*
 * Binds the Facebook-style single-image layout. The picture is shown whole with fit-center scaling
 * on a black background with no border and is loaded through layout.picShowCenter. A tap previews
 * the full media list starting at this position.
 */
package com.solrobex.widget

import android.graphics.Color
import android.widget.ImageView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.previewImage
import com.solrobex.R
import com.luck.picture.lib.entity.LocalMedia

class FacebookPicOneAdapter (private val layout: PostImageLayout,list:ArrayList<LocalMedia>) : BaseRecyclerViewAdapter(list) {
    override fun getLayoutResource(): Int {
        return R.layout.layout_facebook_pic_num_one
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<NiceImageView>(R.id.oneFbIV).setBorderWidth(0)
        holder.itemView.findViewById<NiceImageView>(R.id.oneFbIV).setBackgroundColor(Color.BLACK)
        // The styling is set on every bind, before the load, so a recycled view always draws with
        // the same border, background and scaling.
        holder.itemView.findViewById<NiceImageView>(R.id.oneFbIV).scaleType = ImageView.ScaleType.FIT_CENTER

        layout.picShowCenter(holder.itemView.findViewById<NiceImageView>(R.id.oneFbIV), layout.mediaList[position].path)
        holder.itemView.findViewById<NiceImageView>(R.id.oneFbIV).setOnClickListener {
            layout.mActivity.previewImage(position, layout.mediaList)
        }
    }

}
