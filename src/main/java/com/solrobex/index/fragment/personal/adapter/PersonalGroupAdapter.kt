/*
 * Binds group rows, each with a title, a rounded logo and a manage icon, and caps the list at six
 * rows. Glide shows a default image while the logo loads and if loading fails. Whether a row shows
 * the manage icon depends on the presenter's managesSize, which this adapter reads on every bind.
 */
package com.solrobex.index.fragment.personal.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.GroupInfo
import com.solrobex.index.fragment.personal.PersonalCenterFragment

class PersonalGroupAdapter(mData: ArrayList<GroupInfo>, mFragment: PersonalCenterFragment):
    BaseRecyclerViewAdapter(mData as MutableList<Any>?) {
    /**
     * This typed copy lets rows read GroupInfo fields without casting from the base adapter's
     * list.
     */
    val mData =mData
    val mFragment=mFragment
    override fun getLayoutResource(): Int {
        return R.layout.adapter_personal_group
    }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.teamNameTV).text=this.mData[position].title
        // Passing the fragment ties the image request to the fragment's lifecycle.
        Glide.with(mFragment)
            .load(this.mData[position].logoUrl)
            .error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img)
            .centerCrop()
            .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.nameInitialTV))
        // The icon follows position, not the item: with managesSize 2, rows 0 and 1 show it and
        // every later row hides it.
        if (position<mFragment.mPresenter.managesSize){
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_manage).visibility=View.VISIBLE
        }else{
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_manage).visibility=View.GONE
        }
    }

    override fun getItemCount(): Int {
        // A list of 9 groups shows 6 rows, and a list of 4 shows all 4.
        return if (mData.size>5){
            6
        }else{
            mData.size
        }
    }
}
