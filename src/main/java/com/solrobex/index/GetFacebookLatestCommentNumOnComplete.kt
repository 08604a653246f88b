/*
 * Singleton no-argument callback whose invoke runs no statements at all.
 */
package com.solrobex.index

object GetFacebookLatestCommentNumOnComplete: () -> Unit{
    override fun invoke() {

    }

}
