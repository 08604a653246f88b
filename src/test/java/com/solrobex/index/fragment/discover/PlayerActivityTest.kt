package com.solrobex.index.fragment.discover

import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.mediabrowser.xiaxl.service.playback.MusicPlayback
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.HubTestSupport.settle
import com.solrobex.R
import com.solrobex.constant.login
import com.solrobex.download.downloadingId
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.index.fragment.discover.PodcastTestSupport.tap
import com.solrobex.login.LoginActivity
import com.solrobex.player.PlayerActivity
import com.solrobex.player.fragment.play.PlayerFragment
import com.solrobex.widget.MyViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.time.Duration

/**
 * J6: the player's play controls (seek, speed, pause and play, sleep timer) and its collect,
 * follow and download (login required), and J7: its history and collection pages, as the
 * podcast page's mini-player opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PodcastTestSupport.ShadowSpeedMediaPlayer::class])
class PlayerActivityTest {

    private lateinit var server: StubServer
    private lateinit var player: PlayerActivity
    private lateinit var page: PlayerFragment

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        PodcastTestSupport.reset()
        val (hub, podcast) = PodcastTestSupport.openPodcast(server)
        row(podcast.requireView().findViewById(R.id.attentionRV), 1).performClick()
        assertTrue(idleUntil { IndexActivity.mMusicManager!!.isPlaying })
        tap(podcast.requireView().findViewById(R.id.podcastSmallPlayView))
        // The player's seek bar runs an animation over the rest of the episode; frames that moved
        // the clock on by themselves would play the whole hour at once. Time passes by idleFor only
        // (the first frames lay out the pages).
        ShadowChoreographer.setPaused(true)
        player = Robolectric.buildActivity(PlayerActivity::class.java, lastStarted(hub)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        settle(server)
        page = player.getMPresenter().fragments[0] as PlayerFragment
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun view(id: Int): View = page.requireView().findViewById(id)

    @Test
    fun speedSleepTimerPauseAndSeek() {
        val music = IndexActivity.mMusicManager!!
        assertTrue(music.isPlaying)
        view(R.id.speedTV).performClick()
        assertEquals("1.5x", (view(R.id.speedTV) as TextView).text.toString())
        assertEquals(1.5f, MusicPlayback.mMediaPlayer.playbackParams.speed)

        view(R.id.timerIV).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fifteenMinTV).performClick()
        assertEquals(View.VISIBLE, view(R.id.countTV).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertTrue(music.isPlaying)
        assertEquals("01:00", (view(R.id.countTV) as TextView).text.toString())

        view(R.id.playIV).performClick()
        assertFalse(music.isPlaying)

        // paused, +30 s moves the bar; the seek waits for play
        val bar = view(R.id.seekbar) as SeekBar
        val at = bar.progress
        view(R.id.fastForwardIV).performClick()
        assertEquals(at + 30_000, bar.progress)
    }

    @Test
    fun collectFollowAndDownloadNeedLogin() {
        tap(view(R.id.collectIV))
        settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-collect/add").body.contains("\"1\""))
        tap(view(R.id.attentionIV))
        settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-concern/add").body.contains("\"channelId\":\"1\""))
        tap(view(R.id.downloadCL))
        settle(server)
        assertNotNull(server.lastRequest("POST", "mobile/check-channel-item/"))
        assertTrue(downloadingId.contains("1"))
        assertEquals(View.VISIBLE, view(R.id.completedView).visibility)

        login = false
        server.clearRequests()
        for (id in listOf(R.id.collectIV, R.id.attentionIV)) {
            tap(view(id))
            assertEquals(LoginActivity::class.java.name, lastStarted(player)!!.component!!.className)
        }
        settle(server)
        assertNull(server.lastRequest("POST", "mo/channel-collect/del"))
        assertNull(server.lastRequest("POST", "mo/channel-concern/del"))
    }

    @Test
    fun historyAndCollectionWhereRemovingAsksFirst() {
        val pages = player.findViewById<MyViewPager>(R.id.playerVP)
        assertEquals(5, pages.adapter!!.count)
        fun list(index: Int): RecyclerView {
            pages.currentItem = index
            settle(server)
            return player.getMPresenter().fragments[index].requireView().findViewById(R.id.otherListRV)
        }
        // the episode played is in the history
        assertEquals(1, list(2).adapter!!.itemCount)

        // the collection: removing an episode asks first
        val collection = list(3)
        val collected = collection.adapter!!.itemCount
        assertTrue(collected > 0)
        IndexActivity.mMusicManager!!.pause()
        row(collection, 0).performLongClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        ask.findViewById<View>(R.id.confirmView).performClick()
        settle(server)
        assertNotNull(server.lastRequest("POST", "mo/channel-collect/del"))
        assertEquals(collected - 1, collection.adapter!!.itemCount)
    }
}
