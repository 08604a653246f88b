/*
 * A no-argument callback with one shared instance; every call does nothing.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

internal object OtherHomeUnFollowOnComplete : () -> Unit {
    override fun invoke() {}
}
