/*
 * Toggles a team member's selection when its row is tapped, keeping the adapter's selectData map
 * (member id to team role as text) in step with the row's checkbox. It then brightens
 * teamOperateTV to alpha 1 while anything is selected and dims it to 0.5 when nothing is. Rows
 * whose chooseCB is disabled ignore taps.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.solrobex.R
import com.solrobex.team.adapter.TeamMemberDetailAdapter

class MemberDetailItemClickListener(private val adapter: TeamMemberDetailAdapter, private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter): BaseRecyclerViewAdapter.ItemClickListener {
    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        if (holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled) {
            // Whether the id is already in selectData decides the direction of the toggle, so the
            // checkbox is set from the map rather than read from its current state.
            if (!adapter.selectData.containsKey(adapter.mData[position].id)) {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = true
                adapter.selectData[adapter.mData[position].id ?: ""] = adapter.mData[position].teamRole.toString()
            } else {
                holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
                adapter.selectData.remove(adapter.mData[position].id)
            }

            if (adapter.selectData.size > 0) presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 1F else presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5F
        }
    }
}
