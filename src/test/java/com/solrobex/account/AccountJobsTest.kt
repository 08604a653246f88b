/*
 * Each test builds the screens with Robolectric, clicks through them against a fresh StubServer,
 * and checks what reached it. The server's captcha check passes. Requests run off the main thread,
 * so the tests wait with nextStarted, which idles the looper until an activity has started
 * another, and with awaitRequest, which waits up to 5000 ms for a recorded request. A test that
 * needs a refusal overrides a route with server.put before building its screen. Results are read
 * from the recorded requests, the next intent, the isLogin flag and Realm.
 */
package com.solrobex.account

import android.content.Intent
import android.os.Looper

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.R
import com.solrobex.account.register.RegisterActivity
import com.solrobex.activate.ActivateActivity
import com.solrobex.binding.AccountBindingActivity
import com.solrobex.binding.HaveAccountBindingActivity
import com.solrobex.constant.isLogin
import com.solrobex.constant.login
import com.solrobex.index.IndexActivity
import com.solrobex.login.LoginActivity
import com.solrobex.realm.UserAccountInfoRealm
import com.solrobex.setting.SettingActivity
import com.solrobex.wxapi.WXEntryActivity
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.account.AccountTestSupport.startServer
import com.solrobex.account.AccountTestSupport.nextStarted
import com.solrobex.account.AccountTestSupport.passCaptcha
import com.tencent.mm.opensdk.modelmsg.SendAuth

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

import server.StubServer

/**
 * The account jobs beside plain sign-in, each through its screens against the backend stand-in:
 * WeChat sign-in through the SDK's callback screen, linking a third-party sign-in to an
 * existing account, e-mail registration and signing out in the settings.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // startServer also drops event-bus subscribers left by earlier screens and publishes the
        // new address to the app.
        server = startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun weChatSignInComesBackThroughTheCallbackScreen() {
        // The login screen is built first so its shadow records the screen it goes on to;
        // nextStarted(login) reads that.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // an answer without this app's state is not taken
        val stale = SendAuth.Resp()
        stale.code = "stale-code"
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(stale)
        val resp = SendAuth.Resp()
        resp.code = "wx-code"
        // Only an answer with this state is taken and carried on to the login screen.
        resp.state = "solrobex_login"
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(resp)

        val next = nextStarted(login)
        // The chain asks for the token with the code, then for the user info, then checks the
        // third-party binding with source WECHAT_OPEN in the body.
        assertEquals("wx-code", server.awaitRequest("GET", "sns/oauth2/access_token", 5000).params["code"])
        assertNotNull(server.lastRequest("GET", "sns/userinfo"))
        assertTrue(server.awaitRequest("POST", "mobile/me/check/third_bind", 5000).body.contains("WECHAT_OPEN"))
        assertEquals(IndexActivity::class.java.name, next.component!!.className)
        assertTrue(isLogin)
        // No recorded request carries the stale code.
        assertTrue(server.requests().none { it.params["code"] == "stale-code" })
    }

    @Test
    fun anUnknownWeChatAccountIsOfferedTheBinding() {
        // succ=false with an id means no account is linked yet. The id comes back as the oauthId
        // extra on the binding screen.
        server.put("POST", "mobile/me/check/third_bind", "{\"code\":200,\"succ\":false,\"msg\":\"\",\"data\":{\"id\":\"oauth-9\"}}")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val resp = SendAuth.Resp()
        resp.code = "wx-code"
        resp.state = "solrobex_login"
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(resp)

        val next = nextStarted(login)
        assertEquals(AccountBindingActivity::class.java.name, next.component!!.className)
        assertEquals("oauth-9", next.getStringExtra("oauthId"))
        assertEquals("WECHAT_OPEN", next.getStringExtra("source"))
        // Offering the binding does not sign the user in.
        assertFalse(isLogin)
    }

    @Test
    fun aThirdPartySignInIsLinkedToAnExistingAccount() {
        // thirdAccountUUID travels with the intent and is checked later in the Realm record.
        val extras = Intent().putExtra("oauthId", "oauth-9").putExtra("source", "WECHAT_OPEN").putExtra("thirdAccountUUID", "union-1")
        val binding = Robolectric.buildActivity(AccountBindingActivity::class.java, Intent(extras)).setup().get()
        // loginView leads to linking an existing account. Its intent is reused as is below, so the
        // extras carry over.
        binding.findViewById<AppCompatTextView>(R.id.loginView).performClick()
        val toBind = nextStarted(binding)
        assertEquals(HaveAccountBindingActivity::class.java.name, toBind.component!!.className)

        val have = Robolectric.buildActivity(HaveAccountBindingActivity::class.java, toBind).setup().get()
        have.findViewById<AppCompatEditText>(R.id.accountView).setText("user@example.com")
        have.findViewById<AppCompatEditText>(R.id.passwordView).setText("Secret123")
        have.findViewById<LinearLayoutCompat>(R.id.bindLayout).performClick()

        val next = nextStarted(have)
        // The bind body is JSON holding the oauthId from the extras and the typed username.
        val bind = server.awaitRequest("POST", "mobile/me/bind", 5000)
        assertTrue(bind.body.contains("\"oauthId\":\"oauth-9\""))
        assertTrue(bind.body.contains("\"username\":\"user@example.com\""))
        assertEquals(IndexActivity::class.java.name, next.component!!.className)
        // The stored account is keyed by appId, the app's uid as a string.
        val stored = Realm.getDefaultInstance().where(UserAccountInfoRealm::class.java)
            .equalTo("appId", have.applicationInfo.uid.toString()).findFirst()
        assertEquals("union-1", stored!!.thirdAccountUUID)
        assertEquals("WECHAT_OPEN", stored.thirdAccountSource)
    }

    @Test
    fun aRefusedLinkShowsTheServersMessage() {
        server.put("POST", "mobile/me/bind", "{\"code\":200,\"succ\":false,\"msg\":\"账号或密码错误\",\"data\":{\"id\":\"\"}}")
        val have = Robolectric.buildActivity(HaveAccountBindingActivity::class.java,
            Intent().putExtra("oauthId", "oauth-9").putExtra("source", "WECHAT_OPEN")).setup().get()
        have.findViewById<AppCompatEditText>(R.id.accountView).setText("user@example.com")
        have.findViewById<AppCompatEditText>(R.id.passwordView).setText("Wrong1234")
        have.findViewById<LinearLayoutCompat>(R.id.bindLayout).performClick()

        // The toast comes only after the request thread has answered, so the test polls for it. No
        // next screen is started.
        assertTrue(idleUntil { latestToastText() == "账号或密码错误" })
        assertNull(shadowOf(have).nextStartedActivity)
    }

    @Test
    fun registeringWithEmailLeadsToTheActivation() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // This switches the form to e-mail registration.
        register.findViewById<AppCompatTextView>(R.id.mailboxTitleTV).performClick()
        register.findViewById<AppCompatEditText>(R.id.accountView).setText("new@example.com")
        // "weakpass" fails the password rule, so the toast names the rule before any request is
        // made.
        register.findViewById<AppCompatEditText>(R.id.passwordView).setText("weakpass")
        register.findViewById<AppCompatEditText>(R.id.confirmPasswordView).setText("weakpass")
        register.findViewById<LinearLayoutCompat>(R.id.registerLayout).performClick()
        assertEquals(register.getString(R.string.personal_center_password_rule), latestToastText())

        // A strong password passes the rule, but the agreement is still unticked, so
        // register_hint_02 is shown instead.
        register.findViewById<AppCompatEditText>(R.id.passwordView).setText("Strong123")
        register.findViewById<AppCompatEditText>(R.id.confirmPasswordView).setText("Strong123")
        register.findViewById<LinearLayoutCompat>(R.id.registerLayout).performClick()
        assertEquals(register.getString(R.string.register_hint_02), latestToastText())

        // The agreement is ticked here. Registering then opens the captcha dialog, and the looper
        // is idled so passCaptcha can find its WebView.
        register.findViewById<AppCompatImageView>(R.id.checkView).performClick()
        register.findViewById<LinearLayoutCompat>(R.id.registerLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        passCaptcha()

        val next = nextStarted(register)
        // The register request carries the e-mail, and the activation screen receives it as the
        // "email" extra.
        assertTrue(server.awaitRequest("POST", "mobile/register", 5000).body.contains("\"new@example.com\""))
        assertEquals(ActivateActivity::class.java.name, next.component!!.className)
        assertEquals("new@example.com", next.getStringExtra("email"))
    }

    @Test
    fun signingOutInTheSettingsClearsTheSession() {
        // The login flag is set directly instead of going through a sign-in.
        login = true
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val security = setting.findViewById<LinearLayoutCompat>(R.id.accountSafeLayout)
        security.performClick()
        // While signed in, account security opens AccountActivity.
        assertEquals(AccountActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        setting.findViewById<AppCompatTextView>(R.id.loginOutView).performClick()

        val next = nextStarted(setting)
        // Signing out posts auth/logout, clears isLogin and goes to the home screen.
        assertNotNull(server.awaitRequest("POST", "auth/logout", 5000))
        assertFalse(isLogin)
        assertEquals(IndexActivity::class.java.name, next.component!!.className)
        // signed out, account security asks for the login
        security.performClick()
        // The same row, once signed out, sends the user to LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
    }
}
