/*
 * Singleton no-argument callback whose invoke body is empty, so calling it changes nothing.
 */
package com.solrobex.index.fragment.index

internal object ManualMessageListEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
