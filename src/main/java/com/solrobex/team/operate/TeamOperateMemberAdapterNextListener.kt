/*
 * Opens the presenter's authority dialog for the tapped member. It first records the position,
 * then fills the tip from a string resource formatted with the member's nickname and the oauth
 * user's nick. It preselects the member's current oauthRole and shows the dialog.
 */
package com.solrobex.team.operate

import com.solrobex.R
import com.solrobex.api.TeamMemberEntity
import com.solrobex.team.adapter.TeamSocialAccountDetailAdapter

class TeamOperateMemberAdapterNextListener internal constructor(private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter) : TeamSocialAccountDetailAdapter.NextListener {
    override fun onNext(position: Int, mTeamMemberEntity: TeamMemberEntity) {
        // This is set before the lookups below, because they read the member through
        // memberPosition rather than through position.
        presenter.memberPosition = position
        presenter.setTeamMemberForOauthOfAuthorityDialog.apply {
            setTipText(
                presenter.v.mActivity.getString(R.string.hint_member_to_social_account_authority)
                    .format(
                        presenter.memberData[presenter.memberPosition].nickname,
                        presenter.v.oauthUser.nick
                    )
            )
            setSelectAuthority(presenter.memberData[presenter.memberPosition].oauthRole)
        }.show()
    }
}
