/*
 * Shows a drop-down list of workplaces under an anchor view and reports the one the user picks.
 * The constructor builds one PopupWindow, sets the list's layout manager and wires the dismiss
 * hooks. Each show call binds a fresh MyAdapter over KrorainaApplication.workplaceList and anchors
 * the popup. A row click either shows a toast when isPushContent or isHaveExamineErrPost holds, or
 * dismisses the popup, passes the row's id to onResult and forwards its invitee flag to
 * IndexActivity. MyAdapter marks the row whose id equals workplaceId as selected.
 */
package com.solrobex.index.fragment.index.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast

import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.WorkplaceListInfo
import com.solrobex.constant.isHaveExamineErrPost
import com.solrobex.constant.isPushContent
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.widget.MaxHeightRecyclerView

/**
 * onDismiss runs whenever the popup closes, whether from a row pick or a tap on the background
 * view.
 */
class WorkplaceDialog(mActivity: AppCompatActivity, onDismiss: () -> Unit) {

    lateinit var mActivity: AppCompatActivity

    lateinit var popupWindow: PopupWindow

    init {
        this.mActivity = mActivity

        // Built once here and reused by every show call; the final false argument makes the popup
        // not focusable.
        popupWindow = PopupWindow(
            LayoutInflater.from(mActivity).inflate(R.layout.pop_team, null, false),
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        )
        popupWindow.animationStyle = R.anim.anim_pop
        // The background drawable is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))

        // The layout manager is set once here, and show only swaps the adapter.
        popupWindow.contentView.findViewById<MaxHeightRecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mActivity)
        popupWindow.setOnDismissListener {
            onDismiss()
        }
        // Tapping the layout's background area closes the popup, which also triggers onDismiss
        // through the listener above.
        popupWindow.contentView.findViewById<View>(R.id.bgView).setOnClickListener {
            popupWindow.dismiss()
        }
    }

    /**
     * The adapter is rebuilt from the current workplaceList on every call, so changes to that list
     * or to workplaceId show up each time the popup opens. A null list gives an empty popup.
     */
    fun show(v: View, onResult: (String) -> Unit) {
        val recyclerView: MaxHeightRecyclerView =
            popupWindow.contentView.findViewById(R.id.recyclerView)
        val adapter = MyAdapter(KrorainaApplication.workplaceList ?: ArrayList())
        adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // While either check holds, the pick is refused with a toast and the popup stays
                // open.
                if (isPushContent() || isHaveExamineErrPost()) {
                    v.context.showToast(mActivity.getString(R.string.draft_publishing_or_pending_post_cannot_operate))
                } else {
                    adapter.notifyItemChanged(position)
                    popupWindow.dismiss()
                    // The entry is read from the row's tag rather than from the adapter data, so
                    // the tag must hold a WorkplaceListInfo or the cast throws.
                    onResult((holder.itemView.tag as WorkplaceListInfo).id)
                    IndexActivity.setCurrentInvitee((holder.itemView.tag as WorkplaceListInfo).invitee)
                }
            }
        })
        recyclerView.adapter = adapter

        popupWindow.showAsDropDown(v, 0, 0)
    }

    /**
     * MyAdapter is an inner class so it can pass mActivity to Glide.
     */
    inner class MyAdapter(private val data: ArrayList<WorkplaceListInfo>) :
        BaseRecyclerViewAdapter(data) {

        override fun getLayoutResource(): Int {
            return R.layout.adapter_workplace
        }

        /**
         * Every visual property is set in both branches because rows are recycled. Dropping one
         * branch would carry an earlier row's look into this one.
         */
        override fun doThings(holder: BaseViewHolder, position: Int) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text =
                data[position].teamName

            // Only the first row shows the line view; the other rows keep its space but hide it.
            if (position == 0){
                holder.itemView.findViewById<View>(R.id.popLineView).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<View>(R.id.popLineView).visibility = View.INVISIBLE
            }

            // An entry with an empty id hides the platform icon and shows the user's avatar,
            // round-cropped, with the default face as placeholder and fallback, plus a 16sp bold
            // name. Every other entry shows the platform icon and a 15sp plain name.
            if (data[position].id == "") {
                holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.faceView).visibility =
                    View.VISIBLE
                Glide.with(mActivity)
                    .load(
                        KrorainaApplication.userInfoEntity.avatar
                    )
                    .circleCrop()
                    .error(R.mipmap.icon_default_face)
                    .placeholder(R.mipmap.icon_default_face)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceView))

                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).textSize = 16f
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).typeface =
                    Typeface.DEFAULT_BOLD
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.faceView).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).textSize = 15f
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).typeface =
                    Typeface.DEFAULT
            }
            // Invitee entries hide the status label, and all other entries show it.
            if (data[position].invitee) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility =
                    View.INVISIBLE
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.statusView).visibility =
                    View.VISIBLE
            }
            // The entry whose id matches workplaceId gets the highlight colour and the checked
            // icon. Every other entry gets the normal colour and the unchecked icon.
            if (workplaceId == data[position].id) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#7d7af7"))
                holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView)
                    .setImageResource(R.mipmap.icon_workplace_team_checked)
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.nameView)
                    .setTextColor(Color.parseColor("#333333"))
                holder.itemView.findViewById<AppCompatImageView>(R.id.platformFaceView)
                    .setImageResource(R.mipmap.icon_workplace_team_uncheck)
            }
        }
    }
}
