/*
 * A single shared no-argument function object; calling it does nothing and returns Unit.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

internal object OtherHomeFollowOnComplete : () -> Unit {
    override fun invoke() {}
}
