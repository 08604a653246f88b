/*
 * Binds a list of topic entries into recycler rows, each showing a title, a reformatted creation
 * time, the first push entry's editor nickname and a non-scrolling grid of that entry's push
 * contents. The grid is filled by the inner SubjectSortPlatformAdapter, which draws one avatar and
 * one platform icon per push content. A tap on the detail icon, a tap on the row, or a touch
 * release on the grid each call the single OnDetailClickListener with the row position and its
 * entry. Until setOnDetailClickListener has been called, those taps do nothing because every call
 * goes through a safe call.
 */
package com.solrobex.review.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.MineListByTopicDataEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.utils.isFastDoubleClick
import com.solrobex.utils.sdfX
import com.solrobex.utils.setOauthSource
import com.solrobex.widget.NoScrollGridView
import java.text.DateFormat
import java.text.SimpleDateFormat

class ReviewListAdapter(val mData: ArrayList<MineListByTopicDataEntity>) : BaseRecyclerViewAdapter(mData) {
    private var mOnDetailClickListener: OnDetailClickListener? = null
    val oldDf: DateFormat by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX") }
    val newDf: DateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm") }

    override fun getLayoutResource() = R.layout.adapter_mine_subject_sort

    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Holders are reused across positions, so these views are reset on every bind rather than
        // left in a state from an earlier row.
        holder.itemView.findViewById<AppCompatTextView>(R.id.noMoreTv).text = ""
        holder.itemView.findViewById<View>(R.id.view).visibility = View.VISIBLE
        // Only the last row hides its divider, and INVISIBLE keeps its space; with 3 entries,
        // position 2 hides it and positions 0 and 1 show it.
        if (position == mData.size - 1) {
            holder.itemView.findViewById<View>(R.id.lineView).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.topicView).text = mData[position].title
        // createdTime is parsed with sdfX and shown as "yyyy-MM-dd HH:mm" with a fixed suffix
        // appended.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text =
            newDf.format(sdfX.parse(mData[position].createdTime)) + "创建"
        // Only the first push entry's editor nickname is shown; with no entries this text is
        // cleared.
        if (mData[position].pushContents.size > 0) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.viewCountView).text =
                mData[position].pushContents[0].editorNickName
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.viewCountView).text = ""
        }
        // A new grid adapter is built on every bind, and it reads the entry's own pushContents
        // list.
        holder.itemView.findViewById<NoScrollGridView>(R.id.platformLayout).adapter =
            SubjectSortPlatformAdapter(holder.itemView.context, mData[position].pushContents)
        holder.itemView.findViewById<AppCompatImageView>(R.id.detailView).setOnClickListener {
            // Only this icon is guarded by isFastDoubleClick; the row click and the grid release
            // below call the listener without that guard.
            when (isFastDoubleClick()) {
                false -> {
                    mOnDetailClickListener?.onDetailClick(position, mData[position])
                }
                true -> {}
            }
        }
        holder.itemView.setOnClickListener {
            mOnDetailClickListener?.onDetailClick(position, mData[position])
        }
        // The grid consumes touches, so a release on it opens the detail as well
        holder.itemView.findViewById<NoScrollGridView>(R.id.platformLayout).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                mOnDetailClickListener?.onDetailClick(position, mData[position])
            }

            // Returning false leaves the event unconsumed, so the grid still handles the touch
            // itself.
            false
        }
    }

    fun setOnDetailClickListener(mOnDetailClickListener: OnDetailClickListener) {
        this.mOnDetailClickListener = mOnDetailClickListener
    }

    inner class SubjectSortPlatformAdapter(
        private val mContext: Context,
        val data: ArrayList<MineListDataEntity>
    ) : BaseAdapter() {

        override fun getCount() = data.size

        override fun getItem(position: Int): Any = data[position]

        override fun getItemId(position: Int) = position.toLong()

        /**
         * Each call inflates a new view and ignores the recycled one. The avatar is loaded with a
         * circular crop and falls back to the default face while loading and on error. A null
         * oauthUser throws at the non-null assertion.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            val v = LayoutInflater.from(mContext)
                .inflate(R.layout.include_mine_subject_sort_platform, parent, false)
            Glide.with(mContext).load(data[position].oauthUser!!.avatar).circleCrop()
                .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
                .into(v.findViewById<AppCompatImageView>(R.id.imgView))
            setOauthSource(
                data[position].socialPlatform ?: "",
                v.findViewById<AppCompatImageView>(R.id.typeView),
                0
            ) {

            }
            return v
        }
    }

    /**
     * Receives the tapped row's position and its entry from all three tap paths in doThings.
     */
    interface OnDetailClickListener {
        fun onDetailClick(position: Int, mData: MineListByTopicDataEntity)
    }
}
