/*
 * Lists the user's workspaces so one can be picked as the selected workspace, starting from the
 * stored default workspace id. getItemViewType hands each item's workspaceType to
 * onCreateViewHolder, which builds a personal row for 1 and a team row for 2 or any other value.
 * onBindViewHolder then fills whichever holder it receives. The choice lives only in
 * selectWorkplaceId: tapping a row or its checkbox replaces it and refreshes the whole list, so
 * every visible row rebinds and only the row whose id matches is checked and tinted.
 */
package com.solrobex.index.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.WorkplaceListInfo
import com.solrobex.utils.getFirstEmoji

class SetDefaultWorkspaceAdapter(
    val mData: ArrayList<WorkplaceListInfo>,
    val mActivity: AppCompatActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as the logged-in user's default workspace id. It is a public var, and the adapter
     * never writes it back to userInfoEntity.
     */
    var selectWorkplaceId: String = KrorainaApplication.userInfoEntity.defaultWorkSpace
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // The converted type decides the layout: for example, 1 gives a personal row, while 2 or
        // any other number gives a team row.
        return mData[position].workspaceType.toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 -> {
                WorkspaceTeamViewHolder(
                    inflater.inflate(
                        R.layout.adapter_workspace_team,
                        parent,
                        false
                    )
                )
            }
            1 -> {
                WorkspacePersonalViewHolder(
                    inflater.inflate(
                        R.layout.adapter_workspace_personal,
                        parent,
                        false
                    )
                )
            }
            else -> {
                // Unknown types fall back to the team layout, so the team branch of
                // onBindViewHolder binds them too.
                WorkspaceTeamViewHolder(
                    inflater.inflate(
                        R.layout.adapter_workspace_team,
                        parent,
                        false
                    )
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WorkspacePersonalViewHolder) {
            // Visibility is set on every bind because holders are recycled; the default label
            // stays hidden and the checkbox stays shown in this picker.
            holder.mDefaultWorkspaceTV.visibility = View.GONE
            holder.mChooseCB.visibility = View.VISIBLE
            // The checkbox and the background both come from the same id comparison. The selected
            // row gets the translucent tint and every other row is white.
            holder.mChooseCB.isChecked = selectWorkplaceId == mData[position].id
            if (selectWorkplaceId == mData[position].id) {
                holder.mPersonalCL.setBackgroundColor(Color.parseColor("#1a7D7AF7"))
            } else {
                holder.mPersonalCL.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            // The personal row shows the logged-in user's avatar and username rather than item
            // data. The default face covers both loading and failure.
            Glide.with(mActivity)
                .load(KrorainaApplication.userInfoEntity.avatar)
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.mFaceIV)

            holder.mNickNameTV.text = mData[position].teamName
            holder.mAccountNameTV.text = KrorainaApplication.userInfoEntity.username
            holder.mPersonalCL.setOnClickListener {
                // The position is captured when the row is bound. The full refresh that follows
                // rebinds every visible row, so the previously chosen row unchecks.
                selectWorkplaceId = mData[position].id
                notifyDataSetChanged()
            }
            holder.mChooseCB.setOnClickListener {
                // Forwarding to the row keeps one selection path. The checkbox's own toggle is
                // then overwritten by the rebind.
                holder.mPersonalCL.performClick()
            }
        } else if (holder is WorkspaceTeamViewHolder) {
            holder.mDefaultWorkspaceTV.visibility = View.GONE
            holder.mChooseTeamCB.visibility = View.VISIBLE
            holder.mChooseTeamCB.isChecked = selectWorkplaceId == mData[position].id
            if (selectWorkplaceId == mData[position].id) {
                holder.mTeamCL.setBackgroundColor(Color.parseColor("#1a7D7AF7"))
            } else {
                holder.mTeamCL.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            // An invited team gets the purple badge and shows the role label. A team the user
            // created gets its own icon and hides the role.
            if (mData[position].invitee) {
                holder.mPhotoTV.setBackgroundResource(R.drawable.bg_purple_round_4)
                holder.mRoleTypeView.visibility = View.VISIBLE
            } else {
                holder.mPhotoTV.setBackgroundResource(R.mipmap.icon_my_created_team)
                holder.mRoleTypeView.visibility = View.GONE
            }

            // Team avatar text: the leading emoji if the name starts with one, else its first character
            val emojiList = getFirstEmoji(mData[position].teamName)
            // Only an emoji at index 0 is used. Because the start is 0, the length expression
            // equals emojiList[1]; for example, [0, 2] yields substring(0, 2).
            if (emojiList.size > 0 && emojiList[0] == 0) {
                holder.mPhotoTV.text =
                    mData[position].teamName.substring(emojiList[0], emojiList[1] - emojiList[0])
            } else {
                // Otherwise the first UTF-16 char of the name is shown.
                holder.mPhotoTV.text = mData[position].teamName.substring(0, 1)
            }
            holder.mWorkspaceNameTV.text = mData[position].teamName
            holder.mRoleTypeView.text = mData[position].memberRoleName
            holder.mTeamCL.setOnClickListener {
                selectWorkplaceId = mData[position].id
                notifyDataSetChanged()
            }
            holder.mChooseTeamCB.setOnClickListener {
                holder.mTeamCL.performClick()
            }
        }
    }

    /**
     * Looks up the personal-layout views once per inflated row, so binding reuses them.
     */
    class WorkspacePersonalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mPersonalCL: ConstraintLayout = itemView.findViewById(R.id.personalCL)
        val mFaceIV: AppCompatImageView = itemView.findViewById(R.id.faceIV)
        val mNickNameTV: AppCompatTextView = itemView.findViewById(R.id.nickNameTV)
        val mAccountNameTV: AppCompatTextView = itemView.findViewById(R.id.accountNameTV)
        val mDefaultWorkspaceTV: AppCompatTextView = itemView.findViewById(R.id.defaultWorkspaceTV)
        val mChooseCB: AppCompatCheckBox = itemView.findViewById(R.id.chooseCB)
    }

    class WorkspaceTeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTeamCL: ConstraintLayout = itemView.findViewById(R.id.teamCL)
        val mPhotoTV: AppCompatTextView = itemView.findViewById(R.id.photoTV)
        val mWorkspaceNameTV: AppCompatTextView = itemView.findViewById(R.id.workspaceNameTV)
        /**
         * The team layout uses its own id for the default-workspace label.
         */
        val mDefaultWorkspaceTV: AppCompatTextView =
            itemView.findViewById(R.id.defaultWorkspaceTeamTV)
        val mChooseTeamCB: AppCompatCheckBox = itemView.findViewById(R.id.chooseTeamCB)
        val mRoleTypeView: AppCompatTextView = itemView.findViewById(R.id.roleTypeView)
    }
}
