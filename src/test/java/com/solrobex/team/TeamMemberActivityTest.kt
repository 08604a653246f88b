/*
 * Tests TeamMemberActivity for team 7 as its creator, opened through TeamTestSupport.openMembers
 * after setUp has signed in the free account. The list's contents come from the server's
 * queryTeamMember answer. Filters are picked in the presenter's teamStatusDialog popup and checked
 * through the body of the next queryTeamMember request. Removal goes through
 * TeamAddOrRemoveOperateActivity, built from the intent the member list started; its teamOperateTV
 * sends removeMember with the ids of the ticked rows.
 */
package com.solrobex.team

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.team.member.TeamMemberActivity
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity
import org.json.JSONObject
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * The team's members, filtered by role and by invitation status; removal needs a selection.
 */
@RunWith(RobolectricTestRunner::class)
class TeamMemberActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // startSignedIn creates the server and signs in with no perms and no quota.
        server = TeamTestSupport.startSignedIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Picks row [index] of the open role/status popup. */
    private fun pick(activity: TeamMemberActivity, index: Int) {
        // The popup list is reached through the presenter, because it sits in a PopupWindow's
        // content view rather than the activity's own views. row lays the list out first so that a
        // view holder exists at the index.
        TeamTestSupport.row(activity.mPresenter.teamStatusDialog.popupWindow.contentView.findViewById(R.id.recyclerView), index).performClick()
        HubTestSupport.settle(server)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun filtersMembersByRoleAndInvitationStatus() {
        val activity = TeamTestSupport.openMembers(server)
        // creator, administrator, member, waiting and refused: one each
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.memberRV).adapter!!.itemCount)
        assertEquals(string(R.string.all_condition_choose_member), activity.findViewById<AppCompatTextView>(R.id.titleView).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.memberOperateLL).visibility)
        assertTrue(listOf(R.id.inviteNewMemberTV, R.id.removeMemberTV, R.id.allRoleTV, R.id.allStatusTV)
            .all { activity.findViewById<AppCompatTextView>(it).text.isNotEmpty() })
        assertTrue(activity.findViewById<AppCompatEditText>(R.id.searchMemberET).hint.isNotEmpty())
        // Captures the whole activity, which the NATIVE graphics mode lets Robolectric draw.
        HubTestSupport.screenshot(activity, "team-members")

        activity.findViewById<View>(R.id.allRoleTV).performClick()
        // Row 2 of the role popup is the administrator filter. The request carries it as teamRole
        // 2, and the label then shows that role.
        pick(activity, 2)
        assertTrue(server.lastRequest("POST", "mo/teamManage/member/queryTeamMember").body.contains("\"teamRole\":2"))
        assertEquals(string(R.string.role_team_administrator), activity.findViewById<AppCompatTextView>(R.id.allRoleTV).text.toString())

        activity.findViewById<View>(R.id.allStatusTV).performClick()
        // Row 2 of the status popup is WAIT. The role chosen before is still in the same request,
        // so the two filters combine.
        pick(activity, 2)
        val body = server.lastRequest("POST", "mo/teamManage/member/queryTeamMember").body
        assertTrue(body.contains("\"invitationStatus\":\"WAIT\"") && body.contains("\"teamRole\":2"))
        // The modulo makes a rotation of 0 and one of 360 both pass, so the arrow only has to end
        // at a whole turn.
        assertEquals(0F, activity.findViewById<View>(R.id.allStatusArrowIV).rotation % 360F)
    }

    @Test
    fun removingWithNothingSelectedSendsNothing() {
        val activity = TeamTestSupport.openMembers(server)
        activity.findViewById<View>(R.id.removeMemberTV).performClick()
        // Robolectric records the intent but does not start the activity, so the test builds the
        // next screen from it.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TeamAddOrRemoveOperateActivity::class.java.name, next.component!!.className)

        val operate = Robolectric.buildActivity(TeamAddOrRemoveOperateActivity::class.java, next).setup().get()
        HubTestSupport.settle(server)
        // At least two calls, counting the member list's own load and the removal screen's.
        assertTrue(TeamTestSupport.count(server, "POST", "mo/teamManage/member/queryTeamMember") >= 2)
        operate.findViewById<View>(R.id.teamOperateTV).performClick()
        HubTestSupport.settle(server)
        // With nothing ticked, the click sends no removeMember at all.
        assertEquals(0, TeamTestSupport.count(server, "POST", "mo/teamManage/member/removeMember"))
    }

    @Test
    fun aRemovalSentAgainAfterARefusalCarriesOnlyTheMembersStillTicked() {
        // the removal list's four rows (refused, waiting, member, administrator) as ids 11 to 14
        val members = JSONObject(File("stubs/server/data/POST/mo/teamManage/member/queryTeamMember.json").readText())
        listOf("reject", "wait", "common", "admin").forEachIndexed { i, group ->
            members.getJSONObject("data").getJSONArray(group).getJSONObject(0).put("id", "${11 + i}")
        }
        server.put("POST", "mo/teamManage/member/queryTeamMember", members.toString())
        // succ false makes every removal fail, which keeps the same screen and its ticks for the
        // second attempt.
        server.put("POST", "mo/teamManage/member/removeMember", """{"code":200,"succ":false,"msg":"移除失败"}""")
        val activity = TeamTestSupport.openMembers(server)
        activity.findViewById<View>(R.id.removeMemberTV).performClick()
        val operate = Robolectric.buildActivity(TeamAddOrRemoveOperateActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        HubTestSupport.settle(server)
        val list = operate.findViewById<RecyclerView>(R.id.socialAccountRV)
        // Clicks complete, confirms with knowTV in the dialog that follows, settles, and returns
        // the ids array of the last removeMember body as JSON text.
        fun remove(): String {
            operate.findViewById<View>(R.id.teamOperateTV).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.knowTV).performClick()
            HubTestSupport.settle(server)
            return JSONObject(server.lastRequest("POST", "mo/teamManage/member/removeMember").body).getJSONArray("ids").toString()
        }
        TeamTestSupport.row(list, 0).performClick()
        TeamTestSupport.row(list, 1).performClick()
        // Rows 0 and 1 are refused (11) and waiting (12), in list order.
        assertEquals("[\"11\",\"12\"]", remove())
        // refused, the screen stays; with one unticked the next removal names the other alone
        TeamTestSupport.row(list, 1).performClick()
        // Clicking row 1 again unticked id 12, so only 11 is left.
        assertEquals("[\"11\"]", remove())
    }
}
