/*
 * Does nothing when invoked; it is an empty no-argument completion callback.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

internal object CreateMjImagineDone : () -> Unit {
    override fun invoke() {
    }
}
