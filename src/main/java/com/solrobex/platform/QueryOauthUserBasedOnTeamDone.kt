package com.solrobex.platform

/**
 * A no-argument function object whose call does nothing and returns Unit.
 */
internal object QueryOauthUserBasedOnTeamDone : () -> Unit {
    override fun invoke() = Unit
}
