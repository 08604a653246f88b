package com.solrobex.login

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.constant.isLogin
import com.solrobex.index.IndexActivity
import com.solrobex.realm.UserAccountInfoRealm
import com.vk.api.sdk.internal.VKInitProvider

import io.realm.Realm

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import server.StubServer

/**
 * A3: signing in with e-mail or phone and password, through the captcha page, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var server: StubServer
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        server = HubTestSupport.newServer()
        server.put("POST", "mobile/verifyCaptcha", CAPTCHA_PASSED)
        // Android starts the VK SDK from its provider before any screen; Robolectric does not.
        Robolectric.setupContentProvider(VKInitProvider::class.java, "com.solrobex.VKInitProvider")
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun signIn(account: String, password: String) {
        activity.findViewById<AppCompatEditText>(R.id.accountView).setText(account)
        activity.findViewById<AppCompatEditText>(R.id.passwordView).setText(password)
        activity.findViewById<LinearLayoutCompat>(R.id.loginLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the answers of the backend have been handled. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the captcha page does once the user has passed it: hand in its token, then close. */
    private fun passCaptcha() {
        val webView = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<WebView>(R.id.captchaWebView) }.last()
        assertEquals("file:///android_asset/index.html", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("testInterface") as AliyunCaptchaDialog.testJsInterface
        bridge.getVerifyResult("{\"data\":\"page-token\",\"callback\":\"onBizResult\"}")
        waitFor { AliyunCaptchaDialog.verifyResult }
        bridge.closeWebView()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitForNextActivity(): android.content.Intent? {
        var next: android.content.Intent? = null
        waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
        return next
    }

    private fun latestToast(): String =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()

    @Test
    fun signInStoresTheAccountAndOpensTheHub() {
        signIn("user@example.com", "Secret123")
        passCaptcha()

        val login = server.awaitRequest("POST", "mobile/login", 5000)
        val next = waitForNextActivity()
        assertTrue(login.body.contains("\"username\":\"user@example.com\""))
        assertTrue(login.body.contains("\"password\":\"Secret123\""))
        assertTrue(login.body.contains("\"key\":\"captcha-key\""))
        assertTrue(isLogin)
        val stored = Realm.getDefaultInstance().where(UserAccountInfoRealm::class.java)
            .equalTo("appId", activity.applicationInfo.uid.toString()).findFirst()
        assertEquals("user@example.com", stored!!.username)
        assertEquals("1", stored.userId)
        assertNotNull(server.lastRequest("GET", "mo/me/info"))
        assertEquals(IndexActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        server.put("POST", "mobile/login", "{\"code\":200,\"succ\":false,\"msg\":\"密码错误\",\"data\":{\"id\":\"\"}}")
        signIn("13800138000", "Wrong1234")
        passCaptcha()
        server.awaitRequest("POST", "mobile/login", 5000)
        waitFor { ShadowToast.getLatestToast() != null }

        assertEquals("密码错误", latestToast())
        assertFalse(isLogin)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theInputIsCheckedBeforeTheCaptcha() {
        signIn("not-an-account", "Secret123")
        assertEquals(activity.getString(R.string.login_account_error), latestToast())
        signIn("user@example.com", "")
        assertEquals(activity.getString(R.string.login_password_error), latestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(server.requests().isEmpty())
    }

    companion object {
        const val CAPTCHA_PASSED =
            "{\"code\":200,\"succ\":true,\"data\":{\"verifyCode\":\"\",\"verifyResult\":true,\"verifyKey\":\"captcha-key\"}}"
    }
}
