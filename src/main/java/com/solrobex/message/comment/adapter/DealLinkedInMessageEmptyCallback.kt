/*
 * A no-op callback that takes no arguments and does nothing.
 */
package com.solrobex.message.comment.adapter

internal object DealLinkedInMessageEmptyCallback : () -> Unit {

    override fun invoke() {
    }
}
