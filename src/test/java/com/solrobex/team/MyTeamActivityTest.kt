/*
 * Drives MyTeamActivity under Robolectric against a fresh StubServer and checks both the team list
 * and the create-team flow. Each test first signs in through TeamTestSupport.signIn, which sets
 * the perms and the TEAM quota the activity reads. start() then builds the activity and settles
 * the server. Assertions read both the views and the requests the server recorded, so setUp must
 * create a new server and reset ShadowToast before every test, and tearDown stops it.
 */
package com.solrobex.team

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer

/**
 * My teams listed by section, and creating a team (the "team" permission and the TEAM quota).
 */
@RunWith(RobolectricTestRunner::class)
class MyTeamActivityTest {

    /**
     * Recreated in setUp for each test; start and the assertions pass it to HubTestSupport and
     * TeamTestSupport, which read the requests it recorded.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.newServer()
        // Clearing the shown toasts means a toast left over from an earlier test can't satisfy a
        // toast assertion here.
        ShadowToast.reset()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun start(): MyTeamActivity {
        // setup() takes the activity through create, start and resume, so the requests it sends on
        // opening are already issued when settle runs.
        val activity = Robolectric.buildActivity(MyTeamActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun listsTeamsBySectionAndHidesCreateWithoutThePermission() {
        TeamTestSupport.signIn()
        val activity = start()

        assertTrue(TeamTestSupport.count(server, "POST", "mo/data/queryMyTeams_group") >= 1)
        // created, joined, closed and frozen: a heading and one team each
        assertEquals(8, activity.findViewById<RecyclerView>(R.id.teamRV).adapter!!.itemCount)
        // signIn with no arguments grants no perms, so both entries for creating a team stay
        // hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.newCreateTeamTV).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.operateTV).visibility)
    }

    @Test
    fun createsATeamWhileBelowTheTeamQuota() {
        // Quota "2" against the one created team in the list leaves one free slot, so the click
        // opens the name dialog rather than the ceiling toast.
        TeamTestSupport.signIn(perms = listOf("team"), teamQuota = "2")
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.newCreateTeamTV).visibility)

        activity.findViewById<View>(R.id.newCreateTeamTV).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<AppCompatEditText>(R.id.teamNameView).setText("新团队")
        dialog.findViewById<View>(R.id.createView).performClick()
        HubTestSupport.settle(server)

        val request = server.lastRequest("POST", "mo/teamManage/createTeam")
        assertTrue(request.body.contains("新团队"))
        assertEquals(string(R.string.create_success), HubTestSupport.latestToastText())
        // The presenter's flag is checked only after createTeam has been answered.
        assertTrue(activity.mPresenter.isCreateTeam)
    }

    @Test
    fun refusesToCreateAtTheTeamQuotaCeiling() {
        // the stand-in lists one created team; a quota of one leaves no slot
        TeamTestSupport.signIn(perms = listOf("team"), teamQuota = "1")
        val activity = start()

        activity.findViewById<View>(R.id.newCreateTeamTV).performClick()
        HubTestSupport.settle(server)

        assertEquals(string(R.string.create_team_number_ceiling), HubTestSupport.latestToastText())
        // lastRequest gives null when nothing matched, so this shows the quota check stopped the
        // click before any createTeam call.
        assertNull(server.lastRequest("POST", "mo/teamManage/createTeam"))
    }
}
