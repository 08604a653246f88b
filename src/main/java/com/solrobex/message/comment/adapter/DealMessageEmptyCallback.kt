/*
 * A no-op callback that takes no arguments and does nothing.
 */
package com.solrobex.message.comment.adapter

internal object DealMessageEmptyCallback : () -> Unit {

    override fun invoke() {
    }
}
