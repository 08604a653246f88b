/*
 * Singleton no-argument callback; invoking it changes nothing and returns Unit.
 */
package com.solrobex.index.fragment.index

internal object WorkplaceListEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
