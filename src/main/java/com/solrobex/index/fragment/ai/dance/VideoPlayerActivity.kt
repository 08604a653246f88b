/*
 * The activity reads its intent extras lazily, plays the given video on loop in a VideoView and
 * shows the title. The do button checks login, then opens the photo chooser with the template list
 * and position, and closes this screen. Playback is paused in onPause and stopped in onDestroy
 * before super runs.
 */
package com.solrobex.index.fragment.ai.dance

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R
import com.solrobex.api.TemplateItem
import com.solrobex.constant.isLogin
import com.solrobex.login.LoginActivity
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * 舞蹈模板视频预览：循环播放 "url"，标题 "name"；"做同款" 带着模板列表 "data" 和 "position" 去选照片
 */
class VideoPlayerActivity : RxAppCompatActivity(), View.OnClickListener {

    /**
     * A missing extra becomes an empty string, and then no video is loaded.
     */
    private val url: String by lazy { intent.getStringExtra("url") ?: "" }

    @Suppress("UNCHECKED_CAST")
    private val templates: ArrayList<TemplateItem> by lazy {
        // A missing extra, or one of another type, yields an empty list instead of a crash.
        intent.getSerializableExtra("data") as? ArrayList<TemplateItem> ?: arrayListOf()
    }

    /**
     * Defaults to 0 when the extra is absent.
     */
    private val position: Int by lazy { intent.getIntExtra("position", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        findViewById<AppCompatTextView>(R.id.nameView).text = intent.getStringExtra("name") ?: ""
        findViewById<View>(R.id.backView).setOnClickListener(this)
        findViewById<View>(R.id.doView).setOnClickListener(this)
        val videoView = findViewById<VideoView>(R.id.videoView)
        // The listener is set before the path, so looping is switched on once the player is
        // prepared.
        videoView.setOnPreparedListener(LoopingOnPrepared)
        if (url.isNotEmpty()) {
            videoView.setVideoPath(url)
            videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.videoView).pause()
    }

    override fun onDestroy() {
        // Playback is stopped before super.onDestroy, while the view is still available.
        findViewById<VideoView>(R.id.videoView).stopPlayback()
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backView -> onBackPressedDispatcher.onBackPressed()
            R.id.doView -> {
                if (!isLogin()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    return
                }
                startActivity(
                    Intent(this, PhotoChooseActivity::class.java)
                        .putExtra("data", templates)
                        .putExtra("position", position)
                        .putExtra("page", 1)
                )
                // Finishing means back from the chooser does not return to this preview.
                finish()
            }
        }
    }

    /**
     * Stateless, so one shared object can serve every VideoView.
     */
    object LoopingOnPrepared : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.isLooping = true
        }
    }
}
