/*
 * Prepares and shows the presenter's authority dialog for one social account row. It records the
 * row position on the presenter, fills the tip text with the current member's nickname and the
 * account's nick, preselects the row's team role, then shows the dialog.
 */
package com.solrobex.team.operate

import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import com.solrobex.team.adapter.TeamMemberDetailAdapter

class  MemberDetailNextListener(private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter, private val adapter: TeamMemberDetailAdapter): TeamMemberDetailAdapter.NextListener {
    override fun onNext(position: Int, mSocialAccountInfo: SocialAccountInfo) {
        presenter.memberPosition = position
        presenter.setTeamMemberForOauthOfAuthorityDialog.setTipText(java.lang.String.format(presenter.v.mActivity.getString(R.string.hint_member_to_social_account_authority), presenter.v.mTeamMemberInfo.nickname, adapter.mData[position].nick))
        presenter.setTeamMemberForOauthOfAuthorityDialog.setSelectAuthority(adapter.mData[position].teamRole)
        presenter.setTeamMemberForOauthOfAuthorityDialog.show()
    }

}
