/*
 * Robolectric tests drive WebViewActivity and the two SDK callback activities against a StubServer
 * that is started before each test and stopped after it. Each test builds an activity from an
 * Intent whose extras pick its mode. It then reads the outcome through Robolectric shadows: the
 * WebView's last loaded URL and headers, the next started activity, the latest dialog or toast,
 * and CookieManager. A message page depends on answers put on the server and on the requests the
 * server records. Each server.put therefore has to come before the buildActivity call whose page
 * reads that answer.
 */
package com.solrobex.account

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.MessageInfo
import com.solrobex.douyinapi.DouYinEntryActivity
import com.solrobex.tiktokapi.TikTokEntryActivity
import com.solrobex.webview.WebViewActivity
import com.solrobex.wxapi.WXEntryActivity
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.account.AccountTestSupport.startServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import server.StubServer

/**
 * The in-app web page with a URL and with a message, and the callback screens the Douyin
 * and TikTok SDKs open with their answers.
 */
@RunWith(RobolectricTestRunner::class)
class WebAndCallbackScreensTest {

    /**
     * Each test gets a server from startServer in setUp and stops it in tearDown. Answers put in
     * one test therefore don't reach the next.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * A bare WebResourceRequest that carries only a URL, so the test can call the page's
     * WebViewClient.shouldOverrideUrlLoading directly. It presents a main-frame GET with a user
     * gesture, no redirect and no headers.
     */
    private class Link(val link: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * Builds the MessageInfo passed as the messageDetail extra, and only the id varies. The page
     * asks for msg/<id>, so message("m-1") needs msg/m-1 put on the server first.
     */
    private fun message(id: String) =
        MessageInfo(id, "1", "2", "标题", "内容", "", "", "0", "1", "1", "", true, false)

    @Test
    fun theWebPageLoadsItsUrlAndHandsOtherLinksOn() {
        // Extra type 0 with a url extra loads that url as given; the title extra goes along with
        // it.
        val url = "https://www.web-portal.example/help.html"
        val page = Robolectric.buildActivity(
            WebViewActivity::class.java, Intent().putExtra("type", 0).putExtra("title", "帮助").putExtra("url", url)
        ).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The load also sends a c-app-platform header with the value android, read back from the
        // shadow's last additional headers.
        assertEquals("android", shadowOf(webView).lastAdditionalHttpHeaders["c-app-platform"])

        // A link of another scheme goes to the app that takes it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, Link("weixin://dl/business")))
        // shouldOverrideUrlLoading returned true, so the page did not load the link itself and
        // started an ACTION_VIEW intent carrying it instead.
        val app = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, app.action)
        assertEquals("weixin://dl/business", app.dataString)

        // A download opens in the browser.
        shadowOf(webView).downloadListener.onDownloadStart("https://www.web-portal.example/app.apk", "", "", "", 0)
        // The download callback is given an empty user agent, disposition and mime type and a
        // length of 0. The resulting intent is an ACTION_VIEW marked CATEGORY_BROWSABLE.
        val browser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun aMessageOpensItsPageAndIsMarkedRead() {
        val link = "https://www.web-portal.example/m-1.html"
        // The message's ext field is a JSON string nested inside the JSON answer, hence the
        // doubled escaping; the url inside it is what the page loads. The status here is 1; status
        // 2, used below, leads to the expired notice instead.
        server.put("GET", "msg/m-1", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"data\":{\"id\":\"m-1\",\"status\":\"1\",\"typeId\":\"1\",\"ext\":\"{\\\"url\\\":\\\"$link\\\"}\"}}")
        val page = Robolectric.buildActivity(
            WebViewActivity::class.java, Intent().putExtra("type", 1).putExtra("messageDetail", message("m-1"))
        ).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        // The url is known only after the msg/m-1 answer is read, so the test waits for the load
        // before asserting on it.
        idleUntil { shadowOf(webView).lastLoadedUrl == link }
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
        // Opening the message also posts msg/read with its id, and awaitRequest waits up to 5000
        // ms for that request. A POST to msg/m-1 is recorded as well.
        assertTrue(server.awaitRequest("POST", "msg/read", 5000).body.contains("\"id\":\"m-1\""))
        assertNotNull(server.lastRequest("POST", "msg/m-1"))

        // An expired message is not shown: the notice closes the page.
        server.put("GET", "msg/m-2", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"data\":{\"id\":\"m-2\",\"status\":\"2\",\"ext\":\"{}\"}}")
        val expired = Robolectric.buildActivity(
            WebViewActivity::class.java, Intent().putExtra("type", 1).putExtra("messageDetail", message("m-2"))
        ).setup().get()
        // The notice is a dialog shown once the status-2 answer arrives. quotaTipTV holds its text
        // and knowTV is its button.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = ShadowDialog.getLatestDialog()
        assertEquals(expired.getString(R.string.message_current_expired),
            notice.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        // Clicking knowTV finishes the activity itself, not only the dialog.
        notice.findViewById<AppCompatTextView>(R.id.knowTV).performClick()
        assertTrue(expired.isFinishing)
    }

    @Test
    fun theSignInTokenCookieGoesOnlyToTheAppsOwnPages() {
        val outside = "https://outside.example/offer.html"
        server.put("GET", "msg/m-3", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"data\":{\"id\":\"m-3\",\"status\":\"1\",\"ext\":\"{\\\"url\\\":\\\"$outside\\\"}\"}}")
        val page = Robolectric.buildActivity(
            WebViewActivity::class.java, Intent().putExtra("type", 1).putExtra("messageDetail", message("m-3"))
        ).setup().get()
        // The outside URL is loaded but gets no cookie.
        idleUntil { shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl == outside }
        assertNull(CookieManager.getInstance().getCookie(outside))

        // A URL built from getBaseRequestUrl counts as one of the app's own pages. Here only the
        // url extra is given, with no type.
        val own = KrorainaApplication.mInstance.getBaseRequestUrl() + "mobile/imp/login"
        Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", own)).setup()
        // For such a page the cookie is token= followed by the signed-in user's appToken.
        assertEquals("token=${KrorainaApplication.userInfoEntity.appToken}", CookieManager.getInstance().getCookie(own))
    }

    @Test
    fun theDouyinAndTikTokScreensTakeTheSdksAnswer() {
        // The SDKs open these screens by name from their own apps: each is declared and exported.
        val app = RuntimeEnvironment.getApplication()
        // getActivityInfo throws if an activity is not declared in the manifest, and exported must
        // be true for another app to start it.
        for (screen in listOf(DouYinEntryActivity::class.java, TikTokEntryActivity::class.java, WXEntryActivity::class.java)) {
            assertTrue(app.packageManager.getActivityInfo(ComponentName(app, screen), 0).exported)
        }

        // Douyin hands back a share's answer: a failed share is told, and the screen closes.
        val douyin = Robolectric.buildActivity(DouYinEntryActivity::class.java, Intent().putExtra("errorCode", -1)).setup().get()
        // The failure toast uses a custom view, so its text is read from that view's toast_notice
        // TextView.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()
        assertEquals(douyin.getString(R.string.hint_douyin_share_failure), toast)
        assertTrue(douyin.isFinishing)
        // A share that went through closes the screen without that notice.
        val toasts = ShadowToast.shownToastCount()
        // With errorCode 0 the screen finishes and shows no toast, which is why the shown-toast
        // count is unchanged.
        val shared = Robolectric.buildActivity(DouYinEntryActivity::class.java, Intent().putExtra("errorCode", 0)).setup().get()
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertTrue(shared.isFinishing)
        // An intent the SDK cannot read.
        Robolectric.buildActivity(DouYinEntryActivity::class.java, Intent()).setup()
        // With no errorCode extra the toast is a plain text toast, so getTextOfLatestToast can
        // read it.
        assertEquals("Intent出错", ShadowToast.getTextOfLatestToast())

        // TikTok's answer reaches its handler, which keeps the screen as it is.
        val tiktok = Robolectric.buildActivity(TikTokEntryActivity::class.java, Intent().putExtra("errorCode", 0)).setup().get()
        // Unlike DouYinEntryActivity, TikTokEntryActivity does not finish on errorCode 0.
        assertTrue(!tiktok.isFinishing)
    }
}
