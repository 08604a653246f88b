package com.solrobex.team.member

/**
 * The chosen invitation status filter ("" for all) is kept with its name and the member list reloads.
 */
class TeamStatusSelectCallback(private val presenter: TeamMemberContract.TeamMemberPresenter) :
    (String, String) -> Unit {
    override fun invoke(status: String, name: String) {
        presenter.invitationStatus = status
        presenter.invitationStatusName = name
        presenter.v.mAllStatusTV.text = name
        presenter.getTeamMembers()
    }
}
