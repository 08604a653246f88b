/*
 * Runs the TikTok extra-info screen. onCreateView reads the video path from the intent and copies
 * the switch states from mTikTokInfoEventEntity. It then shows the saved cover, or grabs the frame
 * at coverTimestamp on a background thread, and binds the clicks. That thread leaves the frame in
 * picBitmap and sends message 22 to the activity's handler, and setCover shows it. The switch
 * states only go back into the entity when send is tapped; the entity is then posted on the
 * default EventBus and the screen closes.
 */
package com.solrobex.release.tiktok

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import cn.com.kroraina.videocompressor.VideoCoverClipActivity
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.getLocalVideoBitmapByMic
import com.bumptech.glide.Glide
import com.solrobex.R
import kotlinx.android.synthetic.main.activity_complete_tiktok_info.*
import org.greenrobot.eventbus.EventBus

/**
 * TikTok 补充信息: 谁可以观看、封面 (视频中的一帧)、评论/合拍/拼接、品牌内容; 完成后交回发布页
 */
class CompleteTikTokInfoActivityContract {

    interface CompleteTikTokInfoActivityView : BaseContract.BaseView {
        val mActivity: CompleteTikTokInfoActivity
    }

    class CompleteTikTokInfoActivityPresenter(val v: CompleteTikTokInfoActivityView) :
        BaseContract.BasePresenter<CompleteTikTokInfoActivityView>(v) {

        /** 封面帧 */
        var picBitmap: Bitmap? = null

        override fun onCreateView() {
            val activity = v.mActivity
            // A missing extra becomes an empty path, which skips the frame grab below and sends an
            // empty path to the cover clipper.
            activity.videoPath = activity.intent.getStringExtra("videoPath") ?: ""
            val data = activity.mTikTokInfoEventEntity
            activity.isCommentSwitchView.isChecked = data.isCanComment
            activity.isCooperateSwitchView.isChecked = data.isCanCooperate
            activity.isMontageSwitchView.isChecked = data.isCanMontage
            // The promotion switch is the parent of the two brand switches and starts on if either
            // is set. For example, brand content false and brand true give promotion on, brand
            // content off and brand on.
            activity.isPromotionSwitchView.isChecked = data.isBrandContentCheck || data.isBrandCheck
            activity.isBrandContentSwitchView.isChecked = data.isBrandContentCheck
            activity.isBrandSwitchView.isChecked = data.isBrandCheck
            if (data.cover.isNotEmpty()) {
                Glide.with(activity).load(data.cover).centerCrop().error(R.mipmap.icon_default_video).into(activity.coverIV)
            } else if (activity.videoPath.isNotEmpty()) {
                Thread {
                    // coverTimestamp is passed as a Long, the same value the clipper receives as
                    // coverTime; the frame may be null.
                    picBitmap = getLocalVideoBitmapByMic(activity.videoPath, data.coverTimestamp.toLong())
                    activity.mHandler.sendEmptyMessage(22)
                }.start()
            }
            activity.backView.setOnClickListener(this)
            activity.whoWatchView.setOnClickListener(this)
            activity.coverCL.setOnClickListener(this)
            activity.sendView.setOnClickListener(this)
            activity.setIsCompleteInfo()
        }

        fun setCover() {
            picBitmap?.let { v.mActivity.coverIV.setImageBitmap(it) }
        }

        override fun onClick(view: View?) {
            val activity = v.mActivity
            when (view) {
                activity.backView -> activity.onBackPressed()
                activity.whoWatchView -> activity.chooseWhoCanWatchDialog.show(activity.chooseWhoCanWatchType)
                // The clipper opens at the saved coverTime; its result reaches the activity under
                // VIDEO_COVER_REQUEST_CODE.
                activity.coverCL -> activity.startActivityForResult(
                    Intent(activity, VideoCoverClipActivity::class.java)
                        .putExtra("videoPath", activity.videoPath)
                        .putExtra("coverTime", activity.mTikTokInfoEventEntity.coverTimestamp.toLong()),
                    VideoCoverClipActivity.VIDEO_COVER_REQUEST_CODE
                )
                activity.sendView -> {
                    activity.mTikTokInfoEventEntity.apply {
                        isCanComment = activity.isCommentSwitchView.isChecked
                        isCanCooperate = activity.isCooperateSwitchView.isChecked
                        isCanMontage = activity.isMontageSwitchView.isChecked
                        // A brand flag is only kept while promotion is on, so turning promotion
                        // off clears both flags whatever the child switches show.
                        isBrandContentCheck = activity.isPromotionSwitchView.isChecked && activity.isBrandContentSwitchView.isChecked
                        isBrandCheck = activity.isPromotionSwitchView.isChecked && activity.isBrandSwitchView.isChecked
                    }
                    // Posted after the apply block, so the receiver sees the updated switch
                    // values.
                    EventBus.getDefault().post(activity.mTikTokInfoEventEntity)
                    activity.onBackPressed()
                }
            }
        }
    }
}
