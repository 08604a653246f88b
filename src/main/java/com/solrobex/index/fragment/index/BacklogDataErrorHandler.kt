/*
 * Singleton error callback that accepts any Throwable and ignores it.
 */
package com.solrobex.index.fragment.index

internal object BacklogDataErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
