/*
 * Singleton callback taking one String and ignoring it without action.
 */
package com.solrobex.team.detail

object InitViewEmptyStringCallback : (String) -> Unit {
    override fun invoke(it: String) {}
}
