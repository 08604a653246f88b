package com.solrobex.team

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.api.LoginUserInfoEntity
import com.solrobex.api.UserPackagesInfo
import com.solrobex.constant.login
import com.solrobex.team.member.TeamMemberActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import server.StubServer

/**
 * What the team tests share: a signed-in account (the stand-in's free one unless a test grants a
 * package), the member list, and a list's rows laid out.
 */
object TeamTestSupport {

    /** Signed in; [perms] and a TEAM quota only where a test gives a paid account. */
    fun signIn(perms: List<String> = emptyList(), teamQuota: String? = null) {
        login = true
        KrorainaApplication.userInfoEntity = LoginUserInfoEntity(id = "1", nick = "免费用户", appToken = "stub-token").apply {
            allPerms = ArrayList(perms)
            if (teamQuota != null) userPackages = arrayListOf(UserPackagesInfo(quotas = hashMapOf("TEAM" to teamQuota)))
        }
    }

    /** The stand-in, with the free account signed in. */
    fun startSignedIn(): StubServer {
        val server = HubTestSupport.newServer()
        signIn()
        return server
    }

    /** The member list of team 7 as its creator sees it, loaded. */
    fun openMembers(server: StubServer): TeamMemberActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamMemberActivity::class.java)
            .putExtra("teamId", "7").putExtra("teamRole", 3)
        val activity = Robolectric.buildActivity(TeamMemberActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    /** Lays [list] out on a phone-wide screen and gives the row at [index]. */
    fun row(list: RecyclerView, index: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    fun count(server: StubServer, method: String, path: String) =
        server.requests().count { it.method == method && it.path.endsWith(path) }
}
