/*
 * Handles a member row's next action by storing the tapped position on the presenter. It then
 * fills the shared authority dialog with a tip naming that member and the social account,
 * preselects the member's current oauthRole, and shows the dialog.
 */
package com.solrobex.team.detail

import com.solrobex.R
import com.solrobex.api.TeamMemberEntity
import com.solrobex.team.adapter.TeamSocialAccountDetailAdapter

class MemberAdapterNextListener(private val presenter: TeamSocialAccountDetailContract.TeamSocialAccountDetailPresenter) : TeamSocialAccountDetailAdapter.NextListener {
    override fun onNext(position: Int, mTeamMemberEntity: TeamMemberEntity) {
        // Set this first: the lines below read the member from memberData at memberPosition, not
        // from the passed entity.
        presenter.memberPosition = position
        presenter.setTeamMemberForOauthOfAuthorityDialog
                .setTipText(String.format(presenter.v.mActivity.getString(R.string.hint_member_to_social_account_authority), presenter.memberData[presenter.memberPosition].nickname, presenter.v.mSocialAccountInfo.nick))
        presenter.setTeamMemberForOauthOfAuthorityDialog
                .setSelectAuthority(presenter.memberData[presenter.memberPosition].oauthRole)
        presenter.setTeamMemberForOauthOfAuthorityDialog.show()
    }
}
