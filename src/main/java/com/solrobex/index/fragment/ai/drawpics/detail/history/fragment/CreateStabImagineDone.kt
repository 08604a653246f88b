/*
 * Does nothing when invoked; it is a no-argument completion callback with no body.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

internal object CreateStabImagineDone : () -> Unit {
    override fun invoke() {
    }
}
