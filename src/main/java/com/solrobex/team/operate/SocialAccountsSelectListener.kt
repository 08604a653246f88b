/*
 * Syncs a row checkbox change into the adapter's selectIds collection of account ids, then sets
 * teamOperateTV alpha to 1 while any id is selected and 0.5 when none is.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import com.solrobex.team.adapter.TeamSocialAccountsAdapter

class SocialAccountsSelectListener(private val adapter: TeamSocialAccountsAdapter, private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter): TeamSocialAccountsAdapter.SelectListener {
    override fun onSelect(position: Int, mSocialAccountInfo: SocialAccountInfo, isChecked: Boolean) {
        // Adding only when absent keeps each id once even if a checked event repeats, while an
        // unchecked event removes the id.
        if (isChecked && !adapter.selectIds.contains(adapter.mData[position].id)) {
            adapter.selectIds.add(adapter.mData[position].id ?: "")
        } else if (!isChecked) {
            adapter.selectIds.remove(adapter.mData[position].id)
        }

        if (adapter.selectIds.size > 0) presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 1F else presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5F
    }
}
