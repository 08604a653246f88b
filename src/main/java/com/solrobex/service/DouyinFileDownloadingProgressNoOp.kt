/*
 * Progress callback that takes an Int and ignores every value it receives.
 */
package com.solrobex.service

class DouyinFileDownloadingProgressNoOp : Function1<Int, Unit> {
    override fun invoke(progress: Int) {}
}
