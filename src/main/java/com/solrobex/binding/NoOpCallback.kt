/*
 * A shared singleton no-argument callback whose invoke does nothing.
 */
package com.solrobex.binding

internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
