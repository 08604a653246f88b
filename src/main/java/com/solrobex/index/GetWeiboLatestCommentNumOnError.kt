/*
 * Singleton error callback; invoke discards the given Throwable and returns Unit.
 */
package com.solrobex.index

object GetWeiboLatestCommentNumOnError: (Throwable) -> Unit{
    override fun invoke(it: Throwable) {

    }

}
