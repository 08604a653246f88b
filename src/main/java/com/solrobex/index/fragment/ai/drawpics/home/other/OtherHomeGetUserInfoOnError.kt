/*
 * A stateless singleton that takes a Throwable; it never reads the argument and does nothing.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

internal object OtherHomeGetUserInfoOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
