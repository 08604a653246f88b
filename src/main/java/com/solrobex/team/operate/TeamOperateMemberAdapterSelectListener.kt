/*
 * Keeps the adapter's selectData map in step with a member checkbox. Checking a member maps its id
 * to its oauthRole as text, and unchecking removes that id. The teamOperateTV view then shows full
 * alpha if any member is selected and half alpha if none are.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R
import com.solrobex.api.TeamMemberEntity
import com.solrobex.team.adapter.TeamSocialAccountDetailAdapter

class TeamOperateMemberAdapterSelectListener internal constructor(
    private val adapter: TeamSocialAccountDetailAdapter,
    private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter
) : TeamSocialAccountDetailAdapter.SelectListener {
    override fun onSelect(
        position: Int,
        mTeamMemberEntity: TeamMemberEntity,
        isChecked: Boolean
    ) {
        // The new state arrives as isChecked, so the checkbox itself is not set here. A repeated
        // check simply overwrites the same key.
        if (isChecked) {
            adapter.selectData[presenter.memberData[position].id] =
                presenter.memberData[position].oauthRole.toString()
        } else if (!isChecked) {
            adapter.selectData.remove(presenter.memberData[position].id)
        }
        if (adapter.selectData.size > 0) {
            presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 1.0f
        } else {
            presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5f
        }
    }
}
