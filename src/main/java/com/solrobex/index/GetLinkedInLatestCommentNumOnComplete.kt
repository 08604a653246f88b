/*
 * Singleton no-argument callback whose invoke runs no statements at all.
 */
package com.solrobex.index

object GetLinkedInLatestCommentNumOnComplete: () -> Unit{
    override fun invoke() {

    }

}
