package com.solrobex.team.member

/**
 * The chosen role filter ("" for all roles) is kept with its name and the member list reloads.
 */
class TeamRoleSelectCallback(private val presenter: TeamMemberContract.TeamMemberPresenter) :
    (String, String) -> Unit {
    override fun invoke(status: String, name: String) {
        presenter.teamRole = status.toIntOrNull()
        presenter.teamRoleName = name
        presenter.v.mAllRoleTV.text = name
        presenter.getTeamMembers()
    }
}
