/*
 * Shows the podcast page's followed albums as one row that scrolls sideways inside the page's
 * vertical list. The outer adapter reports a single item. Each bind builds a fresh horizontal
 * VirtualLayoutManager and DelegateAdapter holding one DiscoverAttentionAdapter over the same
 * album list. That inner adapter's item clicks and "more" clicks come back through AlbumClick and
 * MoreClick to openAlbum and openAttentionList.
 */
package com.solrobex.index.fragment.discover.adapter

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.R
import com.solrobex.album.ALBUM_ENTRY
import com.solrobex.album.AlbumDetailActivity
import com.solrobex.api.AlbumEntry
import com.solrobex.attention.MyAttentionActivity
import com.solrobex.index.fragment.discover.podcast.PodcastFragment

/**
 * The podcast page's top row: the followed albums side by side (DiscoverAttentionAdapter), a cover
 * opening its album, "more" on the last one opening all followed albums.
 */
class HorizontalAdapter(mData: MutableList<AlbumEntry>, layoutHelper: LayoutHelper, val mFragment: PodcastFragment) :
    BaseRecyclerViewVlayoutAdapter<MutableList<AlbumEntry>>(mData, layoutHelper) {

    /**
     * There is exactly one item: the whole album row is a single cell that holds the nested
     * RecyclerView.
     */
    override fun getItemCount(): Int = 1

    override fun getItemViewTypeId(position: Int): Int = R.layout.layout_discover_horizontal

    override fun doThingsInViewHolder(itemView: View) {}

    override fun onBindData(holder: CriViewHolder, position: Int) {
        val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.horizontalRV)
        val layoutManager = VirtualLayoutManager(holder.itemView.context, VirtualLayoutManager.HORIZONTAL)
        val adapter = DelegateAdapter(layoutManager, true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The inner adapter gets mData itself, so any position it reports indexes the same list
        // that openAlbum reads.
        adapter.addAdapter(DiscoverAttentionAdapter(mData, LinearLayoutHelper()).apply {
            setItemOnClickListener(AlbumClick(this@HorizontalAdapter))
            setOnMoreClickListener(MoreClick(this@HorizontalAdapter))
        })
    }

    fun openAlbum(position: Int) {
        // The tapped album's entry travels to the detail screen under ALBUM_ENTRY.
        mFragment.startActivity(Intent(mFragment.requireContext(), AlbumDetailActivity::class.java)
            .putExtra(ALBUM_ENTRY, mData[position]))
    }

    fun openAttentionList() {
        mFragment.startActivity(Intent(mFragment.requireContext(), MyAttentionActivity::class.java))
    }

    class AlbumClick(private val adapter: HorizontalAdapter) : ItemOnClickListener {
        override fun onClick(position: Int, holder: CriViewHolder) = adapter.openAlbum(position)
    }

    class MoreClick(private val adapter: HorizontalAdapter) : DiscoverAttentionAdapter.MoreClickListener {
        /**
         * The position is ignored: "more" opens the full list of followed albums from any cover.
         */
        override fun onMoreClickListener(position: Int) = adapter.openAttentionList()
    }
}
