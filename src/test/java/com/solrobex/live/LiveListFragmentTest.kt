/*
 * Checks the live room list in two places: the discover tab's live page, reached through its live
 * tab, and live management under the mine tab, which needs a signed-in user and calls a different
 * endpoint. Row taps are checked through the intents the hub activity recorded, because
 * Robolectric does not launch the activities they target. The refusal test reloads through the
 * page's network status view and waits on a toast and on the empty view, because list loads answer
 * asynchronously.
 */
package com.solrobex.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.settle
import com.solrobex.R
import com.solrobex.api.LiveInfoEntry
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.index.fragment.mine.MineFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.live.detail.LiveDetailActivity
import com.solrobex.live.homepage.HomepageActivity
import com.solrobex.widget.MyViewPager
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
import server.StubServer

/**
 * The live rooms, everyone's on the discover tab (a room opens it, its host the host's
 * homepage) and my own under "mine"; a refused list is told, an empty one says so.
 */
@RunWith(RobolectricTestRunner::class)
class LiveListFragmentTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun everyonesRoomsOpenARoomOrItsHostsHomepage() {
        val (hub, list) = LiveTestSupport.openLiveList(server)
        assertNotNull(server.lastRequest("POST", "mobile/liveroom/list"))
        // the room, then the end of the list
        assertEquals(2, list.adapter!!.itemCount)

        row(list, 0).performClick()
        val room = lastStarted(hub)!!
        assertEquals(LiveDetailActivity::class.java.name, room.component!!.className)
        // The room is passed whole as a Serializable LiveInfoEntry under this key, with the stub's
        // id 1.
        assertEquals("1", (room.getSerializableExtra("mLiveInfoEntry") as LiveInfoEntry).id)

        row(list, 0).findViewById<View>(R.id.liveHostNameTV).performClick()
        val host = lastStarted(hub)!!
        assertEquals(HomepageActivity::class.java.name, host.component!!.className)
        // The host is passed only by id, as a string extra.
        assertEquals("1", host.getStringExtra("curUserId"))
    }

    @Test
    fun aRefusedListIsToldAndAnEmptyOneSaysSo() {
        val (_, discover) = PodcastTestSupport.openDiscover(server)
        discover.mLiveTV.performClick()
        settle(server)
        // The first fragment of this kind in the presenter's list is the live page.
        val live = discover.getMPresenter().fragments.first { it is LiveListFragment }.requireView()
        // the page's retry view (shown when the network is gone) loads it again
        server.put("POST", "mobile/liveroom/list", """{"code":500,"succ":false,"msg":"直播列表获取失败"}""")
        // Tapping the status layout reloads the list, and that reload gets the refusal put just
        // above.
        live.findViewById<View>(R.id.networkStatusLayout).performClick()
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "直播列表获取失败" })
        // An empty page of results, with zero pages and a total of zero, shows the no-data view
        // instead of rows.
        server.put("POST", "mobile/liveroom/list", """{"code":200,"succ":true,"msg":"","data":{"list":[],"pages":0,"total":0}}""")
        live.findViewById<View>(R.id.networkStatusLayout).performClick()
        assertTrue(HubTestSupport.idleUntil { live.findViewById<View>(R.id.nodata).visibility == View.VISIBLE })
    }

    @Test
    fun myRoomsAreManagedUnderMine() {
        // Signed in before the hub is built, so the mine tab shows its live management entry.
        HubTestSupport.signIn()
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        settle(server)
        // The ViewPager is moved to the mine tab's index, looked up by type instead of a fixed
        // position.
        val index = hub.fragments.indexOfFirst { it is MineFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        settle(server)
        val mine = hub.fragments[index] as MineFragment
        mine.requireView().findViewById<View>(R.id.liveManageLayout).performClick()
        settle(server)
        // Management lists one's own rooms from mo/liveroom/list, not the discover tab's
        // mobile/liveroom/list.
        assertNotNull(server.lastRequest("POST", "mo/liveroom/list"))

        val live = mine.childFragmentManager.fragments.first { it is LiveListFragment }
        val list = live.requireView().findViewById<RecyclerView>(R.id.liveListRV)
        // The result is dropped; the call is made so that the null check below looks only at what
        // the name tap starts.
        lastStarted(hub)
        row(list, 0).findViewById<View>(R.id.liveHostNameTV).performClick()
        // Under mine, tapping a room's host name starts nothing.
        assertNull(lastStarted(hub))
    }
}
