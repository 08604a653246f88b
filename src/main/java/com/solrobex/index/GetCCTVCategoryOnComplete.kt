/*
 * Singleton no-argument callback; invoke has an empty body, so calling it changes nothing.
 */
package com.solrobex.index

object GetCCTVCategoryOnComplete: () -> Unit{
    override fun invoke() {

    }

}
