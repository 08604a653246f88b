/*
 * Throwable callback with an empty body, so any error passed in is ignored.
 */
package com.solrobex.index

object IsAcceptTeamInviteOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
