/*
 * Action run against the activity that KrorainaApplication currently shows. If Douyin is
 * installed, it either asks PushService to show its download dialog or opens the share schema
 * stored in KrorainaApplication.douyinMineListDataEntity. If Douyin is not installed, it shows a
 * toast asking the user to install it.
 */
package com.solrobex.service

import android.content.Intent
import android.net.Uri

import cn.tortaren.www.frame.util.hasAppInstalled
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication

class DouyinShareDialogAction constructor(
    private val isShowDownloadDialog: Boolean,
    private val pushService: PushService
) : () -> Unit {
    override fun invoke() = perform()
    private fun perform() {
        // Douyin package name
        if (hasAppInstalled(KrorainaApplication.mInstance.curShowActivity, "com.ss.android.ugc.aweme")) {
            // isShowDownloadDialog is fixed when the object is built, so a given instance always
            // takes the same branch while Douyin is installed.
            if (isShowDownloadDialog) {
                pushService.douyinDownloadDialogShow()
            } else {
                // The Intent carries only a data URI parsed from douYinShareSchema; no action or
                // component is set here, and it is started from the currently shown activity.
                val intent = Intent()
                val uri: Uri =
                    Uri.parse(KrorainaApplication.douyinMineListDataEntity.douYinShareSchema)
                intent.data = uri
                KrorainaApplication.mInstance.curShowActivity.startActivity(intent)
            }
        } else {
            showToast(
                KrorainaApplication.mInstance.curShowActivity,
                KrorainaApplication.mInstance.curShowActivity.getString(com.solrobex.R.string.please_download_install_douyin)
            )
        }
    }
}
