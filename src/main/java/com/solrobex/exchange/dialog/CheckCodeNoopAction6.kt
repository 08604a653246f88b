/*
 * Stateless singleton callback; invoking it has no effect and keeps no state.
 */
package com.solrobex.exchange.dialog

object CheckCodeNoopAction6 : () -> Unit {
    override fun invoke() {
    }

}
