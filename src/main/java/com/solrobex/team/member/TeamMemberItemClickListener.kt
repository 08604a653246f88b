/*
 * Handles row taps in the team member list by starting the member detail activity from the
 * presenter's host activity.
 */
package com.solrobex.team.member

import android.content.Intent
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.team.adapter.TeamMembersAdapter
import com.solrobex.team.detail.TeamMemberDetailActivity

/**
 * A tapped member opens its detail with the team id, the viewer's team role and the member.
 */
class TeamMemberItemClickListener(
    private val adapter: TeamMembersAdapter,
    private val presenter: TeamMemberContract.TeamMemberPresenter
) : BaseRecyclerViewAdapter.ItemClickListener {
    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        val intent = Intent(presenter.v.mActivity, TeamMemberDetailActivity::class.java)
        intent.putExtra("teamId", presenter.v.mTeamId)
        intent.putExtra("teamRole", presenter.v.mTeamRole)
        // position indexes the adapter's current mData, so the member sent is the tapped row.
        // teamRole goes as an Int extra.
        intent.putExtra("teamMemberInfo", adapter.mData[position])
        presenter.v.mActivity.startActivity(intent)
    }
}
