/*
 * State is one shared row index; call setPositionInList when a row starts playing, since -1 makes
 * every scroll check return at once.
 */
package com.solrobex.utils

import android.graphics.Rect

import cn.jzvd.Jzvd

/**
 * 列表中的视频自动播放：记录正在播放的行，滚动时该行移出可见范围(或可见部分不足 percent)就释放播放器。
 */
object AutoPlayUtils {

    private var positionInList = -1

    fun setPositionInList(position: Int) {
        positionInList = position
    }

    fun onScrollReleaseAllVideos(firstVisiblePosition: Int, lastVisiblePosition: Int, percent: Float) {
        if (positionInList < 0) return
        val jzvd = Jzvd.CURRENT_JZVD
        if (jzvd != null && jzvd.screen == Jzvd.SCREEN_FULLSCREEN) return
        if (positionInList in firstVisiblePosition..lastVisiblePosition && jzvd != null) {
            val rect = Rect()
            // With percent 0.5, a 400 px player stays while at least 200 px of it show.
            if (jzvd.getLocalVisibleRect(rect) && rect.height() >= jzvd.height * percent) return
        }
        Jzvd.releaseAllVideos()
        positionInList = -1
    }
}
