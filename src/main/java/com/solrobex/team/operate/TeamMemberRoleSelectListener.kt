/*
 * Applies a role picked from a selection list to the member at the presenter's memberPosition. The
 * role is written into memberData as oauthRole and into mData as teamRole, and then both adapters
 * are refreshed. Each adapter's selectData map is then updated only for a member whose id is
 * already a key in it, so selection state follows the new role without adding new selections. The
 * listener reads and writes presenter state directly, so memberPosition must point at the intended
 * member before it is invoked.
 */
package com.solrobex.team.operate


private class TeamMemberRoleSelectListener(private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter) :
    (Int) -> Unit {
    override fun invoke(selected: Int) {
        // The selected option index maps to the role value in reverse order
        when (selected) {
            // For example, index 1 stores role 4. The size checks let one list be empty while the
            // other is still updated.
            1 -> {
                if (presenter.memberData.size > 0) presenter.memberData[presenter.memberPosition].oauthRole =
                    4
                if (presenter.mData.size > 0) presenter.mData[presenter.memberPosition].teamRole =
                    4
            }
            2 -> {
                if (presenter.memberData.size > 0) presenter.memberData[presenter.memberPosition].oauthRole =
                    3
                if (presenter.mData.size > 0) presenter.mData[presenter.memberPosition].teamRole =
                    3
            }
            3 -> {
                if (presenter.memberData.size > 0) presenter.memberData[presenter.memberPosition].oauthRole =
                    2
                if (presenter.mData.size > 0) presenter.mData[presenter.memberPosition].teamRole =
                    2
            }
            4 -> {
                if (presenter.memberData.size > 0) presenter.memberData[presenter.memberPosition].oauthRole =
                    1
                if (presenter.mData.size > 0) presenter.mData[presenter.memberPosition].teamRole =
                    1
            }
        }
        // Both adapters are redrawn even when the index matched no branch and no role changed.
        presenter.mMemberAdapter.notifyDataSetChanged()
        presenter.mTeamMemberDetailAdapter.notifyDataSetChanged()
        // The role is copied as a string only into selectData entries that already exist, so an
        // unselected member stays unselected.
        if (presenter.memberData.size > 0) {
            if (presenter.mMemberAdapter.selectData.containsKey(
                    presenter.memberData[presenter.memberPosition].id
                )
            ) {
                presenter.mMemberAdapter.selectData.put(
                    presenter.memberData[presenter.memberPosition].id,
                    presenter.memberData[presenter.memberPosition].oauthRole.toString()
                )
            }
        }
        // The member from mData gets the same refresh of an existing entry, using its teamRole as
        // the stored string.
        if (presenter.mData.size > 0) {
            if (presenter.mTeamMemberDetailAdapter.selectData.containsKey(
                    presenter.mData[presenter.memberPosition].id
                )
            ) {
                presenter.mTeamMemberDetailAdapter.selectData.put(
                    presenter.mData[presenter.memberPosition].id
                        ?: "",
                    presenter.mData[presenter.memberPosition].teamRole.toString()
                )
            }
        }
    }
}
