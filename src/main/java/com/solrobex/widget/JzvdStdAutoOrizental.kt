package com.solrobex.widget

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

/**
 * JzvdStd whose full screen follows the video: landscape for a wide video, portrait for a tall
 * one. In the live-room layout (setIsLiveLayout(true)) the seek bar and times are hidden, since a
 * live stream cannot be sought, and the room's like count shows in the corner.
 */
class JzvdStdAutoOrizental @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : JzvdStd(context, attrs) {

    private var isLiveLayout = false
    private var videoWidth = 0
    private var videoHeight = 0
    private val likeNumberView = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        visibility = View.GONE
    }

    init {
        val margin = (10 * resources.displayMetrics.density).toInt()
        addView(likeNumberView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.END
        ).apply { setMargins(margin, margin, margin, margin) })
    }

    fun setIsLiveLayout(isLiveLayout: Boolean) {
        this.isLiveLayout = isLiveLayout
        val visibility = if (isLiveLayout) View.INVISIBLE else View.VISIBLE
        progressBar?.visibility = visibility
        currentTimeTextView?.visibility = visibility
        totalTimeTextView?.visibility = visibility
        if (!isLiveLayout) likeNumberView.visibility = View.GONE
    }

    /**
     * Shows the like count of the live room (live layout only).
     */
    fun setLikeNumber(likeNumber: Int) {
        likeNumberView.text = "♥ $likeNumber"
        likeNumberView.visibility = if (isLiveLayout && likeNumber > 0) View.VISIBLE else View.GONE
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        super.onVideoSizeChanged(width, height)
        videoWidth = width
        videoHeight = height
    }

    override fun gotoFullscreen() {
        Jzvd.FULLSCREEN_ORIENTATION = if (videoHeight > videoWidth)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        super.gotoFullscreen()
    }
}
