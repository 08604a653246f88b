/*
 * Binds one row per topic group, showing its title, its creation time in a new format, a grid of
 * avatar and platform icons for the group's pushed contents, and a detail icon. The shared flag
 * isDeleteDialogShowing ties the click handlers together. The detail icon toggles the delete
 * dialog. While the flag is set, the next row click only clears it instead of opening the detail
 * dialog, and any move gesture also clears it. A row click stores selectPosition and passes that
 * group's contents to detailDialog, whose callback is forwarded to postCanJumpChart. refresh and
 * refreshOnPostId remove one content by id, update the dialog, drop the group once it is empty and
 * rebind through refreshAdapter.
 */
package com.solrobex.index.fragment.mine.adapter

import android.annotation.SuppressLint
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
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.index.fragment.mine.dialog.SubjectContentDetailDialog
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog
import com.solrobex.utils.setOauthSource
import com.solrobex.utils.sdfX
import com.solrobex.widget.NoScrollGridView
import java.text.DateFormat
import java.text.SimpleDateFormat

class MineSubjectSortAdapter(
    val mData: ArrayList<MineListByTopicDataEntity>,
    val detailDialog: SubjectContentDetailDialog,
    val mSubjectPostListDeleteDialog: SubjectPostListDeleteDialog?,
    private val postCanJumpChart: (postId: String, listData: MineAdapter) -> Unit
) : BaseRecyclerViewAdapter(mData) {
    /**
     * 删除dialog的显示状态
     */
    private var isDeleteDialogShowing = false
    /**
     * Output pattern for the creation time, built on first use; sdfX does the parsing of the
     * stored string.
     */
    val newDf: DateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm")
    }

    /**
     * Stays -1 until a row is clicked; refreshOnPostId indexes mData with it, so it must only be
     * called after a row click.
     */
    var selectPosition = -1

    override fun getLayoutResource(): Int =
        R.layout.adapter_mine_subject_sort

    @SuppressLint("CheckResult")
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // Holders are reused, so the text is reset on every bind.
        holder.itemView.findViewById<AppCompatTextView>(R.id.noMoreTv).text = ""
        holder.itemView.findViewById<AppCompatTextView>(R.id.topicView).text =
            mData[position].title
        // createdTime is parsed with sdfX, reformatted with newDf, and a fixed suffix is appended.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text =
            newDf.format(sdfX.parse(mData[position].createdTime)) + "创建"
        // A new grid adapter is built on each bind, backed by the group's own pushContents list.
        val platformAdapter = SubjectSortPlatformAdapter(
            holder.itemView.context,
            mData[position].pushContents
        )
        holder.itemView.findViewById<NoScrollGridView>(R.id.platformLayout).adapter = platformAdapter
        // Reset to visible first, because a reused holder may still carry GONE from another row.
        // It is then hidden if any content has enableDelete exactly false; a null value keeps it
        // shown.
        holder.itemView.findViewById<AppCompatImageView>(R.id.detailView).visibility = View.VISIBLE
        mData[position].pushContents.forEach {
            if (it.enableDelete == false) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.detailView).visibility =
                    View.GONE
            }
        }
        // Toggles the delete dialog and passes the group id, using an empty string when it is
        // null, plus the row position.
        holder.itemView.findViewById<AppCompatImageView>(R.id.detailView).setOnClickListener {
            if (isDeleteDialogShowing) {
                isDeleteDialogShowing = false
                mSubjectPostListDeleteDialog?.dismiss()
            } else {
                isDeleteDialogShowing = true
                mSubjectPostListDeleteDialog?.show(
                    holder.itemView.findViewById<AppCompatImageView>(R.id.detailView),
                    arrayListOf("删除贴文"),
                    mData[position].id?:"",
                    position
                )
            }
        }
        // While the delete flag is set, this click is used up to clear it, so the detail dialog
        // opens only on a later click.
        holder.itemView.setOnClickListener {
            if (isDeleteDialogShowing) {
                isDeleteDialogShowing = false
            } else {
                selectPosition = position
                detailDialog.setData(mData[position].pushContents, position) { postId, listData ->
                    postCanJumpChart(postId, listData)
                }
                detailDialog.show()
            }
        }
        // Returning false leaves the event to normal click handling, so clicks still reach the
        // listener above.
        holder.itemView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    isDeleteDialogShowing = false
                }
            }
            return@setOnTouchListener false
        }
        // Touches on the grid would otherwise not reach the row. ACTION_UP forwards them as a row
        // click, so tapping an avatar also opens the detail dialog.
        holder.itemView.findViewById<NoScrollGridView>(R.id.platformLayout).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    holder.itemView.performClick()
                }
                MotionEvent.ACTION_MOVE->{
                    isDeleteDialogShowing = false
                }
            }
            return@setOnTouchListener false
        }
    }

    /**
     * 刷新数据
     */
    fun refresh(data: ContentSortByTopicEventEntity) {
        // Linear scan in which the last matching id wins. With no match nothing is removed, but
        // the dialog is still refreshed.
        var delIndex = -1
        mData[data.position].pushContents.forEachIndexed { index, entity ->
            if (entity.id == data.data.id) {
                delIndex = index
            }
        }
        if (delIndex >= 0) {
            mData[data.position].pushContents.removeAt(delIndex)
        }
        // The dialog is refreshed before the group can be removed, so it receives the possibly
        // empty list.
        detailDialog.dialogRefresh(mData[data.position].pushContents)
        if (mData[data.position].pushContents.size == 0) {
            // Removing a group shifts every later group down one index.
            mData.removeAt(data.position)
        }
        refreshAdapter(mData)
    }

    /**
     * 刷新数据
     */
    fun refreshOnPostId(postId: String) {
        // Same steps as refresh, but the group is the last one clicked rather than one taken from
        // an event.
        var delIndex = -1
        mData[selectPosition].pushContents.forEachIndexed { index, entity ->
            if (entity.id == postId) {
                delIndex = index
            }
        }
        if (delIndex >= 0) {
            mData[selectPosition].pushContents.removeAt(delIndex)
        }
        detailDialog.dialogRefresh(mData[selectPosition].pushContents)
        if (mData[selectPosition].pushContents.size == 0) {
            mData.removeAt(selectPosition)
        }
        refreshAdapter(mData)
    }

    /**
     * 删除整个话题
     */
    private fun deletePushTopic(position: Int) {
        notifyItemRemoved(position)
    }

    /**
     * Grid adapter for one group. Each cell shows the poster's avatar and the platform icon.
     */
    inner class SubjectSortPlatformAdapter(
        private val mContext: Context,
        val data: ArrayList<MineListDataEntity>
    ) :
        BaseAdapter() {

        override fun getItem(position: Int): Any {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return data.size
        }

        @SuppressLint("CheckResult")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // convertView is not reused, so each cell inflates a fresh layout.
            val root = LayoutInflater.from(mContext)
                .inflate(R.layout.include_mine_subject_sort_platform, parent, false)
            // Loads a circle-cropped avatar, showing the default face while loading and when
            // loading fails.
            Glide.with(mContext)
                .load(data[position].oauthUser?.avatar ?: "")
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(root.findViewById<AppCompatImageView>(R.id.imgView))
            // Passes the platform name, or an empty one when null, with 0 and an empty callback.
            setOauthSource(data[position].socialPlatform ?: "", root.findViewById<AppCompatImageView>(R.id.typeView), 0) {

            }
            return root
        }
    }
}
