/*
 * Reacts to one list item's video player. Fullscreen changes set the shared
 * IndexActivity.fullScreen flag. Starting playback records the item's position with AutoPlayUtils
 * and pauses IndexActivity's music manager. Clicks are checked against the player's start button.
 */
package com.solrobex.review.adapter

import android.view.View
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.index.IndexActivity
import com.solrobex.utils.AutoPlayUtils
import com.solrobex.widget.MyVideoPlayerView

/**
 * 用于处理视频播放器 当前播控状态
 */

class FastReviewVideoPlayerStateListener(
    private val holder: BaseRecyclerViewAdapter.BaseViewHolder,
    private val position: Int
) : MyVideoPlayerView.VideoPlayerStateListener {

    override fun setScreenFullscreen() {
        IndexActivity.fullScreen = true
    }

    override fun gotoNormalScreen() {
        IndexActivity.fullScreen = false
    }

    override fun onStatePlaying() {
        // 自动播放例表监听事件
        AutoPlayUtils.setPositionInList(position)

        // 处理背景音乐
        IndexActivity.mMusicManager?.pause()
    }

    override fun onClick(v: View?): Boolean? {
        // 检测是否点击了播放按钮
        if (v == holder.itemView.findViewById<MyVideoPlayerView>(R.id.videoView).startButton) {
            // The item view's tag must hold a MineListDataEntity, or this cast throws.
            val dataEntity = holder.itemView.tag as MineListDataEntity
            // A missing oauthUser or source becomes an empty string, which matches no branch.
            val adsSource = dataEntity.oauthUser?.source ?: ""
            when (adsSource) {
                "INSTAGRAM" -> {

                }
            }

        }
        // Returns true for every click, whether or not it hit the start button.
        return true
    }


}
