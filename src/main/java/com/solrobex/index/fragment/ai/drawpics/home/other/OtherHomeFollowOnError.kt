/*
 * A single shared function object that takes a Throwable, ignores it, and returns Unit.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

internal object OtherHomeFollowOnError : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {}
}
