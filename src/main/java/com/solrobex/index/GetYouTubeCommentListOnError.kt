/*
 * Error callback that discards its Throwable without logging or showing anything.
 */
package com.solrobex.index

object GetYouTubeCommentListOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
