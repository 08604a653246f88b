/*
 * Grid adapter for the media picked in SendMomentActivity. It holds up to nine items and adds a
 * trailing "add" cell while there are fewer than nine. Binding an item first chooses its best file
 * path. It then shows a video thumbnail, a Glide image, or a failed icon when the activity lists
 * that position in imgExamineErrorPosition. Deleting an item shifts those error positions, rebinds
 * the whole grid and asks the presenter to update the send control.
 */
package com.solrobex.index.fragment.moment.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.getLocalVideoBitmap

import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.index.fragment.moment.send.SendMomentActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.isFailed

//发布朋友圈资源
class SendMomentResourceAdapter(private val mData: MutableList<LocalMedia>, private val mActivity: SendMomentActivity) : BaseRecyclerViewAdapter(mData) {
    /**
     * For example, 3 items give 4 cells with the add cell last, and 9 items give 9 cells and no
     * add cell.
     */
    override fun getItemCount(): Int =
        if (mData.size < 9)
            mData.size + 1
        else
            mData.size

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Holders are reused, so the play icon is hidden first and shown again only for videos.
        holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility = View.GONE
        // Only the trailing add cell has position equal to mData.size.
        if (position == mData.size) {
            //最后一位需要添加 +
            holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).setImageResource(R.mipmap.icon_add)
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility = View.GONE
        } else {
            //设置 失败和成功
            mData[position].isFailed = false
            // The chosen path is written back into path, so the image load, the thumbnail and
            // later code all use it. Order: compressPath, then cutPath, then path, then realPath.
            // For example, with compressPath empty and cutPath set, cutPath is used.
            mData[position].path = if (!mData[position].compressPath.isNullOrEmpty()) {
                mData[position].compressPath
            } else if (!mData[position].cutPath.isNullOrEmpty()) {
                mData[position].cutPath
            } else  if (!mData[position].path.isNullOrEmpty()) {
                mData[position].path
            } else {
                mData[position].realPath
            }

            //加载图片
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility = View.VISIBLE
            if (!mActivity.imgExamineErrorPosition.contains(position)) {
                if (PictureMimeType.isHasVideo(mData[position].mimeType)) {
                    //加载视频缩略图
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).post {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).setImageBitmap(getLocalVideoBitmap(mData[position].path, 3))
                    }
                    holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility = View.VISIBLE
                } else {
                    Glide.with(holder.itemView.context).load(mData[position].path).centerCrop().error(R.mipmap.icon_default_img).placeholder(R.mipmap.icon_default_img).into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))
                }
            } else {
                Glide.with(holder.itemView.context).load(R.mipmap.icon_img_failed).fitCenter().error(R.mipmap.icon_default_img).placeholder(R.mipmap.icon_default_img).into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))
            }
            //删除资源
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).setOnClickListener {
                // position is the value captured at bind time; the full refresh below rebinds
                // every cell so each listener gets its current index.
                if (PictureMimeType.isHasVideo(mData[position].mimeType)) {
                    // Removing a video clears isHaveVideo on the activity.
                    mActivity.isHaveVideo = false
                }
                mData.removeAt(position)
                mActivity.imgExamineErrorPosition.remove(position)
                // Error positions after the removed item move down by one with their items.
                val shiftedErrorPosition = mActivity.imgExamineErrorPosition.map { if (it > position) it - 1 else it }
                mActivity.imgExamineErrorPosition.clear()
                mActivity.imgExamineErrorPosition.addAll(shiftedErrorPosition)
                // A full refresh is needed because every later index shifts and the add cell may
                // reappear.
                notifyDataSetChanged()
                //根据条件是否显示发送控件
                mActivity.mPresenter.setSendViewIsEnabled()
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.adapter_activity_release

}
