/*
 * Shows a bottom-anchored dialog that downloads the resources in the shared
 * douyinMineListDataEntity one at a time, then publishes the post. Each successful or skipped item
 * advances index and calls downloadFile again, so the items run one after another. The cancel
 * button cancels the item at the current index, and the retry button restarts from that same
 * index.
 */
package com.solrobex.release.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.DownLoadData
import com.solrobex.download.cancelDownload
import com.solrobex.download.download
import com.solrobex.download.downProgressView
import com.solrobex.download.downView
import com.solrobex.utils.getDownloadFilePath
import com.solrobex.utils.publishDouyinPost
import com.solrobex.widget.CompletedView

class FileDownloadDialog(private val mActivity: AppCompatActivity, onResult: (Int) -> Unit) {
    /**
     * Position in resourceInfos of the item being handled. It moves forward only after a success
     * or a skip, so a retry repeats the item that failed.
     */
    private var index = 0

    lateinit var dialog: Dialog

    init {
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        dialog.setContentView(View.inflate(mActivity, R.layout.dialog_file_download, null))
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.main_menu_animStyle)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener {
            // getOrNull with an empty-id fallback keeps this from throwing when the list is null
            // or index is past its end.
            cancelDownload(KrorainaApplication.douyinMineListDataEntity.resourceInfos?.getOrNull(index)?.id ?: "")
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener {
            downloadFile()
        }
        // Reset before the first download, which starts as soon as the dialog is built, before
        // show is called.
        index = 0
        downloadFile()
    }

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * 下载文件
     */
    fun downloadFile() {
        // A null list gives 0, so nothing is downloaded and nothing is published.
        val count = KrorainaApplication.douyinMineListDataEntity.resourceInfos?.size ?: 0
        if (count > index) {
            val url = KrorainaApplication.douyinMineListDataEntity.resourceInfos!![index].url ?: ""
            // Entries whose url does not start with "http" are not downloaded and go to the skip
            // branch below.
            if (url.startsWith("http")) {
                dialog.findViewById<AppCompatTextView>(R.id.downloadHintTV).text =
                    mActivity.getString(R.string.file_downloading)
                downView[KrorainaApplication.douyinMineListDataEntity.resourceInfos!![index].id
                    ?: ""] = dialog.findViewById<CompletedView>(R.id.completedView)
                // The progress text view is registered only for "video" content.
                if (KrorainaApplication.douyinMineListDataEntity.contentType == "video") downProgressView[KrorainaApplication.douyinMineListDataEntity.resourceInfos!![index].id
                    ?: ""] = dialog.findViewById<AppCompatTextView>(R.id.progressTV)
                val downloadPath = getDownloadFilePath(1, "", mActivity)
                val downLoadData = DownLoadData(
                    KrorainaApplication.douyinMineListDataEntity.resourceInfos!![index].url ?: "",
                    downloadPath,
                    KrorainaApplication.douyinMineListDataEntity.resourceInfos!![index].id ?: ""
                )
                // The success callback ignores its argument. The failure callback only changes the
                // hint text and leaves index unchanged.
                mActivity.download(downLoadData, { _ ->
                    if (count > 1) {
                        dialog.findViewById<AppCompatTextView>(R.id.progressTV).text =
                            String.format("%.0f%%", ((index + 1) * 100 / count).toFloat())
                        // The entry's url is overwritten with the local download path.
                        KrorainaApplication.douyinMineListDataEntity.resourceInfos!![index].url =
                            downloadPath
                        if (index == count - 1) {
                            //开始发帖
                            publishDouyinPost(KrorainaApplication.mInstance.curShowActivity)
                        } else {
                            index++
                            downloadFile()
                        }
                    } else {
                        // With a single resource, the progress text is not updated before
                        // publishing.
                        publishDouyinPost(KrorainaApplication.mInstance.curShowActivity)
                    }
                }) {
                    dialog.findViewById<AppCompatTextView>(R.id.downloadHintTV).text =
                        mActivity.getString(R.string.file_download_failure)
                }
            } else {
                // When the last entry is skipped, the post is still published.
                if (index == count - 1) {//开始发帖
                    publishDouyinPost(KrorainaApplication.mInstance.curShowActivity)
                } else {
                    index++
                    downloadFile()
                }
            }
        }
    }

}
