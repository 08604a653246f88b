/*
 * Tests TeamDetailActivity opened as team 7's creator (teamRole 3), with getTeamInfo answered by
 * team() so that each test chooses whether the team is closed and how full it is. start() passes
 * myCreateTeamNum, the number of teams already created, and the quota checks compare it with the
 * TEAM quota set by signIn. Assertions read the toast text, or the body and headers of the last
 * matching request; a null lastRequest shows that a call was held back. team() must run before
 * start(), because the activity asks for the team info while it opens.
 */
package com.solrobex.team

import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.team.detail.TeamDetailActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer

/**
 * Team settings (rename, default team, reopen within the TEAM quota) and inviting a member
 * (member cap, e-mail or phone only), as the team's creator.
 */
@RunWith(RobolectricTestRunner::class)
class TeamDetailActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.newServer()
        ShadowToast.reset()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** The team as getTeamInfo answers it. */
    private fun team(disabled: Boolean = false, memberCount: Int = 0, maxMemberCount: Int = 0) {
        // The raw string puts disabled, memberCount and maxMemberCount in unquoted, so the
        // activity gets them as a boolean and numbers; teamRole 3 matches the role start() passes.
        server.put("POST", "mo/teamManage/getTeamInfo", """{"code":200,"succ":true,"data":{"id":"7","teamName":"运营组",
            "createUserId":"1","createUserNickname":"免费用户","disabled":$disabled,"frozen":false,
            "memberCount":$memberCount,"maxMemberCount":$maxMemberCount,"teamRole":3}}""")
    }

    /**
     * createdTeams defaults to 1. With quota "1" that leaves no free slot, and with quota "2" it
     * leaves one.
     */
    private fun start(createdTeams: Int = 1): TeamDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamDetailActivity::class.java)
            .putExtra("teamId", "7").putExtra("teamRole", 3).putExtra("myCreateTeamNum", createdTeams)
        val activity = Robolectric.buildActivity(TeamDetailActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    @Test
    fun renamesTheTeamAndSetsItAsDefault() {
        TeamTestSupport.signIn(perms = listOf("team"), teamQuota = "1")
        team()
        val activity = start()
        // Opening the activity fetches the team exactly once.
        assertEquals(1, TeamTestSupport.count(server, "POST", "mo/teamManage/getTeamInfo"))

        activity.findViewById<View>(R.id.teamNameTV1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AppCompatEditText>(R.id.teamNameET).setText("新名字")
        dialog.findViewById<View>(R.id.nextView).performClick()
        HubTestSupport.settle(server)
        val rename = server.lastRequest("POST", "mo/teamManage/changeTeamName")
        // The id is searched for in quotes, as a JSON string value, next to the new name.
        assertTrue(rename.body.contains("新名字") && rename.body.contains("\"7\""))

        // Clicking the switch toggles it, and the resulting setDefaultTeam request must name team
        // 7.
        activity.findViewById<Switch>(R.id.teamDefaultView).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/workspace/setDefaultTeam").body.contains("7"))
    }

    @Test
    fun reopensAClosedTeamOnlyWithAFreeQuotaSlot() {
        TeamTestSupport.signIn(perms = listOf("team"), teamQuota = "1")
        team(disabled = true)
        // Closed team, quota 1 and one created team: reopening would go past the quota, so the
        // click gives the ceiling toast and sends no disableTeam.
        val full = start(createdTeams = 1)
        full.findViewById<View>(R.id.teamSwitchViewLL).performClick()
        HubTestSupport.settle(server)
        assertEquals(string(R.string.create_team_number_ceiling), HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "mo/teamManage/disableTeam"))

        // signIn replaces the user info. The second activity is built on the same server, whose
        // getTeamInfo answer still says the team is disabled.
        TeamTestSupport.signIn(perms = listOf("team"), teamQuota = "2")
        val free = start(createdTeams = 1)
        free.findViewById<View>(R.id.teamSwitchViewLL).performClick()
        HubTestSupport.settle(server)
        // Reopening goes through disableTeam with disabled set to false.
        assertTrue(server.lastRequest("POST", "mo/teamManage/disableTeam").body.contains("\"disabled\":false"))
    }

    /**
     * True only when every given id resolves to a TextView with non-empty text, so an empty label
     * string fails the test.
     */
    private fun labelled(dialog: android.app.Dialog, vararg ids: Int) =
        ids.all { dialog.findViewById<TextView>(it).text.isNotEmpty() }

    /**
     * NATIVE graphics mode lets Robolectric draw the dialogs for the screenshots.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun invitesOnlyAnEmailOrPhoneWhileTheTeamHasRoom() {
        TeamTestSupport.signIn(perms = listOf("team"), teamQuota = "1")
        // With 3 members of 3, clicking invite must end at the full-team toast.
        team(memberCount = 3, maxMemberCount = 3)
        val full = start()
        full.findViewById<View>(R.id.newCreateTeamTV).performClick()
        assertEquals(string(R.string.team_members_are_full_please_contact_sales_upgrade), HubTestSupport.latestToastText())

        // team() replaces the answer before the second start, so only the new activity sees one
        // member of three.
        team(memberCount = 1, maxMemberCount = 3)
        val activity = start()
        activity.findViewById<View>(R.id.newCreateTeamTV).performClick()
        val invite = ShadowDialog.getLatestDialog()
        assertTrue(labelled(invite, R.id.titleTV) && invite.findViewById<AppCompatEditText>(R.id.teamNameET).hint.isNotEmpty())
        // The screenshot waits until the dialog window has been laid out with a real width.
        HubTestSupport.idleUntil { invite.window!!.decorView.width > 0 }
        HubTestSupport.screenshot(invite.window!!.decorView, "invite-new-member")
        invite.findViewById<AppCompatEditText>(R.id.teamNameET).setText("不是邮箱")
        invite.findViewById<View>(R.id.nextView).performClick()
        assertEquals(string(R.string.moment_please_write_right_email_or_phone), HubTestSupport.latestToastText())
        // Text that is neither an e-mail nor a phone number stops at the format toast, before the
        // isExist check is sent.
        assertNull(server.lastRequest("POST", "mo/teamManage/member/isExist"))

        invite.findViewById<AppCompatEditText>(R.id.teamNameET).setText("member@example.com")
        invite.findViewById<View>(R.id.nextView).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/teamManage/member/isExist").body.contains("member@example.com"))
        // Once isExist has been answered, the latest dialog is the role dialog.
        val role = ShadowDialog.getLatestDialog()
        assertTrue(labelled(role, R.id.teamAdministratorView, R.id.normalMemberView, R.id.inviteView))
        HubTestSupport.screenshot(role.window!!.decorView, "member-set-role")
        role.findViewById<View>(R.id.teamAdministratorView).performClick()
        role.findViewById<View>(R.id.inviteView).performClick()
        HubTestSupport.settle(server)
        val request = server.lastRequest("POST", "mo/teamManage/member/addInviteeMember")
        // Choosing administrator sends teamRole 2 as a number, and the loulan-workspace header
        // carries the team id.
        assertTrue(request.body.contains("\"teamRole\":2"))
        assertEquals("7", request.header("loulan-workspace"))
    }
}
