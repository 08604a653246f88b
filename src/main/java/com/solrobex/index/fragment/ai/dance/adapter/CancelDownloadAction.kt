/*
 * Cancels the adapter's current task through the picture library's thread utilities whenever
 * invoked.
 */
package com.solrobex.index.fragment.ai.dance.adapter

import com.luck.picture.lib.thread.PictureThreadUtils

internal class CancelDownloadAction(
    private val adapter: PhotoDanceRecordAdapter,
) : () -> Unit {
    override fun invoke() {
        PictureThreadUtils.cancel(adapter.task)
    }
}
