/*
 * Singleton error callback that receives a Throwable and takes no action on it.
 */
package com.solrobex.index.fragment.index

internal object WorkplaceListErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
