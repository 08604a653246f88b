/*
 * Shared no-argument function object; calling it has no effect.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

internal object MjImagineDoneCallback : () -> Unit {
    override fun invoke() {}
}
