/*
 * Drives the message centre inside Robolectric. openCentre registers a two-message list answer,
 * builds the hub, switches its pager to the personal fragment, taps its news icon and follows the
 * started intent into NewMessageActivity. Each test then acts on rows through row, which forces a
 * RecyclerView layout, and checks both the views and the request bodies the server recorded.
 * follow is used for every screen change, so each new activity is built from the exact intent the
 * previous one started. Each test gets its own server and signed-in session from setUp, and the
 * server is stopped in tearDown.
 */
package com.solrobex.message

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.personal.PersonalCenterFragment
import com.solrobex.newmessage.NewMessageActivity
import com.solrobex.newmessage.detail.NewMessageDetailActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.webview.WebViewActivity
import com.solrobex.widget.MyViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * The message centre from the personal page: system, review and group notices, marking read,
 * opening a notice (its action, or its web page), and an expired one saying so.
 */
@RunWith(RobolectricTestRunner::class)
class MessageCentreTest {

    private lateinit var server: StubServer

    /**
     * Served for every msg/list request whatever kind is asked for, so the tab steps check request
     * bodies, not rows. Both notices are unread system ones, with m1 at row 0 and m2 at row 1.
     */
    private val messages = """{"code":200,"succ":true,"msg":"","data":{"examineNoRead":0,"allNoRead":2,"totalNum":2,
        "sysNoRead":2,"groupNoRead":0,"data":[
        {"id":"m1","receiveId":"1","sendId":"0","title":"授权即将到期","content":"","createTime":"2026-01-02 10:00:00",
         "updateTime":"","readStatus":"0","typeId":"1","status":"0","ext":"{}","sysMsg":true,"groupMsg":false},
        {"id":"m2","receiveId":"1","sendId":"0","title":"活动通知","content":"","createTime":"2026-01-01 10:00:00",
         "updateTime":"","readStatus":"0","typeId":"3","status":"0","ext":"{}","sysMsg":true,"groupMsg":false}]}}"""

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // Static flag, set before signIn so each test starts from the same value.
        BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Pops the next intent the given activity started and fails unless it targets type. It then
     * builds and resumes that activity from the same intent and settles the server before
     * returning it.
     */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Without a measure and layout pass the list binds no view holders, so
        // findViewHolderForAdapterPosition would return null and the !! below would throw.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openCentre(): NewMessageActivity {
        // Registered before the hub is built, so the centre's first list request already gets the
        // two notices.
        server.put("POST", "msg/list", messages)
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // The personal fragment is found by type rather than by a fixed index, and the pager must
        // show it before its news icon is tapped.
        val index = hub.fragments.indexOfFirst { it is PersonalCenterFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        HubTestSupport.settle(server)
        (hub.fragments[index] as PersonalCenterFragment).mNewsIV.performClick()
        return follow(hub, NewMessageActivity::class.java)
    }

    @Test
    fun noticesByKindAreMarkedReadAndOpenTheirAction() {
        val centre = openCentre()
        // The centre opens on the system kind, and its list shows both notices.
        assertTrue(server.lastRequest("POST", "msg/list")!!.body.contains("\"sysMsg\":true"))
        val list = centre.findViewById<RecyclerView>(R.id.messageRV)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("授权即将到期", row(list, 0).findViewById<AppCompatTextView>(R.id.msgTitleTV).text.toString())

        // the review and group notices are asked for by their kind
        centre.findViewById<View>(R.id.examineTV).performClick()
        HubTestSupport.settle(server)
        // Each tab sends its own filter. Only the last msg/list request is read, so each click is
        // settled before its body is checked.
        assertTrue(server.lastRequest("POST", "msg/list")!!.body.contains("\"typeId\":\"5\""))
        centre.findViewById<View>(R.id.groupTV).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "msg/list")!!.body.contains("\"groupMsg\":true"))
        // Back on the system tab, so row 0 is m1 again for the read and open steps.
        centre.findViewById<View>(R.id.systemTV).performClick()
        HubTestSupport.settle(server)

        // mark read from the row
        row(list, 0).findViewById<View>(R.id.signTV).performClick()
        HubTestSupport.settle(server)
        // Marking read sends readStatus "1", and the same row button then shows the mark-unread
        // text.
        assertTrue(server.lastRequest("POST", "msg/read")!!.body.contains("\"readStatus\":\"1\""))
        assertEquals(centre.getString(R.string.message_sign_unread),
            row(list, 0).findViewById<AppCompatTextView>(R.id.signTV).text.toString())

        // an authorization notice opens its detail, which offers to authorize
        row(list, 0).findViewById<View>(R.id.mainCL).performClick()
        val detail = follow(centre, NewMessageDetailActivity::class.java)
        // Opening m1 fetches it by id with a POST before its detail is shown; its first button
        // leads to AuthorPlatformActivity.
        assertNotNull(server.lastRequest("POST", "msg/m1"))
        val button = detail.findViewById<AppCompatTextView>(R.id.firstButtonTV)
        assertEquals(detail.getString(R.string.message_to_authorize), button.text.toString())
        button.performClick()
        assertEquals(AuthorPlatformActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun anExpiredNoticeSaysSoOnItsPage() {
        // This single fetch of m2 answers with status "2", though the list gave it "0"; the page
        // and the centre react to that value in this test.
        server.put("GET", "msg/m2", """{"code":200,"succ":true,"msg":"","data":{"id":"m2","receiveId":"1","sendId":"0",
            "title":"活动通知","content":"","createTime":"2026-01-01 10:00:00","updateTime":"","readStatus":"0","typeId":"3",
            "status":"2","ext":"{}","sysMsg":true,"groupMsg":false}}""")
        val centre = openCentre()
        val list = centre.findViewById<RecyclerView>(R.id.messageRV)
        row(list, 1).findViewById<View>(R.id.mainCL).performClick()
        val page = follow(centre, WebViewActivity::class.java)
        assertNotNull(server.lastRequest("GET", "msg/m2"))
        // getLatestDialog returns the last dialog shown, and the expired hint is read from its
        // quotaTipTV.
        val hint = ShadowDialog.getLatestDialog()
        assertTrue(hint.isShowing)
        assertEquals(page.getString(R.string.message_current_expired),
            hint.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        // the centre shows it expired once the page has marked it read
        HubTestSupport.settle(server)
        // The title is checked only after a second settle, following the one inside follow.
        assertTrue(row(list, 1).findViewById<AppCompatTextView>(R.id.msgTitleTV).text.startsWith("["))
    }
}
