/*
 * Shows the pictures picked in PictureListActivity as centre-cropped thumbnails, loaded with Glide
 * from each LocalMedia path, each with a delete icon. A tap on that icon forwards the bound
 * position and the holder to the registered OnPicDeleteClickListener, which handles any removal.
 */
package com.solrobex.release.adapter

import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.release.pic.PictureListActivity
import com.luck.picture.lib.entity.LocalMedia

class CheckedPicListAdapter(
    val mActivity: PictureListActivity,
    val mData: ArrayList<LocalMedia>
) : BaseRecyclerViewAdapter(mData) {

    private var mOnPicDeleteClickListener: OnPicDeleteClickListener? = null

    override fun getLayoutResource(): Int {
        return R.layout.adapter_checked_pic_list
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // The same default icon is used while loading and on failure, so a missing or unreadable
        // path still shows an image.
        Glide.with(mActivity).load(mData[position].path).centerCrop()
            .error(R.mipmap.icon_default_video)
            .placeholder(R.mipmap.icon_default_video)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.picIV))
        holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).setOnClickListener {
            mOnPicDeleteClickListener?.onDelete(position, holder)
        }
    }


    fun setOnPicDeleteClickListener(mOnPicDeleteClickListener: OnPicDeleteClickListener) {
        this.mOnPicDeleteClickListener = mOnPicDeleteClickListener
    }

    interface OnPicDeleteClickListener {
        fun onDelete(position: Int, holder: BaseViewHolder)
    }

}
