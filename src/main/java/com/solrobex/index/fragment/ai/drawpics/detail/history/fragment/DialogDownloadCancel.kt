/*
 * When invoked, cancels the presenter's current task through PictureThreadUtils; it takes no
 * arguments and returns nothing.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

import com.luck.picture.lib.thread.PictureThreadUtils

internal class DialogDownloadCancel(
    private val presenter: AiHistoryDetailFragmentContract.AiHistoryDetailFragmentPresenter
) : () -> Unit {
    override fun invoke() {
        PictureThreadUtils.cancel(
            presenter.task
        )
    }
}
