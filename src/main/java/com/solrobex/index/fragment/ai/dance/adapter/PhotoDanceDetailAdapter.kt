/*
 * The adapter binds each record into a page with a video player, title and a Glide-loaded cover,
 * and tags the page view with its record. The autoPlayed flag starts the video only on the first
 * bind of startPosition. Later rebinds of that page set up the player but do not restart playback
 * on their own.
 */
package com.solrobex.index.fragment.ai.dance.adapter

import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AiPhotoDanceRecordInfo
import com.solrobex.index.fragment.ai.dance.PhotoDanceDetailActivity
import com.solrobex.widget.AiVideoPlayer

/**
 * 舞蹈作品详情的一页：一个视频播放器（页面以记录本身作 tag，翻页时按 tag 找到它开始播放），
 * 首次显示的那一页（startPosition）自动播放
 */
class PhotoDanceDetailAdapter(
    private val mActivity: PhotoDanceDetailActivity,
    private val mData: ArrayList<AiPhotoDanceRecordInfo>,
    private val startPosition: Int
) : BaseRecyclerViewAdapter(mData) {

    /**
     * Set once and never cleared, so autoplay happens at most once per adapter.
     */
    private var autoPlayed = false

    override fun getLayoutResource(): Int = R.layout.adapter_photo_dance_detail

    override fun doThings(holder: BaseViewHolder, position: Int) {
        val record = mData[position]
        // The record is stored as the tag so the page can be found by record later.
        holder.itemView.tag = record
        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text = record.title
        val player = holder.itemView.findViewById<AiVideoPlayer>(R.id.videoView)
        player.setUp(record.videoUrl, record.title)
        Glide.with(mActivity).load(record.coverUrl).into(player.posterImageView)
        if (!autoPlayed && position == startPosition) {
            autoPlayed = true
            player.startVideo()
        }
    }
}
