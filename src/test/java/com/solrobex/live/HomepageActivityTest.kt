/*
 * Drives a host's homepage end to end against a stub server: the discover tab's live list is
 * opened, the host name on its first row is tapped, and the intent that tap recorded is built into
 * a real homepage activity. Each tap on the more menu asks for the share link again, so changing
 * the stub's answer between taps changes the outcome. A refused answer gives a toast and no
 * dialog. A good one opens the dialog whose QQ, WeChat and copy buttons all get the server's link
 * with the host id appended. The application-wide WeChat API is swapped for a recording proxy and
 * restored in a finally block.
 */
package com.solrobex.live

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.live.detail.LiveDetailActivity
import com.solrobex.live.homepage.HomepageActivity
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.lang.reflect.Proxy

/** A host's homepage (the host's rooms) and sharing it to QQ, WeChat or as a copied link (none without a link). */
@RunWith(RobolectricTestRunner::class)
class HomepageActivityTest {

    /**
     * A new stub server is started in setUp and stopped in tearDown, so answers put in one test do
     * not carry into the next.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theHostsRoomsAndSharingTheHomepage() {
        // Put before anything loads, so the first share attempt below meets the refusal.
        server.put("GET", "mobile/shareurl", """{"code":500,"succ":false,"msg":""}""")
        val (hub, list) = LiveTestSupport.openLiveList(server)
        row(list, 0).findViewById<View>(R.id.liveHostNameTV).performClick()
        // Robolectric only records started activities, so the recorded intent, carrying the host's
        // id, is built into the homepage here.
        val home = Robolectric.buildActivity(HomepageActivity::class.java, lastStarted(hub)).setup().get()
        settle(server)
        // The stub's first room belongs to user 1, so the homepage's room list is asked for with
        // that id.
        assertTrue(server.lastRequest("POST", "mobile/liveroom/list").body.contains("\"userId\":\"1\""))
        assertEquals("免费用户", home.findViewById<TextView>(R.id.nameTV).text.toString())
        val rooms = home.findViewById<RecyclerView>(R.id.homepageRV)
        row(rooms, 0).performClick()
        assertEquals(LiveDetailActivity::class.java.name, lastStarted(home)!!.component!!.className)

        // without a link from the server there is nothing to share: it says so
        shadowOf(home).clickMenuItem(R.id.more)
        // The share-link request answers asynchronously, so idleUntil keeps running the loopers
        // until the toast appears.
        assertTrue(HubTestSupport.idleUntil { latestToastText() == home.getString(R.string.live_get_share_url_failure) })
        assertFalse(home.shareDialog.isShowing)
        server.put("GET", "mobile/shareurl", """{"code":200,"succ":true,"msg":"https://share.example/home/"}""")
        shadowOf(home).clickMenuItem(R.id.more)
        assertTrue(HubTestSupport.idleUntil { home.shareDialog.isShowing })
        home.shareDialog.findViewById<View>(R.id.shareToQQ)!!.performClick()
        val qq = KrorainaApplication.tencentApi.sharedToQQ.last()
        // The server's message followed by host id 1: the page builds the target as the returned
        // prefix plus the user id.
        assertEquals("https://share.example/home/1", qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL))

        // WeChat gets the same link as a web page (the phone's WeChat is stood in for by a recorder)
        val sent = mutableListOf<BaseReq>()
        val weChat = KrorainaApplication.wxApi
        // The proxy implements IWXAPI and records each sendReq argument; any other call on it
        // returns null.
        KrorainaApplication.wxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent.add(args[0] as BaseReq) else null
        } as IWXAPI
        try {
            shadowOf(home).clickMenuItem(R.id.more)
            home.shareDialog.findViewById<View>(R.id.shareToWeChat)!!.performClick()
        } finally {
            // Restored even if a tap throws, so the proxy never stays in the shared field for
            // later tests.
            KrorainaApplication.wxApi = weChat
        }
        // single() also checks that one tap sends exactly one request.
        val message = (sent.single() as SendMessageToWX.Req).message
        assertEquals("https://share.example/home/1", (message.mediaObject as WXWebpageObject).webpageUrl)
        // with the host's head as its thumbnail; the page and the hub still draw that picture afterwards
        assertNotNull(message.thumbData)
        HubTestSupport.screenshot(home, "homepage-shared")
        HubTestSupport.screenshot(hub, "hub-after-share")

        shadowOf(home).clickMenuItem(R.id.more)
        // Waits for the share link, asked for again by this menu tap, before the copy button is
        // used.
        settle(server)
        home.shareDialog.findViewById<View>(R.id.copyUrl)!!.performClick()
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://share.example/home/1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The toast confirms the copy, and the clipboard holds the same prefix-plus-id link as the
        // other targets.
        assertEquals(home.getString(R.string.live_copy_success), latestToastText())
    }
}
