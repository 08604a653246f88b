/*
 * Accept action that answers the first invite in the presenter's list with status "IN".
 */
package com.solrobex.index

class TeamInviteDialogOnAccept(private val presenter: IndexActivityContract.IndexActivityPresenter) :
    () -> Unit {
    override fun invoke() {
        // An empty teamInviteInfoList throws IndexOutOfBoundsException here.
        presenter.isAcceptTeamInvite(
            presenter.teamInviteInfoList[0].id, "IN",
            presenter.teamInviteInfoList[0].groupId
        )
    }
}
