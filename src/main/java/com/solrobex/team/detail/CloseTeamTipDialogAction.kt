/*
 * A callback that, when invoked, asks its presenter to disable the team.
 */
package com.solrobex.team.detail

internal class CloseTeamTipDialogAction(private val presenter: TeamDetailContract.TeamDetailPresenter) :
    Function0<Unit> {
    override fun invoke() {
        presenter.disableTeam()
    }
}
