/*
 * Binds each TemplateItem to a row showing its title and a Glide-loaded cover, falling back to a
 * query-suffixed videoUrl when coverUrl is empty, and highlights only the row whose index equals
 * checkPosition. Callers move the highlight through refreshCheckPosition, which rebinds every row.
 * The cover's aspect ratio is taken from each item's width and height through a ConstraintSet.
 */
package com.solrobex.index.fragment.ai.dance.adapter

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.TemplateItem
import com.solrobex.index.fragment.ai.dance.PhotoChooseActivity

import kotlinx.android.synthetic.main.adapter_choose_photo_dance.view.*

class PhotoDanceChooseAdapter(
    val mActivity: PhotoChooseActivity, val mData:ArrayList<TemplateItem>, var checkPosition:Int = 0
) : BaseRecyclerViewAdapter(mData) {

    // Rebinds the whole list, so the previous index never needs tracking; a value outside the data
    // range leaves no row highlighted.
    fun refreshCheckPosition(checkPosition:Int){
        this.checkPosition = checkPosition
        notifyDataSetChanged()
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_choose_photo_dance
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.visibility = View.GONE
        holder.itemView.visibility = View.VISIBLE

        holder.itemView.nameView.text = mData[position].title

        var cover = mData[position].coverUrl
        if(cover.isEmpty()){
            // no cover: use a snapshot of the video as the cover
            cover = mData[position].videoUrl+ "?x-oss-process=video/snapshot,t_1000,f_jpg,ar_auto"
        }
        Glide.with(mActivity).load(cover)
            .fitCenter()
            .error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img)
            .into(holder.itemView.coverView)

        // Both branches set colors because rows are recycled, and a reused row would otherwise
        // keep the highlight from an earlier position.
        if(checkPosition == position){
            holder.itemView.nameView.setTextColor(Color.WHITE)
            holder.itemView.nameView.setBackgroundColor(mActivity.resources.getColor(R.color.colorTheme))
        }else {
            holder.itemView.nameView.setTextColor(Color.BLACK)
            holder.itemView.nameView.setBackgroundColor(Color.TRANSPARENT)
        }

        val constraintSet = ConstraintSet()
        // Cloning copies the layout's existing constraints, so applyTo changes only the cover's
        // ratio.
        constraintSet.clone(holder.itemView.contentView)
        // Width 720 and height 1280 give "720:1280", so coverView's size follows that proportion.
        constraintSet.setDimensionRatio(R.id.coverView, mData[position].width.toString() + ":" + mData[position].height.toString())
        constraintSet.applyTo(holder.itemView.contentView)
    }

}
