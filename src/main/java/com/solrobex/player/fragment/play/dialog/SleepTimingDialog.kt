/*
 * A bottom-anchored sleep-timer picker with five choices: no timer, end of the current track, 15,
 * 30 or 60 minutes. The Dialog is inflated once and cached, while show rebinds click listeners on
 * both the label and the icon of every choice each time it runs. A pick stores its index in
 * IndexActivity.sleepTimingPosition, moves the checkmark, updates the caller's timer icon and
 * label, then starts or cancels the countdown on KrorainaApplication.mInstance and hides.
 * dismissDialog drops the cached dialog, so the next show inflates it again and restores the
 * checkmark from the stored index.
 */
package com.solrobex.player.fragment.play.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.mediabrowser.xiaxl.service.playback.MusicPlayback

/**
 * The private constructor means the single instance can only be reached through the companion's
 * get.
 */
class SleepTimingDialog private constructor() {
    /**
     * Null until the first show and again after dismissDialog; hide keeps it alive, so its views
     * and checkmarks persist between shows.
     */
    var dialog: Dialog? = null

    companion object {
        private var instance: SleepTimingDialog? = null
        get() {
            if (field == null) {
                field = SleepTimingDialog()
            }
            return field
        }
        fun get(): SleepTimingDialog {
            // The getter above fills the field first, so this non-null assertion cannot fail.
            return instance!!
        }
    }

    fun show(mActivity: AppCompatActivity, timeTV: AppCompatTextView, timerIV: AppCompatImageView) {
        // The dialog is built only when none is cached; a hidden dialog is reused as is.
        if (null == dialog) {
            dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
            val view: View= View.inflate(mActivity, R.layout.dialog_sleep_timing, null);
            dialog!!.setContentView(view)
            val window = dialog!!.window
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.main_menu_animStyle)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The checkmark is restored only when the dialog is freshly inflated, because a reused
            // dialog still shows the icon checked by the last pick.
            setSelectPosition()
        }

        // Listeners are reassigned on every show, replacing earlier ones, so each handler acts on
        // the timeTV and timerIV passed in this call.
        dialog!!.findViewById<AppCompatTextView>(R.id.notTimingTV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 0
            // All icons are reset before one is checked, so at most one choice appears selected.
            clearSelectState()
            dialog!!.findViewById<AppCompatImageView>(R.id.notTimingIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            timerIV.setImageResource(R.mipmap.icon_player_timer)
            timeTV.text = ""
            // Cancelling the countdown goes with clearing the label above, leaving no remaining
            // time shown.
            KrorainaApplication.mInstance.cancelCountDownTimer()
            dialog!!.hide()
        }

        // The icon repeats the label's handler, so tapping either one has the same effect.
        dialog!!.findViewById<AppCompatImageView>(R.id.notTimingIV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 0
            clearSelectState()
            dialog!!.findViewById<AppCompatImageView>(R.id.notTimingIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            timeTV.text = ""
            timerIV.setImageResource(R.mipmap.icon_player_timer)
            KrorainaApplication.mInstance.cancelCountDownTimer()
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatTextView>(R.id.currentFinishTV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 1
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.currentFinishIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // The stop time is what is left of the current track. For example, a duration of
            // 240000 and a position of 60000 give 180000. It needs currAudioInfoEntry to be
            // non-null, or the assertion throws.
            KrorainaApplication.mInstance.setStopTime(KrorainaApplication.currAudioInfoEntry!!.duration - MusicPlayback.mMediaPlayer.currentPosition.toLong())
            // timeTV is handed to the countdown, which now owns updating the label.
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatImageView>(R.id.currentFinishIV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 1
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.currentFinishIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // This duplicates the label's handler for the icon.
            KrorainaApplication.mInstance.setStopTime(KrorainaApplication.currAudioInfoEntry!!.duration - MusicPlayback.mMediaPlayer.currentPosition.toLong())
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatTextView>(R.id.fifteenMinTV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 2
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.fifteenMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // 900000 equals 15 × 60 × 1000, which is fifteen minutes counted in milliseconds.
            KrorainaApplication.mInstance.setStopTime(900000L)
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatImageView>(R.id.fifteenMinIV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 2
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.fifteenMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // This duplicates the label's handler for the icon.
            KrorainaApplication.mInstance.setStopTime(900000L)
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatTextView>(R.id.thirtyMinTV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 3
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.thirtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // 1800000 equals 30 × 60 × 1000.
            KrorainaApplication.mInstance.setStopTime(1800000L)
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatImageView>(R.id.thirtyMinIV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 3
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.thirtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // This duplicates the label's handler for the icon.
            KrorainaApplication.mInstance.setStopTime(1800000L)
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatTextView>(R.id.sixtyMinTV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 4
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.sixtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // 3600000 equals 60 × 60 × 1000.
            KrorainaApplication.mInstance.setStopTime(3600000L)
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        dialog!!.findViewById<AppCompatImageView>(R.id.sixtyMinIV).setOnClickListener {
            IndexActivity.sleepTimingPosition = 4
            clearSelectState()
            timerIV.setImageResource(R.mipmap.icon_player_timerd)
            dialog!!.findViewById<AppCompatImageView>(R.id.sixtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
            // This duplicates the label's handler for the icon.
            KrorainaApplication.mInstance.setStopTime(3600000L)
            KrorainaApplication.mInstance.startCountDownTimer(timeTV)
            dialog!!.hide()
        }

        // Closing only hides the dialog; the stored position, the icons and any running countdown
        // are left unchanged.
        dialog!!.findViewById<AppCompatTextView>(R.id.closeTV).setOnClickListener {
            dialog!!.hide()
        }

        dialog!!.show()
    }

    /**
     * The dialog is dismissed if present and the reference is cleared in every case, so calling
     * this with no dialog does nothing harmful, and the next show rebuilds the views.
     */
    fun dismissDialog() {
        if (null != dialog) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * 清理选择的状态
     */
    fun clearSelectState() {
        // This requires the dialog to have been built, since the non-null assertion throws
        // otherwise. It resets all five choices to unchecked.
        dialog!!.findViewById<AppCompatImageView>(R.id.notTimingIV).setImageResource(R.mipmap.icon_sleep_timing_unchecked)
        dialog!!.findViewById<AppCompatImageView>(R.id.currentFinishIV).setImageResource(R.mipmap.icon_sleep_timing_unchecked)
        dialog!!.findViewById<AppCompatImageView>(R.id.fifteenMinIV).setImageResource(R.mipmap.icon_sleep_timing_unchecked)
        dialog!!.findViewById<AppCompatImageView>(R.id.thirtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_unchecked)
        dialog!!.findViewById<AppCompatImageView>(R.id.sixtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_unchecked)
    }

    /**
     * 设置选择的位置
     */
    fun setSelectPosition() {
        // Indices 0 to 4 map to the five icons. Any other value checks nothing, leaving the icons
        // as inflated from the layout.
        if (IndexActivity.sleepTimingPosition == 0) {
            dialog!!.findViewById<AppCompatImageView>(R.id.notTimingIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
        } else if (IndexActivity.sleepTimingPosition == 1) {
            dialog!!.findViewById<AppCompatImageView>(R.id.currentFinishIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
        } else if (IndexActivity.sleepTimingPosition == 2) {
            dialog!!.findViewById<AppCompatImageView>(R.id.fifteenMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
        } else if (IndexActivity.sleepTimingPosition == 3) {
            dialog!!.findViewById<AppCompatImageView>(R.id.thirtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
        } else if (IndexActivity.sleepTimingPosition == 4) {
            dialog!!.findViewById<AppCompatImageView>(R.id.sixtyMinIV).setImageResource(R.mipmap.icon_sleep_timing_checked)
        }
    }
}
