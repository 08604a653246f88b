package com.solrobex.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * Seek bar of the audio player. startProgressAnima moves the bar on by itself, at an even pace,
 * from progress to max within duration milliseconds, so it follows playback without being fed
 * every position. A new call replaces the running animation; touching the bar stops it.
 */
class MediaSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private var progressAnimator: ValueAnimator? = null

    fun startProgressAnima(progress: Int, max: Int, duration: Int) {
        progressAnimator?.cancel()
        this.max = max
        this.progress = progress
        if (duration <= 0 || progress >= max) return
        progressAnimator = ValueAnimator.ofInt(progress, max).apply {
            this.duration = duration.toLong()
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                this@MediaSeekBar.progress = animation.animatedValue as Int
            }
            start()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            progressAnimator?.cancel()
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        progressAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
