/*
 * Singleton () -> Unit whose invoke body is empty.
 */
package com.solrobex.index.fragment.ai.drawpics.adapter

internal object StabImagineDoneCallback : () -> Unit {
    override fun invoke() {}
}
