/*
 * Shows the media chosen for a post in a grid, with an extra add cell at the end while fewer than
 * 9 items are held. Binding a media cell picks its display path and then checks the entry at the
 * same position in IndexActivity.pushService.examineErrorImgPositionList. Only a present value of
 * 0 shows the image; anything else marks the item failed and shows the failed icon. The delete
 * button removes the item and its entry in that list together, then rebinds every cell and calls
 * back into the activity.
 */
package com.solrobex.release.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.release.ReleaseActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.failed
import com.luck.picture.lib.fork.isPicSquare
import java.io.File

class ReleaseActivityAdapter(private val mData: MutableList<LocalMedia>,private val mActivity:ReleaseActivity) :
    BaseRecyclerViewAdapter(mData) {
    override fun getLayoutResource(): Int = R.layout.adapter_activity_release
    /**
     * For example, 4 items give 5 cells with the add cell at position 4, and 9 items give 9 cells
     * with no add cell.
     */
    override fun getItemCount(): Int = if (mData.size < 9) mData.size + 1 else mData.size

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // position == mData.size happens only for the trailing add cell, which hides the delete
        // button and gets no tap handler here.
        if (position == mData.size) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.imgView)
                .setImageResource(R.mipmap.icon_add)
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility =
                View.GONE
        } else {
            // failed is cleared first and set again below only if the check fails, so each bind
            // works it out afresh.
            mData[position].failed = false
            // Picks the first non-empty value of compressPath, cutPath, path and realPath and
            // writes it into path; for example, a cropped but uncompressed image shows its
            // cutPath. Since compressPath and cutPath are checked first, a later bind picks the
            // same source again.
            mData[position].path = when {
                !mData[position].compressPath.isNullOrEmpty() -> {
                    mData[position].compressPath
                }
                !mData[position].cutPath.isNullOrEmpty() -> {
                    mData[position].cutPath
                }
                !mData[position].path.isNullOrEmpty() -> {
                    mData[position].path
                }
                else -> {
                    mData[position].realPath
                }
            }
            //显示删除图标
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility =
                View.VISIBLE
            // The entry must be present and equal to 0; a null entry or any other number counts as
            // a failure.
            if (IndexActivity.pushService.examineErrorImgPositionList[position] != null && IndexActivity.pushService.examineErrorImgPositionList[position] == 0) {
                // Picture-square items hold a web URL. It is fetched as a downloaded file so its
                // byte length can be stored before the file is shown by URI.
                if (mData[position].isPicSquare) {
                    val media = mData[position]
                    val imgView = holder.itemView.findViewById<AppCompatImageView>(R.id.imgView)
                    Glide.with(holder.itemView.context).asFile().load(media.path).error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img).into(object : CustomViewTarget<AppCompatImageView, File>(imgView) {
                            override fun onResourceReady(
                                resource: File,
                                transition: Transition<in File>?
                            ) {
                                // duration holds the file size in bytes here, not a time.
                                media.duration = resource.length()
                                imgView.setImageURI(Uri.fromFile(resource))
                            }

                            override fun onResourceLoading(placeholder: Drawable?) {
                                imgView.setImageDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                imgView.setImageDrawable(errorDrawable)
                            }

                            override fun onResourceCleared(placeholder: Drawable?) {
                                imgView.setImageDrawable(placeholder)
                            }
                        })
                } else {
                    Glide.with(holder.itemView.context)
                        .load(mData[position].path).centerCrop().error(R.mipmap.icon_default_img)
                        .placeholder(R.mipmap.icon_default_img)
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))
                }
            } else {
                // failed stays true until the next bind, where it is reset and checked again.
                mData[position].failed = true
                Glide.with(holder.itemView.context)
                    .load(R.mipmap.icon_img_failed).fitCenter().error(R.mipmap.icon_default_img)
                    .placeholder(R.mipmap.icon_default_img)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgView))
            }
            //删除监听
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).setOnClickListener {
                // The media and its examine entry are removed at the same index so the two lists
                // stay matched. notifyDataSetChanged then rebinds every cell, which also gives the
                // remaining handlers their new positions.
                mData.removeAt(position)
                //更新审核状态
                IndexActivity.pushService.examineErrorImgPositionList.removeAt(position)
                notifyDataSetChanged()
                // Both activity calls come after the data change, so the activity sees the
                // shortened list.
                mActivity.setSendViewIsEnabled()
                mActivity.changePlatformMaxLines(3)
            }
        }
    }

}
