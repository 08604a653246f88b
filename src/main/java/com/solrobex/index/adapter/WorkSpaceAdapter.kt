/*
 * Fills a workspace picker list with three kinds of row, chosen by each item's workspaceType: type
 * titles, the personal space and team spaces. Personal and team rows are highlighted when their id
 * equals the shared workplaceId. They show a default tag when the id equals the user's
 * defaultWorkSpace. Tapping either kind closes the drawer and runs chooseWorkspace, which checks
 * the network and pending-post flags first. It then writes workplaceId and selectTeamName, updates
 * the nickView title, posts "changeWorkplace" on EventBus and records
 * IndexActivity.currentInvitee.
 */
package com.solrobex.index.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.isNetworkConnected
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.WorkplaceListInfo
import com.solrobex.constant.isHaveExamineErrPost
import com.solrobex.constant.isPushContent
import com.solrobex.constant.selectTeamName
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.utils.getFirstEmoji
import org.greenrobot.eventbus.EventBus

/**
 * Every bind and every view-type lookup reads mData by adapter position, so any change to the list
 * needs a matching notify call on this adapter.
 */
class WorkSpaceAdapter(
    val mData: ArrayList<WorkplaceListInfo>,
    val mActivity: IndexActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A view type other than 1 or 2 falls through to the title layout, so an unexpected
     * workspaceType is shown as a title row with the item's teamName.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            WORKSPACE_TYPE_TITLE_TYPE -> {
                return WorkspaceTitleViewHolder(inflater.inflate(R.layout.adapter_workspace_type_title, parent,false))
            }
            PERSONAL_WORKSPACE_TYPE -> {
                return WorkspacePersonalViewHolder(inflater.inflate(R.layout.adapter_workspace_personal, parent,false))
            }
            TEAM_WORKSPACE_TYPE -> {
                return WorkspaceTeamViewHolder(inflater.inflate(R.layout.adapter_workspace_team, parent,false))
            }
            else -> {
                return WorkspaceTitleViewHolder(inflater.inflate(R.layout.adapter_workspace_type_title, parent,false))
            }
        }
    }

    /**
     * The branch is picked by holder class rather than view type, so the row's look follows
     * whatever onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WorkspaceTitleViewHolder) {
            holder.mWorkspaceTypeTitleTV.text = mData[position].teamName
        } else if (holder is WorkspacePersonalViewHolder) {
            // The avatar and account name come from the logged-in user, not from the item, so
            // every personal row shows the same person; the default face covers both loading and
            // failure.
            Glide.with(mActivity)
                .load(KrorainaApplication.userInfoEntity.avatar)
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(holder.mFaceIV)
            holder.mNickNameTV.text = mData[position].teamName
            holder.mAccountNameTV.text =KrorainaApplication.userInfoEntity.username
            // The same id comparison drives the highlight in team rows, so exactly the rows whose
            // id equals workplaceId are tinted and the rest are reset to white.
            if (workplaceId == mData[position].id) {
                holder.mPersonalCL.setBackgroundColor(Color.parseColor("#1a7D7AF7"))
            } else {
                holder.mPersonalCL.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            // INVISIBLE keeps the tag's space in the layout, so rows do not shift when the default
            // workspace changes.
            if (KrorainaApplication.userInfoEntity.defaultWorkSpace == mData[position].id) {
                holder.mDefaultWorkspaceTV.visibility = View.VISIBLE
            } else {
                holder.mDefaultWorkspaceTV.visibility = View.INVISIBLE
            }
            // The listener captures the position at bind time, and chooseWorkspace reads mData
            // with that index.
            holder.mPersonalCL.setOnClickListener {
                mActivity.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                chooseWorkspace(position)
            }
        } else if (holder is WorkspaceTeamViewHolder) {
            // Rows where the user was invited get the purple background and a visible role label;
            // teams the user created get the created-team icon and the label is removed from the
            // layout with GONE.
            if (mData[position].invitee) {
                holder.mPhotoTV.setBackgroundResource(R.drawable.bg_purple_round_4)
                holder.mRoleTypeView.visibility = View.VISIBLE
            } else {
                holder.mPhotoTV.setBackgroundResource(R.mipmap.icon_my_created_team)
                holder.mRoleTypeView.visibility = View.GONE
            }
            holder.mRoleTypeView.text = mData[position].memberRoleName
            val emojis = getFirstEmoji(mData[position].teamName)
            // When getFirstEmoji returns a non-empty result whose first element is 0, the badge
            // shows the first two characters of teamName, otherwise only the first one.
            if (emojis.isNotEmpty() && emojis[0] == 0) {
                holder.mPhotoTV.text = mData[position].teamName.substring(0, 2)
            } else {
                holder.mPhotoTV.text = mData[position].teamName.substring(0, 1)
            }
            holder.mWorkspaceNameTV.text = mData[position].teamName
            if (workplaceId == mData[position].id) {
                holder.mTeamCL.setBackgroundColor(Color.parseColor("#1a7D7AF7"))
            } else {
                holder.mTeamCL.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            if (KrorainaApplication.userInfoEntity.defaultWorkSpace == mData[position].id) {
                holder.mDefaultWorkspaceTV.visibility = View.VISIBLE
            } else {
                holder.mDefaultWorkspaceTV.visibility = View.INVISIBLE
            }
            holder.mTeamCL.setOnClickListener {
                mActivity.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                chooseWorkspace(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Item workspaceType values are used directly as view types and are expected to be one of the
     * companion constants.
     */
    override fun getItemViewType(position: Int): Int {
        return mData[position].workspaceType
    }

    class WorkspaceTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mWorkspaceTypeTitleTV: AppCompatTextView = itemView.findViewById(R.id.workspaceTypeTitleTV)
    }

    class WorkspacePersonalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mPersonalCL: ConstraintLayout = itemView.findViewById(R.id.personalCL)
        val mFaceIV: AppCompatImageView = itemView.findViewById(R.id.faceIV)
        val mNickNameTV: AppCompatTextView = itemView.findViewById(R.id.nickNameTV)
        val mAccountNameTV: AppCompatTextView = itemView.findViewById(R.id.accountNameTV)
        val mDefaultWorkspaceTV: AppCompatTextView = itemView.findViewById(R.id.defaultWorkspaceTV)
    }

    class WorkspaceTeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTeamCL: ConstraintLayout = itemView.findViewById(R.id.teamCL)
        val mPhotoTV: AppCompatTextView = itemView.findViewById(R.id.photoTV)
        val mWorkspaceNameTV: AppCompatTextView = itemView.findViewById(R.id.workspaceNameTV)
        val mDefaultWorkspaceTV: AppCompatTextView = itemView.findViewById(R.id.defaultWorkspaceTeamTV)
        val mRoleTypeView: AppCompatTextView = itemView.findViewById(R.id.roleTypeView)
    }

    /**
     * Both guard checks return before anything is written, so with no network or with a post in
     * progress, the current workspace, title and listeners stay untouched.
     */
    private fun chooseWorkspace(position: Int) {
        if (!mActivity.isNetworkConnected()) {
            showToast(mActivity, mActivity.getString(R.string.index_current_network_not_smooth))
            return
        }
        if (isPushContent || isHaveExamineErrPost) {
            showToast(mActivity, mActivity.getString(R.string.draft_publishing_or_pending_post_cannot_operate))
            return
        }
        workplaceId = mData[position].id// 切换到选中的空间
        // An empty id marks the personal space: the toast appends the single_workplace string
        // instead of a looked-up team name.
        if (workplaceId.isEmpty()) {
            showToast(
                mActivity,
                mActivity.getString(R.string.workplace_change_hint) + mActivity.getString(R.string.single_workplace))
        } else {
            showToast(
                mActivity,
                mActivity.getString(R.string.workplace_change_hint) + mActivity.getWorkplaceTeamName(
                    workplaceId
                )
            )
        }
        // The name is looked up again here for every id, including the empty one, and stored in
        // the shared selectTeamName before the title view is set.
        selectTeamName = mActivity.getWorkplaceTeamName(workplaceId)
        mActivity.findViewById<AppCompatTextView>(R.id.nickView).text = selectTeamName
        // The event is a plain String and is posted only after workplaceId and selectTeamName hold
        // the new values, so subscribers reading them see the chosen workspace.
        EventBus.getDefault().post("changeWorkplace")
        IndexActivity.currentInvitee =
            mData[position].invitee// 记录当前用户身份是否为被邀请的成员
    }

    /**
     * These values must match the workspaceType numbers carried by WorkplaceListInfo items, since
     * getItemViewType passes them through unchanged.
     */
    companion object {
        const val WORKSPACE_TYPE_TITLE_TYPE = 0        // 类型标题
        const val PERSONAL_WORKSPACE_TYPE = 1           // 个人空间
        const val TEAM_WORKSPACE_TYPE = 2               // 团队空间
    }

}
