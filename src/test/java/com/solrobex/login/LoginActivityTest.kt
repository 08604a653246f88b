/*
 * Drives LoginActivity under Robolectric against a StubServer. Helpers fill the account and
 * password fields, pass the captcha dialog through its JavaScript bridge, and pump the main looper
 * until the server's answers are handled. Other helpers read back the started screens and the
 * toasts. setUp starts the server with the captcha check passing and builds a login screen. Tests
 * that begin at the hub or at the first platform picker replace that login screen with one built
 * from the intent they started. Results are confirmed through the global isLogin flag, the Realm
 * account row and the requests the server recorded.
 */
package com.solrobex.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.aliyuncaptcha.AliyunCaptchaDialog
import com.solrobex.binding.AccountBindingActivity
import com.solrobex.binding.HaveAccountBindingActivity
import com.solrobex.constant.isLogin
import com.solrobex.index.IndexActivity
import com.solrobex.moment.GroupTestSupport
import com.solrobex.platform.first.FirstInstallAuthorPlatformActivity
import com.solrobex.platform.vk.ChooseCommunitiesActivity
import com.solrobex.platform.yangshipin.YangshipinAuthorActivity
import com.solrobex.realm.UserAccountInfoRealm
import com.solrobex.setting.SettingActivity
import com.solrobex.splash.SplashActivity
import com.solrobex.webview.WebViewActivity
import com.solrobex.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.VKInitProvider

import io.realm.Realm

import org.greenrobot.eventbus.EventBus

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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import server.StubServer

import java.io.File

/**
 * Signing in with e-mail or phone and password, through the captcha page, against the backend
 * stand-in; a session expired on a hub tab, signing in again; signing out and in as another
 * user on the open hub; the platform chosen in the first
 * platform picker authorized after login, also after an account binding.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown. Each test registers its own answers with put
     * before it triggers the requests.
     */
    private lateinit var server: StubServer
    /**
     * The login screen that signIn, waitForNextActivity and waitForResultScreen act on. It is
     * reassigned whenever a test builds a login screen from an intent started elsewhere.
     */
    private lateinit var activity: LoginActivity

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // Every captcha check returns CAPTCHA_PASSED, so its verifyKey is what the login request
        // later sends as key.
        server.put("POST", "mobile/verifyCaptcha", CAPTCHA_PASSED)
        // Android starts the VK SDK from its provider before any screen; Robolectric does not.
        Robolectric.setupContentProvider(VKInitProvider::class.java, "com.solrobex.VKInitProvider")
        // Built only after the provider, following the device order in which the VK SDK is started
        // before any screen.
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun signIn(account: String, password: String) {
        // Sets both fields and taps the login layout, then idles the main looper once. Whatever
        // the tap posted, an input-check toast or the captcha dialog, is handled before the caller
        // asserts.
        activity.findViewById<AppCompatEditText>(R.id.accountView).setText(account)
        activity.findViewById<AppCompatEditText>(R.id.passwordView).setText(password)
        activity.findViewById<LinearLayoutCompat>(R.id.loginLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the answers of the backend have been handled. */
    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 5000 ms, idling the main looper and sleeping 10 ms between checks. On
        // timeout it returns without failing, so the caller's own assertion reports the problem.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A last idle runs anything that was posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the captcha page does once the user has passed it: hand in its token, then close. */
    private fun passCaptcha() {
        // Takes the WebView of the last shown dialog that has one, so a captcha dialog left from
        // an earlier sign-in in the same test is not reused.
        val webView = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<WebView>(R.id.captchaWebView) }.last()
        assertEquals("file:///android_asset/index.html", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("testInterface") as AliyunCaptchaDialog.testJsInterface
        // Calls the bridge as the captcha page would, with a JSON payload carrying a token and a
        // callback name.
        bridge.getVerifyResult("{\"data\":\"page-token\",\"callback\":\"onBizResult\"}")
        // The dialog is closed only after the static AliyunCaptchaDialog.verifyResult flag turns
        // true or 5 s have passed.
        waitFor { AliyunCaptchaDialog.verifyResult }
        bridge.closeWebView()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitForNextActivity(): android.content.Intent? {
        var next: android.content.Intent? = null
        // Each read of nextStartedActivity removes the intent from the shadow's queue, so a second
        // call waits for a later start.
        waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
        return next
    }

    /**
     * Reads the toast_notice view of the toast's custom layout, so it needs a toast with a custom
     * view. The !! fails the test when that view is absent.
     */
    private fun latestToast(): String =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()

    /** Every screen the app has started since the last look, once it is quiet. */
    private fun started(): List<Intent> {
        // Settles the server first, then drains the application-wide queue of started screens
        // until it returns null. Because each read consumes an entry, a call also clears earlier
        // starts.
        HubTestSupport.settle(server)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.toList()
    }

    /** The screen login starts next for an answer (its request code and intent). */
    private fun waitForResultScreen(): IntentForResult? {
        var next: IntentForResult? = null
        // Plain startActivity entries come out with a negative request code and are skipped.
        // Waiting ends only at a start made for a result.
        waitFor { next = shadowOf(activity).nextStartedActivityForResult; next != null && next!!.requestCode >= 0 }
        return next
    }

    /** The first platform picker's [row] chosen (its tip confirmed): the login screen it opens. */
    private fun openLoginFromThePicker(row: Int) {
        // The picker is built on its own; after its row is tapped and its tip is confirmed, the
        // intent it started becomes the new login screen.
        val picker = Robolectric.buildActivity(FirstInstallAuthorPlatformActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        picker.findViewById<View>(row).performClick()
        // The tip dialog is confirmed only when one is showing, so rows that open no tip pass
        // straight through.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.knowTV)?.performClick()
        EventBus.getDefault().unregister(activity) // the login screen of setUp is not in this run
        activity = Robolectric.buildActivity(LoginActivity::class.java, waitForNextActivity()).setup().get()
    }

    /** The same, then login there. */
    private fun signInFromThePicker(row: Int) {
        // Combines the picker path with a normal sign-in and the captcha, leaving the
        // authorization start that follows login to the caller.
        openLoginFromThePicker(row)
        signIn("user@example.com", "Secret123")
        passCaptcha()
    }

    /** The authorization's answer handed to login: the success toast, then the hub. */
    private fun answerAndExpectTheHub(page: IntentForResult, resultCode: Int, result: Intent?) {
        // Drains earlier starts, so the first() below can only see what the delivered result
        // causes.
        started()
        // Hands the authorization page's result to login through its shadow, as if that page had
        // finished.
        shadowOf(activity).receiveResult(page.intent, resultCode, result)
        assertEquals(activity.getString(R.string.personal_center_authorize_success), latestToast())
        assertEquals(IndexActivity::class.java.name, started().first().component!!.className)
    }

    @Test
    fun signInStoresTheAccountAndOpensTheHub() {
        // Goes through the plain login path: input, captcha, login POST, profile GET, and then the
        // hub.
        signIn("user@example.com", "Secret123")
        passCaptcha()

        // Blocks up to 5000 ms for the login POST. Its body must carry the typed account, the
        // password and the captcha-key from CAPTCHA_PASSED.
        val login = server.awaitRequest("POST", "mobile/login", 5000)
        val next = waitForNextActivity()
        assertTrue(login.body.contains("\"username\":\"user@example.com\""))
        assertTrue(login.body.contains("\"password\":\"Secret123\""))
        assertTrue(login.body.contains("\"key\":\"captcha-key\""))
        assertTrue(isLogin)
        // The stored account row is looked up by the app's uid as a string in appId.
        val stored = Realm.getDefaultInstance().where(UserAccountInfoRealm::class.java)
            .equalTo("appId", activity.applicationInfo.uid.toString()).findFirst()
        assertEquals("user@example.com", stored!!.username)
        assertEquals("1", stored.userId)
        assertNotNull(server.lastRequest("GET", "mo/me/info"))
        assertEquals(IndexActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        // This answer has code 200 but succ false, so the screen must show its msg as the toast,
        // stay logged out and start nothing.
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
        // Each invalid input gets its own toast. No captcha dialog opens and the server records no
        // request at all.
        signIn("not-an-account", "Secret123")
        assertEquals(activity.getString(R.string.login_account_error), latestToast())
        signIn("user@example.com", "")
        assertEquals(activity.getString(R.string.login_password_error), latestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(server.requests().isEmpty())
    }

    /** Taps the hub's tab [index] in its tab bar. */
    private fun tapTab(hub: IndexActivity, index: Int) =
        GroupTestSupport.titleViews(hub.findViewById(R.id.magicIndicator))[index].performClick()

    /** The stand-in's login and profile answer for another account, 新用户. */
    private fun answerAsAnotherUser() {
        // Each entry is split at its first slash into the method and the path for put. The shipped
        // JSON under stubs/server/data is reused with only the nickname replaced, so that name
        // alone marks the second account.
        for (path in listOf("POST/mobile/login", "GET/mo/me/info")) {
            server.put(path.substringBefore('/'), path.substringAfter('/'),
                File("stubs/server/data/$path.json").readText().replace("免费用户", "新用户"))
        }
    }

    @Test
    fun aSessionExpiredOnATabOpensLoginOnceThenTheSameHubLoadsAsTheNewUserAndTheNextExpiryIsHandledAgain() {
        HubTestSupport.signIn()
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup()
        // Drains the starts made while the hub was set up, so the single() below sees only what
        // the expiry started.
        started()
        // 我的, each time it shows, reloads its followed albums
        val albums = File("stubs/server/data/POST/mo/channel-concern.json").readText()
        // Tab 7 reloads this list each time it shows, so answering it with EXPIRED makes the tap
        // run into a 401.
        server.put("POST", "mo/channel-concern", EXPIRED)
        tapTab(hub.get(), 7)
        // single() fails when the expiry opened login more than once, or never; this is the "once"
        // in the test name.
        val relogin = started().single { it.action == "com.solrobex.login" }
        assertEquals("会话已过期，请重新登录", latestToast())
        assertFalse(isLogin)
        // The relogin intent names an action rather than a class, so the package manager resolves
        // it to check that it reaches LoginActivity.
        assertEquals(LoginActivity::class.java.name, hub.get().packageManager.resolveActivity(relogin, 0)!!.activityInfo.name)

        // another account signs in on the login screen over the hub, which then comes back (singleTask)
        hub.pause().stop()
        // Puts back the real album answer before login, so the hub's reload after the return
        // succeeds.
        server.put("POST", "mo/channel-concern", albums)
        answerAsAnotherUser()
        activity = Robolectric.buildActivity(LoginActivity::class.java, relogin).setup().get()
        signIn("user@example.com", "Secret123")
        passCaptcha()
        // restart().newIntent(...).resume() brings the same hub back with the intent login
        // started, rather than building a new hub.
        hub.restart().newIntent(waitForNextActivity()).resume()
        // the hub's start-up chain ran with the new login: no restart at the splash
        assertTrue(started().none { it.component?.className == SplashActivity::class.java.name })
        tapTab(hub.get(), 7)
        HubTestSupport.settle(server)
        // The same hub instance shows the replaced nickname on tab 7, so its tabs reloaded as the
        // new account.
        assertEquals("新用户", hub.get().fragments[7].requireView().findViewById<TextView>(R.id.nameTV).text.toString())

        // A second expiry on the same hub must open login exactly once again and clear isLogin
        // again.
        server.put("POST", "mo/channel-concern", EXPIRED)
        tapTab(hub.get(), 2)
        tapTab(hub.get(), 7)
        started().single { it.action == "com.solrobex.login" }
        assertFalse(isLogin)
        // nothing reached the uncaught handler (CrashHandler writes its log there)
        assertFalse(File(hub.get().filesDir, "crash").exists())
    }

    @Test
    fun signingOutThenInAsAnotherUserFromTheOpenHubLoadsItsTabsAsTheNewUser() {
        HubTestSupport.signIn()
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup()
        // The settings entry sits on tab 2. The single intent it starts is used to build the
        // settings screen.
        tapTab(hub.get(), 2)
        hub.get().fragments[2].requireView().findViewById<View>(R.id.settingView).performClick()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, started().single()).setup().get()
        hub.pause().stop()
        // Signing out starts exactly one screen, which is handed to the hub as a new intent when
        // it comes back.
        settings.findViewById<View>(R.id.loginOutView).performClick()
        hub.restart().newIntent(started().single()).resume()
        tapTab(hub.get(), 7)
        // The not-logged-in label on tab 7 starts the login screen used below.
        hub.get().fragments[7].requireView().findViewById<View>(R.id.noLoginTV).performClick()
        val login = started().single()

        hub.pause().stop()
        answerAsAnotherUser()
        activity = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        signIn("user@example.com", "Secret123")
        passCaptcha()
        hub.restart().newIntent(waitForNextActivity()).resume()
        tapTab(hub.get(), 2)
        HubTestSupport.settle(server)
        assertEquals("新用户", hub.get().fragments[2].requireView().findViewById<TextView>(R.id.nicknameView).text.toString())
        // The push query after the new login carries stub-token in X-Authorization-With, so later
        // requests use the new session's token.
        assertEquals("stub-token", server.lastRequest("POST", "mo/push/query_push_contents")!!.header("X-Authorization-With"))
    }

    @Test
    fun aPlatformPickedFirstIsAuthorizedOnItsPageAfterLoginThenTheHubOpens() {
        signInFromThePicker(R.id.twitterView)
        // After login, the first-picked platform's authorization is started for a result. Its url
        // carries the login token.
        val page = waitForResultScreen()!!
        assertEquals(275, page.requestCode)
        assertTrue(page.intent.getStringExtra("url")!!.contains("mobile/oauth/twitter?token="))

        val web = Robolectric.buildActivity(WebViewActivity::class.java, page.intent).setup().get()
        // Calls the page's JavaScript login bridge as the platform's page would. The result code
        // and intent this sets on WebViewActivity are then passed to login.
        web.UserLogin().userLogin("TWITTER", "true")
        shadowOf(Looper.getMainLooper()).idle()
        answerAndExpectTheHub(page, shadowOf(web).resultCode, shadowOf(web).resultIntent)
    }

    @Test
    fun cctvVideoPickedFirstOpensItsIdBindingAfterLogin() {
        signInFromThePicker(R.id.yangshipinView)
        // The platform chosen here opens YangshipinAuthorActivity with the same request code,
        // instead of a web page.
        val page = waitForResultScreen()!!
        assertEquals(275, page.requestCode)
        assertEquals(YangshipinAuthorActivity::class.java.name, page.intent.component!!.className)
    }

    @Test
    fun vkPickedFirstLogsInToVkAndItsCommunitiesAfterLoginThenTheHubOpens() {
        // The VK API answers from the stand-in.
        val manager = VK::class.java.getField("apiManager").get(null) as VKApiManager
        VK.setConfig(manager.config.buildUpon().setCustomApiEndpoint(server.baseUrl() + "method").build())
        // groups.get answers with an empty community list.
        server.put("POST", "method/groups.get", "{\"response\":{\"count\":0,\"items\":[]}}")
        signInFromThePicker(R.id.vkView)

        val vkLogin = waitForResultScreen()!!
        // Answers VK's login screen with token, user id and expiry extras, as a successful VK
        // login result would.
        shadowOf(activity).receiveResult(vkLogin.intent, Activity.RESULT_OK,
            Intent().putExtra("access_token", "vk-token").putExtra("user_id", "77").putExtra("expires_in", "0"))
        // A successful VK login makes login start ChooseCommunitiesActivity for a result. Its OK
        // answer with no data leads on to the hub.
        val groups = waitForResultScreen()!!
        assertEquals(2457, groups.requestCode)
        assertEquals(ChooseCommunitiesActivity::class.java.name, groups.intent.component!!.className)
        answerAndExpectTheHub(groups, Activity.RESULT_OK, null)
    }

    @Test
    fun aPlatformPickedFirstIsAuthorizedAfterAnUnboundWeChatSignInIsBoundToAnExistingAccount() {
        // The bind check answers succ false with an oauth id, which sends the WeChat sign-in to
        // account binding instead of the hub.
        server.put("POST", "mobile/me/check/third_bind", "{\"code\":200,\"succ\":false,\"msg\":\"\",\"data\":{\"id\":\"oauth-9\"}}")
        openLoginFromThePicker(R.id.facebookView)
        // WXEntryActivity receives a WeChat auth response carrying a code and a login state, as
        // the WeChat app would return it.
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
            .onResp(SendAuth.Resp().apply { code = "wx-code"; state = "solrobex_login" })
        val binding = Robolectric.buildActivity(AccountBindingActivity::class.java, waitForNextActivity()).setup().get()
        // The existing-account path on the binding screen opens HaveAccountBindingActivity, where
        // the account and password bind the WeChat sign-in.
        binding.findViewById<View>(R.id.loginView).performClick()
        val have = Robolectric.buildActivity(HaveAccountBindingActivity::class.java, waitForNextActivity()).setup().get()
        have.findViewById<AppCompatEditText>(R.id.accountView).setText("user@example.com")
        have.findViewById<AppCompatEditText>(R.id.passwordView).setText("Secret123")
        have.findViewById<View>(R.id.bindLayout).performClick()

        val page = waitForResultScreen()!!
        assertTrue(page.intent.getStringExtra("url")!!.contains("mobile/oauth/facebook?token="))
        // no hub before the answer: the login screen comes back on top for it
        assertEquals(setOf(LoginActivity::class.java.name, WebViewActivity::class.java.name),
            started().map { it.component!!.className }.toSet())
        // The authorization answer here is given directly, with an isAuth extra set to true.
        answerAndExpectTheHub(page, 275, Intent().putExtra("isAuth", "true"))
    }

    companion object {
        /**
         * Code 401 with succ false. Its msg is the text the expiry toast must show.
         */
        const val EXPIRED = "{\"code\":401,\"succ\":false,\"msg\":\"会话已过期，请重新登录\",\"data\":{}}"

        /**
         * Its verifyKey is the value the login request must send as key.
         */
        const val CAPTCHA_PASSED =
            "{\"code\":200,\"succ\":true,\"data\":{\"verifyCode\":\"\",\"verifyResult\":true,\"verifyKey\":\"captcha-key\"}}"
    }
}
