/*
 * Follows one path from the member list into TeamMemberDetailActivity: click the ordinary member,
 * build the detail from the started intent, change that member's authority on an account, open the
 * assign screen, then remove the member. Each step reads intent extras or the requests the server
 * recorded, so the single test depends on the order of its clicks. The TeamMemberEntity passed as
 * teamMemberInfo also supplies the nickname, team name and id that the removal prompt and request
 * are checked against.
 */
package com.solrobex.team

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.TeamMemberEntity
import com.solrobex.team.detail.TeamMemberDetailActivity
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * A member's detail, opened from the member list: the member's accounts, the member's authority
 * on one of them, and assigning more accounts.
 */
@RunWith(RobolectricTestRunner::class)
class TeamMemberDetailActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TeamTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun opensAMemberSetsAnAccountsAuthorityAndAssignsMore() {
        val members = TeamTestSupport.openMembers(server)
        // the third row is the ordinary member
        TeamTestSupport.row(members.findViewById(R.id.memberRV), 2).performClick()
        val next = shadowOf(members).nextStartedActivity
        assertEquals(TeamMemberDetailActivity::class.java.name, next.component!!.className)
        // The extra is the serialized TeamMemberEntity; role 1 confirms that the third row is the
        // ordinary member.
        assertEquals(1, (next.getSerializableExtra("teamMemberInfo") as TeamMemberEntity).teamRole)

        val detail = Robolectric.buildActivity(TeamMemberDetailActivity::class.java, next).setup().get()
        HubTestSupport.settle(server)
        // Opening fetches the member's info by GET and that member's assigned accounts by POST,
        // once each.
        assertEquals(1, TeamTestSupport.count(server, "GET", "mo/teamManage/member/memberInfo"))
        assertEquals(1, TeamTestSupport.count(server, "POST", "mo/teamManage/oauthUser/queryMemberAssignedOauthUser"))

        val accounts = detail.findViewById<RecyclerView>(R.id.accountRV)
        assertTrue(accounts.adapter!!.itemCount > 0)
        // The authority dialog opens from the row's nextTV, not from a click on the row itself.
        TeamTestSupport.row(accounts, 0).findViewById<View>(R.id.nextTV).performClick()
        // first row of the authority dialog: manage (4); each level is named
        val authority = ShadowDialog.getLatestDialog()
        assertTrue(listOf(R.id.firstTV, R.id.secondTV, R.id.thirdTV, R.id.fourthTV)
            .all { authority.findViewById<AppCompatTextView>(it).text.isNotEmpty() })
        HubTestSupport.idleUntil { authority.window!!.decorView.width > 0 }
        HubTestSupport.screenshot(authority.window!!.decorView, "account-authority")
        authority.findViewById<View>(R.id.firstTV).performClick()
        HubTestSupport.settle(server)
        val update = server.lastRequest("POST", "mo/teamManage/member/updateMemberTeamRole")
        // Here the authority is sent as the string "4", not a number, together with a memberId
        // key.
        assertTrue(update.body.contains("\"teamRole\":\"4\"") && update.body.contains("\"memberId\""))

        detail.findViewById<View>(R.id.assignAccountsTV).performClick()
        val assign = shadowOf(detail).nextStartedActivity
        assertEquals(TeamAddOrRemoveOperateActivity::class.java.name, assign.component!!.className)
        // The assign screen is started with type 4, while the reviewer picker in the account
        // detail test uses type 2.
        assertEquals(4, assign.getIntExtra("type", 0))
        assertTrue(assign.getBooleanExtra("isAdd", false))

        // removing the member from the team asks first
        detail.findViewById<View>(R.id.removeMemberTV).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.isShowing)
        val member = next.getSerializableExtra("teamMemberInfo") as TeamMemberEntity
        // The prompt is hint_member_export_team formatted with the member's nickname and the
        // team's name.
        assertEquals(String.format(detail.getString(R.string.hint_member_export_team), member.nickname, member.team.teamName),
            confirm.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        // the caller sets no left text: the layout's own word shows
        assertEquals(detail.getString(R.string.cancel), confirm.findViewById<AppCompatTextView>(R.id.cancelTV).text.toString())
        HubTestSupport.idleUntil { confirm.window!!.decorView.width > 0 }
        HubTestSupport.screenshot(confirm.window!!.decorView, "remove-member-confirm")
        // Confirming must both finish the detail and send removeMember with the member's id in
        // quotes.
        confirm.findViewById<View>(R.id.knowTV).performClick()
        // The result of idleUntil is asserted, so the detail has to reach finishing.
        assertTrue(HubTestSupport.idleUntil { detail.isFinishing })
        assertTrue(server.lastRequest("POST", "mo/teamManage/member/removeMember").body.contains("\"${member.id}\""))
    }
}
