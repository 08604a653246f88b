/*
 * A singleton no-argument callback whose invoke does nothing at all.
 */
package com.solrobex.team.detail

internal object UnfreezeTeamAction : Function0<Unit> {
    override fun invoke() {}
}
