/*
 * Does nothing when invoked; it is an empty completion callback with no arguments.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

internal object DeleteHistoryDone : () -> Unit {
    override fun invoke() {
    }
}
