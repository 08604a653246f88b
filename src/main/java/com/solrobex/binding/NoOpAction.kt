/*
 * A shared singleton no-argument action whose invoke does nothing.
 */
package com.solrobex.binding

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
