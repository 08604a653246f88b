package com.solrobex.index

object IndexActivityPresenterGetYouTubeCommentList3 : () -> Unit {
    override fun invoke() {
    }
}
