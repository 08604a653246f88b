/*
 * Singleton no-argument function that does nothing and returns Unit, usable wherever () -> Unit is
 * expected.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

internal object DallImagineDoneCallback : () -> Unit {
    override fun invoke() {}
}
