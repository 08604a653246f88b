/*
 * A file-private callback object that takes no arguments and does nothing when invoked.
 */
package com.solrobex.team.operate

private object RemoveMemberDone : () -> Unit {
    override fun invoke() {

    }
}
