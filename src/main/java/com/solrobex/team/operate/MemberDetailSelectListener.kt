/*
 * Mirrors a row checkbox change into the adapter's selectData map, adding the row's id with its
 * team role as text when checked and removing it when unchecked. It then sets teamOperateTV alpha
 * to 1 if at least one entry remains, else 0.5.
 */
package com.solrobex.team.operate

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import com.solrobex.team.adapter.TeamMemberDetailAdapter

class MemberDetailSelectListener(private val adapter: TeamMemberDetailAdapter, private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter): TeamMemberDetailAdapter.SelectListener {
    override fun onSelect(position: Int, mSocialAccountInfo: SocialAccountInfo, isChecked: Boolean) {
        if (isChecked) {
            // A checked row with a null id is stored under the empty-string key.
            adapter.selectData[adapter.mData[position].id ?: ""] = adapter.mData[position].teamRole.toString()
        } else if (!isChecked) {
            adapter.selectData.remove(adapter.mData[position].id)
        }

        if (adapter.selectData.size > 0) presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 1F else presenter.v.mActivity.findViewById<AppCompatTextView>(R.id.teamOperateTV).alpha = 0.5F
    }
}
