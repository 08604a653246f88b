/*
 * Singleton no-argument callback whose invocation does nothing and returns Unit.
 */
package com.solrobex.index.fragment.index

internal object BacklogDataEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
