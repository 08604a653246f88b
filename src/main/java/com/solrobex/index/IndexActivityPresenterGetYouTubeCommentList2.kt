package com.solrobex.index

object IndexActivityPresenterGetYouTubeCommentList2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
