/*
 * Singleton error callback; invoke discards the given Throwable and returns Unit.
 */
package com.solrobex.index

object GetFacebookLatestCommentNumOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {

    }

}
