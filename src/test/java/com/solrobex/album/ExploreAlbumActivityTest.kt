/*
 * Robolectric tests reach ExploreAlbumActivity the way a user does. setUp opens the podcast page,
 * taps its explore button and keeps the Intent that was started, and every explore screen is built
 * from that Intent. After each action the tests call settle(server) and only then read views or
 * the requests the server recorded. A follow posts mo/channel-concern/add or del and reloads
 * mobile/channel, so the channel answer put on the server decides which icon a row shows
 * afterwards. Album rows open AlbumDetailActivity, which checks the album with
 * mobile/check-channel/ and asks for its episodes only when that check succeeds.
 */
package com.solrobex.album

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.constant.login
import com.solrobex.detail.PostTestSupport
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.index.fragment.discover.PodcastTestSupport.tap
import com.solrobex.login.LoginActivity
import com.solrobex.select.SelectListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import okhttp3.OkHttpClient

/**
 * Explore albums by language, follow and unfollow (login required; a failure is told); an
 * album's episodes, playing one, following it (login required), and an album the server refuses,
 * as the podcast page opens them.
 */
@RunWith(RobolectricTestRunner::class)
class ExploreAlbumActivityTest {

    private lateinit var server: StubServer
    /**
     * Holds the Intent the podcast page started for the explore screen, so a test can open as many
     * explore screens as it needs.
     */
    private lateinit var exploreIntent: Intent

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        PodcastTestSupport.reset()
        val (hub, podcast) = PodcastTestSupport.openPodcast(server)
        tap(podcast.requireView().findViewById(R.id.exploreAlbumIV))
        // The !! makes setUp fail at once if the tap started nothing.
        exploreIntent = lastStarted(hub)!!
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds and sets up a fresh explore screen, then settles it so the album list is loaded
     * before the caller reads it.
     */
    private fun openExplore(): ExploreAlbumActivity {
        val explore = Robolectric.buildActivity(ExploreAlbumActivity::class.java, exploreIntent).setup().get()
        settle(server)
        return explore
    }

    /**
     * The follow toggle, with id subcribe, sits on row 0, the album's heading. The asserted item
     * count of 3 is that heading, the album's episode and a divider.
     */
    private fun followView(explore: ExploreAlbumActivity): View =
        row(explore.findViewById(R.id.albumRV), 0).findViewById(R.id.subcribe)

    /**
     * Gives the resource id the toggle's drawable was created from, so the followed and unfollowed
     * icons can be compared as ids.
     */
    private fun icon(explore: ExploreAlbumActivity) =
        shadowOf((followView(explore) as ImageView).drawable).createdFromResId

    @Test
    fun aPickedLanguageFiltersTheAlbums() {
        // Two languages are put before the screen opens; row 1 in the picker is the second one.
        server.put("POST", "mobile/channel-languages", """{"code":200,"succ":true,"msg":"","data":["中文","English"]}""")
        val explore = openExplore()
        // the album's heading, its episode and the divider
        assertEquals(3, explore.findViewById<RecyclerView>(R.id.albumRV).adapter!!.itemCount)

        // The language picker is started for a result. The test builds SelectListActivity itself
        // from the same request intent.
        explore.findViewById<View>(R.id.languageTV).performClick()
        val pick = shadowOf(explore).nextStartedActivityForResult
        val select = Robolectric.buildActivity(SelectListActivity::class.java, pick.intent).setup().get()
        settle(server)
        row(select.findViewById(R.id.selectlistRV), 1).performClick()
        select.findViewById<View>(R.id.complete).performClick()
        // 100 is the result code the picker sets once complete is clicked.
        assertEquals(100, shadowOf(select).resultCode)

        // Requests are cleared first, so lastRequest below sees only the reload that the new
        // language causes.
        server.clearRequests()
        // The picker's result is delivered by hand against the original request intent, which is
        // how the explore screen receives it.
        shadowOf(explore).receiveResult(pick.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        settle(server)
        assertEquals("English", explore.findViewById<TextView>(R.id.languageTV).text.toString())
        // The reload posts mobile/channel with the picked language in its body.
        assertTrue(server.lastRequest("POST", "mobile/channel").body.contains("\"English\""))
    }

    @Test
    fun followsAnAlbumAndUnfollowsAFollowedOne() {
        // a failed follow says so; the next tap follows
        val explore = openExplore()
        // A body that isn't JSON makes the follow fail, and the screen shows its failure toast.
        server.put("POST", "mo/channel-concern/add", "<html>502 Bad Gateway</html>")
        tap(followView(explore))
        assertTrue(HubTestSupport.idleUntil { latestToastText() == explore.getString(R.string.podcast_attention_album_failure) })
        // The stock answer file is put back so the second tap succeeds.
        server.put("POST", "mo/channel-concern/add", File("stubs/server/data/POST/mo/channel-concern/add.json").readText())
        server.clearRequests()
        tap(followView(explore))
        // the follow first reloads the list; once that answer is read, the server's list holds the follow
        server.awaitRequest("POST", "mobile/channel", 5000)
        // Waits until the OkHttp dispatcher has no running calls. The reload that the follow
        // triggered has then had its answer, so swapping the channel answer below can't change
        // what that reload saw.
        while ((BaseApplication.instance.retrofit.callFactory() as OkHttpClient).dispatcher.runningCallsCount() > 0) Thread.sleep(10)
        val unfollowed = File("stubs/server/data/POST/mobile/channel.json").readText()
        // The followed list is the stock file with isConcern set to 1. The plain string replace
        // depends on the file's exact spacing around the colon.
        server.put("POST", "mobile/channel", unfollowed.replace("\"isConcern\": \"\"", "\"isConcern\": \"1\""))
        settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-concern/add").body.contains("\"channelId\":\"1\""))
        // Only add was posted, because the album started unfollowed.
        assertNull(server.lastRequest("POST", "mo/channel-concern/del"))
        assertEquals(R.mipmap.icon_explore_album_attentioned, icon(explore))
        assertEquals(3, explore.findViewById<RecyclerView>(R.id.albumRV).adapter!!.itemCount)

        // This screen is built while the server still answers isConcern 1, so its album loads as
        // followed.
        val followed = openExplore()
        // The unfollowed answer is put only after this screen has loaded, for the reload that the
        // unfollow triggers.
        server.put("POST", "mobile/channel", unfollowed)
        server.clearRequests()
        tap(followView(followed))
        settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-concern/del").body.contains("\"channelId\":\"1\""))
        assertNull(server.lastRequest("POST", "mo/channel-concern/add"))
        assertEquals(R.mipmap.icon_explore_album_attention, icon(followed))

        // signed out, following opens the login first
        login = false
        server.clearRequests()
        val visitor = openExplore()
        tap(followView(visitor))
        // Signed out, the tap starts LoginActivity at once. Once settled, neither add nor del has
        // been posted.
        assertEquals(LoginActivity::class.java.name, lastStarted(visitor)!!.component!!.className)
        settle(server)
        assertNull(server.lastRequest("POST", "mo/channel-concern/del"))
        assertNull(server.lastRequest("POST", "mo/channel-concern/add"))
    }

    @Test
    fun followsAnAlbumOfTheSecondPage() {
        val firstPage = File("stubs/server/data/POST/mobile/channel.json").readText()
        val explore = openExplore()
        // Page two is the stock page with its first id changed to 2, so the second album's
        // channelId differs from page one's.
        server.put("POST", "mobile/channel", firstPage.replaceFirst("\"id\": \"1\"", "\"id\": \"2\""))
        // autoLoadMore asks mobile/channel for the next page, and the server returns this edited
        // answer as that page.
        explore.mRefreshLayout.autoLoadMore()
        PostTestSupport.refresh(server)
        val list = explore.findViewById<RecyclerView>(R.id.albumRV)
        // Six rows: a heading, an episode and a divider for each of the two albums, so row 3 is
        // the second album's heading.
        assertEquals(6, list.adapter!!.itemCount)

        // the follow reloads page one only, which doesn't hold the album
        server.put("POST", "mobile/channel", firstPage)
        server.clearRequests()
        // The album on row 3 came from page two.
        tap(row(list, 3).findViewById(R.id.subcribe))
        settle(server)
        // The add names channelId 2, even though the reload that followed returned only page one.
        assertTrue(server.lastRequest("POST", "mo/channel-concern/add")!!.body.contains("\"channelId\":\"2\""))
    }

    @Test
    fun aRefreshOfAnAlbumTheServerRefusesEnds() {
        val explore = openExplore()
        // Row 0 opens the album; the Intent it started is replayed to build AlbumDetailActivity.
        row(explore.findViewById(R.id.albumRV), 0).performClick()
        val detail = Robolectric.buildActivity(AlbumDetailActivity::class.java, lastStarted(explore)).setup().get()
        settle(server)

        // The check is refused only now, after the detail page has loaded once.
        server.put("POST", "mobile/check-channel/", """{"code":500,"succ":false,"msg":"专辑已下架"}""")
        detail.getMRefreshLayout().autoRefresh()
        PostTestSupport.refresh(server)
        assertEquals("专辑已下架", latestToastText())
        // After the refused check the refresh layout returns to None instead of staying in a
        // refreshing state.
        assertEquals(RefreshState.None, detail.getMRefreshLayout().state)
    }

    @Test
    fun anAlbumListsItsEpisodesPlaysOneAndFollowingNeedsLogin() {
        server.put("POST", "mobile/channel-item", PodcastTestSupport.playable("POST/mobile/channel-item"))
        val explore = openExplore()
        row(explore.findViewById(R.id.albumRV), 0).performClick()
        val albumIntent = lastStarted(explore)
        val detail = Robolectric.buildActivity(AlbumDetailActivity::class.java, albumIntent).setup().get()
        settle(server)
        assertNotNull(server.lastRequest("POST", "mobile/check-channel/"))
        val list = detail.findViewById<RecyclerView>(R.id.albumDetailRV)
        // the album's heading, then its episode
        assertEquals(2, list.adapter!!.itemCount)

        row(list, 1).performClick()
        // Waits for the music manager held by IndexActivity to report that it is playing.
        assertTrue(HubTestSupport.idleUntil { IndexActivity.mMusicManager!!.isPlaying })
        // The current audio entry takes the episode's id, and the album's title as its
        // channelTitle.
        assertEquals("1", KrorainaApplication.currAudioInfoEntry!!.id)
        assertEquals(detail.getData().title, KrorainaApplication.currAudioInfoEntry!!.channelTitle)

        // On the detail page the follow control is on the heading row, with id attention.
        tap(row(list, 0).findViewById(R.id.attention))
        settle(server)
        assertTrue(server.lastRequest("POST", "mo/channel-concern/add").body.contains("\"channelId\":\"1\""))

        login = false
        server.clearRequests()
        tap(row(list, 0).findViewById(R.id.attention))
        // Signed out, the detail page also starts LoginActivity and posts no del.
        assertEquals(LoginActivity::class.java.name, lastStarted(detail)!!.component!!.className)
        settle(server)
        assertNull(server.lastRequest("POST", "mo/channel-concern/del"))

        // an album the server no longer offers shows its word and no episodes
        server.put("POST", "mobile/check-channel/", """{"code":500,"succ":false,"msg":"专辑已下架"}""")
        server.clearRequests()
        // The same album Intent is opened again while check-channel is refused.
        val gone = Robolectric.buildActivity(AlbumDetailActivity::class.java, albumIntent).setup().get()
        // The server's msg is shown as a toast, the list stays empty, and mobile/channel-item is
        // never asked for.
        assertTrue(HubTestSupport.idleUntil { latestToastText() == "专辑已下架" })
        assertEquals(0, gone.findViewById<RecyclerView>(R.id.albumDetailRV).adapter!!.itemCount)
        assertNull(server.lastRequest("POST", "mobile/channel-item"))
    }
}
