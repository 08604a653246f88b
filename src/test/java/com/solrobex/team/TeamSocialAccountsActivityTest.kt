/*
 * Tests TeamSocialAccountsActivity for team 7 as its creator, then the add screen it starts. The
 * team's list is requested with the loulan-workspace header set to the team id. Before the add
 * click, the server's creatorNewAll answer is replaced with one expired and one normal account.
 * That way the add screen's rows and the assign request can be checked against the known ids old
 * and new.
 */
package com.solrobex.team

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.team.account.TeamSocialAccountsActivity
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * The team's social accounts, and adding some of mine (an expired account can't be picked).
 */
@RunWith(RobolectricTestRunner::class)
class TeamSocialAccountsActivityTest {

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
    fun addsOnlyAccountsThatCanBeSelected() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamSocialAccountsActivity::class.java)
            .putExtra("teamId", "7").putExtra("teamRole", 3)
        val accounts = Robolectric.buildActivity(TeamSocialAccountsActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        assertEquals("7", server.lastRequest("POST", "mo/teamManage/oauthUser/teamManageOauthUserList").header("loulan-workspace"))
        assertTrue(accounts.findViewById<RecyclerView>(R.id.socialAccountRV).adapter!!.itemCount > 0)

        // Both accounts sit under one FACEBOOK key, which gives three rows: the heading, old, then
        // new.
        server.put("POST", "mo/oauthUser/creatorNewAll", """{"code":200,"succ":true,"data":{"FACEBOOK":[
            {"id":"old","nick":"过期号","oauthType":"FACEBOOK","statusString":"3"},
            {"id":"new","nick":"新号","oauthType":"FACEBOOK","statusString":"1"}]}}""")
        accounts.findViewById<View>(R.id.addSocialAccountsTV).performClick()
        val next = shadowOf(accounts).nextStartedActivity
        assertEquals(TeamAddOrRemoveOperateActivity::class.java.name, next.component!!.className)
        val add = Robolectric.buildActivity(TeamAddOrRemoveOperateActivity::class.java, next).setup().get()
        HubTestSupport.settle(server)

        val list = add.findViewById<RecyclerView>(R.id.socialAccountRV)
        // One platform heading plus two accounts.
        assertEquals(3, list.adapter!!.itemCount)
        // the platform heading, then the expired account, then the normal one
        val expired = TeamTestSupport.row(list, 1)
        // The old account's checkbox is disabled, so it can't be ticked.
        assertFalse(expired.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled)
        // The row is clicked anyway, to check that a click on the row can't select it either.
        expired.performClick()
        TeamTestSupport.row(list, 2).performClick()
        add.findViewById<View>(R.id.teamOperateTV).performClick()
        HubTestSupport.settle(server)

        val body = server.lastRequest("POST", "mo/teamManage/oauthUser/assignOauthUserToTeam").body
        // Only "new" is assigned; "old" stays out even though its row was clicked.
        assertTrue(body.contains("\"new\"") && !body.contains("\"old\""))
    }
}
