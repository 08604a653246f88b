/*
 * Opens the hub on its personal tab in setUp and checks where that tab's links and subscribed
 * podcasts lead, reading each tap's intent with PodcastTestSupport.lastStarted. setUp signs in,
 * builds IndexActivity, moves its pager to the PersonalCenterFragment page, settles and keeps that
 * fragment for the tests. One intent, for the podcast page, is then opened as a real activity to
 * check its title and content. The last test builds a second hub with login turned off and pages
 * away and back before tapping the sign-in prompt.
 */
package com.solrobex.index.fragment.personal

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.album.ALBUM_ENTRY
import com.solrobex.album.AlbumDetailActivity
import com.solrobex.constant.login
import com.solrobex.api.AlbumEntry
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.index.fragment.discover.podcast.PodcastFragment
import com.solrobex.index.fragment.personal.discover.ShowSingleFragmentActivity
import com.solrobex.login.LoginActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.widget.MyViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/**
 * The personal tab's "more" links (platforms, the podcast and live pages on their own) and
 * its subscribed podcasts (the followed albums, each opening its album).
 */
@RunWith(RobolectricTestRunner::class)
class PersonalCenterLinksTest {

    /**
     * All three are created afresh in setUp for each test; hub and personal are the activity and
     * the page the tests tap.
     */
    private lateinit var server: StubServer
    private lateinit var hub: IndexActivity
    private lateinit var personal: PersonalCenterFragment

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        PodcastTestSupport.reset()
        // Process-wide flag, reset before signing in so a previous test's value does not carry
        // over.
        BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
        hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // Found by type, then the pager is moved there and settled so the fragment's view and
        // lists exist before the tests read its fields.
        val index = hub.fragments.indexOfFirst { it is PersonalCenterFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        HubTestSupport.settle(server)
        personal = hub.fragments[index] as PersonalCenterFragment
        lastStarted(hub)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun moreLinksOpenPlatformsAndThePodcastAndLivePages() {
        // Each link starts an activity; the single-page links both start
        // ShowSingleFragmentActivity and differ only in the "type" extra, 1 for live and 0 for
        // podcast, while -1 as the default makes a missing extra fail.
        personal.mMoreAccountTV.performClick()
        assertEquals(AuthorPlatformActivity::class.java.name, lastStarted(hub)!!.component!!.className)

        personal.mMoreLivingTV.performClick()
        val live = lastStarted(hub)!!
        assertEquals(ShowSingleFragmentActivity::class.java.name, live.component!!.className)
        assertEquals(1, live.getIntExtra("type", -1))

        personal.mMorePodcastTV.performClick()
        val podcast = lastStarted(hub)!!
        assertEquals(0, podcast.getIntExtra("type", -1))
        // Opening the podcast intent shows what type 0 means to the page: it titles itself with
        // the podcast string and hosts PodcastFragment in its container.
        val page = Robolectric.buildActivity(ShowSingleFragmentActivity::class.java, podcast).setup().get()
        HubTestSupport.settle(server)
        assertEquals(page.getString(R.string.podcast), page.findViewById<TextView>(R.id.topTitleTV).text.toString())
        assertTrue(page.supportFragmentManager.findFragmentById(R.id.container) is PodcastFragment)
    }

    @Test
    fun subscribedPodcastsListTheFollowedAlbumsEachOpeningItsAlbum() {
        // the stand-in's followed albums: one, "示例标题"
        val list = personal.mPodcastSubscribeRV
        // One followed album means one row, and the empty-state view stays hidden.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.GONE, personal.mNoSubscribeLL.visibility)
        assertEquals("示例标题", row(list, 0).findViewById<TextView>(R.id.titleTV).text.toString())

        // The row starts AlbumDetailActivity with the album as a Serializable under ALBUM_ENTRY
        // and isPersonalEnter set to true; false is the default when the extra is missing, so the
        // check fails without it.
        row(list, 0).performClick()
        val album = lastStarted(hub)!!
        assertEquals(AlbumDetailActivity::class.java.name, album.component!!.className)
        assertEquals("1", (album.getSerializableExtra(ALBUM_ENTRY) as AlbumEntry).id)
        assertTrue(album.getBooleanExtra("isPersonalEnter", false))
    }

    @Test
    fun signedOutPersonalPageRebuiltByThePagerStillLeadsToLogin() {
        // A global flag, turned off before a second hub is built, so that hub starts signed out
        // while the one from setUp is left as it was.
        login = false
        val signedOut = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val pager = signedOut.findViewById<MyViewPager>(R.id.viewPager)
        val index = signedOut.fragments.indexOfFirst { it is PersonalCenterFragment }
        // the first tab is far from the personal one: its page is taken down, then built again
        for (page in listOf(index, 0, index)) {
            pager.currentItem = page
            HubTestSupport.settle(server)
        }
        // On the rebuilt page the not-signed-in prompt must still start LoginActivity; the ?.
        // chain turns a missing intent into a failed assertion instead of a crash.
        signedOut.fragments[index].requireView().findViewById<View>(R.id.noLoginTV).performClick()
        assertEquals(LoginActivity::class.java.name, lastStarted(signedOut)?.component?.className)
    }
}
