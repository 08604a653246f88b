/*
 * Throwable callback with an empty body, so the error is dropped.
 */
package com.solrobex.index

object SetNewVersionPopupWindowShowStateOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
