package com.solrobex.index.fragment.discover

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.mediabrowser.xiaxl.service.playback.MusicPlayback
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AudioInfoEntry
import com.solrobex.constant.login
import com.solrobex.download.downloadingId
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.index.fragment.discover.PodcastTestSupport.tap
import com.solrobex.login.LoginActivity
import com.solrobex.player.PlayerActivity
import com.solrobex.player.fragment.play.PlayerFragment
import com.solrobex.utils.getAudioDownLoadData
import com.solrobex.utils.getAudioHistoryData
import com.solrobex.utils.getAudioListData
import com.solrobex.utils.getDownloadPath
import com.solrobex.utils.saveAudioDownLoadInfo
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
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import server.StubServer
import java.io.File
import java.time.Duration

/**
 * The player's play controls (seek, speed, pause and play, sleep timer) and its collect,
 * follow and download (login required; the server may refuse a download), its Bluetooth output,
 * and its queue, history, collection and downloads pages (signed in only; each removal asks
 * first), as the podcast page's mini-player opens it.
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
        // nothing queued on the server: the queue page lists what is added on this phone
        server.put("POST", "mo/prepare-playlist/", "{\"code\": 200, \"succ\": true, \"data\": {\"list\": []}}")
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
        val looper = shadowOf(Looper.getMainLooper())
        assertTrue(music.isPlaying)
        view(R.id.speedTV).performClick()
        assertEquals("1.5x", (view(R.id.speedTV) as TextView).text.toString())
        assertEquals(1.5f, MusicPlayback.mMediaPlayer.playbackParams.speed)
        // the output button opens the phone's Bluetooth settings
        view(R.id.putIV).performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, lastStarted(player)!!.action)

        view(R.id.timerIV).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fifteenMinTV).performClick()
        assertEquals(View.VISIBLE, view(R.id.countTV).visibility)
        looper.idleFor(Duration.ofMinutes(14))
        assertTrue(music.isPlaying)
        assertEquals("01:00", (view(R.id.countTV) as TextView).text.toString())

        // play after a pause goes on where it paused
        view(R.id.playIV).performClick()
        assertFalse(music.isPlaying)
        val paused = MusicPlayback.mMediaPlayer.currentPosition
        assertTrue(paused > 0)
        view(R.id.playIV).performClick()
        looper.idle()
        assertTrue(music.isPlaying)
        assertEquals(paused, MusicPlayback.mMediaPlayer.currentPosition)

        // On a device the timer's handler runs a few ms late, so its last tick falls under 1 s: the clock passes the next tick by 5 ms before it runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1005))
        looper.idleFor(Duration.ofMinutes(1))
        assertFalse(music.isPlaying)
        assertEquals(View.GONE, view(R.id.countTV).visibility)

        // paused, +30 s and -15 s move the bar; the seek waits for play
        val bar = view(R.id.seekbar) as SeekBar
        val at = bar.progress
        view(R.id.fastForwardIV).performClick()
        assertEquals(at + 30_000, bar.progress)
        view(R.id.fastbackIV).performClick()
        assertEquals(at + 15_000, bar.progress)
    }

    @Test
    fun collectFollowAndDownloadNeedLogin() {
        tap(view(R.id.collectIV))
        settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-collect/add").body.contains("\"1\""))
        tap(view(R.id.attentionIV))
        settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-concern/add").body.contains("\"channelId\":\"1\""))
        // the server may refuse an episode's download: its word shows and nothing downloads
        server.put("POST", "mobile/check-channel-item/", """{"code":500,"succ":false,"msg":"该单集不可下载"}""")
        tap(view(R.id.downloadCL))
        assertTrue(idleUntil { latestToastText() == "该单集不可下载" })
        assertFalse(downloadingId.contains("1"))
        server.put("POST", "mobile/check-channel-item/", File("stubs/server/data/POST/mobile/check-channel-item/index.json").readText())
        tap(view(R.id.downloadCL))
        settle(server)
        assertNotNull(server.lastRequest("POST", "mobile/check-channel-item/"))
        assertTrue(downloadingId.contains("1"))
        assertEquals(View.VISIBLE, view(R.id.completedView).visibility)

        login = false
        server.clearRequests()
        for (id in listOf(R.id.collectIV, R.id.attentionIV, R.id.downloadCL)) {
            tap(view(id))
            assertEquals(LoginActivity::class.java.name, lastStarted(player)!!.component!!.className)
        }
        // signed out, the queue, history, collection and downloads pages are not offered
        assertEquals(1, player.findViewById<MyViewPager>(R.id.playerVP).adapter!!.count)
        settle(server)
        assertNull(server.lastRequest("POST", "mo/channel-collect/del"))
        assertNull(server.lastRequest("POST", "mo/channel-concern/del"))
    }

    @Test
    fun queueHistoryCollectionAndDownloadsWhereRemovingAsksFirst() {
        val pages = player.findViewById<MyViewPager>(R.id.playerVP)
        assertEquals(5, pages.adapter!!.count)
        fun list(index: Int, id: Int = R.id.otherListRV): RecyclerView {
            pages.currentItem = index
            settle(server)
            return player.getMPresenter().fragments[index].requireView().findViewById(id)
        }
        fun removeAsksFirst(list: RecyclerView) {
            val count = list.adapter!!.itemCount
            row(list, 0).performLongClick()
            val ask = ShadowDialog.getLatestDialog()
            assertTrue(ask.isShowing)
            assertEquals(count, list.adapter!!.itemCount)
            ask.findViewById<View>(R.id.confirmView).performClick()
            assertTrue(idleUntil { list.adapter!!.itemCount == count - 1 })
        }
        val episode = KrorainaApplication.currAudioInfoEntry!!
        // the episode played is in the history; its add button puts it in the queue
        val history = list(2)
        assertEquals(1, history.adapter!!.itemCount)
        row(history, 0).findViewById<View>(R.id.addIV).performClick()
        val queue = list(1, R.id.waitForPlayingRV)
        assertEquals(1, queue.adapter!!.itemCount)
        assertTrue(row(queue, 0).findViewById<TextView>(R.id.title).text.startsWith(episode.title))
        getAudioListData { assertEquals(listOf(episode.id), it.map(AudioInfoEntry::id)) }

        // the episode playing is not removed; paused, each page asks before removing
        val shown = ShadowDialog.getShownDialogs().size
        row(queue, 0).performLongClick()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        IndexActivity.mMusicManager!!.pause()
        removeAsksFirst(queue)
        getAudioListData { assertTrue(it.isEmpty()) }
        assertFalse(IndexActivity.mWaitingForPlayId.contains(episode.id))

        val collection = list(3)
        assertTrue(collection.adapter!!.itemCount > 0)
        removeAsksFirst(collection)
        assertNotNull(server.lastRequest("POST", "mo/channel-collect/del"))
        removeAsksFirst(list(2))
        getAudioHistoryData { assertTrue(it.isEmpty()) }

        // a finished download, recorded as its completion callback does (FileDownloader's service does not run here)
        val path = getDownloadPath(episode, player)
        File(path).apply { parentFile!!.mkdirs(); writeText("mp3") }
        KrorainaApplication.mAudioDownloadList!![episode.id] = path
        episode.downloadPath = path
        saveAudioDownLoadInfo(episode)
        EventBus.getDefault().post(true)
        val downloads = list(4)
        assertEquals(1, downloads.adapter!!.itemCount)
        removeAsksFirst(downloads)
        assertFalse(File(path).exists())
        assertFalse(KrorainaApplication.mAudioDownloadList!!.containsKey(episode.id))
        getAudioDownLoadData { assertTrue(it.isEmpty()) }
    }
}
