/*
 * Runs the Douyin extra-info screen. onCreateView binds the clicks, fills the location label from
 * the activity's mDouyinInfoEventEntity, and shows the saved cover; for a video with no saved
 * cover, it grabs the first frame on a background thread instead. That thread leaves the frame in
 * picBitmap and sends message 22 to the view's handler, and setCover shows whatever picBitmap
 * holds. The cover and location pickers are started for results that the activity receives. The
 * send button posts the entity on the default EventBus and leaves the screen.
 */
package com.solrobex.release.douyin

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.getLocalVideoBitmap
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.constant.DOUYIN_LOCATION_SELECT
import com.solrobex.constant.VIDEO_COVER_SELECT
import com.solrobex.release.cover.CoverSelectActivity
import kotlinx.android.synthetic.main.activity_complete_douyin_info.*
import org.greenrobot.eventbus.EventBus

/**
 * 抖音补充信息: 视频封面与位置; 完成后把 DouyinInfoEventEntity 交回发布页
 */
class CompleteDouyinInfoActivityContract {

    interface CompleteDouyinInfoView : BaseContract.BaseView {
        fun getMActivity(): CompleteDouyinInfoActivity

        /** 1: 视频, 其余: 图片 */
        fun getMediaType(): Int
        fun getMHandler(): Handler
    }

    class CompleteDouyinInfoPresenter(val v: CompleteDouyinInfoView) :
        BaseContract.BasePresenter<CompleteDouyinInfoView>(v) {

        /** 视频首帧, 未选封面时显示 */
        private var picBitmap: Bitmap? = null

        /**
         * Lets the activity set or clear the fallback frame; setCover only shows it when it is
         * non-null.
         */
        fun setPicBitmap(bitmap: Bitmap?) {
            picBitmap = bitmap
        }

        override fun onCreateView() {
            val activity = v.getMActivity()
            activity.backView.setOnClickListener(this)
            activity.coverCL.setOnClickListener(this)
            activity.locationCL.setOnClickListener(this)
            activity.sendView.setOnClickListener(this)
            activity.locationInfoTV.text = activity.mDouyinInfoEventEntity.poi_name
            // A saved cover wins over the first frame; an empty cover on an image post (media type
            // other than 1) leaves coverIV untouched.
            if (activity.mDouyinInfoEventEntity.cover.isNotEmpty()) {
                Glide.with(activity).load(activity.mDouyinInfoEventEntity.cover).centerCrop()
                    .error(R.mipmap.icon_default_video).into(activity.coverIV)
            } else if (v.getMediaType() == 1 && activity.videoPath.isNotEmpty()) {
                // 首帧在后台取, 取到后由 handler (22) 显示
                Thread {
                    // Frame at time 0; it may be null, and then setCover leaves the view as it is.
                    picBitmap = getLocalVideoBitmap(activity.videoPath, 0)
                    v.getMHandler().sendEmptyMessage(22)
                }.start()
            }
            // Runs after the listeners and the label are set, whichever cover branch was taken.
            activity.setIsCompleteInfo()
        }

        fun setCover() {
            picBitmap?.let { v.getMActivity().coverIV.setImageBitmap(it) }
        }

        override fun onClick(view: View?) {
            val activity = v.getMActivity()
            when (view) {
                activity.backView -> activity.onBackPressed()
                // The duration is sent as a string and the platform as DOUYIN; the chosen cover
                // comes back to the activity under VIDEO_COVER_SELECT.
                activity.coverCL -> activity.startActivityForResult(
                    Intent(activity, CoverSelectActivity::class.java)
                        .putExtra("video_duration", activity.saveVideoDuration.toString())
                        .putExtra("video_path", activity.videoPath)
                        .putExtra("platform", "DOUYIN"), VIDEO_COVER_SELECT
                )
                activity.locationCL -> activity.startActivityForResult(
                    Intent(activity, DouyinAddLocationInfoActivity::class.java), DOUYIN_LOCATION_SELECT
                )
                activity.sendView -> {
                    // The entity is posted as it stands, so whatever the pickers wrote into it
                    // before this tap is what the receiver gets; nothing is checked here.
                    EventBus.getDefault().post(activity.mDouyinInfoEventEntity)
                    activity.onBackPressed()
                }
            }
        }
    }
}
