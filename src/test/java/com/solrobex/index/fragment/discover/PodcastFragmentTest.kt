/*
 * Drives the hub's podcast page under Robolectric against a stub server that records requests and
 * serves answers set with put. Each test starts from a fresh server and from player state cleared
 * by reset, then opens the signed-in hub on its discover tab with a feed whose episode can play.
 * The tests tap views and check three things: which screen was started (through lastStarted),
 * which requests reached the server, and what the lists and views show. An answer must be put
 * before the tap that asks for it, and clearRequests narrows later request checks to what follows
 * it.
 */
package com.solrobex.index.fragment.discover

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.album.AlbumDetailActivity
import com.solrobex.album.ExploreAlbumActivity
import com.solrobex.attention.MyAttentionActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.index.fragment.discover.PodcastTestSupport.tap
import com.solrobex.index.fragment.discover.podcast.PodcastFragment
import com.solrobex.player.PlayerActivity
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
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * The podcast home (followed albums, the discovery feed, the mini-player), and from its
 * followed row, my followed albums, where unfollowing asks first (a refusal keeps the album);
 * with none left the podcast page shows its empty state.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastFragmentTest {

    private lateinit var server: StubServer
    /**
     * Kept so lastStarted can drain the intents the hub started; each call returns only the newest
     * and drops the rest.
     */
    private lateinit var hub: IndexActivity
    private lateinit var podcast: PodcastFragment

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // Clears the static player and queue state that an earlier test may have left, and makes
        // every stream last an hour; this has to run before openPodcast builds the hub.
        PodcastTestSupport.reset()
        PodcastTestSupport.openPodcast(server).let { hub = it.first; podcast = it.second }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun feedEpisodePlaysInTheMiniPlayerWhichOpensThePlayer() {
        // The followed albums were already requested while the page loaded, before any tap.
        assertNotNull(server.lastRequest("POST", "mo/channel-concern"))
        val list = podcast.requireView().findViewById<RecyclerView>(R.id.attentionRV)
        // the followed albums' row, then the feed's episode
        assertEquals(2, list.adapter!!.itemCount)
        // Row 1 is the feed's episode; playback starts asynchronously, hence the wait on
        // isPlaying.
        row(list, 1).performClick()
        assertTrue(HubTestSupport.idleUntil { IndexActivity.mMusicManager!!.isPlaying })
        assertEquals("1", KrorainaApplication.currAudioInfoEntry!!.id)

        val mini = podcast.requireView().findViewById<View>(R.id.podcastSmallPlayView)
        assertEquals(View.VISIBLE, mini.visibility)
        assertEquals(KrorainaApplication.currAudioInfoEntry!!.title,
            podcast.requireView().findViewById<TextView>(R.id.smallTitleTV).text.toString())
        // The mini-player's play button toggles, so while playing it pauses.
        podcast.requireView().findViewById<View>(R.id.smallPlayIV).performClick()
        assertFalse(IndexActivity.mMusicManager!!.isPlaying)

        // tap waits 850 ms before clicking, so the guard against double taps does not drop this
        // click after the earlier ones.
        tap(mini)
        assertEquals(PlayerActivity::class.java.name, lastStarted(hub)!!.component!!.className)
    }

    @Test
    fun exploreOpensFromBothEntries() {
        tap(podcast.requireView().findViewById(R.id.exploreAlbumIV))
        assertEquals(ExploreAlbumActivity::class.java.name, lastStarted(hub)!!.component!!.className)
        tap(podcast.requireView().findViewById(R.id.goToAlbum))
        assertEquals(ExploreAlbumActivity::class.java.name, lastStarted(hub)!!.component!!.className)
    }

    @Test
    fun followedAlbumsOpenTheirAlbumAndTheListWhereUnfollowingAsksFirst() {
        // Row 0 of the outer list holds a nested horizontal list of the followed albums.
        val followed = row(podcast.requireView().findViewById(R.id.attentionRV), 0).findViewById<RecyclerView>(R.id.horizontalRV)
        row(followed, 0).performClick()
        val album = lastStarted(hub)!!
        assertEquals(AlbumDetailActivity::class.java.name, album.component!!.className)

        row(followed, 0).findViewById<View>(R.id.moreTV).performClick()
        val more = lastStarted(hub)!!
        assertEquals(MyAttentionActivity::class.java.name, more.component!!.className)
        // the list also takes an album whose lastUpdate is a bare date
        server.put("POST", "mo/channel-concern", File("stubs/server/data/POST/mo/channel-concern.json").readText()
            .replace("\"lastUpdate\": \"2026-01-01T12:00:00.000+0800\"", "\"lastUpdate\": \"2026-01-01\""))
        // The intent the hub started is replayed into a real activity, so its own load goes to the
        // stub with the changed answer.
        val screen = Robolectric.buildActivity(MyAttentionActivity::class.java, more).setup()
        val mine = screen.get()
        HubTestSupport.settle(server)
        val list = mine.findViewById<RecyclerView>(R.id.attentionRV)
        assertEquals(1, list.adapter!!.itemCount)

        // Long-press opens a confirm dialog; until the confirm view is clicked, no unfollow
        // request may exist.
        fun unfollowAsksFirst() {
            row(list, 0).performLongClick()
            val ask = ShadowDialog.getLatestDialog()
            assertTrue(ask.isShowing)
            assertNull(server.lastRequest("POST", "mo/channel-concern/del"))
            ask.findViewById<View>(R.id.confirmView).performClick()
        }
        // a refusal keeps the album and shows the server's word
        server.put("POST", "mo/channel-concern/del", """{"code":500,"succ":false,"msg":"取消关注失败"}""")
        unfollowAsksFirst()
        // The refusal arrives asynchronously, so the test waits for the toast, and the list still
        // holds its one album.
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "取消关注失败" })
        assertEquals(1, list.adapter!!.itemCount)
        server.put("POST", "mo/channel-concern/del", File("stubs/server/data/POST/mo/channel-concern/del.json").readText())
        // Dropping earlier requests makes the check two lines below see only the second, accepted
        // unfollow.
        server.clearRequests()
        unfollowAsksFirst()
        assertTrue(HubTestSupport.idleUntil { list.adapter!!.itemCount == 0 })
        // The album's id, "1", goes in the request body.
        assertTrue(server.lastRequest("POST", "mo/channel-concern/del").body.contains("\"1\""))

        // leaving it, the podcast page reloads: with no followed album it shows its empty state and asks no feed
        server.put("POST", "mo/channel-concern", """{"code":200,"succ":true,"msg":"","data":{"list":[]}}""")
        server.clearRequests()
        screen.pause().stop()
        assertTrue(HubTestSupport.idleUntil { podcast.requireView().findViewById<View>(R.id.nodata).visibility == View.VISIBLE })
        assertNotNull(server.lastRequest("POST", "mo/channel-concern"))
        // The feed lives at a separate path (with trailing slash); with no followed album it is
        // not requested at all.
        assertNull(server.lastRequest("POST", "mo/channel-concern/item/"))
    }

    @Test
    fun aRefusedReloadShowsTheServersMessage() {
        // The refusal is put before the retry click, so the reload it triggers gets the error
        // answer.
        server.put("POST", "mo/channel-concern", """{"code":500,"succ":false,"msg":"服务繁忙"}""")
        // the page's retry view (shown when the network is gone) loads it again
        podcast.requireView().findViewById<View>(R.id.networkStatusLayout).performClick()
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "服务繁忙" })
    }
}
