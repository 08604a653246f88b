/*
 * Toggles a social account on a row tap. If its id is already in the adapter's selectIds, the row
 * is unchecked and the id removed; otherwise the row is checked and the id added. teamOperateTV
 * alpha becomes 1 while any id is selected and 0.5 when none is.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R
import com.solrobex.team.adapter.TeamSocialAccountsAdapter

class SocialAccountsItemClickListener(private val adapter: TeamSocialAccountsAdapter, private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter):
    TeamSocialAccountsAdapter.ItemClickListener {
    override fun onItemClick(position: Int, holder: TeamSocialAccountsAdapter.TeamNameViewHolder) {
        if (adapter.selectIds.contains(adapter.mData[position].id)) {
            holder.mChooseCB.isChecked = false
            adapter.selectIds.remove(adapter.mData[position].id)
        } else {
            holder.mChooseCB.isChecked = true
            // A null id is recorded as the empty string.
            adapter.selectIds.add(adapter.mData[position].id ?: "")
        }

        if (adapter.selectIds.size > 0) presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 1F else presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5F
    }
}
