/*
 * Defines the view contract and the presenter for picking a video cover. onCreateView wires the
 * clicks and the grid, then loads up to ten frames. Remote http(s) videos are read through
 * snapshot query URLs that Glide downloads, and other paths are read by MediaMetadataRetriever on
 * a worker thread. Each frame is added to picList on the main thread, and message 11 makes the
 * activity call notifyAdapter, which also makes the first frame the default cover. On Save, the
 * chosen bitmap is written as a JPEG to the cache directory, then either cropped in place with
 * UCrop or returned at once, depending on the platform extra.
 */
package com.solrobex.release.cover

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.contract.BaseContract

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solrobex.constant.VIDEO_COVER_SELECT
import com.solrobex.release.adapter.CoverSelectAdapter
import com.luck.picture.lib.tools.PictureFileUtils
import com.yalantis.ucrop.UCrop

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

class CoverSelectContract {
    /**
     * The presenter reaches the activity only through this view: its widgets, its intent values
     * and the main-thread handler that receives message 11.
     */
    interface CoverSelectView : BaseContract.BaseView {
        val mActivity: CoverSelectActivity
        val mCancelTV: AppCompatTextView
        val mSaveTV: AppCompatTextView
        val mCoverShowIV: AppCompatImageView
        val mCoverRV: RecyclerView
        val mDuration: Long
        val mVideoPath: String
        val mHandler: Handler
    }

    /**
     * Serves as the click listener for both text buttons, and owns the frame list, the chosen
     * cover and the saved file path.
     */
    class CoverSelectPresenter(val v: CoverSelectView) : BaseContract.BasePresenter<CoverSelectView>(v) {
        /**
         * Filled on the main thread from worker results or Glide callbacks and read there after
         * message 11.
         */
        val picList: ArrayList<Bitmap> by lazy {
            ArrayList<Bitmap>()
        }
        /**
         * The cover that is shown and saved. It stays null until the first frame arrives or a
         * thumbnail is tapped, and Save does nothing while it is null.
         */
        var selectBitmap: Bitmap? = null
        /**
         * Stays empty until Save succeeds. It is set before cropping starts because the activity
         * reads it when the crop result comes back.
         */
        var  path:String = ""

        override fun onCreateView() {
            initListener()
            initAdapter()
            if (v.mVideoPath.startsWith("http://") || v.mVideoPath.startsWith("https://")) {
                // A missing duration extra arrives as 0. prepareAsync() reports the stream's
                // duration once it is known. If preparing fails, no frames load at all.
                if (v.mDuration == 0L) {
                    val mediaPlayer = MediaPlayer()
                    try {
                        mediaPlayer.setDataSource(v.mActivity, Uri.parse(v.mVideoPath))
                        mediaPlayer.setOnPreparedListener { mp ->
                            if (!v.mActivity.isDestroyed) {
                                getHttpPicsBitmap(10, mp.duration.toLong())
                            }
                            mp.release()
                        }
                        // Returning true marks the error as handled, so no completion callback
                        // follows, and the player is released here instead.
                        mediaPlayer.setOnErrorListener { mp, _, _ ->
                            mp.release()
                            true
                        }
                        mediaPlayer.prepareAsync()
                    } catch (e: IOException) {
                        mediaPlayer.release()
                        e.printStackTrace()
                    }
                } else
                    getHttpPicsBitmap(10, v.mDuration)
            } else {
                // MediaMetadataRetriever decodes frames synchronously, so it runs off the main
                // thread, and its results come back through mHandler.
                Thread {
                    initLocalData()
                }.start()
            }
        }

        fun initListener() {
            v.mCancelTV.setOnClickListener(this)
            v.mSaveTV.setOnClickListener(this)
        }

        fun initAdapter() {
            // Ten columns fit the maximum of ten frames on a single row.
            v.mCoverRV.layoutManager = GridLayoutManager(v.mActivity, 10)
            // The adapter holds this same list instance, so later additions only need
            // notifyDataSetChanged.
            v.mCoverRV.adapter = CoverSelectAdapter(picList).apply {
                    setOnSmallPicClickListener(object :CoverSelectAdapter.OnSmallPicClickListener{
                        override fun onSmallPicClick(position: Int) {
                            // A tapped thumbnail replaces the default cover. Because selectBitmap
                            // is then no longer null, notifyAdapter leaves it alone.
                            selectBitmap = picList[position]
                            v.mCoverShowIV.setImageBitmap(selectBitmap)
                        }
                    })
            }
        }

        fun initLocalData() {
            getLocalVideoPicsBitmapList(v.mVideoPath, 10)
        }

        fun notifyAdapter() {
            Log.e("TAG", "notifyAdapter  picList.size=${picList.size}")
            // Only the first frame to arrive becomes the default cover, and only if nothing has
            // been tapped yet.
            if (picList.size > 0 && null == selectBitmap) {
                selectBitmap = picList[0]
                v.mCoverShowIV.setImageBitmap(selectBitmap)
            }
            v.mCoverRV.adapter?.notifyDataSetChanged()
        }

        /**
         * 阿里云OSS 获取封面功能  大于10秒的取10帧  小于10秒钟 每1000毫秒取一帧 最多取10帧
         * ?x-oss-process=video/snapshot,t_[time],f_jpg,w_[width],h_[height],m_fast,ar_auto
         * @param part              视频切成几份
         * @param duration          视频时长
         */
        fun getHttpPicsBitmap(part: Long, duration: Long) {
            // This variable is shared by every callback, so each decoded bitmap is copied into a
            // local before it is used.
            var bitmap: Bitmap? = null
            // Duration is in milliseconds. For example, 25000 gives 25 whole seconds, which is not
            // under 10, so timeMax is 2500 and t runs 2500, 5000 … 25000. A duration of 6500 gives
            // 6, so six snapshots are taken at 1000 … 6000. Anything under 1000 gives 0, and the
            // range 1..0 starts no loads.
            if (duration > 0) {
                val durationTransform = duration / 1000
                var partRun = part
                var timeMax: Long = 1000
                if (durationTransform < part) {
                    partRun = durationTransform
                } else {
                    timeMax = duration / part
                }
                for (i in 1..partRun) {
                    // Each preload runs on its own, so frames enter picList in the order they
                    // complete, not in time order. A failed download just leaves one thumbnail
                    // fewer.
                    Glide.with(v.mActivity)
                        .downloadOnly()
                        .load("${v.mVideoPath}?x-oss-process=video/snapshot,t_${i * timeMax},f_jpg,ar_auto")
                        .listener(object : RequestListener<File> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<File>?,
                                isFirstResource: Boolean
                            ): Boolean {

                                return false
                            }

                            override fun onResourceReady(
                                resource: File?,
                                model: Any?,
                                target: Target<File>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                if (null != resource) {
                                    bitmap = BitmapFactory.decodeFile(resource.absolutePath)
                                    // A file that fails to decode is skipped, and no message is
                                    // sent for it.
                                    val decoded = bitmap ?: return false
                                    picList.add(decoded)
                                    val msg = Message.obtain()
                                    msg.what = 11
                                    v.mHandler.sendMessage(msg)
                                }
                                // Returning false lets Glide finish the request normally.
                                return false
                            }

                        })
                        .preload()
                }
            }
        }

        /**
         * 根据视频文件获取1 - part个视频帧
         * @param localPath         本地视频文件地址
         * @param part              切割视频的份数
         */
        fun getLocalVideoPicsBitmapList(localPath: String, part: Long) {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                if (localPath.startsWith("http")) {
                    mediaMetadataRetriever.setDataSource(localPath, HashMap())
                } else {
                    mediaMetadataRetriever.setDataSource(localPath)
                }
                // The metadata duration is a string in milliseconds. A missing value becomes 0 and
                // skips extraction, and a non-numeric value throws NumberFormatException, which is
                // caught below as a RuntimeException.
                val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?: "0"
                if (duration.toLong() > 0) {
                    // Splits the video the same way as the remote path. For example, 25000 ms
                    // gives 10 frames every 2500 ms, 4000 ms gives 4 frames every 1000 ms, and
                    // anything under 1000 ms gives none.
                    var newPart: Long = if ((duration.toLong() / 1000) < part) {
                        duration.toLong() / 1000
                    } else {
                        part
                    }
                    val interval: Long =
                        if ((duration.toLong() / 1000) < part) {
                            1000

                        } else {
                            duration.toLong() / newPart
                        }
                    for (i in 1..newPart) {
                        // getFrameAtTime takes microseconds, hence the extra factor of 1000.
                        // OPTION_CLOSEST_SYNC snaps to a nearby keyframe, so neighbouring
                        // thumbnails can look alike.
                        val frameTime = mediaMetadataRetriever.getFrameAtTime(
                            i * interval * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        )
                        if (frameTime != null) {
                            // The add is posted so that picList is changed only on the main
                            // thread, never from this worker. Frames therefore arrive in time
                            // order.
                            v.mHandler.post {
                                picList.add(frameTime)
                                v.mHandler.sendEmptyMessage(11)
                            }
                        }
                    }
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } finally {
                // The retriever is released on every exit, including failures. release can itself
                // throw, so it is caught separately.
                try {
                    mediaMetadataRetriever.release()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        }

        fun saveBitmapToLocal(bitmap: Bitmap):String {
            try {
                // Files go to the picture library's disk cache directory, which is created if it
                // does not exist.
                val file = File(PictureFileUtils.getDiskCacheDir(v.mActivity))
                if (!file.exists()) {
                    file.mkdirs()
                }
                val fileName: String = System.currentTimeMillis().toString() + ".jpg"
                val imageFile = File(PictureFileUtils.getDiskCacheDir(v.mActivity), fileName)
                // use closes the stream even if compress throws. Quality 100 keeps the full JPEG
                // before any crop recompresses it at 90.
                FileOutputStream(imageFile).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
                return imageFile.path
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Every failure ends here with a fixed sentinel string, which onClick checks before
            // going on.
            return "suaobo"
        }

        override fun onClick(view: View?) {
            when (view) {
                this.v.mCancelTV -> {
                    this.v.mActivity.onBackPressed()
                }
                this.v.mSaveTV -> {
                    // If no frame has been chosen or loaded, Save is ignored.
                    val bitmap = selectBitmap ?: return
                    path = saveBitmapToLocal(bitmap)
                    if (path == "suaobo") return
                    // The platform extra decides the output. One value crops to 3:4, two values
                    // skip cropping and return the file at once, and any other value, including a
                    // missing extra, crops to 16:9.
                    if(this.v.mActivity.platformType == "DOUYIN"){
                        // Source and destination are the same file, so the crop overwrites the
                        // saved JPEG. UCrop starts for a result that the activity handles in
                        // onActivityResult.
                        UCrop.of(Uri.fromFile(File(path)), Uri.fromFile(File(path)))
                            .withAspectRatio(3f, 4f)
                            .withOptions(UCrop.Options().apply {
                                setHideBottomControls(true)
                                setScaleEnabled(true)
                                setRotateEnabled(false)
                                isOpenWhiteStatusBar(true)
                                setCompressionQuality(90)
                            })
                            .start(this.v.mActivity)
                    }else if(this.v.mActivity.platformType == "LINKEDIN"
                        || this.v.mActivity.platformType == "TIKTOK"){
                         // No crop takes place here, so the result is set straight away before the
                         // activity closes.
                         this.v.mActivity.setResult(VIDEO_COVER_SELECT, Intent().putExtra("videoCover", path))
                         this.v.mActivity.onBackPressed()
                     }else{
                        // Crops the same file in place at 16:9, with rotation off and the bottom
                        // controls hidden.
                        UCrop.of(Uri.fromFile(File(path)), Uri.fromFile(File(path)))
                            .withAspectRatio(16f, 9f)
                            .withOptions(UCrop.Options().apply {
                                setHideBottomControls(true)
                                setScaleEnabled(true)
                                setRotateEnabled(false)
                                isOpenWhiteStatusBar(true)
                                setCompressionQuality(90)
                            })
                            .start(this.v.mActivity)
                    }

                }
            }
        }
    }
}
