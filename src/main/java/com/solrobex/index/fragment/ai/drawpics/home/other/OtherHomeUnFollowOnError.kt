/*
 * A singleton (Throwable) -> Unit that returns at once and leaves the given throwable untouched.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

internal object OtherHomeUnFollowOnError : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {}
}
