/*
 * Applies a row checkbox change to the adapter's selectData, adding the member at that position in
 * presenter.memberData when checked and removing it when unchecked. It then sets teamOperateTV
 * alpha to 1 or 0.5 depending on whether the selection is empty.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R
import com.solrobex.api.TeamMemberEntity
import com.solrobex.team.adapter.TeamMembersAdapter

class MembersSelectListener(private val adapter: TeamMembersAdapter, private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter): TeamMembersAdapter.SelectListener {
    override fun onSelect(position: Int, mTeamMemberEntity: TeamMemberEntity, isChecked: Boolean) {
        if (isChecked) {
            // The contains check keeps a repeated checked event from adding the same member twice.
            if (!adapter.selectData.contains(presenter.memberData[position]))
                adapter.selectData.add(presenter.memberData[position])
        } else {
            adapter.selectData.remove(presenter.memberData[position])
        }

        if (adapter.selectData.size > 0) presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 1F else presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5F
    }

}
