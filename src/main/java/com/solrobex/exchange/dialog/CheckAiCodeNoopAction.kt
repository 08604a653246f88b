package com.solrobex.exchange.dialog

/**
 * Does nothing. As an object, one stateless instance is shared everywhere.
 */
object CheckAiCodeNoopAction : () -> Unit {
    override fun invoke() {
    }

}
