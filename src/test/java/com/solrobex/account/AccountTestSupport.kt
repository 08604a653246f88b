package com.solrobex.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.vk.api.sdk.internal.VKInitProvider
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * What the account tests share: the backend stand-in with the captcha check passing and the VK
 * SDK's provider, the screen an activity starts next, and the captcha dialog answered.
 */
object AccountTestSupport {

    const val CAPTCHA_PASSED =
        "{\"code\":200,\"succ\":true,\"data\":{\"verifyCode\":\"\",\"verifyResult\":true,\"verifyKey\":\"captcha-key\"}}"

    /** The backend stand-in, its captcha check passing; the VK SDK set up as its provider does. */
    fun startServer(): StubServer {
        val server = HubTestSupport.newServer()
        server.put("POST", "mobile/verifyCaptcha", CAPTCHA_PASSED)
        Robolectric.setupContentProvider(VKInitProvider::class.java, "com.solrobex.VKInitProvider")
        return server
    }

    /** The intent [activity] starts next, once the main thread has got that far. */
    fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        HubTestSupport.idleUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    fun captchaWebView(): WebView =
        ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<WebView>(R.id.captchaWebView) }.last()

    /** The captcha page hands in its token; the dialog has the backend check it. */
    fun answerCaptcha(): AliyunCaptchaDialog.testJsInterface {
        shadowOf(Looper.getMainLooper()).idle()
        val webView = captchaWebView()
        assertEquals("file:///android_asset/index.html", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("testInterface") as AliyunCaptchaDialog.testJsInterface
        bridge.getVerifyResult("{\"data\":\"page-token\",\"callback\":\"onBizResult\"}")
        return bridge
    }

    /** Answers the captcha, waits for the passed check and closes the page. */
    fun passCaptcha() {
        val bridge = answerCaptcha()
        HubTestSupport.idleUntil { AliyunCaptchaDialog.verifyResult }
        bridge.closeWebView()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
