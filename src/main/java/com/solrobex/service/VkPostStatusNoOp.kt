/*
 * Result callback that accepts any value, including null, and ignores it.
 */
package com.solrobex.service

class VkPostStatusNoOp : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        perform(it)
    }

    private fun perform(it: Any?) {}
}
