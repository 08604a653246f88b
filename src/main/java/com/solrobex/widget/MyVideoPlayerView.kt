package com.solrobex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JzvdStd

/**
 * JzvdStd that tells a VideoPlayerStateListener what the player does: playing, paused, finished,
 * full screen and back, and every click on its controls (the listener may take a click over).
 */
class MyVideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : JzvdStd(context, attrs) {

    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     */
    interface VideoPlayerStateListener {
        fun onVideoPlayerStart() {}

        fun onVideoPlayerStop() {}

        fun onVideoPlayerStop(isCompleted: Boolean) {}

        fun onVideoPlayerFullScreenChanged(fullScreen: Boolean) {}

        fun onStatePlaying() {}

        fun setScreenFullscreen() {}

        fun gotoNormalScreen() {}

        /**
         * Called before the player handles a click on v; returning false stops the player's own
         * handling of that click.
         */
        fun onClick(v: View?): Boolean? = true
    }

    private var videoPlayerStateListener: VideoPlayerStateListener? = null

    fun setOnVideoPlayerStateListener(listener: VideoPlayerStateListener?) {
        videoPlayerStateListener = listener
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        videoPlayerStateListener?.onStatePlaying()
        videoPlayerStateListener?.onVideoPlayerStart()
    }

    override fun onStatePause() {
        super.onStatePause()
        videoPlayerStateListener?.onVideoPlayerStop()
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        videoPlayerStateListener?.onVideoPlayerStop(true)
    }

    override fun setScreenFullscreen() {
        super.setScreenFullscreen()
        videoPlayerStateListener?.setScreenFullscreen()
        videoPlayerStateListener?.onVideoPlayerFullScreenChanged(true)
    }

    override fun gotoNormalScreen() {
        super.gotoNormalScreen()
        videoPlayerStateListener?.gotoNormalScreen()
        videoPlayerStateListener?.onVideoPlayerFullScreenChanged(false)
    }

    override fun onClick(v: View) {
        if (videoPlayerStateListener?.onClick(v) == false) return
        super.onClick(v)
    }
}
