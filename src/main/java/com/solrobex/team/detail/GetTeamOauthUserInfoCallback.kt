/*
 * Singleton no-argument callback with an empty invoke that does nothing.
 */
package com.solrobex.team.detail

object GetTeamOauthUserInfoCallback : () -> Unit {
    override fun invoke() {
    }
}
