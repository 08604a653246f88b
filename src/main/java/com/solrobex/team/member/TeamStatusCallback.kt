package com.solrobex.team.member

/**
 * On closing the role/status popup both filter arrows point down again.
 */
class TeamStatusCallback(private val presenter: TeamMemberContract.TeamMemberPresenter) : () -> Unit {
    override fun invoke() {
        presenter.v.mAllRoleArrowIV.rotation = 360F
        presenter.v.mAllStatusArrowIV.rotation = 360F
    }
}
