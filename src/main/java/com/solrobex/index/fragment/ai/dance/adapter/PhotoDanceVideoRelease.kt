/*
 * Reads a record's video metadata and opens the release screen with it. The suspend extension on
 * the adapter reads rotation, size and duration with MediaMetadataRetriever and frees the
 * retriever. It then switches to the activity's UI thread to stop all players, build typed extras
 * and start ReleaseActivity. The adapter's loading dialog is expected to be showing; both the
 * error return and the launch path dismiss it.
 */
package com.solrobex.index.fragment.ai.dance.adapter

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Parcelable
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.Jzvd
import com.solrobex.release.ReleaseActivity
import java.io.Serializable

/**
 * position must index mData, and it is read again inside the UI block, so the list must still hold
 * that record when the block runs.
 */
internal suspend fun PhotoDanceRecordAdapter.releaseDanceVideo(position: Int) {
    val retr = MediaMetadataRetriever()
    try {
        // A source that cannot be opened ends the call here: the retriever is released, the dialog
        // is dismissed and a toast says the video cannot be published.
        retr.setDataSource(mData[position].videoUrl)
    } catch (e: Exception) {
        e.printStackTrace()
        retr.release()
        mLoadingDialog.dismiss()
        showToast(mActivity, "视频错误，无法发布")
        return
    }
    // A missing rotation is treated as 0, so width and height are kept as reported.
    val rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        ?: "0"
    val videoWidth: Int
    val videoHeight: Int
    // Rotated videos report width and height swapped
    if (rotation.toInt() == 90 || rotation.toInt() == 270) {
        // Example: a 1920x1080 stream with rotation 90 yields videoWidth 1080 and videoHeight
        // 1920; any missing dimension becomes 1.
        videoWidth = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            ?: "1").toInt()
        videoHeight = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            ?: "1").toInt()
    } else {
        videoWidth = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            ?: "1").toInt()
        videoHeight = (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            ?: "1").toInt()
    }
    // Duration stays a millisecond string defaulting to "0" and is passed both as the clip end and
    // as the duration.
    val duration =
        retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            ?: "0"
    // Released before the UI hop because only the extracted values are used afterwards.
    retr.release()
    val a = videoWidth
    val b = videoHeight
    mActivity.runOnUiThread {
        // Stops any playing video before leaving for the release screen.
        Jzvd.releaseAllVideos()
        // An empty cover URL falls back to the record's image URL.
        val tempCover =
            mData[position].coverUrl.ifEmpty { mData[position].imageUrl }
        // The start is fixed at "0", so the whole video is selected; qualityType and isAi are
        // constants.
        val params = arrayOf<Pair<String, Any?>>(
            "videoStartMs" to "0",
            "videoEndMs" to duration,
            "videoPath" to mData[position].videoUrl,
            "video_duration" to duration,
            "video_width" to a,
            "video_height" to b,
            "cover" to tempCover,
            "qualityType" to 4,
            "isAi" to true
        )
        val intent = Intent(mActivity, ReleaseActivity::class.java)
        for (param in params) {
            // Each value goes to the putExtra overload matching its runtime type, checked in
            // order, so a String takes the CharSequence branch; a value matching no branch, such
            // as null, is skipped.
            when (val value = param.second) {
                is Int -> intent.putExtra(param.first, value)
                is Long -> intent.putExtra(param.first, value)
                is CharSequence -> intent.putExtra(param.first, value)
                is String -> intent.putExtra(param.first, value)
                is Float -> intent.putExtra(param.first, value)
                is Double -> intent.putExtra(param.first, value)
                is Char -> intent.putExtra(param.first, value)
                is Short -> intent.putExtra(param.first, value)
                is Boolean -> intent.putExtra(param.first, value)
                is Serializable -> intent.putExtra(param.first, value)
                is Bundle -> intent.putExtra(param.first, value)
                is Parcelable -> intent.putExtra(param.first, value)
                is Array<*> -> when {
                    // Object arrays are stored as Serializable; arrays of other element types
                    // match no inner branch and are dropped.
                    value.isArrayOf<CharSequence>() -> intent.putExtra(param.first, value as Serializable)
                    value.isArrayOf<String>() -> intent.putExtra(param.first, value as Serializable)
                    value.isArrayOf<Parcelable>() -> intent.putExtra(param.first, value as Serializable)
                }
                is IntArray -> intent.putExtra(param.first, value)
                is LongArray -> intent.putExtra(param.first, value)
                is FloatArray -> intent.putExtra(param.first, value)
                is DoubleArray -> intent.putExtra(param.first, value)
                is CharArray -> intent.putExtra(param.first, value)
                is ShortArray -> intent.putExtra(param.first, value)
                is BooleanArray -> intent.putExtra(param.first, value)
            }
        }
        mActivity.startActivity(intent)
        // The dialog is dismissed only after the launch has been requested.
        mLoadingDialog.dismiss()
    }
}
