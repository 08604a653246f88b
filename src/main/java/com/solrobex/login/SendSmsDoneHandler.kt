/*
 * Callback for a finished SMS send that takes no action.
 */
package com.solrobex.login

internal object SendSmsDoneHandler : () -> Unit {
    override fun invoke() {

    }
}
