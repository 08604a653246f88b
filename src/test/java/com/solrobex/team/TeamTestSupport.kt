package com.solrobex.team

import android.os.Looper
import android.widget.TextView
import com.solrobex.KrorainaApplication
import com.solrobex.api.LoginUserInfoEntity
import com.solrobex.api.UserPackagesInfo
import com.solrobex.constant.login
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

/**
 * What the team and review tests share: a signed-in account (the stand-in's free one unless a test
 * grants a package), and running the main thread until the stand-in has gone quiet.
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

    /** Runs the main looper until no new request has reached [server] for [quietMs]. */
    fun settle(server: StubServer, quietMs: Long = 800, timeoutMs: Long = 15000) {
        val end = System.currentTimeMillis() + timeoutMs
        var count = -1
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = server.requests().size
            if (now != count) {
                count = now
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince >= quietMs) {
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
            Thread.sleep(20)
        }
    }

    /** The text of the frame's toast (a custom view holding toast_notice). */
    fun toast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(cn.tortaren.www.frame.R.id.toast_notice)?.text?.toString()
    }

    fun count(server: StubServer, method: String, path: String) =
        server.requests().count { it.method == method && it.path.endsWith(path) }
}
