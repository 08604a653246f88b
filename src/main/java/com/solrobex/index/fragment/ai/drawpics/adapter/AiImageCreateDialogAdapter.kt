/*
 * Shows the images picked in AiImageCreateDialog, with a trailing add cell while fewer than three
 * are present. Each image cell resolves a display path from the LocalMedia path fields. It then
 * shows either that image or a failure icon, depending on the dialog's imgErrorList, which maps
 * positions to error strings. Deleting removes the item from mData and shifts the imgErrorList
 * keys so they keep matching positions, then rebinds every cell.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.ViewGroup
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.dp2px
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.index.fragment.ai.drawpics.create.AiImageCreateDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.isFailed

class AiImageCreateDialogAdapter(
    private val mData: MutableList<LocalMedia>,
    private val mActivity: AiImageCreateDialog
) : BaseRecyclerViewAdapter(mData) {

    /**
     * With 2 images the count is 3 and position 2 is the add cell. With 3 images the count is also
     * 3 and no add cell appears.
     */
    override fun getItemCount(): Int {
        return mData.size + if (mData.size < 3) 1 else 0
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_activity_release
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // The add cell sits at index mData.size, one past the last image.
        if(position == mData.size){
            holder.itemView.findViewById<AppCompatImageView>(R.id.imgView).setImageResource(R.mipmap.icon_ai_image_create_add)
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility = View.GONE

            // Both branches apply the same 60dp width with a wrap-content height.
            if(mData.size > 0){
                holder.itemView.findViewById<ConstraintLayout>(R.id.bgView).layoutParams =
                    ViewGroup.LayoutParams(
                        holder.itemView.context.dp2px(60f),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }else{
                holder.itemView.findViewById<ConstraintLayout>(R.id.bgView).layoutParams =
                    ViewGroup.LayoutParams(
                        holder.itemView.context.dp2px(60f),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            }
        }else{
            // Image cells get the same 60dp-wide layout as the add cell.
            holder.itemView.findViewById<ConstraintLayout>(R.id.bgView).layoutParams =
                ViewGroup.LayoutParams(
                    holder.itemView.context.dp2px(60f),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            mData[position].isFailed = false
            // The compressed file is preferred, then the cropped file, then the existing path,
            // then realPath. The choice is written back into path, so a later bind falls through
            // to it when compressPath and cutPath are empty.
            mData[position].path = when {
                !mData[position].compressPath.isNullOrEmpty() ->
                    mData[position].compressPath
                !mData[position].cutPath.isNullOrEmpty() ->
                    mData[position].cutPath
                !mData[position].path.isNullOrEmpty() -> mData[position].path
                else -> mData[position].realPath
            }

            //显示删除按钮
            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility = View.VISIBLE
            // A non-empty entry for this position replaces the image with the failure icon. A null
            // or empty entry shows the image itself.
            val url = mActivity.imgErrorList[position]
            if(url.isNullOrEmpty()) {
                Glide.with(holder.itemView.context)
                    .load(mData[position].path)
                    .centerCrop()
                    .error(R.mipmap.icon_default_img)
                    .placeholder(R.mipmap.icon_default_img)
                    .into(holder.itemView.findViewById(R.id.imgView))
            } else {
                Glide.with(holder.itemView.context)
                    .load(R.mipmap.icon_img_failed)
                    .fitCenter()
                    .error(R.mipmap.icon_default_img)
                    .placeholder(R.mipmap.icon_default_img)
                    .into(holder.itemView.findViewById(R.id.imgView))
            }

            holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).setOnClickListener {
                // position is the index captured at bind time; the notifyDataSetChanged call below
                // rebinds every cell so each listener gets its new index.
                mData.removeAt(position)   //删除原图
                mActivity.imgErrorList.remove(position)   //删除对应在map中的映射
                // sorted() copies the keys, so the map can be changed inside the loop. Ascending
                // order moves each entry down before its old key is overwritten, for example keys
                // {0, 2, 3} after deleting 1 become {0, 1, 2}.
                mActivity.imgErrorList.keys.sorted().forEach {
                    if(it > position) {   //删除时，位于后面的内容向前移动一位
                        // A null value becomes an empty string, which the bind treats as no error.
                        mActivity.imgErrorList[it - 1] = mActivity.imgErrorList[it] ?: ""
                        mActivity.imgErrorList.remove(it)
                    }
                }
                // A full refresh is used because every later position shifts and the add cell may
                // reappear once the count drops below three.
                notifyDataSetChanged()
            }
        }
    }
}
