/*
 * A file-private callback object that takes no arguments and does nothing when invoked.
 */
package com.solrobex.team.operate

private object RemoveTeamMemberOauthUserDone : () -> Unit {
    override fun invoke() {

    }
}
