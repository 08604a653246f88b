/*
 * Singleton no-argument callback whose invoke body holds no statements, so calling it has no
 * effect.
 */
package com.solrobex.index

/**
 * 检查app
 */
object CheckAppOnComplete: () -> Unit{
    override fun invoke() {

    }

}
