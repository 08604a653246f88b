/*
 * Shows picture-square results in a three-column grid and lets the user pick items for a post.
 * Each cell loads its previewURL with Glide and shows a round badge with its selection order,
 * drawn from selectDataList. A tap on the badge does one of two things. It removes the item from
 * both selectDataList and the activity's select list. Otherwise it builds a LocalMedia from the
 * item's webformatURL and adds it to both. After each tap that is not refused, the activity's
 * presenter is asked to update the selected count.
 */
package com.solrobex.release.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.PicSquareInfo
import com.solrobex.release.pic.PictureListActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.isPicSquare
import com.luck.picture.lib.fork.picId
import com.luck.picture.lib.fork.picSquareTags
import com.luck.picture.lib.tools.ScreenUtils

class PicListAdapter(val mActivity: PictureListActivity, val mData: ArrayList<PicSquareInfo>) :
    BaseRecyclerViewAdapter(mData) {

    /**
     * Selections made in this grid, keyed by item id; every entry is also in mActivity.select.
     * Insertion order is kept, so an entry's index among the values plus one is its badge number;
     * for example, the third item picked shows 3.
     */
    var selectDataList = LinkedHashMap<String, LocalMedia>()

    //特殊尺寸 一行三个 等分
    private val picHeight =
        (ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dip2px(mActivity, 15f)) / 3

    override fun getLayoutResource(): Int = R.layout.adapter_pic_list

    /**
     * Runs for each bound cell. It sizes the picture square to picHeight, loads the preview and
     * draws the badge from selectDataList, then sets the badge tap handler.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        //相片尺寸
        holder.itemView.findViewById<AppCompatImageView>(R.id.picIV).layoutParams =
            ConstraintLayout.LayoutParams(picHeight, picHeight)

        holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV).text =
            ""
        // The small previewURL is cropped to fill the square, with the default video icon shown
        // while loading and on error.
        Glide.with(mActivity).load(mData[position].previewURL).centerCrop()
            .error(R.mipmap.icon_default_video)
            .placeholder(R.mipmap.icon_default_video).into(holder.itemView.findViewById<AppCompatImageView>(R.id.picIV))

        //默认验证
        when {
            // Selected cells get the blue circle and their order number, found by looking the
            // entry up among the map's values in insertion order.
            selectDataList.containsKey(mData[position].id) -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV)
                    .setBackgroundResource(R.drawable.bg_circle_blue)
                holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV).text =
                    (selectDataList.values.indexOf(selectDataList[mData[position].id]) + 1).toString()
            }
            else -> {
                holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV)
                    .setBackgroundResource(R.drawable.bg_no_checked)
                holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV).text = ""
            }
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV).setOnClickListener {
            //选择监听
            when {
                selectDataList.containsKey(mData[position].id) -> {
                    // Scans the activity's list for the LocalMedia with this picId. forEach does
                    // not stop early, so if several entries match, the last one found is removed.
                    var findMedia: LocalMedia? = null
                    mActivity.select.forEach {
                        if (it.picId == mData[position].id) {
                            findMedia = it
                        }
                    }
                    if (findMedia != null) {
                        mActivity.select.remove(findMedia)
                    }
                    // The local entry is dropped as well, so the map and the activity list keep
                    // the same items.
                    selectDataList.remove(mData[position].id)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV)
                        .setBackgroundResource(R.drawable.bg_no_checked)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV).text = ""
                }
                else -> {
                    // The cap is 9 for the whole post. select.size minus selectDataList.size
                    // counts media picked elsewhere, and the rest is what this grid may add. For
                    // example, if select holds 5, 2 of them from here, then 3 come from elsewhere
                    // and the cap here is 6. When 6 are already picked here, the next tap is
                    // refused with a toast showing 6.
                    if (selectDataList.size == (9 - (mActivity.select.size - selectDataList.size))) {
                        val picNumber = String.format(
                            mActivity.getString(R.string.send_post_add_at_most_pic_num),
                            9 - (mActivity.select.size - selectDataList.size)
                        )
                        showToast(mActivity, picNumber)
                        // Returning here skips setSelectedNum, since nothing changed.
                        return@setOnClickListener
                    }
                    holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV)
                        .setBackgroundResource(R.drawable.bg_circle_blue)

                    // The web image URL fills every path field, so whichever of compressPath,
                    // cutPath, path or realPath is read later, it gives the same URL.
                    val media = LocalMedia()
                    media.path = mData[position].webformatURL
                    media.realPath = mData[position].webformatURL
                    media.cutPath = mData[position].webformatURL
                    media.compressPath = mData[position].webformatURL

                    media.width = mData[position].webformatWidth
                    media.height = mData[position].webformatHeight

                    // isPicSquare and picId mark the media as coming from this grid; picId is what
                    // the deselect branch matches on.
                    media.isPicSquare = true
                    media.picSquareTags = mData[position].tags
                    media.picId = mData[position].id
                    media.setChecked(true)
                    selectDataList[mData[position].id] = media

                    // The new entry is the map's last value, so the badge number equals the map
                    // size after adding.
                    mActivity.select.add(selectDataList[mData[position].id]!!)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.selectIV).text =
                        (selectDataList.values.indexOf(selectDataList[mData[position].id]) + 1).toString()
                }
            }
            //设置选择数目
            mActivity.mPresenter.setSelectedNum()
        }
    }


}
