/*
 * Shows a podcast list in a RecyclerView driven by a vlayout DelegateAdapter, together with a
 * small player bar that mirrors the app-wide playback state. The presenter from
 * getPresenterInstance works on mAdapterList and mAdapter. The fragment binds the layout manager
 * and adapter to the RecyclerView in onViewCreated and unbinds them in onDestroyView. EventBus
 * delivery runs from onCreate to onDestroy, and string or Boolean events trigger presenter
 * reloads, logout clearing or a play icon refresh. Playback is read and driven through the statics
 * IndexActivity.mMusicManager, MusicPlayback.mMediaPlayer and KrorainaApplication, so the bar's
 * buttons act on state shared with other screens.
 */
package com.solrobex.index.fragment.discover.podcast

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.IndexActivity
import androidx.appcompat.app.AppCompatActivity
import com.solrobex.player.PlayerActivity
import com.solrobex.utils.isFastDoubleClick
import com.solrobex.widget.MyClassicsFooter
import com.mediabrowser.xiaxl.service.playback.MusicPlayback
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.realm.Realm

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PodcastFragment : BaseFragment<PodcastFragmentContract.PodcastFragmentPresenter
        , PodcastFragmentContract.PodcastFragmentView, AppCompatActivity>()
    , PodcastFragmentContract.PodcastFragmentView {

    override val mFragment by lazy { this }
    // Each view is looked up on every access, which must come after onCreateView. Each access
    // uses the current view.
    override val mNetworkStatusLayout: LinearLayoutCompat get() = this.requireView().findViewById<LinearLayoutCompat>(R.id.networkStatusLayout)
    override val mNodata: View get() = this.requireView().findViewById<View>(R.id.nodata)
    override val mRefreshLayout: SmartRefreshLayout get() = this.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    override val mAttentionRV: RecyclerView get() = this.requireView().findViewById<RecyclerView>(R.id.attentionRV)
    override val mFooter: MyClassicsFooter get() = this.requireView().findViewById<MyClassicsFooter>(R.id.footer)
    override val mGoToAlbum: AppCompatImageView get() = this.requireView().findViewById<AppCompatImageView>(R.id.goToAlbum)
    override val mExploreAlbumIV: AppCompatImageView get() = this.requireView().findViewById<AppCompatImageView>(R.id.exploreAlbumIV)
    // Holds the delegate adapters shown in the list; on logout eventPost empties it and then
    // notifies mAdapter so the RecyclerView drops the removed rows.
    override val mAdapterList by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }
    // Created on first access, which is in onViewCreated, and then cached for the fragment's whole
    // life, so a re-created view reuses the same instance.
    val mLayoutManager by lazy { VirtualLayoutManager(parentActivity) }
    // Built on mLayoutManager, so both objects must be attached to the same RecyclerView; like the
    // layout manager, it outlives any single view.
    override val mAdapter by lazy { DelegateAdapter(mLayoutManager, true) }

    override fun getPresenterInstance() = PodcastFragmentContract.PodcastFragmentPresenter(this)

    override fun getRequestInstance() = retrofit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_podcast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAttentionRV.layoutManager = mLayoutManager
        mAttentionRV.adapter = mAdapter
        // Listeners are attached here because initSmallPlayerListener calls requireView, which
        // throws before the view exists.
        initSmallPlayerListener()
    }

    override fun onDestroyView() {
        // The cached adapter and layout manager outlive this view; detaching them lets the next
        // view's RecyclerView take them, since a LayoutManager can be attached to only one
        // RecyclerView at a time.
        mAttentionRV.adapter = null
        mAttentionRV.layoutManager = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Events can arrive while no view exists, between onDestroyView and onDestroy; eventPost
        // therefore looks views up through view?.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the bar on every resume, so playback changes made while another screen was in
        // front, such as PlayerActivity, show up here.
        showSmallPlayer()
    }

    // The icon shows pause while playing and play otherwise. The bar is visible only when
    // currAudioInfoEntry is set, and then shows its center-cropped cover and title. This needs a
    // created view and a non-null mMusicManager; otherwise the call throws.
    fun showSmallPlayer() {
        if (IndexActivity.mMusicManager!!.isPlaying) {
            this.requireView().findViewById<AppCompatImageView>(R.id.smallPlayIV)
                .setImageResource(R.mipmap.icon_player_small_pause)
        } else {
            this.requireView().findViewById<AppCompatImageView>(R.id.smallPlayIV)
                .setImageResource(R.mipmap.icon_player_small_play)
        }
        if (KrorainaApplication.currAudioInfoEntry != null) {
            this.requireView().findViewById<View>(R.id.podcastSmallPlayView).visibility = View.VISIBLE
            Glide.with(this)
                .load(KrorainaApplication.currAudioInfoEntry!!.channelCover)
                .apply(RequestOptions().centerCrop().placeholder(R.drawable.picture_image_placeholder))
                .into(requireView().findViewById<AppCompatImageView>(R.id.smallImage))
            this.requireView().findViewById<AppCompatTextView>(R.id.smallTitleTV)
                .text = KrorainaApplication.currAudioInfoEntry!!.title
        } else {
            this.requireView().findViewById<View>(R.id.podcastSmallPlayView).visibility = View.GONE
        }
    }

    private fun initSmallPlayerListener() {
        this.requireView()
            .findViewById<View>(R.id.podcastSmallPlayView)
            .setOnClickListener {
                // Ignores rapid repeat taps so PlayerActivity is not started twice.
                if (!isFastDoubleClick()) {
                    this.parentActivity.startActivity(Intent(this.parentActivity, PlayerActivity::class.java))
                }
            }

        this.requireView().findViewById<AppCompatImageView>(R.id.smallPlayIV)
            .setOnClickListener {
                // Pausing marks the resource as not playing and swaps the icon at once; resuming
                // is left to IndexActivity.playMedia.
                if (IndexActivity.mMusicManager!!.isPlaying) {
                    KrorainaApplication.mInstance.setResourceIsPlay(false)
                    IndexActivity.mMusicManager?.pause()
                    this.requireView().findViewById<AppCompatImageView>(R.id.smallPlayIV)
                        .setImageResource(R.mipmap.icon_player_small_play)
                } else {
                    IndexActivity.mInstance.playMedia()
                }
            }

        this.requireView().findViewById<AppCompatImageView>(R.id.smallFastForwardIV)
            .setOnClickListener {
                if (IndexActivity.mMusicManager!!.isPlaying) {
                    // Times are in milliseconds. At position 100000 with duration 200000, the seek
                    // goes to 130000. At 185000, 215000 is not below 200000, so the seek goes to
                    // the end and playback pauses; a sum exactly equal to the duration also takes
                    // that branch.
                    if (MusicPlayback.mMediaPlayer.getCurrentPosition() + 30 * 1000 < MusicPlayback.mMediaPlayer.getDuration()) {
                        IndexActivity.mMusicManager!!.seekTo(
                            (MusicPlayback.mMediaPlayer.getCurrentPosition() + 30 * 1000).toLong()
                        )
                    } else {
                        IndexActivity.mMusicManager!!.seekTo(
                            MusicPlayback.mMediaPlayer.getDuration().toLong()
                        )
                        IndexActivity.mMusicManager?.pause()
                    }
                } else {
                    // Not playing: move the saved position of the current audio forward by 30 s
                    Realm.getDefaultInstance().use { r -> r.executeTransaction { realm ->
                        if (KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id] != null) {
                            // The saved recordTime string is parsed and moved 30 s forward,
                            // clamped to the duration. With duration 60000, a saved "10000"
                            // becomes "40000" and a saved "50000" becomes "60000". With no saved
                            // record the time becomes "30000". This runs in a transaction on the
                            // default Realm, which use closes afterwards.
                            KrorainaApplication.currAudioInfoEntry!!.recordTime =
                                if (KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id]!!.recordTime.toInt() + 30 * 1000 >= KrorainaApplication.currAudioInfoEntry!!.duration)
                                    KrorainaApplication.currAudioInfoEntry!!.duration.toString()
                                else
                                    (KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id]!!.recordTime.toInt() + 30 * 1000).toString()
                        } else {
                            KrorainaApplication.currAudioInfoEntry!!.recordTime = "30000"
                        }
                    } }
                    // Storing the entry under its id means the next tap reads the updated
                    // recordTime and adds another 30 s.
                    KrorainaApplication.mRecordPlayedList!![KrorainaApplication.currAudioInfoEntry!!.id] =
                        KrorainaApplication.currAudioInfoEntry!!
                }
            }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // Delivered on the main thread, so view updates are allowed; the message type picks the
    // action.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String) {
            if (message == "updateAttention") {
                mPresenter.resetData()
            }
            if (message == "loginOutResult") {
                // On logout the list is emptied, the refresh layout is hidden and the no-data view
                // is shown; the null-safe calls skip this when no view exists.
                mAdapterList.clear()
                mAdapter.notifyDataSetChanged()
                this.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
                this.view?.findViewById<View>(R.id.nodata)?.visibility = View.VISIBLE
            }
            if (message == "podcastPlayViewChange") {
                if (IndexActivity.mMusicManager!!.isPlaying) {
                    this.view?.findViewById<AppCompatImageView>(R.id.smallPlayIV)
                        ?.setImageResource(R.mipmap.icon_player_small_pause)
                } else {
                    this.view?.findViewById<AppCompatImageView>(R.id.smallPlayIV)
                        ?.setImageResource(R.mipmap.icon_player_small_play)
                }
            }
        } else if (message is Boolean) {
            // Only true triggers a data update followed by a footer height adjustment; false is
            // ignored.
            if (message) {
                mPresenter.updateData()
                mPresenter.setFooterHeight()
            }
        }
    }

    // Lets callers outside the fragment ask the presenter to reload without reaching mPresenter
    // directly.
    fun resetData() {
        mPresenter.resetData()
    }

    fun updateData() {
        mPresenter.updateData()
    }

}
