/*
 * A no-op callback that accepts a String result and discards it.
 */
package com.solrobex.message.comment.adapter

internal object DoThingsStringCallback : (String) -> Unit{

    override fun invoke(result: String) {
    }
}
