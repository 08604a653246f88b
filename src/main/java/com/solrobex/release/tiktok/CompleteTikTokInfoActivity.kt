/*
 * Collects publish settings for a TikTok video by filling in the TikTokInfoEventEntity passed in
 * the "data" extra. A dialog sets whoWatch, and setIsCompleteInfo then enables the send button. A
 * cover comes from one of two results. One is a ready path from the cover picker. The other is a
 * frame time: a worker thread pulls that frame from videoPath, saves it as a cache JPEG, stores
 * the path and time on the entity, and sends message 22 so the presenter's setCover runs on the
 * main thread.
 */
package com.solrobex.release.tiktok

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import cn.com.kroraina.videocompressor.VideoCoverClipActivity
import cn.tortaren.www.frame.util.getLocalVideoBitmapByMic
import com.bumptech.glide.Glide
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.constant.VIDEO_COVER_SELECT
import com.solrobex.event.TikTokInfoEventEntity
import com.solrobex.release.dialog.TikTokWhoCanWatchDialog
import com.solrobex.release.tiktok.CompleteTikTokInfoActivityContract.CompleteTikTokInfoActivityPresenter
import com.solrobex.release.tiktok.CompleteTikTokInfoActivityContract.CompleteTikTokInfoActivityView
import com.luck.picture.lib.fork.BitmapUtils
import com.luck.picture.lib.tools.PictureFileUtils
import kotlinx.android.synthetic.main.activity_complete_tiktok_info.*
import java.io.File
import retrofit2.Retrofit

class CompleteTikTokInfoActivity : KrorainaBaseActivity<CompleteTikTokInfoActivityPresenter, CompleteTikTokInfoActivityView>(),
    CompleteTikTokInfoActivityView {

    override val mActivity: CompleteTikTokInfoActivity
        get() = this

    override fun getRequestInstance(): Retrofit = getRetrofit()
    override fun getPresenterInstance(): CompleteTikTokInfoActivityPresenter =
        CompleteTikTokInfoActivityPresenter(this)

    val saveVideoDuration by lazy {
        intent.getIntExtra("saveVideoDuration", 0)
    }
    val mTikTokInfoEventEntity by lazy {
        intent.getSerializableExtra("data") as TikTokInfoEventEntity
    }
    /**
     * Holds the dialog's last raw choice; 0 means nothing has been picked yet.
     */
    var chooseWhoCanWatchType = 0
    var videoPath = ""
    val saveVideoWidth by lazy {
        intent.getIntExtra("saveVideoWidth", 0)
    }
    val saveVideoHeight by lazy {
        intent.getIntExtra("saveVideoHeight", 1)
    }

    /**
     * Built during activity construction without a Looper argument, so it is bound to the main
     * thread, and setCover runs there.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                22 -> {
                    mPresenter.setCover()
                }
            }
        }
    }

    val chooseWhoCanWatchDialog by lazy {
        TikTokWhoCanWatchDialog(this, {
            chooseWhoCanWatchType = it
            // Choices 1–3 map to a TikTok privacy value plus a label. Choice 3 also unchecks the
            // promotion switch. Any other value clears both, which disables sending again.
            val mWhoWatch = when (it) {
                1 -> {
                    whoWatchView.text = "公开/粉丝"
                    "PUBLIC_TO_EVERYONE"
                }
                2 -> {
                    whoWatchView.text = "好友"
                    "MUTUAL_FOLLOW_FRIENDS"
                }
                3 -> {
                    isPromotionSwitchView.isChecked = false
                    whoWatchView.text = "仅自己"
                    "SELF_ONLY"
                }
                else -> {
                    whoWatchView.text = ""
                    ""
                }
            }
            mTikTokInfoEventEntity.whoWatch = mWhoWatch
            setIsCompleteInfo()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_complete_tiktok_info)
        // The red asterisk marks the who-can-watch setting as required.
        view01.text =
            Html.fromHtml("<font color = 'red'>*</font> 谁可以观看这段视频")
    }

    fun setIsCompleteInfo() {
        // The button is enabled only when whoWatch is set; a cover alone does not enable it.
        sendView.isEnabled = mTikTokInfoEventEntity.whoWatch.isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must equal VIDEO_COVER_SELECT; a null intent
        // leaves the cover unchanged.
        if (requestCode == VIDEO_COVER_SELECT && resultCode == VIDEO_COVER_SELECT) {
            data?.let {
                // A missing extra yields an empty path, and Glide then shows the default video
                // icon as the error image.
                mTikTokInfoEventEntity.cover = it.getStringExtra("videoCover") ?: ""
                Glide.with(this)
                    .load(mTikTokInfoEventEntity.cover)
                    .centerCrop()
                    .error(R.mipmap.icon_default_video)
                    .placeholder(R.mipmap.icon_default_video)
                    .into(coverIV)
            }
        } else if (requestCode == VideoCoverClipActivity.VIDEO_COVER_REQUEST_CODE && resultCode == VideoCoverClipActivity.VIDEO_COVER_REQUEST_CODE && data != null) {
            // Extract and save the chosen frame off the main thread, then notify the handler
            Thread {
                // A missing coverTime falls back to 3000 ms. The bitmap is stored on the presenter
                // before the message is sent, so setCover sees it.
                mPresenter.picBitmap =
                    getLocalVideoBitmapByMic(
                        videoPath,
                        data.getLongExtra("coverTime", 3000L)
                    )
                // Creates the cache directory first so that writing the file can find its parent.
                val picFile = File(PictureFileUtils.getDiskCacheDir(this))
                if (!picFile.exists()) {
                    picFile.mkdirs()
                }
                // Naming the file with the current milliseconds gives each pick its own file
                // instead of overwriting an earlier cover.
                val outFile = File(
                    PictureFileUtils.getDiskCacheDir(this),
                    System.currentTimeMillis().toString() + ".jpg"
                )
                BitmapUtils.saveBitmapFile(mPresenter.picBitmap, outFile)
                mTikTokInfoEventEntity.cover = outFile.getAbsolutePath()
                // The millisecond time is narrowed to Int, so 3000L becomes 3000.
                mTikTokInfoEventEntity.coverTimestamp =
                    data.getLongExtra("coverTime", 3000L).toInt()
                // Reuses a pooled Message; what = 22 is the only code the handler acts on.
                val msg = Message.obtain()
                msg.what = 22
                mHandler.sendMessage(msg)
            }.start()
        }
    }


}
