/*
 * Binds each post of a group feed into a row and turns taps into calls on the host. doThings reads
 * mData[position] and refills every view of the row. It also attaches small listener classes that
 * keep the adapter and the row position. MomentLikeClick hands the post, its position and the like
 * views to onLike. MomentMoreClick shows the shared delete dialog. MomentOpenDetailClick opens
 * MomentDetailActivity with the post. Liking is left to the caller through onLike; the adapter
 * only reads mData and never changes it.
 */
package com.solrobex.index.fragment.moment.adapter

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.MomentInfo
import com.solrobex.detail.MomentDetailActivity
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog

/**
 * 群组动态列表：头像、昵称、时间、正文、首张图片、点赞数和评论数；自己能删的动态有“更多”按钮。
 * isDetail 为 true 时（动态详情页的头部）正文不折叠、点击不再进入详情。
 */
class MomentAdapter(
    var mData: ArrayList<MomentInfo>,
    val mActivity: AppCompatActivity,
    val isDetail: Boolean,
    val onDelete: (MomentInfo, Int) -> Unit,
    val onLike: (MomentInfo, Int, AppCompatImageView, AppCompatTextView) -> Unit
) : BaseRecyclerViewAdapter(mData) {

    /**
     * Built on first access and then reused by every row. Its listener receives both the dialog
     * and this adapter.
     */
    val mSubjectPostListDeleteDialog: SubjectPostListDeleteDialog by lazy {
        SubjectPostListDeleteDialog(mActivity, MomentAdapterDeleteCancelAction).apply {
            setOnDeletePushByTopicListener(MomentDeleteTopicListener(this, this@MomentAdapter))
        }
    }

    /**
     * Every field, visibility and listener is set on each bind, because a recycled item view keeps
     * whatever the previous post left in it.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        val data = mData[position]
        val itemView = holder.itemView
        Glide.with(mActivity).load(data.memberAvatar).circleCrop()
            .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
            .into(itemView.findViewById<AppCompatImageView>(R.id.faceView))
        itemView.findViewById<AppCompatTextView>(R.id.nameView).text = data.memberNickname
        itemView.findViewById<AppCompatTextView>(R.id.timeView).text = data.createdTimeStr
        itemView.findViewById<AppCompatTextView>(R.id.contentView).text = data.content
        itemView.findViewById<AppCompatTextView>(R.id.contentView).maxLines = if (isDetail) Int.MAX_VALUE else 6

        val imgView = itemView.findViewById<AppCompatImageView>(R.id.imgView)
        // Only the first resource is shown. With no resources the image view is hidden, rather
        // than left showing a recycled picture.
        val firstImage = data.resourceInfos.firstOrNull()
        if (firstImage == null) {
            imgView.visibility = View.GONE
        } else {
            imgView.visibility = View.VISIBLE
            // snapshotUrl is used when it is non-empty; an empty snapshotUrl falls back to url.
            val url = if (firstImage.snapshotUrl.isNotEmpty()) firstImage.snapshotUrl else firstImage.url
            // A post with exactly one resource loads through MomentSingleImageTarget, which gets
            // just the image view. Two or more go through MomentImageTarget, which gets the whole
            // holder.
            if (data.resourceInfos.size == 1) {
                Glide.with(mActivity).asBitmap().load(url).into(MomentSingleImageTarget(imgView))
            } else {
                Glide.with(mActivity).asBitmap().load(url).into(MomentImageTarget(holder))
            }
        }

        val praiseView = itemView.findViewById<AppCompatImageView>(R.id.praiseView)
        val praiseNumView = itemView.findViewById<AppCompatTextView>(R.id.praiseNumView)
        // The icon follows isLike and the count follows likeCount. onLike receives these two views
        // so it can update them in place after a tap.
        praiseView.setImageResource(if (data.isLike) R.mipmap.icon_moment_praise else R.mipmap.icon_moment_no_praise)
        praiseNumView.text = data.likeCount.toString()
        itemView.findViewById<AppCompatTextView>(R.id.commentNumView).text = data.commentCount.toString()
        // The whole praiseLayout is clickable, not just the icon.
        itemView.findViewById<View>(R.id.praiseLayout).setOnClickListener(MomentLikeClick(this, position, praiseView, praiseNumView))

        val moreView = itemView.findViewById<AppCompatImageView>(R.id.moreView)
        // The listener is set on every bind, but the button is gone, and so cannot be tapped,
        // unless enableDelete is true.
        moreView.visibility = if (data.enableDelete) View.VISIBLE else View.GONE
        moreView.setOnClickListener(MomentMoreClick(this, position))

        if (!isDetail) {
            itemView.setOnClickListener(MomentOpenDetailClick(this, position))
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_moment
    }

    class MomentLikeClick(
        private val adapter: MomentAdapter,
        private val position: Int,
        private val praiseView: AppCompatImageView,
        private val praiseNumView: AppCompatTextView
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The post is read from mData when the click happens, using the position captured at
            // bind time.
            adapter.onLike(adapter.mData[position], position, praiseView, praiseNumView)
        }
    }

    class MomentMoreClick(private val adapter: MomentAdapter, private val position: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            // The dialog is anchored to the tapped view and offers a single Delete entry. It also
            // receives the post id and the row position.
            adapter.mSubjectPostListDeleteDialog.show(
                view, arrayListOf(adapter.mActivity.getString(R.string.delete)), adapter.mData[position].id, position
            )
        }
    }

    class MomentOpenDetailClick(private val adapter: MomentAdapter, private val position: Int) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The post goes under "data" and the row position under "position". Because putExtra
            // accepts the post, MomentInfo must be Parcelable or Serializable.
            adapter.mActivity.startActivity(
                Intent(adapter.mActivity, MomentDetailActivity::class.java)
                    .putExtra("data", adapter.mData[position])
                    .putExtra("position", position)
            )
        }
    }
}
