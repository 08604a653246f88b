/*
 * Callback with no arguments; calling it does nothing.
 */
package com.solrobex.index

object GetWorkplaceListOnComplete : () -> Unit {
    override fun invoke() {
    }
}
