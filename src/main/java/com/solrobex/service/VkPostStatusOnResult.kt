/*
 * Wraps a no-argument callback so each invoke call forwards straight to it.
 */
package com.solrobex.service

internal class VkPostStatusOnResult(private val onResult: () -> Unit) : () -> Unit {

    override fun invoke() {
        onResult.invoke()
    }
}
