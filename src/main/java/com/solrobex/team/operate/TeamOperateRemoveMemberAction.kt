/*
 * Wraps a presenter as a zero-argument callback that calls the presenter's removeMember method
 * each time it is invoked.
 */
package com.solrobex.team.operate

import kotlin.jvm.internal.Lambda

internal class TeamOperateRemoveMemberAction(private val presenter: TeamAddOrRemoveOperateContract.TeamAddOrRemoveOperatePresenter) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        presenter.removeMember()
    }
}
