/*
 * Wraps the presenter's auditOff call as a no-argument function value.
 */
package com.solrobex.team.detail

class ExamineSwitchDialogCallback(private val presenter: TeamSocialAccountDetailContract.TeamSocialAccountDetailPresenter) :
        () -> Unit {
    override fun invoke() {
        presenter.auditOff()
    }
}
