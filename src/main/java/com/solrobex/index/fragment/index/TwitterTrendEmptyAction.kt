/*
 * Singleton no-argument callback whose invoke body is empty, so calling it does nothing.
 */
package com.solrobex.index.fragment.index

internal object TwitterTrendEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
