/*
 * Counts down while showing the remaining time in a TextView, and pauses music playback when the
 * count reaches zero. Each tick stores the remaining whole seconds in checkPosition. setTimerView
 * reads that value to decide whether a newly attached view should be visible, so the display can
 * move to another TextView while the timer runs.
 */
package com.solrobex.utils

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.TextView
import com.solrobex.KrorainaApplication
import com.solrobex.index.IndexActivity

class TimerUtil(millisInFuture: Long, countDownInterval: Long, timeView: TextView) : CountDownTimer(millisInFuture, countDownInterval) {


    var timeView: TextView
    var checkPosition: Long = -1
        private set

    init {
        this.timeView = timeView
    }

    override fun onFinish() {
        timeView.visibility = View.INVISIBLE
    }

    override fun onTick(millisUntilFinished: Long) {
        // Seconds are truncated, so the zero branch runs only if a tick arrives with less than one
        // second left.
        val mis: Long = millisUntilFinished / 1000
        Log.d("TAG", "----" + mis + "---")
        checkPosition = mis
        if (mis == 0L) {
            if(checkPosition != -1L) {
                timeView.visibility = View.GONE
                IndexActivity.sleepTimingPosition = -1
            }
            KrorainaApplication.mInstance.cancelCountDownTimer()
            if (IndexActivity.mMusicManager != null) IndexActivity.mMusicManager!!.pause()
        } else {
            // Minutes are not wrapped into hours, so 3,725 seconds shows as 62:05.
            if (mis > 0 && mis <= 59) {
                timeView.text = String.format("00:%02d", mis)
            } else {
                timeView.text = (String.format("%02d", mis / 60)
                        + ":" + String.format("%02d", mis % 60))
            }
        }
    }

    fun setTimerView(currentTimeView: TextView) {
        this.timeView = currentTimeView
        if(checkPosition != -1L) timeView.visibility = View.VISIBLE
    }

    /**
     * Lets a caller restore checkPosition; apart from this, only onTick writes it.
     */
    fun saveCheckPosition(position:Long){
        this.checkPosition = position
    }
}
