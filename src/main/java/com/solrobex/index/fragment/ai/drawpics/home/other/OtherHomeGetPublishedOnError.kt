/*
 * A singleton (Throwable) -> Unit whose empty body never reads the throwable it is given.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

internal object OtherHomeGetPublishedOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
