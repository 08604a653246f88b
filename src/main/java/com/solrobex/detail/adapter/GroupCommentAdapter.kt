/*
 * Shows a moment's top-level group comments as RecyclerView rows. Each row has an avatar,
 * nickname, time, collapsible text, praise and reply counts, and a nested list of replies. Praise
 * taps go to the onPraise callback from the activity, and reply taps open ReplyCommentActivity.
 * Deleting a comment takes three steps: a lazily built popup, then a confirmation dialog, then
 * deleteComment. deleteComment posts a GroupCommentRefresh event and drops the row. Replies are
 * paged locally: three at first, then ten more per tap on the more-replies view.
 */
package com.solrobex.detail.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.solrobex.api.KrorainaService
import com.solrobex.detail.MomentDetailActivity
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.utils.converterHtmlStr
import com.solrobex.utils.hmDf
import com.solrobex.utils.sdfX
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.adapter_group_comment.view.*
import org.greenrobot.eventbus.EventBus

/**
 * mData is the live list behind the rows, and deleteComment removes items from it by index.
 * onPraise gets the row's icon and count views so the caller can update them in place.
 */
class GroupCommentAdapter(
    var mData: ArrayList<GroupCommentInfo>,
    val mActivity: MomentDetailActivity,
    val onPraise: (data: GroupCommentInfo, position: Int, view01: AppCompatImageView, view02: AppCompatTextView) -> Unit
) :
    BaseRecyclerViewAdapter(mData) {
    /**
     * Shared by all rows, so a moreView tap on any row closes a popup that is already open rather
     * than opening a second one.
     */
    private var isDeleteDialogShowing = false
    /**
     * Created on the first moreView tap, and then one instance serves every row. The comment id
     * and row index given to show() come back through onDelete.
     */
    private val mSubjectPostListDeleteDialog: SubjectPostListDeleteDialog by lazy {
        SubjectPostListDeleteDialog(mActivity as AppCompatActivity, {

        }).apply {
            setOnDeletePushByTopicListener(object :
                SubjectPostListDeleteDialog.DeletePushByTopicListener {
                override fun onDelete(topicId: String, position: Int) {
                    // The popup choice does not delete right away. Only the confirm button of this
                    // dialog reaches deleteComment.
                    DeleteItemDialog(mActivity, {
                        // The flag is cleared before dismissing, so the next moreView tap opens
                        // the popup again instead of taking the close branch.
                        this@GroupCommentAdapter.isDeleteDialogShowing = false
                        mSubjectPostListDeleteDialog.dismiss()
                        deleteComment(topicId, position)
                    }).apply {
                        setContentShow("确认删除此条评论吗？")
                        setRightButtonColor(Color.RED)
                        setRightButtonShow(mActivity.getString(R.string.delete))
                    }.show()
                }
            })
        }
    }


    override fun getLayoutResource(): Int {
        return R.layout.adapter_group_comment
    }

    /**
     * Rebinds every view and listener of a row each time it is shown. The listeners capture this
     * row's position.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // The divider is hidden only under the last row, but it keeps its space because it is
        // INVISIBLE.
        if (position == mData.size - 1) {
            holder?.itemView?.line01?.visibility = View.INVISIBLE
        } else {
            holder?.itemView?.line01?.visibility = View.VISIBLE
        }
        // Replaces a null replies list with an empty one on the data item itself, so the isEmpty,
        // size and subList calls below can run.
        if (mData[position].replies == null) {
            mData[position].replies = ArrayList()
        }


        if (mData[position].replies.isEmpty()) {
            holder?.itemView?.childCommentListView?.visibility = View.GONE
        } else {
            holder?.itemView?.childCommentListView?.visibility = View.VISIBLE
        }

        Glide.with(mActivity)
            .load(mData[position].memberAvatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(holder?.itemView?.faceView!!)
        holder?.itemView?.nickNameView?.text = mData[position].memberNickname
        // createdTime is parsed with sdfX and printed again with hmDf. Text that sdfX cannot parse
        // makes parse throw here.
        holder?.itemView?.timeView?.text =
            hmDf.format(sdfX.parse(mData[position].createdTime))
        holder?.itemView?.contentView?.text = converterHtmlStr(mData[position].content)
        holder?.itemView?.moreContentView?.text = "展开"
        holder?.itemView?.contentView?.maxLines = 3
        // Waits until layout so the text has been measured with maxLines = 3. If the last shown
        // line has ellipsized characters, the text was cut, so the toggle is shown. Otherwise the
        // toggle is INVISIBLE and keeps its space.
        holder?.itemView?.contentView?.post {
            val layout = holder?.itemView?.contentView!!.layout
            val lines = layout.lineCount - 1
            if (layout.getEllipsisCount(lines) > 0) {
                holder?.itemView?.moreContentView?.visibility = View.VISIBLE
            } else {
                holder?.itemView?.moreContentView?.visibility = View.INVISIBLE
            }
        }
        // Tracks its state only through its own label: "展开" raises the limit to 99 lines and
        // switches to "收起", and the next tap goes back to 3 lines.
        holder?.itemView?.moreContentView?.setOnClickListener {
            if (holder?.itemView?.moreContentView?.text == "展开") {
                holder?.itemView?.moreContentView?.text = "收起"
                holder?.itemView?.contentView?.maxLines = 99
            } else {
                holder?.itemView?.moreContentView?.text = "展开"
                holder?.itemView?.contentView?.maxLines = 3
            }
        }
        // A count of zero or less shows the word label instead of a number.
        holder.itemView.praiseNumView.setText(if (mData[position].likeCount <= 0) "赞" else formatterNumber(mData[position].likeCount))
        holder.itemView.praiseIconView.setOnClickListener {
            onPraise(
                mData[position],
                position,
                holder?.itemView?.praiseIconView!!,
                holder?.itemView?.praiseNumView!!
            )
        }

        // Taps on the count are sent on to the icon, so both run the same onPraise call.
        holder.itemView.praiseNumView.setOnClickListener {
            holder.itemView.praiseIconView.callOnClick()
        }
        // Opens the reply screen for this comment. It passes the activity's own "position" extra
        // (-1 if there is none) and this row's index as momentPosition.
        holder.itemView.view01.setOnClickListener {
            mActivity.startActivity((Intent(mActivity as AppCompatActivity, ReplyCommentActivity::class.java).apply {
                putExtra("commentType", "MOMENT")
                putExtra("state", 12)
                putExtra("position", mActivity.intent.getIntExtra("position", -1))
                putExtra("momentPosition", position)
                putExtra("commentPlatformType", "MOMENT")
                putExtra(
                    "momentCommentData",
                    AMomentComment(mData[position].id, mData[position].memberNickname, "comment")
                )
            }))
        }

        holder.itemView.commentNumView.setOnClickListener {
            holder.itemView.view01.callOnClick()
        }

        // Like the praise count, this shows the text label when the count is zero or less.
        holder.itemView.commentNumView.setText(if (mData[position].commentCount <= 0) "回复" else formatterNumber(mData[position].commentCount))

        if (mData[position].isLike) {
            holder.itemView.praiseIconView.setImageResource(R.mipmap.comment_praise)
        } else {
            holder.itemView.praiseIconView.setImageResource(R.mipmap.comment_no_praise)
        }

        // Tapping again closes the shared popup. The popup offers a single delete entry that is
        // tied to this comment's id and row.
        holder.itemView.moreView.setOnClickListener {
            if (isDeleteDialogShowing) {
                isDeleteDialogShowing = false
                mSubjectPostListDeleteDialog.dismiss()
            } else {
                isDeleteDialogShowing = true
                mSubjectPostListDeleteDialog.show(
                    holder?.itemView?.moreView!!,
                    arrayListOf<String>("删除评论"),
                    mData[position].id,
                    pushPosition = position
                )
            }
        }

        // The server's enableDelete flag decides if the more menu is reachable at all.
        if (mData[position].enableDelete) {
            holder.itemView.moreView.visibility = View.VISIBLE
        } else {
            holder.itemView.moreView.visibility = View.GONE
        }

        // A new LayoutManager and child adapter are set on each bind, so no paging progress from
        // an earlier bind is kept.
        holder.itemView.childCommentListView.layoutManager = LinearLayoutManager(mActivity)

        // Example: with 5 replies, the child list gets a new ArrayList copy of items 0 to 2, and
        // the more button and line02 are shown. With 3 or fewer replies, the full list is passed
        // and both are hidden.
        if (mData[position].replies.size > 3) {
            holder.itemView.moreChildCommentView.visibility = View.VISIBLE
            holder.itemView.line02.visibility = View.VISIBLE
            holder?.itemView?.childCommentListView?.adapter =
                GroupChildCommentAdapter(
                    ArrayList(
                        mData[position].replies.subList(
                            0,
                            3
                        )
                    ), mActivity, position
                )
        } else {
            holder.itemView.moreChildCommentView.visibility = View.GONE
            holder.itemView.line02.visibility = View.GONE
            holder?.itemView?.childCommentListView?.adapter =
                GroupChildCommentAdapter(mData[position].replies, mActivity, position)
        }

        // The nested list does not scroll on its own, so scrolling is left to the outer list.
        holder.itemView.childCommentListView.setNestedScrollingEnabled(false);

        // Example with 20 replies and 3 shown: 20 > 13, so items 3 to 12 are added, giving 13. On
        // the next tap 20 > 23 is false, so items 13 to 19 are added and the button and line are
        // hidden. With exactly 13 replies the first tap takes the else branch.
        holder.itemView.moreChildCommentView.setOnClickListener {
            val curAdapter =
                holder?.itemView?.childCommentListView?.adapter as GroupChildCommentAdapter
            if (mData[position].replies.size > (curAdapter.mData.size + 10)) {
                curAdapter.mData.addAll(
                    ArrayList(
                        mData[position].replies.subList(
                            curAdapter.mData.size,
                            curAdapter.mData.size + 10
                        )
                    )
                )
            } else {
                holder.itemView.moreChildCommentView.visibility = View.GONE
                holder.itemView.line02.visibility = View.GONE
                curAdapter.mData.addAll(
                    ArrayList(
                        mData[position].replies.subList(
                            curAdapter.mData.size,
                            mData[position].replies.size
                        )
                    )
                )
            }
            // The child adapter is given the list it just grew, so it redraws with the added
            // replies.
            curAdapter.refreshAdapter(curAdapter.mData)
        }
    }

    /**
     * Sends the delete request through the activity's Retrofit service. Only an EmptyEntity reply
     * with succ set and code 200 counts as success. The other two callbacks do nothing.
     */
    private fun deleteComment(targetId: String, position: Int) {
        (mActivity as RxAppCompatActivity).sendRequest(false, {
            if (it is EmptyEntity) {
                if (it.succ && it.code == 200) {
                    // The event is posted before removeAt, so it still carries the deleted item.
                    // It also carries its row index and the activity's "position" extra.
                    EventBus.getDefault().post(
                        GroupCommentRefresh(
                            "3",
                            position,
                            mActivity.intent.getIntExtra("position", -1),
                            mData.get(position)
                        )
                    )
                    mData.removeAt(position)
                    // A full refresh also rebinds the rows after the removed one, so their
                    // listeners capture the new positions.
                    notifyDataSetChanged()
                    showToast(mActivity, mActivity.getString(R.string.comment_delete_success))
                } else {
                    // Any other EmptyEntity reply shows the server's message, and the row stays.
                    showToast(mActivity, it.msg)
                }
            }
        }, {

        }, {

        }, mActivity.retrofit.create(KrorainaService::class.java)
            .groupDeleteComment(GroupDeleteCommentParameter(targetId = targetId)))

    }


}
