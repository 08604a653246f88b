/*
 * Handles a tap on a member row by toggling that member's selection. The row's checkbox is
 * flipped, and the member's id is added to or removed from the adapter's selectData map, with the
 * member's oauthRole stored as text. The teamOperateTV view is then drawn at full alpha when any
 * member is selected, and at half alpha when none are. Taps on rows whose checkbox is disabled
 * change nothing.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.team.adapter.TeamSocialAccountDetailAdapter

class TeamOperateMemberAdapterItemClickListener internal constructor(
    private val adapter: TeamSocialAccountDetailAdapter,
    private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter
) : BaseRecyclerViewAdapter.ItemClickListener {
    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        if (holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled) {
            // position indexes presenter.memberData, so the adapter's rows must line up one-to-one
            // with that list. Membership in selectData, not the checkbox state, decides the toggle
            // direction.
            if (adapter.selectData.containsKey(presenter.memberData[position].id)) {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
                adapter.selectData.remove(presenter.memberData[position].id)
            } else {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = true
                adapter.selectData[presenter.memberData[position].id] =
                    presenter.memberData[position].oauthRole.toString()
            }

            if (adapter.selectData.size > 0) {
                presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha =
                    1.0f
            } else {
                presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha =
                    0.5f
            }
        }
    }
}
