/*
 * Shows the player screen for the entry held in KrorainaApplication.currAudioInfoEntry, driven by
 * playback callbacks from the shared IndexActivity.mMusicManager. onActivityCreated registers
 * mAudioStatusChangeListener and the click handlers. From then on, each playback state updates the
 * play icons. In the playing state, an entry with channelType "1" gets a SurfaceView; the shared
 * MusicPlayback.mMediaPlayer draws onto it, and ChangeVideoSize resizes it whenever the video size
 * is reported. setFullScreenOrNormal switches layout, orientation and window flags, using
 * isFullScreen to know the current mode. ChangeVideoSize reads the requested orientation and the
 * screen size captured in onViewCreated. onDestroyView unregisters the listener and drops the
 * surface, so a later play builds a new one.
 */
package com.solrobex.player.fragment.play

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import cn.tortaren.www.frame.ui.BaseFragment
import cn.jzvd.JZUtils

import com.google.android.exoplayer2.ui.PlayerView
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.player.PlayerActivity
import com.solrobex.widget.CompletedView
import com.solrobex.widget.MediaSeekBar
import com.luck.picture.lib.tools.ScreenUtils
import com.mediabrowser.xiaxl.client.MusicManager
import com.mediabrowser.xiaxl.service.playback.MusicPlayback

import kotlin.math.ceil

import retrofit2.Retrofit

/**
 * Implements the view side of PlayerFragmentContract. Every use of mPresenter here asserts
 * non-null with !!, so a presenter must exist before playback callbacks or onPause run.
 */
class PlayerFragment : BaseFragment<PlayerFragmentContract.PlayerFragmentPresenter,
    PlayerFragmentContract.PlayerFragmentView,
    PlayerActivity>(), PlayerFragmentContract.PlayerFragmentView {

    /**
     * Always yields this same instance; lazy only defers the assignment.
     */
    override val mFragment: PlayerFragment by lazy {
        this
    }

    /**
     * Each view property below is looked up by id on first access through requireView. It can only
     * be read once the view from onCreateView exists, and the first result is then kept for as
     * long as this fragment object lives.
     */
    override val mAudioIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.audioIV) as AppCompatImageView
    }
    override val mTitleTV: AppCompatTextView by lazy {
        requireView().findViewById(R.id.titleTV) as AppCompatTextView
    }
    override val mPlayTitleLL: LinearLayoutCompat by lazy {
        requireView().findViewById(R.id.playTitleLL) as LinearLayoutCompat
    }
    override val mView1: View by lazy {
        requireView().findViewById(R.id.playerview1)
    }
    override val mView2: View by lazy {
        requireView().findViewById(R.id.playerview2)
    }
    override val mPlayerCL: ConstraintLayout by lazy {
        requireView().findViewById(R.id.playerCL) as ConstraintLayout
    }
    override val mPlayerView: PlayerView by lazy {
        requireView().findViewById(R.id.playerView) as PlayerView
    }
    /**
     * A surface from the layout, separate from currSurfaceView; in this class it is only touched
     * in onDestroyView, where it is hidden.
     */
    val mSurfaceView: SurfaceView by lazy {
        requireView().findViewById(R.id.surfaceView) as SurfaceView
    }
    override val mPlayerViewIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.playerViewIV) as AppCompatImageView
    }
    override val mPlayTitleTV: AppCompatTextView by lazy {
        requireView().findViewById(R.id.playTitleTV) as AppCompatTextView
    }
    override val mAttentionIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.attentionIV) as AppCompatImageView
    }
    override val mSeekbar: MediaSeekBar by lazy {
        requireView().findViewById(R.id.seekbar) as MediaSeekBar
    }
    override val mFullScreenSeekbar: MediaSeekBar by lazy {
        // Resolved inside the playerLayout subtree, where the full-screen-only controls sit that
        // onViewCreated, hidePlayerView and setFullScreenOrNormal show and hide.
        requireView().findViewById<View>(R.id.playerLayout).findViewById(R.id.fullScreenSeekbar) as MediaSeekBar
    }
    override val mPlayerLayout: View by lazy {
        requireView().findViewById<View>(R.id.playerLayout)
    }
    override val mPlayTimeTV: AppCompatTextView by lazy {
        requireView().findViewById(R.id.playTimeTV) as AppCompatTextView
    }
    override val mSurplusTimeTV: AppCompatTextView by lazy {
        requireView().findViewById(R.id.surplusTimeTV) as AppCompatTextView
    }
    override val mFastbackIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.fastbackIV) as AppCompatImageView
    }
    override val mPlayIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.playIV) as AppCompatImageView
    }
    override val mFastForwardIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.fastForwardIV) as AppCompatImageView
    }
    override val mSpeedTV: AppCompatTextView by lazy {
        requireView().findViewById(R.id.speedTV) as AppCompatTextView
    }
    override val mPutIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.putIV) as AppCompatImageView
    }
    override val mTimerIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.timerIV) as AppCompatImageView
    }
    override val mCollectIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.collectIV) as AppCompatImageView
    }
    override val mDownloadCL: ConstraintLayout by lazy {
        requireView().findViewById(R.id.downloadCL) as ConstraintLayout
    }
    override val mDownloadIV: AppCompatImageView by lazy {
        requireView().findViewById(R.id.downloadIV) as AppCompatImageView
    }
    override val mCompletedView: CompletedView by lazy {
        requireView().findViewById(R.id.completedView) as CompletedView
    }
    override val mCountTV: AppCompatTextView by lazy {
        requireView().findViewById(R.id.countTV) as AppCompatTextView
    }

    /**
     * Surface created on demand by addSurfaceView. Null means none exists yet; the playing branch
     * checks that, so only one is added per view. onDestroyView resets it to null.
     */
    var currSurfaceView: SurfaceView? = null
    override fun getPresenterInstance(): PlayerFragmentContract.PlayerFragmentPresenter {
        return PlayerFragmentContract.PlayerFragmentPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts in normal mode: the back button, full-screen seek bar and full-screen play button
        // are hidden, matching isFullScreen being false.
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.backIV).visibility = View.GONE
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenSeekbar).visibility =
            View.GONE
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenPlay).visibility =
            View.GONE
        // Captured once here and not refreshed on rotation. The landscape branch of
        // ChangeVideoSize swaps them, and the full-screen branch uses width as the overlay height.
        width = ScreenUtils.getScreenWidth(parentActivity)
        height = ScreenUtils.getScreenHeight(parentActivity)
    }

    var isFirstShowPlayer = true
    /**
     * Forwards metadata and playback-state callbacks to the private handlers and ignores queue
     * changes. The same instance is added in onActivityCreated and removed in onDestroyView.
     */
    var mAudioStatusChangeListener: MusicManager.OnAudioStatusChangeListener =
        object : MusicManager.OnAudioStatusChangeListener {
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                onMediaMetadataChanged(metadata)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                onMediaPlaybackStateChanged(state)
            }

            override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            }

        }

    /**
     * Wires the overlay, full-screen toggle and full-screen play button; called from
     * onActivityCreated after the listener is registered.
     */
    fun initListener() {
        // Tapping the overlay hides it and tapping playerCL shows it again, so the two listeners
        // together toggle the controls.
        requireView().findViewById<View>(R.id.playerLayout).setOnClickListener(View.OnClickListener {
            requireView().findViewById<View>(R.id.playerLayout).visibility = View.GONE
        })
        requireView().findViewById<ConstraintLayout>(R.id.playerCL).setOnClickListener(View.OnClickListener {
            requireView().findViewById<View>(R.id.playerLayout).visibility = View.VISIBLE
        })
        // fullScreenIV and backIV do the same thing: hide the overlay, then flip between full
        // screen and normal according to isFullScreen.
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenIV)
            .setOnClickListener(View.OnClickListener {
                requireView().findViewById<View>(R.id.playerLayout).visibility = View.GONE
                setFullScreenOrNormal()
            })
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.backIV)
            .setOnClickListener(View.OnClickListener {
                requireView().findViewById<View>(R.id.playerLayout).visibility = View.GONE
                setFullScreenOrNormal()
            })
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenPlay)
            .setOnClickListener(View.OnClickListener {
                // The icon is set to the state after the call, e.g. while playing it shows the
                // play icon and pauses. The STATE_PLAYING or STATE_PAUSED callback later sets the
                // same icons again.
                if (IndexActivity.mMusicManager!!.isPlaying) {
                    (requireView().findViewById<View>(R.id.playerLayout)
                        .findViewById(R.id.fullScreenPlay) as AppCompatImageView).setImageResource(R.mipmap.icon_video_play)
                    IndexActivity.mInstance.pauseMedia()
                } else {
                    (requireView().findViewById<View>(R.id.playerLayout)
                        .findViewById(R.id.fullScreenPlay) as AppCompatImageView).setImageResource(R.mipmap.icon_video_pause)
                    IndexActivity.mInstance.playMedia()
                }
            })
    }

    /**
     * Adds a fresh SurfaceView to videoFL. The surface is created asynchronously, so the player is
     * connected in surfaceCreated rather than here.
     */
    fun addSurfaceView() {
        currSurfaceView = SurfaceView(parentActivity)
        requireView().findViewById<FrameLayout>(R.id.videoFL).addView(currSurfaceView)
        currSurfaceView!!.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            // Detaches the display from the shared media player so it no longer refers to the
            // destroyed surface.
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                if (MusicPlayback.mMediaPlayer != null) {
                    MusicPlayback.mMediaPlayer.setDisplay(null)
                }
            }

            // Keeps the holder in mHolder. The display is attached only when the current entry's
            // channelType is "1" and the shared player exists; otherwise the surface stays
            // unconnected.
            override fun surfaceCreated(holder: SurfaceHolder) {
                mHolder = holder
                if (KrorainaApplication.currAudioInfoEntry!!.channelType == "1" && MusicPlayback.mMediaPlayer != null) {
                    MusicPlayback.mMediaPlayer.setDisplay(mHolder)
                }
            }
        })
    }

    var videoWidth = 0
    var videoHeight = 0
    var mHolder: SurfaceHolder? = null

    /**
     * Maps each playback state to icon and overlay changes; a null state is ignored.
     */
    private fun onMediaPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        if (playbackState == null) return
        var progress = playbackState.position.toInt()
        Log.e("TAG", "PlayerFragment  playbackState.state=" + playbackState.state + "   onMediaPlaybackStateChanged progress=" + progress + "  playbackState.playbackSpeed=" + playbackState.playbackSpeed)
        // The seek bar maximum is reset on every state change from the current entry's duration,
        // so a new track gets its own range.
        mSeekbar.max = KrorainaApplication.currAudioInfoEntry!!.duration
        val max: Int = mSeekbar.getMax()

        var speed = playbackState.playbackSpeed
        when (playbackState.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                // IndexActivity.mSpeed is reapplied each time playing is reported, so the chosen
                // speed carries across tracks.
                mPresenter!!.setSpeed(IndexActivity.mSpeed)
                Log.e("TAG", "onMediaPlaybackStateChanged  PlaybackStateCompat.STATE_PLAYING")
                mPlayerViewIV.visibility = View.GONE
                // While the seek bar is being dragged, data init is skipped. Instead,
                // setSeekToProgress runs at the end of this branch.
                if (!mPresenter!!.isSeekbarDrag()) {
                    mPresenter!!.initData()
                }
                mPlayIV.setImageResource(R.mipmap.icon_player_pause)
                requireView().findViewById<View>(R.id.playerLayout).findViewById<AppCompatImageView>(R.id.fullScreenPlay)
                    .setImageResource(R.mipmap.icon_video_pause)
                // Marks the first size change as pending when the track id differs from
                // mOldAudioInfoEntry or no previous entry exists. For example, ids "a" then "a"
                // leave the flag as it was, while "a" then "b" set it true.
                if (IndexActivity.mInstance.mOldAudioInfoEntry != null && IndexActivity.mInstance.mOldAudioInfoEntry!!.id != KrorainaApplication.currAudioInfoEntry!!.id) {
                    isVideoFristSizeChanged = true
                } else if (IndexActivity.mInstance.mOldAudioInfoEntry == null) {
                    isVideoFristSizeChanged = true
                }
                // Only channelType "1" entries get a surface. The size listener is registered
                // after the surface is added, so ChangeVideoSize finds currSurfaceView set.
                if (KrorainaApplication.currAudioInfoEntry!!.channelType == "1") {
                    if (currSurfaceView == null) {
                        addSurfaceView()
                    }
                    setVideoSizeChanged()
                }
                if (mPresenter!!.isSeekbarDrag()) {
                    mPresenter!!.setSeekToProgress()
                }
            }
            // Stopped and paused both restore the play icons on the normal and full-screen
            // buttons.
            PlaybackStateCompat.STATE_STOPPED -> {
                mPlayIV.setImageResource(R.mipmap.icon_player_play)
                requireView().findViewById<View>(R.id.playerLayout).findViewById<AppCompatImageView>(R.id.fullScreenPlay).setImageResource(R.mipmap.icon_video_play)
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                mPlayIV.setImageResource(R.mipmap.icon_player_play)
                requireView().findViewById<View>(R.id.playerLayout).findViewById<AppCompatImageView>(R.id.fullScreenPlay).setImageResource(R.mipmap.icon_video_play)
                // Only when IndexActivity.sleepTimingPosition equals 1 does a pause also clear and
                // hide the countdown and cancel the application's timer.
                if (IndexActivity.sleepTimingPosition == 1) {
                    mCountTV.text = "00:00"
                    mCountTV.visibility = View.GONE
                    KrorainaApplication.mInstance.cancelCountDownTimer()
                }
            }
            // STATE_NONE brings the overlay back into view.
            PlaybackStateCompat.STATE_NONE -> {
                requireView().findViewById<View>(R.id.playerLayout).visibility = View.VISIBLE
            }
            // An error only resets the normal play icon; the full-screen button keeps its current
            // image.
            PlaybackStateCompat.STATE_ERROR -> {
                mPlayIV.setImageResource(R.mipmap.icon_player_play)
            }
        }
    }

    private fun onMediaMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
    }

    /**
     * Every later read of currAudioInfoEntry in this class uses !!, so this must have stored an
     * entry before playback callbacks arrive.
     */
    fun getCurAudioData(id: String) {
        KrorainaApplication.currAudioInfoEntry = IndexActivity.mAudioList[id]
    }

    var isVideoFristSizeChanged = true
    /**
     * Does nothing if the shared player is null. The listener ignores its width and height
     * arguments and reads the size back from the player before resizing. It is registered again on
     * every playing state.
     */
    fun setVideoSizeChanged() {
        if (MusicPlayback.mMediaPlayer != null) {
            MusicPlayback.mMediaPlayer.setOnVideoSizeChangedListener { mp, width, height ->
                videoWidth = MusicPlayback.mMediaPlayer.getVideoWidth()
                videoHeight = MusicPlayback.mMediaPlayer.getVideoHeight()
                ChangeVideoSize()
            }
        }
    }

    var isActivityCreated = false
    /**
     * Sets isActivityCreated, then registers the playback listener before wiring clicks.
     * mMusicManager is asserted non-null here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isActivityCreated = true
        IndexActivity.mMusicManager!!.addOnAudioStatusListener(mAudioStatusChangeListener)
        initListener()
    }

    // Fits the video into the player area while keeping its aspect ratio
    private fun ChangeVideoSize() {
        // Width over height, e.g. 1920x1080 gives about 1.778. A height of 0 gives Infinity, which
        // takes the first branch and yields a target height of 0. If both are 0 the result is NaN,
        // which falls to the else branch, and ceil then toInt turns it into 0.
        var videoproportion: Float = (videoWidth.toFloat() / videoHeight.toFloat())
        var screenWidth: Int = -1
        var screenHeight: Int = -1
        val rate: Float
        // When the fragment is not added, the portrait 4:3 box is used without checking
        // orientation. isVideoFristSizeChanged is cleared only in this branch.
        if (!isAdded) {
            rate = width.toFloat() / (width / 4 * 3).toFloat()
            screenWidth = width
            screenHeight = width / 4 * 3
            isVideoFristSizeChanged = false
        } else {
            // Portrait box is the full width by three quarters of it, with integer division first.
            // For example, width 1080 gives 1080/4*3 = 810, so rate = 1080/810, about 1.333; width
            // 1081 also gives 810.
            if (parentActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                rate = width.toFloat() / (width / 4 * 3).toFloat()
                screenWidth = width
                screenHeight = width / 4 * 3
            } else {
                // Landscape swaps the captured sizes, e.g. width 1080 and height 2340 give a
                // 2340x1080 box, so rate is about 2.167.
                rate = height.toFloat() / (width).toFloat()
                screenWidth = height
                screenHeight = width
            }
        }
        var targetWidth = (screenWidth).toDouble()
        var targetHeight = (screenHeight).toDouble()
        // Wide videos wider than the box keep the full width. For example, 1.778 > 1.333 in
        // portrait gives 1080x(1080/1.778 ≈ 607.5). Otherwise they keep the full height: in
        // landscape, 1.778 < 2.167 gives (1080*1.778 ≈ 1920)x1080. Tall videos always keep the
        // height, e.g. 0.5625 in portrait gives about 455.6x810.
        if (videoproportion > 1) {
            if (videoproportion > rate) {
                targetHeight = (screenWidth.toDouble() / videoproportion)
            } else {
                targetWidth = (screenHeight.toDouble() * videoproportion)
            }
        } else {
            targetWidth = (screenHeight.toDouble() * videoproportion)
        }
        // ceil rounds partial pixels up, so 607.5 becomes 608, and the surface is centered in its
        // FrameLayout.
        val layoutParams = FrameLayout.LayoutParams(
            ceil(targetWidth).toInt(), ceil(targetHeight).toInt()
        )
        layoutParams.gravity = Gravity.CENTER
        currSurfaceView?.layoutParams = layoutParams

        // The cover image copies its existing params, then takes the same size as the video and is
        // pinned to all four parent edges, so it sits exactly over the surface.
        val constraintLayout = ConstraintLayout.LayoutParams(mPlayerViewIV.layoutParams)
        constraintLayout.width = ceil(targetWidth).toInt()
        constraintLayout.height = ceil(targetHeight).toInt()
        constraintLayout.endToEnd = 0
        constraintLayout.startToStart = 0
        constraintLayout.topToTop = 0
        constraintLayout.bottomToBottom = 0
        mPlayerViewIV.layoutParams = constraintLayout
    }

    var width = 0
    var height = 0
    var isFullScreen = false

    /**
     * Toggles on isFullScreen. Each branch sets the flag only after resizing, so ChangeVideoSize
     * runs under the new orientation but before the flag changes.
     */
    fun setFullScreenOrNormal() {
        if (!isFullScreen) {
            hideOtherView()
            parentActivity.showFullScreen()
            // topCL and playerCL are stretched to fill the parent in full screen.
            var layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            requireView().findViewById<ConstraintLayout>(R.id.topCL).layoutParams = layoutParams
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            requireView().findViewById<ConstraintLayout>(R.id.playerCL).layoutParams = layoutParams

            requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.backIV).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenSeekbar).visibility =
                View.VISIBLE
            requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenPlay).visibility =
                View.VISIBLE
            // The full-screen play icon mirrors the current state: pause icon while playing, play
            // icon otherwise.
            if (IndexActivity.mMusicManager!!.isPlaying) {
                (requireView().findViewById<View>(R.id.playerLayout)
                    .findViewById(R.id.fullScreenPlay) as AppCompatImageView).setImageResource(R.mipmap.icon_video_pause)
            } else {
                (requireView().findViewById<View>(R.id.playerLayout)
                    .findViewById(R.id.fullScreenPlay) as AppCompatImageView).setImageResource(R.mipmap.icon_video_play)
            }

            // Landscape is requested before ChangeVideoSize, so the resize takes its landscape
            // branch.
            if (parentActivity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                parentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // The overlay height is the captured width, the screen's short side in the portrait
            // capture, which fits a landscape screen.
            requireView().findViewById<View>(R.id.playerLayout).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, width
            )
            ChangeVideoSize()
            isFullScreen = true
            (requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenIV) as AppCompatImageView)
                .setImageResource(R.mipmap.icon_player_video_recovery)
        } else {
            // Restores the hidden views and full-screen controls, returns to portrait, then
            // removes the window flags.
            showOtherView()
            requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.backIV).visibility = View.GONE
            requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenSeekbar).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenPlay).visibility =
                View.GONE
            parentActivity.hideFullScreen()
            if (parentActivity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                parentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            // FLAG_FULLSCREEN is masked out of the window attributes obtained via JZUtils, and
            // FLAG_LAYOUT_NO_LIMITS is cleared separately.
            val attrs = JZUtils.getWindow(parentActivity).attributes
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            JZUtils.getWindow(parentActivity).attributes = attrs
            JZUtils.getWindow(parentActivity).clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            requireView().findViewById<ConstraintLayout>(R.id.topCL).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // playerCL and the overlay go back to a width-driven 4:3 height, matching the portrait
            // box in ChangeVideoSize.
            setWidthHeightWithRatio(requireView().findViewById<ConstraintLayout>(R.id.playerCL))
            setWidthHeightWithRatio(requireView().findViewById<View>(R.id.playerLayout))
            ChangeVideoSize()
            isFullScreen = false
            (requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenIV) as AppCompatImageView)
                .setImageResource(R.mipmap.icon_player_video_fullscreen)
        }
    }

    /**
     * Mirror of hideOtherView: moving guideline1 back to 0.5 and showing every surrounding
     * control.
     */
    fun showOtherView() {
        requireView().findViewById<Guideline>(R.id.guideline1).setGuidelinePercent(0.5f)
        requireView().findViewById<View>(R.id.playerview1).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.playerview2).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.playTitleTV).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.attentionIV).visibility = View.VISIBLE
        requireView().findViewById<MediaSeekBar>(R.id.seekbar).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.playTimeTV).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.surplusTimeTV).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.playRl).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.fastbackIV).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.fastForwardIV).visibility = View.VISIBLE
        requireView().findViewById<LinearLayoutCompat>(R.id.bottomLL).visibility = View.VISIBLE
    }

    fun hideOtherView() {
        Log.e("TAG", "hideOtherView")
        // Moving guideline1 to 1 gives the whole height to the player area while the other
        // controls are gone.
        requireView().findViewById<Guideline>(R.id.guideline1).setGuidelinePercent(1f)
        requireView().findViewById<View>(R.id.playerview1).visibility = View.GONE
        requireView().findViewById<View>(R.id.playerview2).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.playTitleTV).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.attentionIV).visibility = View.GONE
        requireView().findViewById<MediaSeekBar>(R.id.seekbar).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.playTimeTV).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.surplusTimeTV).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.playRl).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.fastbackIV).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.fastForwardIV).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(R.id.bottomLL).visibility = View.GONE
    }

    /**
     * Replaces the view's params with full width and a height derived from a 4:3 ratio, e.g. 1080
     * wide gives 810 high. Any constraints held by the previous params are not carried over.
     */
    fun setWidthHeightWithRatio(view: View) {
        var theVideoViewParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        theVideoViewParams.dimensionRatio = "h,4:3"
        view.layoutParams = theVideoViewParams
    }

    override fun onPause() {
        super.onPause()
        // Only a click-login state of 4 is reset to 0 when the fragment pauses; other values are
        // kept.
        if (mPresenter!!.getClickLoginState() == 4) {
            mPresenter!!.setClickLoginState(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the cover image on return if playback is already running, since no playing
        // callback may arrive.
        if (IndexActivity.mMusicManager!!.isPlaying) {
            mPlayerViewIV.visibility = View.GONE
        }
    }

    /**
     * Shows the cover image and hides the three full-screen-only controls inside playerLayout.
     */
    fun hidePlayerView() {
        mPlayerViewIV.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.backIV).visibility = View.GONE
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenSeekbar).visibility =
            View.GONE
        requireView().findViewById<View>(R.id.playerLayout).findViewById<View>(R.id.fullScreenPlay).visibility =
            View.GONE
    }

    /**
     * Runs before super.onDestroyView so requireView still returns the view when mSurfaceView is
     * resolved. The listener, holder and surface visibility are reset only when the manager
     * exists.
     */
    override fun onDestroyView() {
        if (IndexActivity.mMusicManager != null) {
            IndexActivity.mMusicManager!!.removeAudioStateListener(mAudioStatusChangeListener)
            mHolder = null
            mSurfaceView.visibility = View.GONE
        }
        // Cleared unconditionally, so the next playing state after the view is recreated adds a
        // new surface.
        currSurfaceView = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }
}
