package com.solrobex.index.fragment.discover

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.mediabrowser.xiaxl.service.playback.MusicPlayback
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.podcast.PodcastFragment
import com.solrobex.widget.MyViewPager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import server.StubServer
import java.io.File

/**
 * What the podcast, album and live tests share: a clean player, playable stand-in episodes,
 * the hub opened on its discover tab, list rows laid out for tapping, and the screen an activity
 * started last.
 */
object PodcastTestSupport {

    const val AUDIO_URL = "http://127.0.0.1:9/episode.mp3"
    const val HOUR = 3_600_000

    /** The player and the podcast state of an earlier test are gone; every stream plays a minute. */
    fun reset() {
        IndexActivity.mMusicManager = null
        MusicPlayback.mMediaPlayer = null
        KrorainaApplication.currAudioInfoEntry = null
        IndexActivity.mAudioList.clear()
        IndexActivity.mWaitingForPlayId.clear()
        IndexActivity.mSpeed = 1.0f
        IndexActivity.sleepTimingPosition = 0
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(HOUR, 0) }
    }

    /** A shipped stand-in answer whose episodes carry a stream and a duration of an hour. */
    fun playable(methodAndPath: String): String =
        File("stubs/server/data/$methodAndPath.json").readText()
            .replace("\"resourceUrl\": \"\"", "\"resourceUrl\": \"$AUDIO_URL\"")
            .replace("\"duration\": 0", "\"duration\": $HOUR")

    /** The signed-in hub on its discover tab; the podcast page is loaded. */
    fun openPodcast(server: StubServer): Pair<IndexActivity, PodcastFragment> {
        server.put("POST", "mo/channel-concern/item/", playable("POST/mo/channel-concern/item/index"))
        val (hub, discover) = openDiscover(server)
        return hub to discover.getMPresenter().fragments.first { it is PodcastFragment } as PodcastFragment
    }

    /** The signed-in hub on its discover tab. */
    fun openDiscover(server: StubServer): Pair<IndexActivity, DiscoverFragment> {
        BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val index = hub.fragments.indexOfFirst { it is DiscoverFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        HubTestSupport.settle(server)
        return hub to hub.fragments[index] as DiscoverFragment
    }

    /**
     * The device's media player as Robolectric's, with the playback speed kept (Robolectric's
     * player has none, so the app's speed setting would read null).
     */
    @Implements(MediaPlayer::class)
    class ShadowSpeedMediaPlayer : ShadowMediaPlayer() {
        private var params = PlaybackParams().setSpeed(1f)

        @Implementation
        protected fun getPlaybackParams(): PlaybackParams = params

        @Implementation
        protected fun setPlaybackParams(params: PlaybackParams) {
            this.params = params
        }
    }

    /** Row [index] of [list], laid out as on a phone screen. */
    fun row(list: RecyclerView, index: Int): View {
        HubTestSupport.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            list.findViewHolderForAdapterPosition(index) != null
        }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Taps [view] as a person would, past the app's guard against double taps. */
    fun tap(view: View) {
        Thread.sleep(850)
        view.performClick()
    }

    /** The last screen [activity] started (earlier ones are dropped). */
    fun lastStarted(activity: Activity): Intent? {
        var last: Intent? = null
        while (true) last = shadowOf(activity).nextStartedActivity ?: return last
    }
}
