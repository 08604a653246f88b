/*
 * Completion callback with an empty invoke body, so nothing follows completion.
 */
package com.solrobex.index

object SetNewVersionPopupWindowShowStateOnComplete : () -> Unit {
    override fun invoke() {
    }
}
