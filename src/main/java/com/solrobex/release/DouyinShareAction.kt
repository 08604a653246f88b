/*
 * Builds a share callback. If the app with the checked package name is installed, it either opens
 * the presenter's download dialog or launches the presenter's share URI. Otherwise, it shows a
 * toast. After any branch, it reports pushSuccess(false).
 */
package com.solrobex.release

import android.content.Intent
import android.net.Uri
import cn.tortaren.www.frame.util.hasAppInstalled
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R

/**
 * The returned lambda looks up the current activity and checks the install each time it runs, not
 * when it is built.
 */
fun douyinShareAction(
    isShowDownloadDialog: Boolean,
    presenter: WithdrawEditActivityContract.ReleaseActivityPresenter
): () -> Unit = {
    if (KrorainaApplication.mInstance.curShowActivity.hasAppInstalled("com.ss.android.ugc.aweme")) {
        // The Intent holds only data, so the system picks the target activity by the URI.
        if (isShowDownloadDialog) presenter.douyinDownloadDialogShow()
        else KrorainaApplication.mInstance.curShowActivity.startActivity(
            Intent().apply { data = Uri.parse(presenter.douYinShareSchema) })
    } else
        KrorainaApplication.mInstance.curShowActivity.showToast(
            KrorainaApplication.mInstance.curShowActivity.getString(R.string.please_download_install_douyin)
        )

    presenter.pushSuccess(false)
}
