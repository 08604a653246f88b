/*
 * Binds the replies under one moment comment into rows showing avatar, nickname, time, collapsible
 * text, like and reply counts, and an optional delete menu. Each bound row wires its own click
 * handlers. A like tap sends a like or unlike request and, on success, updates the row's data and
 * views directly. A reply tap opens ReplyCommentActivity with extras describing the target
 * comment. The delete path goes through one lazily built menu dialog shared by every row, then a
 * confirmation dialog, then a request whose success posts a GroupCommentRefresh event.
 */
package com.solrobex.detail.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.formatterNumber
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AMomentComment
import com.solrobex.api.EmptyEntity
import com.solrobex.api.GroupCommentInfo
import com.solrobex.api.GroupCommentRefresh
import com.solrobex.api.GroupDeleteCommentParameter
import com.solrobex.api.GroupDoLikeParameter
import com.solrobex.api.KrorainaService
import com.solrobex.detail.MomentDetailActivity
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.utils.converterHtmlStr
import com.solrobex.utils.hmDf
import com.solrobex.utils.sdfX
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * Rows are built from mData and parentPosition, which identifies the enclosing comment in the
 * parent list. Both the reply extras and the delete event carry parentPosition.
 */
class GroupChildCommentAdapter(var mData: ArrayList<GroupCommentInfo>,
                               val mActivity: MomentDetailActivity,
                               private val parentPosition: Int):BaseRecyclerViewAdapter(mData) {

    /**
     * Tracks whether the shared delete menu is open. Because that menu is a single instance, this
     * flag is for the whole adapter, not per row, so tapping any row's more button while it is
     * open closes it instead.
     */
    private var isDeleteDialogShowing = false

    override fun getLayoutResource(): Int = R.layout.adapter_group_child_comment

    @SuppressLint("SetTextI18n")
    override fun doThings(holder: BaseViewHolder, position: Int) {

        // Hides the divider only under the last row. Both branches set visibility because recycled
        // views keep whatever the previous binding left.
        if (position == mData.size - 1) {
            holder.itemView.findViewById<View>(R.id.line01).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.line01).visibility = View.VISIBLE
        }

        mActivity.let {
            Glide.with(it)
                .load(mData[position].memberAvatar)
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceView))
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameView).text = mData[position].memberNickname
        // createdTime is parsed with sdfX and reformatted with hmDf, so a string in any other
        // shape makes parse fail during binding.
        holder.itemView.findViewById<AppCompatTextView>(R.id.timeView).text = hmDf.format(sdfX.parse(mData[position].createdTime))
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).text = converterHtmlStr("回复 ${mData[position].content}")
        // Every bind resets the row to collapsed: three lines with the expand label. A recycled
        // row that was expanded does not carry that state over.
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).maxLines = 3
        holder.itemView.findViewById<AppCompatTextView>(R.id.moreContentView).text = "展开"
        // The check is posted so it runs after the text view has a layout. Before that, layout can
        // be null.
        holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).post {
            val layout = holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).layout
            // Checks only the last laid-out line. For example, text wrapping to five lines under
            // maxLines 3 gives lineCount 3; if line index 2 reports an ellipsis count above 0, the
            // toggle is shown.
            val subLines = layout.lineCount - 1
            val ellipsisCount = layout.getEllipsisCount(subLines)
            if (ellipsisCount > 0) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.moreContentView).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.moreContentView).visibility = View.INVISIBLE
            }
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.moreContentView).setOnClickListener {
            // Which state the row is in is read back from the toggle's own text, so these label
            // literals must match those set in binding. 99 lines is used as effectively unlimited.
            if (holder.itemView.findViewById<AppCompatTextView>(R.id.moreContentView).text == "展开") {
                holder.itemView.findViewById<AppCompatTextView>(R.id.moreContentView).text = "收起"
                holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).maxLines = 99
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.moreContentView).text = "展开"
                holder.itemView.findViewById<AppCompatTextView>(R.id.contentView).maxLines = 3
            }
        }

        // Counts of zero or below show the placeholder label instead of a number.
        holder.itemView.findViewById<AppCompatTextView>(R.id.praiseNumView).text = (if (mData[position].likeCount <= 0) "赞" else mData[position].likeCount.formatterNumber()).toString()
        // position is captured at bind time, and like() indexes mData with it when the response
        // arrives.
        holder.itemView.findViewById<AppCompatImageView>(R.id.praiseIconView).setOnClickListener {
            like(
                mData[position].id,
                position,
                holder.itemView.findViewById(R.id.praiseIconView),
                holder.itemView.findViewById(R.id.praiseNumView)
            )
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.praiseNumView).setOnClickListener {
            holder.itemView.findViewById<AppCompatImageView>(R.id.praiseIconView).callOnClick()
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.view01).setOnClickListener {
            // Extras for the reply screen. "position" is forwarded from this activity's own
            // intent, and is -1 if that intent has no such extra. The target comment is packed as
            // an AMomentComment with its id and author nickname.
            val dataArray = arrayOf<Pair<String, Any>>(
                Pair("commentType", "MOMENT"),
                Pair("state", 12),
                Pair("position", mActivity.intent.getIntExtra("position", -1)),
                Pair("momentPosition", parentPosition),
                Pair("commentPlatformType", "MOMENT"),
                Pair("momentCommentData", AMomentComment(
                    mData[position].id,
                    mData[position].memberNickname,
                    "comment"
                ))
            )
            val intent = Intent(mActivity, ReplyCommentActivity::class.java)
            // Put each pair into the intent according to the type of its value
            for (pair in dataArray) {
                // Branches are tried in order and the first match wins. A value of a type not
                // listed, or an object array that is not CharSequence, String or Parcelable, is
                // skipped without any extra being added.
                when (val second = pair.second) {
                    is Int -> intent.putExtra(pair.first, second)
                    is Long -> intent.putExtra(pair.first, second)
                    is CharSequence -> intent.putExtra(pair.first, second)
                    is String -> intent.putExtra(pair.first, second)
                    is Float -> intent.putExtra(pair.first, second)
                    is Double -> intent.putExtra(pair.first, second)
                    is Char -> intent.putExtra(pair.first, second)
                    is Short -> intent.putExtra(pair.first, second)
                    is Boolean -> intent.putExtra(pair.first, second)
                    is Serializable -> intent.putExtra(pair.first, second)
                    is Bundle -> intent.putExtra(pair.first, second)
                    is Parcelable -> intent.putExtra(pair.first, second)
                    is Array<*> -> when {
                        // Object arrays are passed through the Serializable overload of putExtra.
                        second.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, second as Serializable)
                        second.isArrayOf<String>() -> intent.putExtra(pair.first, second as Serializable)
                        second.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, second as Serializable)
                    }
                    is IntArray -> intent.putExtra(pair.first, second)
                    is LongArray -> intent.putExtra(pair.first, second)
                    is FloatArray -> intent.putExtra(pair.first, second)
                    is DoubleArray -> intent.putExtra(pair.first, second)
                    is CharArray -> intent.putExtra(pair.first, second)
                    is ShortArray -> intent.putExtra(pair.first, second)
                    is BooleanArray -> intent.putExtra(pair.first, second)
                }
            }
            mActivity.startActivity(intent)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.commentNumView).setOnClickListener {
            holder.itemView.findViewById<AppCompatImageView>(R.id.view01).callOnClick()
        }
        // The reply count works like the like count: zero or below shows the reply label instead
        // of a number.
        holder.itemView.findViewById<AppCompatTextView>(R.id.commentNumView).text = (if (mData[position].commentCount <= 0) "回复" else mData[position].commentCount.formatterNumber()).toString()
        if (mData[position].isLike) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.praiseIconView).setImageResource(R.mipmap.comment_praise)
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.praiseIconView).setImageResource(R.mipmap.comment_no_praise)
        }
        // Opens the shared menu anchored to this row's more button, offering one delete entry with
        // the row's comment id and position. The menu hands these back through onDelete.
        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).setOnClickListener {
            if (isDeleteDialogShowing) {
                isDeleteDialogShowing = false
                mSubjectPostListDeleteDialog.dismiss()
            } else {
                isDeleteDialogShowing = true
                mSubjectPostListDeleteDialog.show(
                    holder.itemView.findViewById(R.id.moreView),
                    arrayListOf("删除评论"),
                    mData[position].id,
                    position
                )
            }
        }
        // The more button, and so the delete path, appears only when the comment's enableDelete is
        // true.
        if (mData[position].enableDelete) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).visibility = View.GONE
        }
    }

    /**
     * Whether to send an unlike or a like request is decided from isLike when the call is built,
     * and the success handler flips that same flag. Example: likeCount 4, isLike false sends
     * groupDoLike; on success the count becomes 5 and the icon switches to the liked image. The
     * views are updated in place rather than through notify calls.
     */
    private fun like(comId: String, position: Int, view: AppCompatImageView, num: AppCompatTextView) {
        mActivity.sendRequest(false, {
            // Only an EmptyEntity response with succ true and code 200 changes state. Any other
            // entity is ignored, and a failed entity shows its msg as a toast.
            if (it is EmptyEntity) {
                if (it.succ && it.code == 200) {
                    if (mData[position].isLike) {
                        mData[position].likeCount -= 1
                        mData[position].isLike = false
                        view.setImageResource(R.mipmap.comment_no_praise)
                        // After an unlike, a count that reaches exactly 0 shows the placeholder
                        // label again.
                        num.text = (if (mData[position].likeCount == 0) "赞" else mData[position].likeCount.formatterNumber()).toString()
                        mActivity.showToast("取消成功")
                    } else {
                        mData[position].likeCount += 1
                        mData[position].isLike = true
                        view.setImageResource(R.mipmap.comment_praise)
                        num.text = (if (mData[position].likeCount == 0) "赞" else mData[position].likeCount.formatterNumber()).toString()
                        mActivity.showToast("点赞成功")
                    }
                } else {
                    mActivity.showToast(it.msg)
                }
            }
        }, {}, {}, if (mData[position].isLike) {
            mActivity.requestInstance.create(KrorainaService::class.java)
                .groupDisLike(GroupDoLikeParameter(comId, "comment"))
        } else {
            mActivity.requestInstance.create(KrorainaService::class.java)
                .groupDoLike(GroupDoLikeParameter(comId, "comment"))
        })
    }

    /**
     * Built on first use and reused by all rows. The inner confirmation dialog is created fresh on
     * each delete selection.
     */
    private val mSubjectPostListDeleteDialog: SubjectPostListDeleteDialog by lazy {
        SubjectPostListDeleteDialog(mActivity) {}.apply {
            setOnDeletePushByTopicListener(object : SubjectPostListDeleteDialog.DeletePushByTopicListener{
                @SuppressLint("SetTextI18n")
                override fun onDelete(topicId: String, position: Int) {
                    DeleteItemDialog(mActivity) {
                        // Confirming clears the shared flag and closes the menu before the request
                        // is sent, so the next more tap opens the menu again.
                        this@GroupChildCommentAdapter.isDeleteDialogShowing = false
                        mSubjectPostListDeleteDialog.dismiss()
                        deleteComment(topicId, position)
                    }.apply {
                        setContentShow("确认删除此条评论吗？")
                        setRightButtonColor(Color.RED)
                        setRightButtonShow(mActivity.getString(R.string.delete))
                    }.show()
                }

            })
        }
    }

    /**
     * On success, posts a GroupCommentRefresh of type "4" with this reply's position and
     * parentPosition so subscribers can react. It then redraws every row from mData.
     */
    private fun deleteComment(commentId: String, position: Int) {
        mActivity.sendRequest(false, {
            if (it is EmptyEntity) {
                if (it.succ && it.code == 200) {
                    EventBus.getDefault().post(GroupCommentRefresh(type = "4", position, parentPosition, null))
                    notifyDataSetChanged()
                    mActivity.showToast(mActivity.getString(R.string.comment_delete_success))
                } else {
                    mActivity.showToast(it.msg)
                }
            }
        }, {}, {}, mActivity
            .retrofit
            .create(KrorainaService::class.java)
            .groupDeleteComment(GroupDeleteCommentParameter(commentId)))
    }
}
