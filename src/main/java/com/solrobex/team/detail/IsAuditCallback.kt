/*
 * Singleton no-argument callback; its invoke body contains no statements.
 */
package com.solrobex.team.detail

object IsAuditCallback : () -> Unit {
    override fun invoke() {
    }
}
