/*
 * Plays one video from the launch intent's "url" extra. onCreate sets up the base activity's bars
 * and layout, gives the URL to the player, loads a poster image through Glide and starts playback.
 * The lifecycle overrides pass pause, resume, back and destroy on to the player's static controls,
 * so playback follows the activity and is released with it.
 */
package com.solrobex.video

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.widget.JzvdStdAutoOrizental
import retrofit2.Retrofit

class VideoDetailActivity:
    KrorainaBaseActivity<VideoDetailActivityContract.VideoDetailActivityPresenter,
            VideoDetailActivityContract.VideoDetailActivityView>(),
    VideoDetailActivityContract.VideoDetailActivityView {

    override fun getPresenterInstance(): VideoDetailActivityContract.VideoDetailActivityPresenter {
        return VideoDetailActivityContract.VideoDetailActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * Read lazily, on first use in onCreate, when the intent is available.
     */
    private val videoUrl by lazy {
        intent.getStringExtra("url")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Jzvd.setVideoImageDisplayType(0)
        setAppBarLayoutColor(Color.BLACK)
        setGoneAppBarView(true)
        setTitle("")
        setLayoutId(R.layout.activity_video_detail)
        findViewById<JzvdStdAutoOrizental>(R.id.videoView).setUp(videoUrl, "")
        findViewById<JzvdStdAutoOrizental>(R.id.videoView).setIsLiveLayout(false)
        findViewById<JzvdStdAutoOrizental>(R.id.videoView).posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // The query asks the storage server for a JPEG snapshot of the video; the default icon
        // shows while loading and if the request fails.
        Glide.with(this)
            .load("$videoUrl?x-oss-process=video/snapshot,t_3000,f_jpg,ar_auto")
            .fitCenter()
            .error(R.mipmap.icon_default_video)
            .placeholder(R.mipmap.icon_default_video)
            .into(findViewById<JzvdStdAutoOrizental>(R.id.videoView).posterImageView)
        // Simulates a tap on start so playback begins without user input.
        findViewById<JzvdStdAutoOrizental>(R.id.videoView).startButton.performClick()
    }

    override fun useBlackNavigationIcon(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the press itself, and then the
        // activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        JzvdStd.releaseAllVideos()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Resume in onResume continues whatever this pause stopped.
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        JzvdStd.releaseAllVideos()
        super.onDestroy()
    }

    public override fun useBlackStatusBarStyle(): Boolean {
        return true
    }
}
