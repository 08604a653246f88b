/*
 * Binds live-stream entries into vlayout RecyclerView rows. Each bind fills the title, host name,
 * cover and round avatar from the entry at that position, then picks a status badge from its
 * status code. Outside isMine mode, taps on the host name or avatar go to a DetailClickListener,
 * which must be registered first.
 */
package com.solrobex.index.fragment.mine.adapter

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

class LiveListAdapter(
    mData: MutableList<LiveInfoEntry>,
    layoutHelper: LayoutHelper,
    val isMine: Boolean
) : BaseRecyclerViewVlayoutAdapter<MutableList<LiveInfoEntry>?>(mData, layoutHelper) {
    /**
     * Null until setOnDetailClickListener runs; the click handlers dereference it with !!, so an
     * earlier tap throws.
     */
    private var onDetailClickListener: DetailClickListener? = null
    override fun onBindData(holder: CriViewHolder, position: Int) {
        // Hidden on every bind so a recycled row never keeps it visible.
        holder.itemView.findViewById<View>(R.id.noMoreTv).visibility = View.GONE
        (holder.itemView.findViewById<View>(R.id.liveTitleTV) as AppCompatTextView).text = mData!![position]!!.title
        (holder.itemView.findViewById<View>(R.id.liveHostNameTV) as AppCompatTextView).text = mData!![position]!!.userName
        // Cover and avatar use one default drawable as both placeholder and error image, so failed
        // or missing URLs show it.
        Glide
            .with(holder.itemView.context)
            .load(mData!![position]!!.cover)
            .centerCrop()
            .error(R.mipmap.icon_default_img)
            .placeholder(R.mipmap.icon_default_img)
            .into(holder.itemView.findViewById<View>(R.id.coverIV) as AppCompatImageView)
        Glide
            .with(holder.itemView.context)
            .load(mData!![position]!!.avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(holder.itemView.findViewById<View>(R.id.liveHeadIV) as AppCompatImageView)
        // Status 0, 2 and 3 show a static icon and hide the animated view, and 1 does the reverse.
        // Other values match no branch and keep the recycled holder's previous state.
        when(mData!![position]!!.status){
            0->{//未开始
                holder.itemView.findViewById<View>(R.id.liveStateIV).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.liveStateAnimIV).visibility = View.GONE
                (holder.itemView.findViewById<View>(R.id.liveStateIV) as AppCompatImageView).setImageResource(R.mipmap.icon_live_tostart)
            }
            1->{//直播中
                holder.itemView.findViewById<View>(R.id.liveStateIV).visibility = View.GONE
                // The animated view's background must implement Animatable, or the cast below
                // throws; start() runs on every bind.
                holder.itemView.findViewById<View>(R.id.liveStateAnimIV).visibility = View.VISIBLE
                (holder.itemView.findViewById<View>(R.id.liveStateAnimIV).background as Animatable).start()
            }
            2->{//已结束
                holder.itemView.findViewById<View>(R.id.liveStateIV).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.liveStateAnimIV).visibility = View.GONE
                (holder.itemView.findViewById<View>(R.id.liveStateIV) as AppCompatImageView).setImageResource(R.mipmap.icon_live_end)
            }
            3->{//点播
                holder.itemView.findViewById<View>(R.id.liveStateIV).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.liveStateAnimIV).visibility = View.GONE
                (holder.itemView.findViewById<View>(R.id.liveStateIV) as AppCompatImageView).setImageResource(R.mipmap.icon_live_playback)
            }
        }
        // position is captured at bind time, so callbacks receive the index and entry as they were
        // then.
        if (!isMine) {
            (holder.itemView.findViewById<View>(R.id.liveHostNameTV) as AppCompatTextView).setOnClickListener {
                onDetailClickListener!!.onDetailClickListener(
                    position,
                    mData!![position]!!
                )
            }
            (holder.itemView.findViewById<View>(R.id.liveHeadIV) as AppCompatImageView).setOnClickListener {
                onDetailClickListener!!.onDetailClickListener(
                    position,
                    mData!![position]!!
                )
            }
        }
    }

    fun setOnDetailClickListener(onDetailClickListener: DetailClickListener) {
        this.onDetailClickListener = onDetailClickListener
    }

    /**
     * Every row reports the same layout id as its view type, so all rows share one holder layout.
     */
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_live_list
    }

    override fun doThingsInViewHolder(itemView: View) {}
    interface DetailClickListener {
        fun onDetailClickListener(position: Int, mData: LiveInfoEntry)
    }
}
