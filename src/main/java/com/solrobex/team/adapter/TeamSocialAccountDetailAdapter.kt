/*
 * Binds team members to rows showing avatar, username, nickname and a permission label, with a
 * checkbox selection mode turned on by isShowCheckBox. The host sets the mode flags, fills
 * topViewPos, bottomLinePos and selectData, and registers both listeners; doThings reads all of
 * them again on every bind. Taps on the label reach NextListener only while the row's arrow is
 * visible. Checkbox clicks reach SelectListener with the new checked state. Rows for deleted users
 * get a grayscale avatar, a suffixed nickname and light gray text.
 */
package com.solrobex.team.adapter

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.TeamMemberEntity

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

/**
 * userTeamRole is the viewer's own role. A value of 1 hides every row's arrow, but in checkbox
 * mode the step that sets the final arrow visibility can show it again.
 */
class TeamSocialAccountDetailAdapter(
    val mData: List<TeamMemberEntity>,
    val userTeamRole: Int
) : BaseRecyclerViewAdapter(mData) {

    /**
     * Positions that show the top spacer view1. Membership is checked with contains on each bind,
     * so changes take effect when the row is rebound.
     */
    val topViewPos = arrayListOf<Int>()
    /**
     * Positions whose divider line1 is hidden. Every other position shows it.
     */
    val bottomLinePos = arrayListOf<Int>()

    private var onNextListener: NextListener? = null

    /**
     * Keys are member ids. Unlocked checkboxes take their checked state from containsKey, and the
     * values are never read here. The adapter never writes to this map, so the selection
     * listener's owner must update it, or a check mark is lost when the row is rebound.
     */
    var selectData = mutableMapOf<String, String>()
    private var onSelectListener: SelectListener? = null

    interface NextListener {
        /**
         * position is the adapter position captured when the row was last bound.
         */
        fun onNext(position: Int, mTeamMemberEntity: TeamMemberEntity)
    }

    fun setOnNextListener(onNextListener: NextListener) {
        this.onNextListener = onNextListener
    }

    interface SelectListener {
        fun onSelect(position: Int, mTeamMemberEntity: TeamMemberEntity, isChecked: Boolean)
    }

    fun setOnSelectListener(onSelectListener: SelectListener) {
        this.onSelectListener = onSelectListener
    }

    /**
     * Read only inside doThings, so changing any of these flags needs a rebind to show. When true,
     * already-added members are not locked as checked.
     */
    var isRemoveMember = false
    var isShowCheckBox = false
    /**
     * Chooses which member field marks a row as already added: hadAudit when true, assigned when
     * false.
     */
    var isTeamAuditMember = false

    override fun getLayoutResource(): Int = R.layout.adapter_team_members

    /**
     * Each branch that changes a color, text or visibility also sets it in its other branch where
     * it can. Rows are recycled, so a value left unset would carry over from the previously bound
     * member.
     */
    override fun doThings(holder: BaseViewHolder, position: Int) {
        // For deleted users a second load into the same view follows below, and Glide's later
        // into() replaces this request.
        Glide.with(holder.itemView.context)
            .load(mData[position].avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceIV))
        holder.itemView.findViewById<AppCompatTextView>(R.id.roleNameTV).text = mData[position].username
        // teamRole 3 and 2 get fixed labels and no arrow. For anyone else the label comes from
        // oauthRole, and unknown values fall back to the view-only text. For example, teamRole 1
        // with oauthRole 3 shows the create-and-interaction label with the arrow visible.
        if (mData[position].teamRole == 3) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).text = holder.itemView.context.getString(R.string.team_creator)
            holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility = View.INVISIBLE
        } else if (mData[position].teamRole == 2) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).text = holder.itemView.context.getString(R.string.purview_manage)
            holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).text = when {
                mData[position].oauthRole == 1 -> {
                    holder.itemView.context.getString(R.string.purview_see)
                }
                mData[position].oauthRole == 2 -> {
                    holder.itemView.context.getString(R.string.purview_create)
                }
                mData[position].oauthRole == 3 -> {
                    holder.itemView.context.getString(R.string.purview_create_and_interaction)
                }
                mData[position].oauthRole == 4 -> {
                    holder.itemView.context.getString(R.string.purview_manage)
                }
                else -> {
                    holder.itemView.context.getString(R.string.purview_see)
                }
            }
            holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility = View.VISIBLE
        }
        if (mData[position].userDelete) {
            // Grayscale plus a circle crop with a zero-width border, so the avatar keeps the
            // circular shape of the normal load.
            Glide.with(holder.itemView.context)
                .load(mData[position].avatar)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            GrayscaleTransformation(),
                            CropCircleWithBorderTransformation(0, 0)
                        )
                    )
                        .error(R.mipmap.icon_default_face)
                        .placeholder(R.mipmap.icon_default_face)
                )
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.faceIV))

            holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV).text =
                mData[position].nickname + "[${holder.itemView.context.getString(R.string.delete_account)}]"
            holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV)
                .setTextColor(Color.parseColor("#dddddd"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.roleNameTV)
                .setTextColor(Color.parseColor("#dddddd"))
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV).text =mData[position].nickname
            holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV)
                .setTextColor(Color.parseColor("#333333"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.roleNameTV)
                .setTextColor(Color.parseColor("#999999"))
        }
        // Applied after the role labels so it overrides the VISIBLE set for ordinary members.
        if(userTeamRole == 1){
            holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility = View.INVISIBLE
        }
        // The arrow drawable is set only in this case. In the audit and remove modes the view
        // keeps whatever image it already had.
        if (!isTeamAuditMember && !isRemoveMember) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV)
                .setImageResource(R.mipmap.arrow_right_gray_99)
        }
        holder.itemView.findViewById<View>(R.id.view1)
            .visibility = if (topViewPos.contains(position)) View.VISIBLE else View.GONE
        holder.itemView.findViewById<View>(R.id.line1)
            .visibility = if (bottomLinePos.contains(position)) View.GONE else View.VISIBLE
        // Visibility is checked at click time, so the arrow's final state after all the steps
        // below decides whether tapping the label navigates.
        holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).setOnClickListener {
            if (holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility == View.VISIBLE) {
                onNextListener?.onNext(position, mData[position])
            }
        }
        // Selection mode turns the arrow 90 degrees.
        if (isShowCheckBox) {
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).rotation = 90f
            if (isTeamAuditMember) {
                // An already-audited member, outside remove mode, is shown as added in green with
                // its checkbox locked checked. The label keeps the permission text in the else
                // branch.
                if (mData[position].hadAudit && !isRemoveMember) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).text =
                        holder.itemView.context.getString(R.string.added)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV)
                        .setTextColor(Color.parseColor("#18BC25"))
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = true
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled = false
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV)
                        .setTextColor(Color.parseColor("#999999"))
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled = !mData[position].userDelete
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked =
                        selectData.containsKey(mData[position].id)
                }
            } else {
                // Same locking rule, keyed on assigned. The arrow is also hidden here, although
                // the check below recomputes it.
                if (mData[position].assigned && !isRemoveMember) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).text =
                        holder.itemView.context.getString(R.string.added)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV)
                        .setTextColor(Color.parseColor("#18BC25"))
                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = true
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled = false
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV)
                        .setTextColor(Color.parseColor("#999999"))
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled = !mData[position].userDelete
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked =
                        selectData.containsKey(mData[position].id)
                }
                if(mData[position].userDelete){
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled = false
                }
            }
            // Enabled rows show the arrow only in plain assignment mode, and every other row hides
            // it. For example, with isRemoveMember true and an active member, the checkbox is
            // enabled but the arrow is INVISIBLE, so label taps are ignored.
            if (holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled) {
                if (!isTeamAuditMember && !isRemoveMember) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility =
                        View.INVISIBLE
                }
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).visibility =
                    View.INVISIBLE
            }
        } else {
            // Leaving selection mode resets the checkbox visibility, the arrow rotation and the
            // label color.
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).rotation = 0f
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV)
                .setTextColor(Color.parseColor("#999999"))
        }
        // The click handler runs after the checkbox has toggled, so isChecked is the new state. A
        // disabled (locked or deleted) checkbox gets no click and sends no callback.
        holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).setOnClickListener {
            onSelectListener?.onSelect(position, mData[position],holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked)
        }
    }
}
