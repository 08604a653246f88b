/*
 * Drives the hub activity under Robolectric against a local stub server and checks the mine page's
 * header and its sub-tab row. Each test builds IndexActivity after signing in. It moves between
 * pages by setting the MyViewPager's currentItem and calls HubTestSupport.settle before reading
 * any view. The nickname test walks through three activities by hand: a tap only records the
 * intent it starts, and lastStarted hands that intent to Robolectric.buildActivity to open the
 * next screen. The second test runs the same checks twice, first in the personal workspace and
 * then after a team is chosen in the drawer.
 */
package com.solrobex.index.fragment.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.examine.ExamineParentFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.personal.PersonalCenterFragment
import com.solrobex.person.PersonalInfoActivity
import com.solrobex.person.edit.EditPersonalInfoActivity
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
 * The hub's 内容 tab header: a new nickname set through 我的 → personal info shows there
 * once back on the hub. Its sub-tab row: each sub-tab can be seen and tapped.
 */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /**
     * lateinit because it is created only in setUp; tearDown stops it after every test.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // These are process-wide values, so each test resets them before signing in; a value left
        // by an earlier test would otherwise carry into this one.
        BaseApplication.loginExpiration = false
        workplaceId = ""
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        // Runs after every test, including one whose assertion failed, so the server never
        // outlives its test.
        server.stop()
    }

    @Test
    fun aNewNicknameShowsInTheContentHeaderBackOnTheHub() {
        // setup() takes the activity through create, start and resume, so its pager and pages are
        // live before the first settle.
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val pager = hub.findViewById<MyViewPager>(R.id.viewPager)
        // Found by type instead of a fixed index, so the test follows the order of hub.fragments;
        // indexOfFirst gives -1 when no MineFragment is present, and the later lookups then fail.
        val mine = hub.fragments.indexOfFirst { it is MineFragment }
        pager.currentItem = mine
        HubTestSupport.settle(server)
        val header = hub.fragments[mine].requireView().findViewById<TextView>(R.id.nicknameView)
        // The header text before any edit; the final assertion must read the new nickname in its
        // place for the test to prove the refresh.
        assertEquals("免费用户", header.text.toString())

        val personal = hub.fragments.indexOfFirst { it is PersonalCenterFragment }
        pager.currentItem = personal
        HubTestSupport.settle(server)
        (hub.fragments[personal] as PersonalCenterFragment).mInfoCL.performClick()
        // The !! fails the test at once if the tap started no activity.
        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java, lastStarted(hub)!!).setup().get()
        info.findViewById<View>(R.id.nicknameLayout).performClick()
        val edit = Robolectric.buildActivity(EditPersonalInfoActivity::class.java, lastStarted(info)!!).setup().get()
        edit.findViewById<AppCompatEditText>(R.id.textView).setText("新昵称")
        edit.findViewById<View>(R.id.submitView).performClick()
        // The info screen's nickname is read only after the edit screen has finished, so the test
        // waits for that instead of asserting straight after the click.
        HubTestSupport.idleUntil { edit.isFinishing }
        assertEquals("新昵称", info.findViewById<TextView>(R.id.nicknameView).text.toString())
        // Backing out closes the info screen; the hub's pager is then moved back to the mine page
        // so its header is read again.
        info.onBackPressedDispatcher.onBackPressed()

        // Switching the pager back and settling gives the mine page its chance to reload the
        // header from the changed profile.
        pager.currentItem = mine
        HubTestSupport.settle(server)
        assertEquals("新昵称", hub.fragments[mine].requireView().findViewById<TextView>(R.id.nicknameView).text.toString())
    }

    @Test
    fun everySubTabCanBeSeenAndTappedPersonalAndTeam() {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // the personal workspace, then the team chosen in the drawer's workspace list
        for (team in listOf(false, true)) {
            // A RecyclerView creates no view holders until it is measured and laid out, so the
            // drawer list is sized here by hand (800 by 2000); without this,
            // findViewHolderForAdapterPosition returns null and the !! fails.
            if (team) {
                val list = hub.findViewById<RecyclerView>(R.id.workspaceRV)
                list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 800, 2000)
                // The click goes to the teamCL view inside the row, and a settle follows so the
                // workspace switch takes effect before the mine page is opened.
                list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.teamCL).performClick()
                HubTestSupport.settle(server)
            }
            // Looked up inside the loop, after any workspace switch, so the index and the fragment
            // match the hub's current list.
            val mine = hub.fragments.indexOfFirst { it is MineFragment }
            hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = mine
            HubTestSupport.settle(server)
            val fragment = hub.fragments[mine]
            val view = fragment.requireView()
            val tabs = listOf(R.id.sendPostLayout, R.id.examineLayout, R.id.liveManageLayout).map { view.findViewById<View>(it) }
            // Ignores hidden tabs and requires each visible tab to have a non-zero width; with no
            // visible tab it would be true as well, which the count assertion made before its
            // first call rules out.
            fun allShown() = tabs.filter { it.visibility == View.VISIBLE }.all { it.width > 0 }
            // the page the content tab's pager shows (the one resumed)
            fun shown() = fragment.childFragmentManager.fragments.single { it.isResumed && it.view?.parent === view.findViewById<View>(R.id.viewPager) }

            // The personal workspace shows 2 of the three sub-tabs and a team shows all 3;
            // tabs[1], the examine tab, is tapped only in the team pass.
            assertEquals(if (team) 3 else 2, tabs.count { it.visibility == View.VISIBLE })
            assertTrue(allShown())
            // The first sub-tab starts as the selected one: its underline shows, the live tab's
            // underline is gone, and the two labels carry different text colours.
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.sendLine).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.liveManageLine).visibility)
            assertEquals(0xFF303133.toInt(), view.findViewById<TextView>(R.id.sendPostTv).currentTextColor)
            assertEquals(0xFFBBBBBB.toInt(), view.findViewById<TextView>(R.id.liveManageTv).currentTextColor)

            // tabs[2] is the live-manage tab; afterwards the inner pager's resumed page must be
            // LiveListFragment and the tab row must still keep its widths.
            tabs[2].performClick()
            HubTestSupport.settle(server)
            assertTrue(shown() is LiveListFragment)
            assertTrue(allShown())
            // Only the team pass taps the examine tab, which is counted as visible only there.
            if (team) {
                tabs[1].performClick()
                HubTestSupport.settle(server)
                assertTrue(shown() is ExamineParentFragment)
                assertTrue(allShown())
            }
        }
    }
}
