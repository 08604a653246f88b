/*
 * Runs the player screen for the current entry, which it reads from
 * KrorainaApplication.currAudioInfoEntry, together with the playback state in
 * IndexActivity.mMusicManager and MusicPlayback.mMediaPlayer. The presenter reaches every widget
 * through the PlayerFragmentView interface. onCreateView sizes the cover, wires the click and seek
 * listeners, fills the views through initData, then fetches album flags through getAlbumInfo.
 * clickLoginState holds an action interrupted by a trip to the login screen; initData resumes a
 * download and getAlbumInfo resumes a collect or attention. isSeekbarDrag holds a position picked
 * while paused until setSeekToProgress seeks to it. Realm transactions keep the entry's flags in
 * step with server replies, and EventBus posts notify listeners elsewhere.
 */
package com.solrobex.player.fragment.play

import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.getLocalVideoBitmap
import cn.tortaren.www.frame.util.showToast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ui.PlayerView
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AlbumInfoEntry
import com.solrobex.api.AlbumInfoParameter
import com.solrobex.api.AttentionAlbumParameter
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.CancelAttentionAlbumParameter
import com.solrobex.api.CancelCollectParameter
import com.solrobex.api.CheckAlbumEntity
import com.solrobex.api.CollectParameter
import com.solrobex.api.DownLoadData
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.constant.isLogin
import com.solrobex.download.cancelDownload
import com.solrobex.download.download
import com.solrobex.download.getDownView
import com.solrobex.download.getDownloadingId
import com.solrobex.download.getDownloadingPath
import com.solrobex.download.setCurrDownloadListener
import com.solrobex.index.IndexActivity
import com.solrobex.login.LoginActivity
import com.solrobex.player.fragment.play.dialog.SleepTimingDialog
import com.solrobex.utils.getDownloadPath
import com.solrobex.utils.isFastDoubleClick
import com.solrobex.utils.saveAudioDownLoadInfo
import com.solrobex.utils.selectDownloadDataIsExist
import com.solrobex.utils.setAudioPlayingTime
import com.solrobex.widget.CompletedView
import com.solrobex.widget.MediaSeekBar
import com.luck.picture.lib.tools.ScreenUtils
import com.mediabrowser.xiaxl.service.playback.MusicPlayback

import io.realm.Realm

import org.greenrobot.eventbus.EventBus

/**
 * Groups the view contract of the player fragment with the presenter that drives it.
 */
class PlayerFragmentContract {
    /**
     * Every member is a widget or the fragment itself; the presenter reads and changes them only
     * through this interface, so a layout change only has to keep these members filled.
     */
    interface PlayerFragmentView : BaseContract.BaseView {
        val mFragment: PlayerFragment
        val mView1: View
        val mPlayerCL: ConstraintLayout
        val mTitleTV: AppCompatTextView
        val mPlayTitleLL: LinearLayoutCompat
        val mAudioIV: AppCompatImageView
        val mPlayerView: PlayerView
        val mPlayerViewIV: AppCompatImageView
        val mFullScreenSeekbar: MediaSeekBar
        val mPlayTimeTV: AppCompatTextView
        val mSeekbar: MediaSeekBar
        val mSurplusTimeTV: AppCompatTextView
        val mPlayerLayout: View
        val mCompletedView: CompletedView
        val mPlayIV: AppCompatImageView
        val mPlayTitleTV: AppCompatTextView
        val mFastbackIV: AppCompatImageView
        val mSpeedTV: AppCompatTextView
        val mPutIV: AppCompatImageView
        val mCountTV: AppCompatTextView
        val mTimerIV: AppCompatImageView
        val mCollectIV: AppCompatImageView
        val mDownloadCL: ConstraintLayout
        val mDownloadIV: AppCompatImageView
        val mAttentionIV: AppCompatImageView
        val mFastForwardIV: AppCompatImageView
        val mView2: View
    }

    /**
     * Acts as the click listener for every button wired in initListener; onClick tells them apart
     * by comparing the clicked view with each view member.
     */
    class PlayerFragmentPresenter(val v: PlayerFragmentView) : BaseContract.BasePresenter<PlayerFragmentView>(v), View.OnClickListener {
        /**
         * Cover side in pixels, set in onCreateView and reused by initData for the title padding
         * and title maxWidth, so onCreateView has to run first.
         */
        var audioImageWidth = 0F//封面宽度
        /**
         * Index into speedList of the speed now in use; initData syncs it with
         * IndexActivity.mSpeed, and the speed button advances it.
         */
        var speedPosition = 0
        lateinit var audioInfoEntry: AudioInfoEntry//播放数据
        /**
         * The order gives the cycle of the speed button: 1.0, 1.5, 2.0, 0.5, then back to 1.0.
         */
        val speedList = arrayListOf(1.0F, 1.5F, 2.0F, 0.5F)
        /**
         * Set to false when the play button pauses, and to true when there is no position to
         * resume from or the position has reached the duration.
         */
        var isAfreshPlay = true
        /**
         * Playback position in milliseconds, copied from the media player in setSeekToProgress and
         * cleared again at its end, where it appears in the log line.
         */
        private var currPosition = 0//当前播放进度(ms)
        /**
         * True while a seekbar position chosen without playback (a drag, or a 15 s or 30 s skip
         * while paused) still has to be applied by setSeekToProgress.
         */
        var isSeekbarDrag = false//拖动进度条
        @JvmName("isSeekbarDragValue") fun isSeekbarDrag() = isSeekbarDrag
        /**
         * Pending action to resume after login: 1 collect, 2 download, 3 attention; 4 is set
         * before the Bluetooth settings screen opens. 0 means none.
         */
        var clickLoginState = 0//点击状态
        /**
         * Renamed for the JVM for the same reason as isSeekbarDragValue, because the property
         * already generates getClickLoginState and setClickLoginState.
         */
        @JvmName("getClickLoginStateValue") fun getClickLoginState() = clickLoginState
        @JvmName("setClickLoginStateValue") fun setClickLoginState(value: Int) { clickLoginState = value }

        /**
         * Entry point for the screen: sizes the square cover image, then wires listeners, binds
         * data and loads album flags, in that order.
         */
        override fun onCreateView() {
            // Side = 67% of screen height minus 180dp. For example, a 2000 px high screen at
            // density 3 gives 1340 - 540 = 800 px; a short screen can push this toward zero or
            // below.
            audioImageWidth = ScreenUtils.getScreenHeight(v.mFragment.parentActivity) * 0.67F - ScreenUtils.dip2px(v.mFragment.parentActivity!!, 180F)
            val layoutParams1 = FrameLayout.LayoutParams(audioImageWidth.toInt(), audioImageWidth.toInt())
            layoutParams1.gravity = Gravity.CENTER_HORIZONTAL
            v.mAudioIV.layoutParams = layoutParams1

            // initData reads audioImageWidth for padding and widths, so the width has to be set
            // before this call.
            initListener()
            initData()

            // Does nothing while logged out; when logged in, its reply sets the collect and
            // attention icons and can resume a pending action.
            getAlbumInfo()
        }

        /**
         * Registers this presenter for every button and attaches separate seek listeners to the
         * normal and full-screen seekbars.
         */
        fun initListener() {
            v.mPlayIV.setOnClickListener(this)
            v.mFastbackIV.setOnClickListener(this)
            v.mFastForwardIV.setOnClickListener(this)
            v.mSpeedTV.setOnClickListener(this)
            v.mPutIV.setOnClickListener(this)
            v.mTimerIV.setOnClickListener(this)
            v.mCollectIV.setOnClickListener(this)
            v.mDownloadCL.setOnClickListener(this)
            v.mCompletedView.setOnClickListener(this)
            v.mAttentionIV.setOnClickListener(this)

            // Progress is in milliseconds, matching the entry's duration that initData sets as
            // max.
            v.mSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Called for programmatic changes as well as drags, so the labels follow the
                // progress animation. With max 300000 and progress 120000, the labels read the
                // elapsed time and "-" before the time for 180000 ms.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    v.mPlayTimeTV.text = setAudioPlayingTime(progress)
                    v.mSurplusTimeTV.text = "-${setAudioPlayingTime(seekBar!!.max - progress)}"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                // When nothing is playing, a drag only marks the position pending and starts
                // playback, leaving setSeekToProgress to seek to it; while playing it seeks
                // directly.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (!IndexActivity.mMusicManager!!.isPlaying) {
                        isSeekbarDrag = true
                    }
                    if (isSeekbarDrag) {
                        IndexActivity.mInstance.playMedia()
                    } else {
                        IndexActivity.mMusicManager!!.seekTo(seekBar!!.progress.toLong())
                    }

                    // Remaining time is scaled by speed before it goes to startProgressAnima:
                    // 480000 ms left at 2.0x gives 240000.
                    val surplusProgress = (v.mSeekbar.max - seekBar!!.progress) / IndexActivity.mSpeed
                    v.mSeekbar.startProgressAnima(seekBar.progress, v.mSeekbar.max, surplusProgress.toInt())
                }

            })
            // Same release handling as the normal seekbar; progress changes here do not update the
            // time labels.
            v.mFullScreenSeekbar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (!IndexActivity.mMusicManager!!.isPlaying) {
                        isSeekbarDrag = true
                    }
                    if (isSeekbarDrag) {
                        IndexActivity.mInstance.playMedia()
                    } else {
                        IndexActivity.mMusicManager!!.seekTo(seekBar!!.progress.toLong())
                    }

                    val surplusProgress = (v.mFullScreenSeekbar.max - seekBar!!.progress) / IndexActivity.mSpeed
                    v.mFullScreenSeekbar.startProgressAnima(seekBar.progress, v.mFullScreenSeekbar.max, surplusProgress.toInt())
                }

            })
        }

        /**
         * Fills every view from the current entry and the player's state, and reattaches or
         * resumes downloads; it can be rerun to refresh the screen.
         */
        fun initData() {
            // With no current entry nothing is bound, and the views keep whatever they showed
            // before.
            if (KrorainaApplication.currAudioInfoEntry == null) return

            // Fetches a preview frame; the argument goes into the snapshot query built in
            // setPlayerViewIVPic.
            setPlayerViewIVPic(1000)

            // A channelType of "1" shows the player layout and hides the cover; the separators are
            // hidden in full screen. Any other value shows the cover.
            if (KrorainaApplication.currAudioInfoEntry!!.channelType == "1") {
                if (v.mFragment.isFullScreen) {
                    v.mView1.visibility = View.GONE
                    v.mView2.visibility = View.GONE
                } else {
                    v.mView1.visibility = View.VISIBLE
                    v.mView2.visibility = View.VISIBLE
                }
                v.mPlayerCL.visibility = View.VISIBLE
                v.mAudioIV.visibility = View.GONE
                // With the player layout, the titles get a fixed 32dp side padding.
                v.mTitleTV.setPadding(ScreenUtils.dip2px(v.mFragment.parentActivity!!, 32F), 0, ScreenUtils.dip2px(v.mFragment.parentActivity!!, 32F), 0)
                v.mPlayTitleLL.setPadding(ScreenUtils.dip2px(v.mFragment.parentActivity!!, 32F), 0, ScreenUtils.dip2px(v.mFragment.parentActivity!!, 32F), 0)
            } else {
                v.mAudioIV.visibility = View.VISIBLE
                v.mView1.visibility = View.VISIBLE
                v.mView2.visibility = View.GONE
                v.mPlayerCL.visibility = View.GONE
                // Pads the titles so they line up with the cover's edges: on a 1080 px wide screen
                // with an 800 px cover, each side gets (1080 - 800) / 2 = 140 px.
                v.mTitleTV.setPadding(((ScreenUtils.getScreenWidth(v.mFragment.parentActivity!!) - audioImageWidth) / 2).toInt(), 0,
                        ((ScreenUtils.getScreenWidth(v.mFragment.parentActivity!!) - audioImageWidth) / 2).toInt(), 0)
                v.mPlayTitleLL.setPadding(((ScreenUtils.getScreenWidth(v.mFragment.parentActivity!!) - audioImageWidth) / 2).toInt(), 0,
                        ((ScreenUtils.getScreenWidth(v.mFragment.parentActivity!!) - audioImageWidth) / 2).toInt(), 0)
            }

            // Both seekbars span the entry's duration, so progress and the media player position
            // share one millisecond scale.
            v.mSeekbar.max = KrorainaApplication.currAudioInfoEntry!!.duration
            v.mFullScreenSeekbar.max = KrorainaApplication.currAudioInfoEntry!!.duration

            // While playing, the seekbar jumps to the live position and animates to the end; the
            // guard skips the animation when the position has reached max or the scaled remainder
            // truncates to 0.
            if (IndexActivity.mMusicManager!!.isPlaying) {
                v.mSeekbar.progress = MusicPlayback.mMediaPlayer.currentPosition
                val surplusProgress = (v.mSeekbar.max - MusicPlayback.mMediaPlayer.currentPosition) / IndexActivity.mSpeed
                if (v.mSeekbar.max > MusicPlayback.mMediaPlayer.currentPosition && surplusProgress.toInt() > 0) {
                    v.mSeekbar.startProgressAnima(MusicPlayback.mMediaPlayer.currentPosition, v.mSeekbar.max, surplusProgress.toInt())
                    v.mFullScreenSeekbar.startProgressAnima(MusicPlayback.mMediaPlayer.currentPosition, v.mSeekbar.max, surplusProgress.toInt())
                }
            } else {
                // When paused, the position recorded for this id is restored. recordTime is parsed
                // as an Int, so a non-numeric value throws NumberFormatException.
                if (KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id] != null) {
                    v.mSeekbar.progress =
                            Integer.parseInt(KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id]!!.recordTime)
                    v.mFullScreenSeekbar.progress =
                            Integer.parseInt(KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id]!!.recordTime)
                }
            }

            // speedPosition keeps its old value if mSpeed matches no entry of speedList.
            v.mSpeedTV.text = "${IndexActivity.mSpeed}x"
            speedList.forEachIndexed { index, it ->
                if (it == IndexActivity.mSpeed) {
                    speedPosition = index
                }
            }

            // Deferred to the view's message queue so the widths are set after the current work.
            // The player layout reserves 50dp and 82dp of the screen width; the cover layout
            // subtracts 70dp from the cover width.
            v.mAttentionIV.post {
                if (KrorainaApplication.currAudioInfoEntry!!.channelType == "1") {
                    v.mPlayTitleTV.maxWidth = ScreenUtils.getScreenWidth(v.mFragment.parentActivity!!) -
                            ScreenUtils.dip2px(v.mFragment.parentActivity!!, 50F) -
                            ScreenUtils.dip2px(v.mFragment.parentActivity!!, 82F)
                } else {
                    v.mPlayTitleTV.maxWidth = (audioImageWidth - ScreenUtils.dip2px(v.mFragment.parentActivity!!, 70F)).toInt()
                }

            }

            Glide.with(v.mFragment).load(KrorainaApplication.currAudioInfoEntry!!.channelCover).centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.picture_image_placeholder)).into(v.mAudioIV)
            v.mTitleTV.text = KrorainaApplication.currAudioInfoEntry!!.title
            v.mPlayTitleTV.text = KrorainaApplication.currAudioInfoEntry!!.channelTitle
            // The elapsed label prefers the recorded time, then a positive player position, and
            // otherwise shows 00:00.
            if (KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id] != null) {
                v.mPlayTimeTV.text = setAudioPlayingTime(Integer.parseInt(KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id]!!.recordTime))
            } else {
                if (MusicPlayback.mMediaPlayer != null && MusicPlayback.mMediaPlayer.currentPosition > 0) {
                    v.mPlayTimeTV.text = setAudioPlayingTime(MusicPlayback.mMediaPlayer.currentPosition)
                } else {
                    v.mPlayTimeTV.text = "00:00"
                }
            }
            // Remaining time is the full duration when nothing is recorded, otherwise the duration
            // minus the recorded time, e.g. 300000 - 120000 = 180000 ms.
            if (KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id] == null) {
                v.mSurplusTimeTV.text = "-${setAudioPlayingTime(KrorainaApplication.currAudioInfoEntry!!.duration)}"
            } else {
                v.mSurplusTimeTV.text = "-${setAudioPlayingTime(KrorainaApplication.currAudioInfoEntry!!.duration - Integer.parseInt(KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id]!!.recordTime))}"
            }

            // A timer position other than -1L counts as an active sleep timer, so this counter
            // view is handed to the application to update and made visible.
            if (KrorainaApplication.mInstance.getTimerCheckPosition() != -1L) {
                KrorainaApplication.mInstance.timerView = v.mCountTV
                v.mCountTV.visibility = View.VISIBLE
                v.mTimerIV.setImageResource(R.mipmap.icon_player_timerd)
            } else {
                v.mCountTV.visibility = View.GONE
                v.mTimerIV.setImageResource(R.mipmap.icon_player_timer)
            }

            // The icon shows the action a tap will take: pause while playing, play otherwise.
            if (IndexActivity.mMusicManager!!.isPlaying) {
                v.mPlayIV.setImageResource(R.mipmap.icon_player_pause)
            } else {
                v.mPlayIV.setImageResource(R.mipmap.icon_player_play)
            }

            // A download already running for this id is reattached to this screen's progress view,
            // so reopening the player shows its progress.
            if (getDownloadingId().contains(KrorainaApplication.currAudioInfoEntry!!.id)) {
                v.mDownloadIV.setImageResource(R.mipmap.icon_player_downloading)
                v.mCompletedView.visibility = View.VISIBLE
                val downloadEntry = KrorainaApplication.currAudioInfoEntry!!
                // First callback: the view registered under the callback's argument and this
                // screen's progress view are hidden, and the completed path is stored. Second
                // callback: the download icon is reset.
                setCurrDownloadListener(downloadEntry.id, v.mCompletedView, {
                    getDownView()[it]!!.visibility = View.GONE
                    v.mCompletedView.visibility = View.GONE
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_download_complete)
                    // The path is taken from the downloading paths map for this id and written
                    // inside a Realm transaction, which closes the Realm instance when done.
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction {
                            downloadEntry.downloadPath = getDownloadingPath()[downloadEntry.id]
                        }
                    }
                    saveAudioDownLoadInfo(downloadEntry)

                    // Both outcomes post true on EventBus.
                    EventBus.getDefault().post(true)
                }, {
                    v.mCompletedView.visibility = View.GONE
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_download)
                    EventBus.getDefault().post(true)
                })
            } else {
                // With no active download, the icon depends on whether a saved download record
                // exists for this id.
                v.mCompletedView.visibility = View.GONE
                if (selectDownloadDataIsExist(KrorainaApplication.currAudioInfoEntry!!.id)) {
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_download_complete)
                } else {
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_download)
                }
            }

            // A download tapped while logged out resumes here once initData runs again; the state
            // is cleared first so it runs once, and it is skipped if the id is already in
            // mAudioDownloadList.
            if (clickLoginState == 2) {
                clickLoginState = 0
                if (!KrorainaApplication.mAudioDownloadList!!.containsKey(KrorainaApplication.currAudioInfoEntry!!.id)) {
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_downloading)
                    // Registering the progress view under the id lets the download code update
                    // this view.
                    getDownView()[KrorainaApplication.currAudioInfoEntry!!.id!!] = v.mCompletedView
                    getDownView()[KrorainaApplication.currAudioInfoEntry!!.id!!]!!.visibility = View.VISIBLE
                    val downloadPath = getDownloadPath(KrorainaApplication.currAudioInfoEntry!!, v.mFragment.parentActivity!!)
                    val downloadEntry = KrorainaApplication.currAudioInfoEntry!!
                    // The path is recorded before the transfer starts, so a second tap sees the
                    // key and starts nothing; the failure callback removes it.
                    KrorainaApplication.mAudioDownloadList!![KrorainaApplication.currAudioInfoEntry!!.id] = downloadPath
                    // The success callback hides progress, writes the path into the entry through
                    // Realm, saves download info and posts true on EventBus.
                    download(v.mFragment.parentActivity!!, DownLoadData(KrorainaApplication.currAudioInfoEntry!!.resourceUrl!!, downloadPath, KrorainaApplication.currAudioInfoEntry!!.id!!),
                            {
                                v.mCompletedView.visibility = View.GONE
                                v.mDownloadIV.setImageResource(R.mipmap.icon_player_download_complete)
                                Realm.getDefaultInstance().use { realm ->
                                    realm.executeTransaction {
                                        downloadEntry.downloadPath = downloadPath
                                    }
                                }
                                saveAudioDownLoadInfo(downloadEntry)

                                EventBus.getDefault().post(true)
                            }) {
                        // On failure the id is dropped from mAudioDownloadList so a later tap can
                        // retry, and a failure toast is shown.
                        KrorainaApplication.mAudioDownloadList!!.remove(downloadEntry.id)
                        v.mCompletedView.visibility = View.GONE
                        v.mDownloadIV.setImageResource(R.mipmap.icon_player_download)
                        showToast(v.mFragment.parentActivity!!, v.mFragment.getString(R.string.podcast_download_failure))
                    }
                }
            }
        }

        /**
         * Shows a still image over the player while nothing is playing; the image already visible
         * while playing is left as is.
         */
        fun setPlayerViewIVPic(pos: Int) {
            if (!IndexActivity.mMusicManager!!.isPlaying) {
                v.mPlayerViewIV.visibility = View.VISIBLE
            }
            // An id present in mAudioDownloadList but not downloading is treated as finished, so a
            // frame is decoded from the local downloadPath, which must then be non-null.
            if (KrorainaApplication.mAudioDownloadList!!.containsKey(KrorainaApplication.currAudioInfoEntry!!.id) &&
                    !getDownloadingId().contains(KrorainaApplication.currAudioInfoEntry!!.id)) {
                v.mPlayerViewIV.setImageBitmap(getLocalVideoBitmap(KrorainaApplication.currAudioInfoEntry!!.downloadPath!!))
            } else {
                // Otherwise a snapshot at offset pos is requested through a query string appended
                // to resourceUrl, and a default image is shown on error.
                Glide.with(v.mFragment).load(KrorainaApplication.currAudioInfoEntry!!.resourceUrl + "?x-oss-process=video/snapshot,t_$pos,f_jpg,ar_auto")
                        .fitCenter().error(R.mipmap.icon_default_video).into(v.mPlayerViewIV)
            }
        }

        /**
         * Refreshes only the download icon and progress view, and re-registers the progress view
         * for a running download so its updates reach this screen.
         */
        fun updateUI() {
            if (getDownloadingId().contains(KrorainaApplication.currAudioInfoEntry!!.id)) {
                v.mDownloadIV.setImageResource(R.mipmap.icon_player_downloading)
                v.mCompletedView.visibility = View.VISIBLE
                getDownView()[KrorainaApplication.currAudioInfoEntry!!.id!!] = v.mCompletedView
            } else {
                v.mCompletedView.visibility = View.GONE
                if (selectDownloadDataIsExist(KrorainaApplication.currAudioInfoEntry!!.id)) {
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_download_complete)
                } else {
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_download)
                }
            }
        }

        /**
         * Dispatches by identity against the view members, so only views wired in initListener
         * reach a branch.
         */
        override fun onClick(view: View) {
            when (view) {
                // The still image is hidden on any tap. Pausing clears isAfreshPlay and tells the
                // application the resource is no longer playing.
                v.mPlayIV -> {
                    v.mPlayerViewIV.visibility = View.GONE
                    if (IndexActivity.mMusicManager!!.isPlaying) {
                        isAfreshPlay = false
                        KrorainaApplication.mInstance.setResourceIsPlay(false)
                        IndexActivity.mMusicManager?.pause()
                        v.mPlayIV.setImageResource(R.mipmap.icon_player_play)
                    } else {
                        // isAfreshPlay becomes true when there is no player, the position is 0, or
                        // the position has reached the duration; when resuming mid-track it keeps
                        // its old value.
                        if (MusicPlayback.mMediaPlayer != null && MusicPlayback.mMediaPlayer.currentPosition != 0) {
                            if (MusicPlayback.mMediaPlayer.currentPosition >= KrorainaApplication.currAudioInfoEntry!!.duration) {
                                isAfreshPlay = true
                            }
                        } else {
                            isAfreshPlay = true
                        }
                        IndexActivity.mInstance.playMedia()
                    }
                }
                // Steps back 15 s, clamped at 0. While playing, at 40000 ms it seeks to 25000, and
                // at 10000 ms it seeks to 0.
                v.mFastbackIV -> {
                    if (IndexActivity.mMusicManager!!.isPlaying) {
                        if (MusicPlayback.mMediaPlayer.currentPosition - 15 * 1000 > 0) {
                            IndexActivity.mMusicManager!!.seekTo((MusicPlayback.mMediaPlayer.currentPosition - 15 * 1000).toLong())
                            v.mSeekbar.progress = MusicPlayback.mMediaPlayer.currentPosition
                        } else {
                            IndexActivity.mMusicManager!!.seekTo(0)
                            v.mSeekbar.progress = 0
                        }
                    } else {
                        // While paused only the seekbar moves, and isSeekbarDrag makes
                        // setSeekToProgress seek there later.
                        if (v.mSeekbar.progress > 15 * 1000) {
                            v.mSeekbar.progress = v.mSeekbar.progress - 15 * 1000
                        } else {
                            v.mSeekbar.progress = 0
                        }
                        isSeekbarDrag = true
                    }
                }
                // Steps forward 30 s. At 100000 of 300000 ms it seeks to 130000; within 30 s of
                // the end it clamps to the duration and pauses.
                v.mFastForwardIV -> {
                    if (IndexActivity.mMusicManager!!.isPlaying) {
                        if (MusicPlayback.mMediaPlayer.currentPosition + 30 * 1000 < MusicPlayback.mMediaPlayer.duration) {
                            IndexActivity.mMusicManager!!.seekTo((MusicPlayback.mMediaPlayer.currentPosition + 30 * 1000).toLong())
                            v.mSeekbar.progress = MusicPlayback.mMediaPlayer.currentPosition
                        } else {
                            IndexActivity.mMusicManager!!.seekTo(MusicPlayback.mMediaPlayer.duration.toLong())
                            v.mSeekbar.progress = MusicPlayback.mMediaPlayer.duration
                            IndexActivity.mMusicManager?.pause()
                        }
                    } else {
                        // While paused the seekbar moves, clamped to the entry's duration, and the
                        // seek is left to setSeekToProgress.
                        if (v.mSeekbar.progress + 30 * 1000 < KrorainaApplication.currAudioInfoEntry!!.duration) {
                            v.mSeekbar.progress = v.mSeekbar.progress + 30 * 1000
                        } else {
                            v.mSeekbar.progress = KrorainaApplication.currAudioInfoEntry!!.duration
                        }
                        isSeekbarDrag = true
                    }
                }
                // Changes speed only while playing or when no manager exists; taps while paused
                // are ignored.
                v.mSpeedTV -> {
                    if (IndexActivity.mMusicManager == null || IndexActivity.mMusicManager!!.isPlaying) {
                        // Advances through speedList and wraps after the last index, so at 0.5x
                        // (index 3) the next tap returns to 1.0x.
                        if (speedPosition == 3) {
                            speedPosition = 0
                        } else {
                            speedPosition++
                        }
                        IndexActivity.mSpeed = speedList[speedPosition]
                        setSpeed(IndexActivity.mSpeed)
                        v.mSpeedTV.text = "${IndexActivity.mSpeed}x"
                    }
                }
                // State 4 is recorded before the system Bluetooth settings screen opens.
                v.mPutIV -> {
                    clickLoginState = 4
                    v.mFragment.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                }
                // The dialog gets the counter and icon views so it can update them itself.
                v.mTimerIV -> {
                    SleepTimingDialog.get().show(v.mFragment.parentActivity!!, v.mCountTV, v.mTimerIV)
                }
                // Toggles the collect state based on the entry's isCollect flag; while logged out
                // it records state 1 and opens login, and getAlbumInfo resumes the collect later.
                v.mCollectIV -> {
                    if (!isFastDoubleClick()) {
                        if (isLogin()) {
                            if (KrorainaApplication.currAudioInfoEntry!!.isCollect == "1") {
                                cancelCollect(KrorainaApplication.currAudioInfoEntry!!)
                            } else {
                                collect()
                            }
                        } else {
                            clickLoginState = 1
                            v.mFragment.parentActivity!!.let { activity ->
                                activity.startActivity(Intent(activity, LoginActivity::class.java))
                            }
                        }
                    }
                }
                // Starts a download only for ids not in mAudioDownloadList; while logged out it
                // records state 2, which initData acts on.
                v.mDownloadCL -> {
                    if (!isFastDoubleClick()) {
                        if (isLogin()) {
                            if (!KrorainaApplication.mAudioDownloadList!!.containsKey(KrorainaApplication.currAudioInfoEntry!!.id)) {
                                // The download starts inside the callback given to
                                // checkChannelItemState, so nothing happens unless that call
                                // invokes it.
                                IndexActivity.mInstance.checkChannelItemState(KrorainaApplication.currAudioInfoEntry!!.id) {
                                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_downloading)
                                    getDownView()[KrorainaApplication.currAudioInfoEntry!!.id!!] = v.mCompletedView
                                    getDownView()[KrorainaApplication.currAudioInfoEntry!!.id!!]!!.visibility = View.VISIBLE
                                    val downloadPath = getDownloadPath(KrorainaApplication.currAudioInfoEntry!!, v.mFragment.parentActivity!!)
                                    val downloadEntry = KrorainaApplication.currAudioInfoEntry!!
                                    KrorainaApplication.mAudioDownloadList!![KrorainaApplication.currAudioInfoEntry!!.id] = downloadPath
                                    download(v.mFragment.parentActivity!!, DownLoadData(KrorainaApplication.currAudioInfoEntry!!.resourceUrl!!, downloadPath, KrorainaApplication.currAudioInfoEntry!!.id!!),
                                            {
                                                v.mCompletedView.visibility = View.GONE
                                                v.mDownloadIV.setImageResource(R.mipmap.icon_player_download_complete)
                                                Realm.getDefaultInstance().use { realm ->
                                                    realm.executeTransaction {
                                                        downloadEntry.downloadPath = downloadPath
                                                    }
                                                }
                                                saveAudioDownLoadInfo(downloadEntry)

                                                EventBus.getDefault().post(true)
                                            }) {
                                        KrorainaApplication.mAudioDownloadList!!.remove(downloadEntry.id)
                                        v.mCompletedView.visibility = View.GONE
                                        v.mDownloadIV.setImageResource(R.mipmap.icon_player_download)
                                        showToast(v.mFragment.parentActivity!!, v.mFragment.getString(R.string.podcast_download_failure))
                                    }
                                }
                            }
                        } else {
                            clickLoginState = 2
                            v.mFragment.parentActivity!!.let { activity ->
                                activity.startActivity(Intent(activity, LoginActivity::class.java))
                            }
                        }
                    }
                }
                // Tapping the progress view cancels the download for this id and resets progress
                // and icon; the removal from mAudioDownloadList is left to the cancel call.
                v.mCompletedView -> {
                    cancelDownload(KrorainaApplication.currAudioInfoEntry!!.id)
                    v.mCompletedView.setProgress(0)
                    v.mCompletedView.visibility = View.GONE
                    v.mDownloadIV.setImageResource(R.mipmap.icon_player_download)
                    EventBus.getDefault().post(true)
                }
                // The login check comes before the double-click guard here; while logged out it
                // records state 3 for getAlbumInfo to resume.
                v.mAttentionIV -> {
                    if (isLogin()) {
                        if (!isFastDoubleClick()) {
                            if (KrorainaApplication.currAudioInfoEntry!!.isChannelConcern == "1") {
                                cancelAttention()
                            } else {
                                attention()
                            }
                        }
                    } else {
                        clickLoginState = 3
                        v.mFragment.parentActivity.let { activity ->
                            activity!!.startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                }
            }
        }

        /**
         * Applies the speed to the media player's playback params and re-times the seekbar
         * animation to match.
         */
        fun setSpeed(speed: Float): Boolean {
            if (MusicPlayback.mMediaPlayer != null) {
                //只针对API23以上，更改速度方法
                val myPlayBack = MusicPlayback.mMediaPlayer.playbackParams
                myPlayBack.speed = speed//设置播放速度
                MusicPlayback.mMediaPlayer.playbackParams = myPlayBack
                // Uses IndexActivity.mSpeed rather than the argument, so callers set mSpeed first,
                // as the speed button does.
                val surplusProgress = (v.mSeekbar.max - MusicPlayback.mMediaPlayer.currentPosition) / IndexActivity.mSpeed
                v.mSeekbar.startProgressAnima(MusicPlayback.mMediaPlayer.currentPosition, v.mSeekbar.max, surplusProgress.toInt())
            }
            // Returns true in every case, including when there is no player.
            return true
        }

        /**
         * Applies a position chosen while paused: seeks to the seekbar's progress, clears the
         * flag, then reapplies the stored speed.
         */
        fun setSeekToProgress() {
            if (MusicPlayback.mMediaPlayer != null) {
                currPosition = MusicPlayback.mMediaPlayer.currentPosition
            }
            if (isSeekbarDrag) {
                // A progress equal to the duration skips the seek and leaves isSeekbarDrag set.
                if (v.mSeekbar.progress < KrorainaApplication.currAudioInfoEntry!!.duration) {
                    Log.e("TAG", "PlayerFragmentContract  v.mSeekbar.progress=" + v.mSeekbar.progress + "  MusicPlayback.mMediaPlayer!!.currentPosition=" + currPosition + " ")
                    IndexActivity.mMusicManager!!.seekTo(v.mSeekbar.progress.toLong())
                    isSeekbarDrag = false
                }
            }
            // Cleared again right after use, so currPosition only holds a value during this call.
            currPosition = 0
            setSpeed(IndexActivity.mSpeed)
        }

        /**
         * Fetches the channel info by the entry's id, copies the attention and collect flags into
         * the entry through Realm, and updates icons and titles.
         */
        fun getAlbumInfo() {
            if (isLogin()) {
                v.mFragment.sendRequest(false, {
                    if (it is AlbumInfoEntry) {
                        if (it.succ) {
                            // The entry is written inside a transaction so the stored record
                            // matches the server's flags.
                            Realm.getDefaultInstance().use { realm ->
                                realm.executeTransaction { _ ->
                                    KrorainaApplication.currAudioInfoEntry!!.isChannelConcern = it.data.isChannelConcern
                                    KrorainaApplication.currAudioInfoEntry!!.isCollect = it.data.isCollect
                                }
                            }

                            if (it.data.isChannelConcern == "1") {
                                v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attentioned)
                            } else {
                                v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attention)
                            }

                            if (it.data.isCollect == "1") {
                                v.mCollectIV.setImageResource(R.mipmap.icon_player_collect)
                            } else {
                                v.mCollectIV.setImageResource(R.mipmap.icon_player_uncollect)
                            }

                            v.mTitleTV.text = it.data.title
                            v.mPlayTitleTV.text = it.data.channelTitle

                            // Finishes an action started while logged out, and only if the server
                            // says it is not already done; the state is cleared first so it runs
                            // once.
                            if (clickLoginState == 3 && it.data.isChannelConcern != "1") {
                                clickLoginState = 0
                                attention()
                            }
                            if (clickLoginState == 1 && it.data.isCollect != "1") {
                                clickLoginState = 0
                                collect()
                            }
                        } else {
                            // An unsuccessful reply marks the entry as not collected and checks
                            // attention through checkAlbumStateOfLogin instead.
                            v.mCollectIV.setImageResource(R.mipmap.icon_player_uncollect)
                            checkAlbumStateOfLogin()
                        }
                    }
                }, {
                    Log.e("TAG", "it.cause=${it.cause}   it.message=${it.message}")
                    // Network-absence errors produce no toast, matched by the text "No network" in
                    // the message; other failures show a generic failure toast.
                    if (!(it.message ?: "").contains("No network")) {
                        showToast(v.mFragment.parentActivity!!, v.mFragment.getString(R.string.request_failure))
                    }
                }, {
                }, v.requestInstance.create(KrorainaService::class.java).getChannelInfo(AlbumInfoParameter(KrorainaApplication.currAudioInfoEntry!!.id)))
            }
        }

        /**
         * Checks by channelId and only ever sets the icon to the not-attended state, when the
         * reply is an unsuccessful EmptyEntity.
         */
        fun checkAlbumState() {
            v.mFragment.sendRequest(false, {
                if (it is EmptyEntity && !it.succ) {
                    v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attention)
                }
            }, {
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).checkAlbumState(AlbumInfoParameter(KrorainaApplication.currAudioInfoEntry!!.channelId)))
        }

        /**
         * Does nothing while logged out; otherwise it maps the string reply into the entry's "1"
         * or "0" flag.
         */
        fun checkAlbumStateOfLogin() {
            if (!isLogin()) return
            v.mFragment.sendRequest(false, {
                if (it is CheckAlbumEntity && it.succ) {
                    // Compares with the string "true", so any other value, including null, counts
                    // as not attended.
                    if (it.data.isConcern == "true") {
                        v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attentioned)
                    } else {
                        v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attention)
                    }
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction { _ ->
                            KrorainaApplication.currAudioInfoEntry!!.isChannelConcern = if (it.data.isConcern == "true") {
                                "1"
                            } else {
                                "0"
                            }
                        }
                    }
                } else if (it is CheckAlbumEntity) {
                    v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attention)
                }
            }, {
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).checkAlbumStateOfLogin(AlbumInfoParameter(KrorainaApplication.currAudioInfoEntry!!.channelId)))
        }

        /**
         * The !! on channelTitle and channelCover throw before any request is sent when either is
         * null.
         */
        fun collect() {
            v.mFragment.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        v.mCollectIV.setImageResource(R.mipmap.icon_player_collect)
                        Realm.getDefaultInstance().use { realm ->
                            realm.executeTransaction {
                                KrorainaApplication.currAudioInfoEntry!!.isCollect = "1"
                            }
                        }
                        // The string "updateCollectData" is the event other EventBus subscribers
                        // receive after the collect flag changes.
                        EventBus.getDefault().post("updateCollectData")
                    } else {
                        showToast(v.mFragment.parentActivity!!, it.msg)
                    }
                }
            }, {
                if (!(it.message ?: "").contains("No network")) {
                    showToast(v.mFragment.parentActivity!!, v.mFragment.getString(R.string.podcast_collect_failure))
                }
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).collect(CollectParameter(
                KrorainaApplication.currAudioInfoEntry!!.channelId,
                KrorainaApplication.currAudioInfoEntry!!.channelTitle!!,
                KrorainaApplication.currAudioInfoEntry!!.channelCover!!,
                KrorainaApplication.currAudioInfoEntry!!.id,
                KrorainaApplication.currAudioInfoEntry!!.resourceUrl,
                KrorainaApplication.currAudioInfoEntry!!.title,
                KrorainaApplication.currAudioInfoEntry!!.channelType,
                KrorainaApplication.currAudioInfoEntry!!.duration
            )))
        }

        /**
         * Follows the same reply handling as collect, with "updateAttention" as the event.
         */
        fun attention() {
            v.mFragment.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attentioned)
                        Realm.getDefaultInstance().use { realm ->
                            realm.executeTransaction {
                                KrorainaApplication.currAudioInfoEntry!!.isChannelConcern = "1"
                            }
                        }
                        EventBus.getDefault().post("updateAttention")
                    } else {
                        showToast(v.mFragment.parentActivity!!, it.msg)
                    }
                }
            }, {
                if (!(it.message ?: "").contains("No network")) {
                    showToast(v.mFragment.parentActivity!!, v.mFragment.getString(R.string.podcast_attention_album_failure))
                }
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).attentionAlbum(AttentionAlbumParameter(KrorainaApplication.currAudioInfoEntry!!.channelId)))
        }

        /**
         * Mirrors attention: on success it stores "0", resets the icon and posts
         * "updateAttention".
         */
        fun cancelAttention() {
            v.mFragment.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        v.mAttentionIV.setImageResource(R.mipmap.icon_explore_album_attention)
                        Realm.getDefaultInstance().use { realm ->
                            realm.executeTransaction {
                                KrorainaApplication.currAudioInfoEntry!!.isChannelConcern = "0"
                            }
                        }
                        EventBus.getDefault().post("updateAttention")
                    } else {
                        showToast(v.mFragment.parentActivity!!, it.msg)
                    }
                }
            }, {
                if (!(it.message ?: "").contains("No network")) {
                    showToast(v.mFragment.parentActivity!!, v.mFragment.getString(R.string.podcast_cancel_attention_failure))
                }
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).cancelAttentionAlbum(CancelAttentionAlbumParameter(KrorainaApplication.currAudioInfoEntry!!.channelId)))
        }

        /**
         * The request uses the ids of the passed entry, but the "0" flag is written to
         * currAudioInfoEntry; onClick passes the current entry, so the two match there.
         */
        fun cancelCollect(audioInfoEntry: AudioInfoEntry) {
            v.mFragment.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        v.mCollectIV.setImageResource(R.mipmap.icon_player_uncollect)
                        Realm.getDefaultInstance().use { realm ->
                            realm.executeTransaction {
                                KrorainaApplication.currAudioInfoEntry!!.isCollect = "0"
                            }
                        }
                        EventBus.getDefault().post("updateCollectData")
                    } else {
                        showToast(v.mFragment.parentActivity!!, it.msg)
                    }
                }
            }, {
                if (!(it.message ?: "").contains("No network")) {
                    showToast(v.mFragment.parentActivity!!, v.mFragment.getString(R.string.podcast_cancel_collect_failure))
                }
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).cancelCollect(CancelCollectParameter(audioInfoEntry.id, audioInfoEntry.channelId)))
        }
    }
}
