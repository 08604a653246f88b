/*
 * Maps the authority dialog's chosen option to a presenter oauthRole, then asks the presenter to
 * update the member's role.
 */
package com.solrobex.team.detail

class SetAuthorityDialogCallback(private val presenter: TeamSocialAccountDetailContract.TeamSocialAccountDetailPresenter) : (Int) -> Unit {
    override fun invoke(type: Int) {
        // Options 1-4 map in reverse to roles 4-1, so option 2 gives role 3. Any other value
        // leaves oauthRole as it was, and updateMemberTeamRole is still called.
        when (type) {
            1 -> presenter.oauthRole = 4
            2 -> presenter.oauthRole = 3
            3 -> presenter.oauthRole = 2
            4 -> presenter.oauthRole = 1
        }
        presenter.updateMemberTeamRole()
    }
}
