package com.solrobex.index.fragment.discover

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.podcast.PodcastFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.widget.MyViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * J1: the discover tab shows its podcast and live pages by the module switches
 * (`oauth:podcast`, `live`), from the hub as the app opens it.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentTest {

    private lateinit var server: StubServer
    private lateinit var discover: DiscoverFragment

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val index = activity.fragments.indexOfFirst { it is DiscoverFragment }
        activity.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        HubTestSupport.settle(server)
        discover = activity.fragments[index] as DiscoverFragment
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun pages(podcast: Boolean, live: Boolean): List<Fragment> {
        KrorainaApplication.havePodcastModule = podcast
        KrorainaApplication.haveLiveModule = live
        discover.refreshLoginData()
        shadowOf(Looper.getMainLooper()).idle()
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
