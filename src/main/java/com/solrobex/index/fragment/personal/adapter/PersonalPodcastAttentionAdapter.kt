/*
 * Binds a list of AlbumEntry items into a vlayout section, placed by the given LayoutHelper. Each
 * row shows a cover image and a title. All row content is set in onBindData.
 */
package com.solrobex.index.fragment.personal.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder

import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.AlbumEntry

class PersonalPodcastAttentionAdapter(
    mData: List<AlbumEntry>,
    layoutHelper: LayoutHelper,
    val isShowTitle: Boolean = false
) : BaseRecyclerViewVlayoutAdapter<List<AlbumEntry>>(mData, layoutHelper) {
    override fun getItemViewTypeId(position: Int): Int {
        return R.layout.adapter_personal_podcast_attention
    }

    /**
     * getMData() is asserted non-null. Glide shows the placeholder drawable until the cover loads
     * and then center-crops it into the image view.
     */
    override fun onBindData(holder: CriViewHolder, position: Int) {
        Glide.with(holder.itemView.context)
            .load(getMData()!![position].cover)
            .centerCrop()
            .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder))
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.programImage))
        var value = holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV)
        value.text = getMData()!![position].title
    }

    /**
     * Nothing is prepared per holder, because each bind looks up its views again.
     */
    override fun doThingsInViewHolder(itemView: View) {

    }

    /**
     * Holds the listener passed to setOnMoreClickListener; it stays null until that call is made.
     */
    private var onMoreClickListener: MoreClickListener? = null
    //自定义接口
    interface MoreClickListener {
        fun onMoreClickListener(position: Int)
    }

    //自定义监听
    fun setOnMoreClickListener(onMoreClickListener: MoreClickListener) {
        this.onMoreClickListener = onMoreClickListener
    }
}
