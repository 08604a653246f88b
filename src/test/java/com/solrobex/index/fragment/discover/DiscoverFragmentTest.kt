package com.solrobex.index.fragment.discover

import android.view.View
import androidx.fragment.app.Fragment
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.fragment.discover.podcast.PodcastFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

/**
 * The discover tab shows its podcast and live pages by the module switches
 * (`oauth:podcast`, `live`) that the hub reads from the server, as the app opens the tab.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentTest {

    private lateinit var server: StubServer
    private lateinit var discover: DiscoverFragment

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The discover tab's pages when the server's module switches say [podcast] and [live]. */
    private fun pages(podcast: Boolean, live: Boolean): List<Fragment> {
        // the opposite of the answer stays from before: only the server's switches set them
        KrorainaApplication.havePodcastModule = !podcast
        KrorainaApplication.haveLiveModule = !live
        server.put("GET", "mobile/module/list", """{"code":200,"succ":true,"msg":"","data":""" +
            """{"oauth:podcast":${if (podcast) 1 else 0},"live":${if (live) 1 else 0}}}""")
        discover = PodcastTestSupport.openDiscover(server).second
        return discover.getMPresenter().fragments.toList()
    }

    @Test
    fun bothModulesGivePodcastThenEveryonesLiveRooms() {
        val pages = pages(podcast = true, live = true)
        assertEquals(listOf(PodcastFragment::class.java, LiveListFragment::class.java), pages.map { it.javaClass })
        assertFalse(pages[1].requireArguments().getBoolean("isMine", true))
        assertEquals(View.VISIBLE, discover.mLiveTV.visibility)
    }

    @Test
    fun withoutLiveOnlyThePodcastPageShows() {
        assertEquals(listOf(PodcastFragment::class.java), pages(podcast = true, live = false).map { it.javaClass })
        assertEquals(View.GONE, discover.mLiveTV.visibility)
    }

    @Test
    fun withoutPodcastTheFirstTabCarriesTheLivePage() {
        assertEquals(listOf(LiveListFragment::class.java), pages(podcast = false, live = true).map { it.javaClass })
        assertEquals(discover.getString(R.string.live_streaming), discover.mPodcastTV.text.toString())
        assertEquals(View.GONE, discover.mPodcastLine.visibility)
    }

    @Test
    fun withNeitherModuleTheTabIsEmpty() {
        assertEquals(emptyList<Fragment>(), pages(podcast = false, live = false))
        assertEquals(View.GONE, discover.mPodcastTV.visibility)
    }
}
