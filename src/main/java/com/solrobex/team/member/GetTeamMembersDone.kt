package com.solrobex.team.member

/**
 * Nothing is left to do when the member list request completes.
 */
object GetTeamMembersDone : () -> Unit {
    override fun invoke() {}
}
