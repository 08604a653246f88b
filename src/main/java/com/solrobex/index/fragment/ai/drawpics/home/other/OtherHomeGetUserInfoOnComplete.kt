/*
 * A singleton no-argument function object that can be passed anywhere a () -> Unit is expected;
 * calling it has no effect.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

internal object OtherHomeGetUserInfoOnComplete : () -> Unit {
    override fun invoke() {}
}
