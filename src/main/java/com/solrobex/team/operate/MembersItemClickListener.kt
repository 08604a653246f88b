/*
 * Toggles a team member's selection on a row tap, storing the member object from
 * presenter.memberData in the adapter's selectData and syncing the row checkbox. It then sets
 * teamOperateTV alpha to 1 when anything is selected or 0.5 when nothing is. Rows with a disabled
 * chooseCB are skipped.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.team.adapter.TeamMembersAdapter

class MembersItemClickListener(private val adapter: TeamMembersAdapter, private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter):
    BaseRecyclerViewAdapter.ItemClickListener {
    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        if (holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled) {
            // The row position indexes presenter.memberData, not the adapter's own data, so both
            // lists must share the same order for the right member to be toggled.
            if (adapter.selectData.contains(presenter.memberData[position])) {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
                adapter.selectData.remove(presenter.memberData[position])
            } else {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = true
                adapter.selectData.add(presenter.memberData[position])
            }

            if (adapter.selectData.size > 0) presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 1F else presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5F
        }
    }

}
