/*
 * Runs file downloads through FileDownloader and tracks them in process-wide maps keyed by the
 * caller's download id. download registers the id and path, starts the task, and updates any
 * progress views a caller has put into downView or downProgressView under that id. On completion
 * or error, the listener removes the id from tasks, downloadingId, downloadingPath and downView;
 * on error it also deletes the partial file. cancelDownload clears the same state by hand and
 * deletes the file. setCurrDownloadListener replaces the listener of a running task so an extra
 * progress view can follow it.
 */
package com.solrobex.download

import android.content.Context
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.solrobex.KrorainaApplication
import com.solrobex.api.DownLoadData
import com.solrobex.widget.CompletedView
import java.io.File

/**
 * Running tasks by download id; an entry is added right after start and removed by completion, by
 * error or by cancelDownload.
 */
private var tasks = HashMap<String, BaseDownloadTask>()
//全局下载中的ID
val downloadingId = ArrayList<String>()
/**
 * Target path per download id, which lets the replacement listener in setCurrDownloadListener find
 * the file to delete on error.
 */
val downloadingPath = HashMap<String, String>()
/**
 * Progress views registered by callers under a download id; the listeners only read them, and the
 * id is removed when the download completes or fails.
 */
val downView = HashMap<String, CompletedView>()
val downLayoutView = HashMap<String, FrameLayout>()
val downProgressView = HashMap<String, AppCompatTextView>()

fun Context.download(
    data: DownLoadData,
    onComplete: (string: String) -> Unit,
    onError: (string: String) -> Unit
) {
    // The id is registered before the task starts, so downloadingId lists it as in progress from
    // this call on.
    downloadingId.add(data.id)
    downloadingPath[data.id] = data.path
    val task = FileDownloader.getImpl()
        .create(data.resource)
        .setPath(data.path)
        .setTag(data.id)
        .setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                // The percentage is computed in double and truncated: 512 of 2048 bytes gives 25.
                // The task tag carries the download id set above.
                downView[task.tag as String]?.setProgress((soFarBytes.toDouble()/totalBytes*100).toInt())
                if(downProgressView.containsKey(task.tag as String)){
                downProgressView[task.tag as String]?.text = "${((soFarBytes.toDouble()/totalBytes*100).toInt())}%"
                }
            }

            override fun completed(task: BaseDownloadTask) {
                // onComplete runs before the id is removed from the maps, so during the callback
                // the download is still listed as in progress.
                onComplete(task.tag as String)
                tasks.remove(task.tag as String)
                downloadingId.remove(task.tag as String)
                downloadingPath.remove(task.tag as String)
                downView.remove(task.tag as String)
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                onError(task.tag as String)
                e.printStackTrace()
                // The partial file is deleted, and FileDownloader's stored state for this task and
                // path is cleared.
                File(data.path).delete()
                FileDownloader.getImpl().clear(task.id, data.path)
                tasks.remove(task.tag as String)
                downloadingId.remove(task.tag as String)
                downloadingPath.remove(task.tag as String)
                downView.remove(task.tag as String)
            }

            override fun connected(
                task: BaseDownloadTask?,
                etag: String?,
                isContinue: Boolean,
                soFarBytes: Int,
                totalBytes: Int
            ) {
            }

            override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {
            }

            override fun warn(task: BaseDownloadTask) {
            }

            override fun blockComplete(task: BaseDownloadTask?) {
            }
        })
    task.start()
    // Stored so that cancelDownload and setCurrDownloadListener can find the task by id.
    tasks[data.id] = task
}

/**
 * Stops tracking a download and deletes its file. The id must be in tasks, because the path lookup
 * below asserts non-null, and KrorainaApplication.mAudioDownloadList must be set.
 */
fun cancelDownload(id: String) {
    KrorainaApplication.mAudioDownloadList!!.remove(id)
    downloadingId.remove(id)
    downloadingPath.remove(id)
    if (tasks[id] != null) {
        FileDownloader.getImpl().clear(tasks[id]!!.id, tasks[id]!!.path)
    }
    val file = File(tasks[id]!!.path)
    if (file.exists()) {
        file.delete()
    }
    tasks.remove(id)
    downView.remove(id)
}

/**
 * Replaces the listener of the running task for id, so its progress drives both currCompletedView
 * and any view in downView. The id must be in tasks. This listener does not update
 * downProgressView.
 */
fun setCurrDownloadListener(
    id: String,
    currCompletedView: CompletedView,
    onComplete: (string: String) -> Unit,
    onError: (string: String) -> Unit
) {
    tasks[id]!!.setListener(object : FileDownloadListener() {
        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

            downView[task!!.tag as String]?.setProgress((soFarBytes.toDouble()/totalBytes*100).toInt())
            currCompletedView.setProgress((soFarBytes.toDouble()/totalBytes*100).toInt())
        }

        override fun completed(task: BaseDownloadTask?) {
            // Passes the captured id; download sets the task tag to the same value.
            onComplete(id)
            tasks.remove(task!!.tag as String)
            downloadingId.remove(task.tag as String)
            downloadingPath.remove(task.tag as String)
            downView.remove(task.tag as String)
        }

        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        override fun error(task: BaseDownloadTask?, e: Throwable?) {
            onError(id)
            e!!.printStackTrace()
            // The path comes from downloadingPath because this listener has no DownLoadData; it is
            // read before the id is removed below.
            File(downloadingPath[id]).delete()
            FileDownloader.getImpl().clear(task!!.id, downloadingPath[id])
            tasks.remove(task.tag as String)
            downloadingId.remove(task.tag as String)
            downloadingPath.remove(task.tag as String)
            downView.remove(task.tag as String)

        }

        override fun warn(task: BaseDownloadTask?) {
        }
    }
    )
}
