/*
 * Copies the image at url into outImageUri on a background thread, then shares file as a single
 * image once the copy succeeds. doInBackground opens both streams and the buffered source and
 * stores them on the presenter, so they stay reachable from the presenter after this task returns.
 * onSuccess builds the share request only for a real path, and onDone then dismisses the
 * presenter's download dialog.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published

import android.content.Context
import android.net.Uri
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.share.Share
import com.solrobex.douyinapi.DouYinEntryActivity
import com.solrobex.utils.getDouyinFileUri
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.PictureFileUtils
import java.io.File
import java.net.URL
import java.util.Objects
import okio.Okio
import okio.buffer
import okio.source

class DownAllMediaTask(
        private val outImageUri: Uri?,
        private val presenter: AiPublishedDetailActivityContract.AiPublishedDetailActivityPresenter,
        private val url: String,
        private val file: File
) : PictureThreadUtils.SimpleTask<String>() {

    override fun doInBackground(): String {
        // With a null URI nothing is opened or copied and the "-1" marker is returned.
        if (outImageUri != null) {
            val cr = presenter.v.mActivity.contentResolver
            presenter.outputStream = Objects.requireNonNull(cr.openOutputStream(outImageUri))
            val mURL = URL(url)
            presenter.inputStream = mURL.openStream()
            presenter.inBuffer = presenter.inputStream!!.source().buffer()
            // On success the result is file's absolute path, not outImageUri; a failed copy falls
            // through to "-1".
            if (PictureFileUtils.bufferCopy(presenter.inBuffer, presenter.outputStream)) {
                return file.absolutePath
            }
        }
        return "-1"
    }

    override fun onSuccess(result: String) {
        // "-1" is the failure marker from doInBackground; on it no share request is sent.
        if (result != "-1") {
            val request = Share.Request()
            request.mState = "1804349780795419"
            request.callerLocalEntry = DouYinEntryActivity::class.java.canonicalName
            val content = MediaContent()
            val mediaObject = ImageObject()
            val arrayList = ArrayList<String>()
            // The image path is derived from file.path again rather than from result, so file must
            // be the same image written to outImageUri.
            arrayList.add(
                    getDouyinFileUri(
                            presenter.v.mActivity as Context,
                            file.path
                    )
            )
            mediaObject.mImagePaths = arrayList
            content.mMediaObject = mediaObject
            request.shareToType = 1
            request.mMediaContent = content
            presenter.douYinOpenApi.share(request)
        }
    }

    /**
     * Dismissing here ties the dialog's lifetime to the end of this task.
     */
    override fun onDone() {
        super.onDone()
        presenter.dialogDownload.dismiss()
    }
}
