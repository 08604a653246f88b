/*
 * Shows a list of live entries in a vlayout-based list, one row per entry. Each bind loads the
 * entry's cover with Glide, sets its title and picks a status indicator from its status code.
 * Every position uses the same row layout. The list and layout helper are handed straight to the
 * base class, and this adapter keeps no other state.
 */
package com.solrobex.live.adapter

import android.graphics.drawable.Animatable
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder

import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.LiveInfoEntry

class HomepageAdapter(mData: MutableList<LiveInfoEntry>, layoutHelper: LayoutHelper) : BaseRecyclerViewVlayoutAdapter<MutableList<LiveInfoEntry>>(mData, layoutHelper) {

    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // The same default image serves as placeholder while loading and as the fallback on error;
        // centerCrop fills the image view.
        Glide.with(holder.itemView.context)
            .load(mData!![position].cover)
            .centerCrop()
            .error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.coverMapIV))

        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).text = mData!![position].title

        // Two views show status: stateIV holds a static icon and stateAnimIV plays an animated
        // background. Each branch sets both visibilities because a recycled row still carries the
        // previous row's state. A status outside 0–3 matches no branch and leaves the views as
        // they were.
        when (mData!![position].status) {
            0 -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateIV).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateAnimIV).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateIV).setImageResource(R.mipmap.icon_live_tostart)
            }
            1 -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateIV).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateAnimIV).visibility = View.VISIBLE
                // The cast throws unless the background implements Animatable, and start() runs
                // again on each bind of a status-1 row.
                val drawable = holder.itemView.findViewById<AppCompatImageView>(R.id.stateAnimIV).background
                (drawable as Animatable).start()
            }
            2 -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateIV).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateAnimIV).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateIV).setImageResource(R.mipmap.icon_live_end)
            }
            3 -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateIV).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateAnimIV).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.stateIV).setImageResource(R.mipmap.icon_live_playback)
            }
        }
    }

    /**
     * Every position returns the same layout id, so the adapter has a single view type.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_homepage
    }
}
