package com.solrobex.platform

/**
 * A no-argument function object whose call has no effect and simply returns Unit.
 */
internal object RequestDataOnTeamDone : () -> Unit {
    override fun invoke() = Unit
}
