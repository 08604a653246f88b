/*
 * Runs the screen for composing a moment post from the list of local media held by the presenter,
 * and adds a trimmed or compressed video to that list. A video comes back from the clip screen
 * through onActivityResult, which takes one of three paths: cut then compress, compress only, or
 * insert as is when qualityType is 4. Cutting and compression write new files to the cache
 * directory and report through listener callbacks. These callbacks update one shared loading
 * dialog and, on success, replace any video entry in the list and recheck the send button. Other
 * screens post EventBus messages to swap an edited image or remove an item, so the register in
 * onCreate must be matched by the unregister in onDestroy.
 */
package com.solrobex.index.fragment.moment.send

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import cn.com.kroraina.videocompressor.VideoClipActivity
import cn.com.kroraina.videocompressor.VideoCompress
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.index.fragment.moment.adapter.SendMomentResourceAdapter
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.utils.StorageUtil
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.EditImageEventEntity
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.util.Date

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

/**
 * Acts as the contract's view and creates the presenter in getPresenterInstance. Every list change
 * here goes through mPresenter.getResourceList(), followed by an adapter refresh and
 * setSendViewIsEnabled.
 */
class SendMomentActivity :
    KrorainaBaseActivity<SendMomentActivityContract.SendMomentActivityPresenter, SendMomentActivityContract.SendMomentActivityView>(),
    SendMomentActivityContract.SendMomentActivityView {

    override val mActivity: SendMomentActivity by lazy { this }
    var imgExamineErrorPosition = ArrayList<Int>()  // 判断有违规图片的位置
    var isHaveVideo = false
    /**
     * These four strings are set only by onActivityResult, and cutVideo later overwrites the path
     * and duration. They are lateinit, so reading one before a trim result arrives throws.
     */
    lateinit var videoStartMs: String
    lateinit var videoEndMs: String
    lateinit var videoPath: String
    lateinit var videoDuration: String
    /**
     * Quality level passed to the compressor. The value 4 skips compression, and 2 is used when
     * the result carries no value.
     */
    var qualityType = 2
    /**
     * True while a cut file exists that the compression step must delete after writing its own
     * output.
     */
    private var isCut = false
    /**
     * The cut and compress callbacks share one dialog instance, so its title shows whichever job
     * last reported progress.
     */
    val mLoadingDialog by lazy { LoadingFragmentDialog.getInstance("") }

    override fun getRequestInstance(): Retrofit = getRetrofit()
    override fun getPresenterInstance(): SendMomentActivityContract.SendMomentActivityPresenter =
        SendMomentActivityContract.SendMomentActivityPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_send_moment)
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.e("suaobo", "requestCode:" + requestCode)

        // Only a result whose resultCode equals the trim request code is handled; any other result
        // is ignored.
        if (requestCode == VideoClipActivity.VIDEO_TRIM_REQUEST_CODE && resultCode == VideoClipActivity.VIDEO_TRIM_REQUEST_CODE) {
            data?.let {
                videoStartMs = data.getStringExtra("videoStartMs") ?: ""
                videoEndMs = data.getStringExtra("videoEndMs") ?: ""
                videoPath = data.getStringExtra("videoPath") ?: ""
                // The duration arrives as a long under its own key and is 0 when absent.
                videoDuration = data.getLongExtra("video_duration", 0).toString()
                qualityType =
                    data.getIntExtra("qualityType", 2)
                // Path, start and end must all be non-empty; if any is empty, nothing happens and
                // the list stays unchanged.
                if (videoPath.isNotEmpty() && videoEndMs.isNotEmpty() && videoStartMs.isNotEmpty()) {
                    // Compares the full length with the chosen range. With duration 60000, start
                    // 5000 and end 30000 the value is 35000, so the video is cut. With start 0 and
                    // end 59500 it is 500, so the file is used whole.
                    if (abs(videoDuration.trim().toInt() - videoEndMs.toInt() + videoStartMs.toInt()) >= 1000) {
                        cutVideo()
                    } else {
                        if (qualityType != 4) compressVideo()
                        else {
                            isHaveVideo = true
                            // Starts at the list size, so the new video is appended when the list
                            // holds no video.
                            var videoIndex = mPresenter.getResourceList().size
                            // The loop walks a copy, so removals do not disturb the iteration. The
                            // new video takes the place of the video found, so [image, video,
                            // image] puts it back at index 1.
                            mPresenter.getResourceList().toList().forEachIndexed { index, localMedia ->
                                if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                                    videoIndex = index
                                    mPresenter.getResourceList().removeAt(index)
                                }
                            }
                            mPresenter.getResourceList().add(videoIndex, LocalMedia().apply {
                                path = videoPath
                                duration = videoDuration.toLong()
                                mimeType = "video/mp4"
                            })
                            findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                            isCut = false
                            mPresenter.setSendViewIsEnabled()
                        }
                    }
                }
            }
        }
    }

    private fun cutVideo() {
        isCut = true
        // The millisecond timestamp gives each run its own file name. An IOException from
        // createNewFile is only printed, and the cut still starts.
        val cachePath =
            StorageUtil.getCacheDir(this) + "/trimmedVideo_" + Date().time + ".mp4"
        val file = File(cachePath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        VideoCompress.cutVideo(videoPath, cachePath, videoStartMs, videoEndMs, object : VideoCompress.CompressListener {
            override fun onSuccess() {
                // Dialog work waits until the activity is resumed, so a dismiss or toast requested
                // while the screen is in the background is deferred.
                lifecycleScope.launchWhenResumed {
                    mLoadingDialog.dismiss() // 关闭进度条
                }
                // compressVideo reads this trimmed file as its input and, because isCut is still
                // true, deletes it afterwards.
                videoPath = cachePath
                // The new duration is the chosen range, so 30000 minus 5000 gives 25000.
                videoDuration = (videoEndMs.toInt() - videoStartMs.toInt()).toString()

                if (qualityType != 4) compressVideo()
                else {
                    isHaveVideo = true
                    var videoIndex = mPresenter.getResourceList().size
                    mPresenter.getResourceList().toList().forEachIndexed { index, localMedia ->
                        if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                            videoIndex = index
                            mPresenter.getResourceList().removeAt(index)
                        }
                    }
                    mPresenter.getResourceList().add(videoIndex, LocalMedia().apply {
                        path = videoPath
                        duration = videoDuration.toLong()
                        mimeType = "video/mp4"
                    })
                    findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                    isCut = false
                    mPresenter.setSendViewIsEnabled()
                }
            }

            override fun onFail() {
                // Clearing the flag keeps a later compress-only run from deleting the source video
                // it reads.
                isCut = false
                lifecycleScope.launchWhenResumed {
                    showToast(
                        this@SendMomentActivity,
                        getString(R.string.send_post_hint_10)
                    )
                    mLoadingDialog.dismiss() // 关闭进度条
                }
            }

            override fun onProgress(percent: Float) {
                lifecycleScope.launchWhenResumed {
                    // The "#.0" pattern keeps one decimal, so 45.67 becomes "45.7" before the
                    // percent sign is appended.
                    mLoadingDialog.setTitle(
                        String.format(
                            getString(R.string.send_post_hint_11), DecimalFormat(
                                "#.0"
                            ).format(percent)
                        ) + "%"
                    )
                }
            }

            override fun onStart() {
                lifecycleScope.launchWhenResumed {
                    mLoadingDialog.setTitle(String.format(getString(R.string.send_post_hint_11), "0") + "%")
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state has been saved.
                    supportFragmentManager.beginTransaction().add(mLoadingDialog, "loading")
                        .commitAllowingStateLoss()
                }
            }
        })
    }

    /**
     * Compresses the file at videoPath into a new cache file at the qualityType level, keeping its
     * width and height. On success the result replaces any video in the resource list.
     */
    private fun compressVideo() {
        val cachePath =
            StorageUtil.getCacheDir(this) + "/trimmedVideo_" + Date().time + ".mp4"
        val file = File(cachePath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        VideoCompress.compressVideoNoChangeWidthAndHeight(
            videoPath,
            cachePath,
            qualityType,
            object : VideoCompress.CompressListener {
                override fun onStart() {
                    lifecycleScope.launchWhenResumed {
                        mLoadingDialog.setTitle(String.format(getString(R.string.send_post_hint_09), 0) + "%")
                        supportFragmentManager.beginTransaction().add(mLoadingDialog, "loading")
                            .commitAllowingStateLoss()
                    }
                }

                override fun onSuccess() {
                    lifecycleScope.launchWhenResumed {
                        mLoadingDialog.dismiss() // 关闭进度条
                    }
                    // Only a file made by cutVideo is deleted. On the compress-only path isCut is
                    // false, so the user's original file is kept.
                    if (isCut) StorageUtil.deleteFile(videoPath) //删除之前裁剪的
                    videoPath = cachePath

                    isHaveVideo = true
                    var videoIndex = mPresenter.getResourceList().size
                    mPresenter.getResourceList().toList().forEachIndexed { index, localMedia ->
                        if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                            videoIndex = index
                            mPresenter.getResourceList().removeAt(index)
                        }
                    }
                    mPresenter.getResourceList().add(videoIndex, LocalMedia().apply {
                        path = videoPath
                        // videoDuration is not updated here, so it keeps the value from the trim
                        // result or from cutVideo.
                        duration = videoDuration.toLong()
                        mimeType = "video/mp4"
                    })
                    findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                    isCut = false
                    mPresenter.setSendViewIsEnabled()
                }

                override fun onFail() {
                    isCut = false
                    lifecycleScope.launchWhenResumed {
                        showToast(
                            this@SendMomentActivity,
                            getString(R.string.send_post_hint_10)
                        )
                        mLoadingDialog.dismiss() // 关闭进度条
                    }
                }

                override fun onProgress(percent: Float) {
                    lifecycleScope.launchWhenResumed {
                        mLoadingDialog.setTitle(
                            String.format(
                                getString(R.string.send_post_hint_09),
                                DecimalFormat("#.0").format(percent)
                            )
                                    + "%"
                        )
                    }
                }
            })
    }

    override fun onBackPressed() {
        // Leaves at once only when there is no media and the presenter's count is zero or less.
        // Otherwise a dialog asks for confirmation, and only its confirm callback finishes the
        // activity.
        if (mPresenter.getResourceList().isEmpty() && mPresenter.getCountSize() <= 0) finish()
        else {
            var dialog = DeleteItemDialog(this) {
                finish()
            }.apply {
                setContentShow("已编辑内容将不保留，确认离开？")
                setRightButtonColor(Color.RED)
            }
            dialog.show()
        }
    }

    /**
     * Receives every posted object on the main thread but acts on only two kinds: an edited image
     * entity or a String.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is EditImageEventEntity) {
            // Replaces the item at the event's position in place, so the list keeps its order and
            // size.
            mPresenter.getResourceList().removeAt(message.position)
            mPresenter.getResourceList().add(message.position, message.localMedia) // 添加本地资源
            (findViewById<RecyclerView>(R.id.recyclerView).adapter as SendMomentResourceAdapter).notifyDataSetChanged()
            mPresenter.setSendViewIsEnabled() // 设置按钮状态
        } else if (message is String) { // 删除对应项
            // Expects a message of the form "delete:N", where N is the part after the first colon.
            if (message.contains("delete")) {
                var videoIndex = -1
                // Records the index of the last video in the list, or -1 when there is none.
                mPresenter.getResourceList().forEachIndexed { index, localMedia ->
                    if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                        videoIndex = index
                    }
                }
                // With a video at index v, a position below v is removed as given and any other
                // position is shifted up by one. For example, with the video at 1, "delete:1"
                // removes index 2.
                if (videoIndex >= 0) {
                    if (message.split(":")[1].toInt() < videoIndex) mPresenter.getResourceList()
                        .removeAt(message.split(":")[1].toInt())
                    else mPresenter.getResourceList().removeAt(message.split(":")[1].toInt() + 1)
                } else mPresenter.getResourceList().removeAt(message.split(":")[1].toInt())
                (findViewById<RecyclerView>(R.id.recyclerView).adapter as SendMomentResourceAdapter).notifyDataSetChanged()
                mPresenter.setSendViewIsEnabled() // 设置按钮状态
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the register in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
