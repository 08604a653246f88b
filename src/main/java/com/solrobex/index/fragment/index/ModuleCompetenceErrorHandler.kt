/*
 * Singleton error callback that accepts any Throwable and takes no action on it.
 */
package com.solrobex.index.fragment.index

internal object ModuleCompetenceErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
