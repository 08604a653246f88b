/*
 * Singleton no-argument callback whose invoke body is empty, so it has no effect.
 */
package com.solrobex.index

object GetModuleCompetenceOnComplete: () -> Unit{
    override fun invoke() {

    }

}
