/*
 * Callback that, when invoked, cancels whatever background task the presenter currently holds in
 * task, using the picture library's thread utilities.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published

import com.luck.picture.lib.thread.PictureThreadUtils

class DialogDownloadCancel(val presenter: AiPublishedDetailActivityContract.AiPublishedDetailActivityPresenter) : () -> Unit {
    override fun invoke() {
        PictureThreadUtils.cancel(presenter.task)
    }

}
