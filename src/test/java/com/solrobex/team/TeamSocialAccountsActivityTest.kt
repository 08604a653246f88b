package com.solrobex.team

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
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
 * F6: the team's social accounts, and adding some of mine (an expired account can't be picked).
 */
@RunWith(RobolectricTestRunner::class)
class TeamSocialAccountsActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer().start().publishUrls()
        TeamTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun row(list: RecyclerView, index: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    @Test
    fun addsOnlyAccountsThatCanBeSelected() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamSocialAccountsActivity::class.java)
            .putExtra("teamId", "7").putExtra("teamRole", 3)
        val accounts = Robolectric.buildActivity(TeamSocialAccountsActivity::class.java, intent).setup().get()
        TeamTestSupport.settle(server)
        assertEquals("7", server.lastRequest("POST", "mo/teamManage/oauthUser/teamManageOauthUserList").header("loulan-workspace"))
        assertTrue(accounts.findViewById<RecyclerView>(R.id.socialAccountRV).adapter!!.itemCount > 0)

        server.put("POST", "mo/oauthUser/creatorNewAll", """{"code":200,"succ":true,"data":{"FACEBOOK":[
            {"id":"old","nick":"过期号","oauthType":"FACEBOOK","statusString":"3"},
            {"id":"new","nick":"新号","oauthType":"FACEBOOK","statusString":"1"}]}}""")
        accounts.findViewById<View>(R.id.addSocialAccountsTV).performClick()
        val next = shadowOf(accounts).nextStartedActivity
        assertEquals(TeamAddOrRemoveOperateActivity::class.java.name, next.component!!.className)
        val add = Robolectric.buildActivity(TeamAddOrRemoveOperateActivity::class.java, next).setup().get()
        TeamTestSupport.settle(server)

        val list = add.findViewById<RecyclerView>(R.id.socialAccountRV)
        assertEquals(3, list.adapter!!.itemCount)
        // the platform heading, then the expired account, then the normal one
        val expired = row(list, 1)
        assertFalse(expired.findViewById<AppCompatCheckBox>(R.id.chooseCB).isEnabled)
        expired.performClick()
        row(list, 2).performClick()
        add.findViewById<View>(R.id.teamOperateTV).performClick()
        TeamTestSupport.settle(server)

        val body = server.lastRequest("POST", "mo/teamManage/oauthUser/assignOauthUserToTeam").body
        assertTrue(body.contains("\"new\"") && !body.contains("\"old\""))
    }
}
