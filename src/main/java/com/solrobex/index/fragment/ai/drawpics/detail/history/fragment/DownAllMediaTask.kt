/*
 * Downloads an image from a URL into a given content Uri in the background. It then copies the
 * local file into a second Uri built from the file's name, has the media scanner index that file,
 * and closes the download dialog with a toast. The background step keeps its streams on the
 * presenter and returns either the file path or the marker "-1", which onSuccess checks before
 * doing anything.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

import android.net.Uri
import cn.tortaren.www.frame.util.showToast
import com.luck.picture.lib.PictureMediaScannerConnection
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.PictureFileUtils
import java.io.File
import java.net.URL
import java.util.Objects
import kotlin.jvm.internal.Ref
import okio.buffer
import okio.source

/**
 * file is read through its Ref each time a callback runs, so it uses whatever File the Ref holds
 * at that moment.
 */
class DownAllMediaTask(
    private val outImageUri: Uri?,
    private val presenter: AiHistoryDetailFragmentContract.AiHistoryDetailFragmentPresenter,
    private val url: String,
    private val file: Ref.ObjectRef<File>,
    private val suffix: String
) : PictureThreadUtils.SimpleTask<String>() {
    override fun doInBackground(): String {
        // A null Uri skips the download entirely and leads to the "-1" result.
        outImageUri?.let {
            presenter.outputStream = Objects.requireNonNull(
                presenter.v.mActivity.parentActivity.contentResolver.openOutputStream(
                    it
                )
            )
            // Opens the remote URL directly and wraps it in an okio buffered source for
            // bufferCopy.
            presenter.inputStream = URL(url).openStream()
            presenter.inBuffer = presenter.inputStream!!.source().buffer()
            if (PictureFileUtils.bufferCopy(
                    presenter.inBuffer,
                    presenter.outputStream
                )
            ) {
                // The path is returned only when bufferCopy reports success.
                return file.element.absolutePath
            }
        }
        return "-1"
    }

    override fun onSuccess(result: String) {
        if (result != "-1") {
            // Strips the extension, so "img_01.png" gives "img_01"; the name is expected to
            // contain a dot.
            val outFileName = file.element.name.substring(
                0,
                file.element.name.lastIndexOf(".")
            )
            // suffix is expected to start with a dot, so ".png" becomes the MIME type "image/png".
            val outImageUri = presenter.createOutImageUri(
                outFileName,
                "image/${suffix.substring(1)}"
            )
            outImageUri?.let {
                val os = Objects.requireNonNull(
                    presenter.v.mActivity.parentActivity.contentResolver.openOutputStream(
                        it
                    )
                )
                val `is` = file.element.inputStream().source().buffer()
                PictureFileUtils.bufferCopy(
                    `is`,
                    os
                )
            }
            // Passes the local file path to the scanner with an empty completion callback.
            PictureMediaScannerConnection(
                presenter.v.mActivity.parentActivity,
                file.element.absolutePath
            ) {
            }
        }
    }

    override fun onDone() {
        super.onDone()
        presenter.dialogDownload.dismiss()
        showToast(
            presenter.v.mActivity.parentActivity,
            "下载完成"
        )
    }
}
