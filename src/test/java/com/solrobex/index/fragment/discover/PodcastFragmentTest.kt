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

/**
 * J2: the podcast home (followed albums, the discovery feed, the mini-player), and from its
 * followed row J5: my followed albums, where unfollowing asks first.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastFragmentTest {

    private lateinit var server: StubServer
    private lateinit var hub: IndexActivity
    private lateinit var podcast: PodcastFragment

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        PodcastTestSupport.reset()
        PodcastTestSupport.openPodcast(server).let { hub = it.first; podcast = it.second }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun feedEpisodePlaysInTheMiniPlayerWhichOpensThePlayer() {
        assertNotNull(server.lastRequest("POST", "mo/channel-concern"))
        val list = podcast.requireView().findViewById<RecyclerView>(R.id.attentionRV)
        // the followed albums' row, then the feed's episode
        assertEquals(2, list.adapter!!.itemCount)
        row(list, 1).performClick()
        assertTrue(HubTestSupport.idleUntil { IndexActivity.mMusicManager!!.isPlaying })
        assertEquals("1", KrorainaApplication.currAudioInfoEntry!!.id)

        val mini = podcast.requireView().findViewById<View>(R.id.podcastSmallPlayView)
        assertEquals(View.VISIBLE, mini.visibility)
        assertEquals(KrorainaApplication.currAudioInfoEntry!!.title,
            podcast.requireView().findViewById<TextView>(R.id.smallTitleTV).text.toString())
        podcast.requireView().findViewById<View>(R.id.smallPlayIV).performClick()
        assertFalse(IndexActivity.mMusicManager!!.isPlaying)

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
        val followed = row(podcast.requireView().findViewById(R.id.attentionRV), 0).findViewById<RecyclerView>(R.id.horizontalRV)
        row(followed, 0).performClick()
        val album = lastStarted(hub)!!
        assertEquals(AlbumDetailActivity::class.java.name, album.component!!.className)

        row(followed, 0).findViewById<View>(R.id.moreTV).performClick()
        val more = lastStarted(hub)!!
        assertEquals(MyAttentionActivity::class.java.name, more.component!!.className)
        val mine = Robolectric.buildActivity(MyAttentionActivity::class.java, more).setup().get()
        HubTestSupport.settle(server)
        val list = mine.findViewById<RecyclerView>(R.id.attentionRV)
        assertEquals(1, list.adapter!!.itemCount)

        row(list, 0).performLongClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        assertNull(server.lastRequest("POST", "mo/channel-concern/del"))
        ask.findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-concern/del").body.contains("\"1\""))
        assertEquals(0, list.adapter!!.itemCount)
    }
}
