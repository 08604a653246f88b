/*
 * Empty-bodied singleton callback; calling invoke returns immediately with no side effect.
 */
package com.solrobex.exchange.dialog

object ExchangePackageNoopAction6 : () -> Unit {
    override fun invoke() {
    }

}
