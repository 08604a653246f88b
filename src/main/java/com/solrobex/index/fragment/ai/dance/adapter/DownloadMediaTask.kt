/*
 * Downloads media from a URL into a content URI in the background, then copies the local file to a
 * second, video-typed URI and requests a media scan. doInBackground keeps its streams on the
 * adapter and returns the file's absolute path on success or "-1" as a failure sentinel. onSuccess
 * checks for that sentinel before doing any work. onDone dismisses the adapter's download dialog
 * and shows a completion toast.
 */
package com.solrobex.index.fragment.ai.dance.adapter

import android.net.Uri
import cn.tortaren.www.frame.util.showToast
import com.luck.picture.lib.PictureMediaScannerConnection
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.PictureFileUtils
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.util.Objects
import kotlin.jvm.internal.Ref
import okio.buffer
import okio.source

internal class DownloadMediaTask(
    private val outImageUri: Uri?,
    private val adapter: PhotoDanceRecordAdapter,
    private val mediaUrl: String,
    private val file: Ref.ObjectRef<File>,
    private val suffix: String,
) : PictureThreadUtils.SimpleTask<String>() {

    override fun doInBackground(): String {
        // With no output URI nothing is downloaded and the "-1" sentinel is returned.
        if (outImageUri != null) {
            adapter.outputStream = Objects.requireNonNull(
                adapter.mActivity.contentResolver.openOutputStream(outImageUri)
            )
            val url = URL(mediaUrl)
            adapter.inputStream = url.openStream()
            // The URL stream is wrapped in an Okio buffered source, which is the form bufferCopy
            // takes.
            adapter.inBuffer = adapter.inputStream!!.source().buffer()
            // The file path is returned only when the copy succeeds; a failed copy falls through
            // to "-1".
            if (PictureFileUtils.bufferCopy(adapter.inBuffer, adapter.outputStream)) {
                return file.element.absolutePath
            }
        }
        return "-1"

    }

    override fun onSuccess(result: String) {
        if (result != "-1") {
            // Strips the extension, so "dance.mp4" gives "dance"; a name with no dot makes
            // lastIndexOf return -1, and substring then throws.
            val outVideoPath = file.element.name.substring(
                0, file.element.name.lastIndexOf(".")
            )
            // The MIME type drops the suffix's first character, so ".mp4" becomes "video/mp4".
            val outVideoUri = adapter.createOutImageUri(
                outVideoPath,
                "video/${suffix.substring(1)}"
            )
            // If no URI could be created, the copy is skipped but the media scan below still runs.
            if (outVideoUri != null) {
                val outStream = Objects.requireNonNull(
                    adapter.mActivity.contentResolver.openOutputStream(outVideoUri)
                )
                val inStream = FileInputStream(file.element).source().buffer()
                PictureFileUtils.bufferCopy(inStream, outStream)
            }
            PictureMediaScannerConnection(
                adapter.mActivity,
                file.element.absolutePath
            ) {

            }
        }
    }

    /**
     * The result is not checked here, so the same completion toast also appears after a "-1"
     * result.
     */
    override fun onDone() {
        super.onDone()
        adapter.dialogDownload.dismiss()
        showToast(adapter.mActivity, "下载完成")
    }
}
