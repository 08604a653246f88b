/*
 * Zero-argument callback whose invoke delegates to an empty private method, so calling it has no
 * effect.
 */
package com.solrobex.service

class PublishPushContentPrepareNoOp : () -> Unit {
    override fun invoke() = perform()
    private fun perform() {
    }
}
