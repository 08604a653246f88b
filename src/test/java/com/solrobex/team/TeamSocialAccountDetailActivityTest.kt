/*
 * Tests TeamSocialAccountDetailActivity for social account 5 in team 7, with start() choosing the
 * viewer's role. On opening, the activity asks for the account's members, its reviewers and
 * whether review is on. The creator test then changes a member's authority, turns review on and
 * opens the reviewer picker. The member test checks that the same controls are hidden or disabled.
 * Both tests build the activity through start, so every request they check names account 5.
 */
package com.solrobex.team

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import com.solrobex.team.detail.TeamSocialAccountDetailActivity
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * One team account — who may post with it (and with which authority), who reviews it, review on.
 */
@RunWith(RobolectricTestRunner::class)
class TeamSocialAccountDetailActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TeamTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * teamRole 3 is the creator, as in the other team tests, and 1 is an ordinary member.
     */
    private fun start(teamRole: Int): TeamSocialAccountDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamSocialAccountDetailActivity::class.java)
            .putExtra("socialAccountInfo", SocialAccountInfo(id = "5", nick = "品牌号", oauthType = "FACEBOOK"))
            .putExtra("teamId", "7").putExtra("teamRole", teamRole)
        val activity = Robolectric.buildActivity(TeamSocialAccountDetailActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    @Test
    fun setsAMembersAuthorityAndTurnsReviewOn() {
        val activity = start(teamRole = 3)
        assertTrue(server.lastRequest("POST", "mo/teamManage/member/queryOauthUserMember").body.contains("\"5\""))
        assertEquals(1, TeamTestSupport.count(server, "GET", "mo/oauthUser/5/auditMember"))
        // count matches on the end of the path, so a request to mo/oauthUser/5/isAudit would count
        // here too.
        assertEquals(1, TeamTestSupport.count(server, "GET", "oauthUser/5/isAudit"))

        val members = activity.findViewById<RecyclerView>(R.id.memberRV)
        assertEquals(1, members.adapter!!.itemCount)
        TeamTestSupport.row(members, 0).findViewById<View>(R.id.nextTV).performClick()
        // second row of the authority dialog: create and interact (3)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.secondTV).performClick()
        HubTestSupport.settle(server)
        val update = server.lastRequest("POST", "mo/teamManage/member/updateMemberTeamRole")
        // The change names the account by oauthUserId and sends the authority as the string "3".
        assertTrue(update.body.contains("\"oauthUserId\":\"5\"") && update.body.contains("\"teamRole\":\"3\""))

        val switch = activity.findViewById<SwitchCompat>(R.id.examineSwitchView)
        // As creator the switch is enabled, and the isAudit answer leaves it off.
        assertTrue(switch.isEnabled && !switch.isChecked)
        switch.performClick()
        HubTestSupport.settle(server)
        // Turning it on calls auditOn once, and the switch is still checked after the answer.
        assertEquals(1, TeamTestSupport.count(server, "POST", "mo/oauthUser/5/auditOn"))
        assertTrue(switch.isChecked)

        activity.findViewById<View>(R.id.addReviewerTV).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TeamAddOrRemoveOperateActivity::class.java.name, next.component!!.className)
        // Type 2 opens the reviewer picker; assigning accounts to a member uses 4.
        assertEquals(2, next.getIntExtra("type", 0))

        // with no reviewer picked, "complete" sends nothing
        val operate = Robolectric.buildActivity(TeamAddOrRemoveOperateActivity::class.java, next).setup().get()
        HubTestSupport.settle(server)
        // The picker loads every possible reviewer of account 5 once.
        assertEquals(1, TeamTestSupport.count(server, "GET", "mo/oauthUser/5/allAuditMember"))
        operate.findViewById<View>(R.id.teamOperateTV).performClick()
        HubTestSupport.settle(server)
        assertEquals(0, TeamTestSupport.count(server, "POST", "mo/oauthUser/addAuditMember"))
    }

    @Test
    fun anOrdinaryMemberMayOnlyLook() {
        val activity = start(teamRole = 1)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.memberOperateLL).visibility)
        // For role 1 the review switch can't be turned.
        assertTrue(!activity.findViewById<SwitchCompat>(R.id.examineSwitchView).isEnabled)
        val members = activity.findViewById<RecyclerView>(R.id.memberRV)
        // INVISIBLE hides the arrow but, unlike GONE, keeps its space in the row.
        assertEquals(View.INVISIBLE, TeamTestSupport.row(members, 0).findViewById<View>(R.id.nextIV).visibility)
    }
}
