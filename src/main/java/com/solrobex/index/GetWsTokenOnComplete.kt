/*
 * Callback with no arguments whose invoke body is empty, so calling it has no effect.
 */
package com.solrobex.index

object GetWsTokenOnComplete : () -> Unit {
    override fun invoke() {
    }
}
