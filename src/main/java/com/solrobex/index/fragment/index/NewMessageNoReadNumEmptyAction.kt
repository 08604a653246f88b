/*
 * Singleton no-argument callback whose invocation has no effect and returns Unit.
 */
package com.solrobex.index.fragment.index

internal object NewMessageNoReadNumEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
