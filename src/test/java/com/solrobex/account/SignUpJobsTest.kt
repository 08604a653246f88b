/*
 * Drives sign-up screens under Robolectric against a local StubServer, with the captcha shown as a
 * dialog holding a web view and answered through its page bridge by answerCaptcha or passCaptcha.
 * The activation test sets mobile/verifyCaptcha with server.put to cover cancel, a refused token,
 * a failed check and a pass, and only the pass lets the mail go out. Registering chains keys from
 * server replies: the sendSms key goes to verifyCode and its key to smsRegister on the password
 * screen started with modifyPasswordType 2. The VK test points the VK SDK at the server and hands
 * its sign-in result straight to onActivityResult.
 */
package com.solrobex.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.R
import com.solrobex.account.change.ChangePasswordActivity
import com.solrobex.account.register.RegisterActivity
import com.solrobex.activate.ActivateActivity
import com.solrobex.binding.HaveAccountBindingActivity
import com.solrobex.login.LoginActivity
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.account.AccountTestSupport.startServer
import com.solrobex.account.AccountTestSupport.nextStarted
import com.solrobex.account.AccountTestSupport.passCaptcha
import com.solrobex.account.AccountTestSupport.answerCaptcha
import com.solrobex.account.AccountTestSupport.captchaWebView
import com.solrobex.account.AccountTestSupport.CAPTCHA_PASSED
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiManager

import org.json.JSONObject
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
 * Signing up against the backend stand-in: activating the account and resending its mail
 * behind the captcha dialog and its page bridge, registering with a phone, and VK
 * sign-in taking the VK app's answer.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpJobsTest {

    /**
     * Assigned in setUp before every test.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // A fresh server per test keeps verifyCaptcha and other replies set with put from carrying
        // over.
        server = startServer()
    }

    @After
    fun tearDown() {
        // Stopped after each test so the next one starts from its own server.
        server.stop()
    }

    @Test
    fun theActivationMailIsResentOnlyAfterAPassedCaptcha() {
        // The e-mail extra is the address the resent mail is later sent to.
        val activate = Robolectric.buildActivity(
            ActivateActivity::class.java, Intent().putExtra("email", "new@example.com")
        ).setup().get()
        val send = activate.findViewById<AppCompatTextView>(R.id.sendView)

        // Cancelled on the page.
        send.performClick()
        // Running the main looper shows the captcha dialog before it is looked for.
        shadowOf(Looper.getMainLooper()).idle()
        // The last shown dialog holding the captcha web view is taken, since earlier dialogs stay
        // in the shown list.
        ShadowDialog.getShownDialogs().last { it.findViewById<WebView>(R.id.captchaWebView) != null }
            .findViewById<View>(R.id.cancelView).performClick()

        // The backend refuses the token: its message is shown, the page is not called back.
        server.put("POST", "mobile/verifyCaptcha", "{\"code\":200,\"succ\":false,\"msg\":\"验证码校验失败\",\"data\":{}}")
        // A new click opens a fresh captcha dialog for this attempt.
        send.performClick()
        var bridge = answerCaptcha()
        // Any toast is awaited, because the refusal arrives asynchronously before its message is
        // read.
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("验证码校验失败", latestToastText())
        // A refused token gives no JavaScript call on the page.
        assertNull(shadowOf(captchaWebView()).lastEvaluatedJavascript)
        // The bridge closes this attempt's page before the next one is started.
        bridge.closeWebView()

        // The check fails: the page hears so and the dialog is closed without a result.
        server.put("POST", "mobile/verifyCaptcha", "{\"code\":200,\"succ\":true,\"data\":{\"verifyResult\":false,\"verifyKey\":\"\"}}")
        send.performClick()
        bridge = answerCaptcha()
        // The page is held now so the check below reads this attempt's web view, not a later one.
        val failedPage = captchaWebView()
        idleUntil { shadowOf(failedPage).lastEvaluatedJavascript != null }
        // The page is told through onBizResult, with captchaResult false inside the escaped JSON
        // string, e.g. captchaResult\":false.
        assertTrue(shadowOf(failedPage).lastEvaluatedJavascript.startsWith("javascript:onBizResult("))
        assertTrue(shadowOf(failedPage).lastEvaluatedJavascript.contains("captchaResult\\\":false"))
        bridge.closeWebView()
        shadowOf(Looper.getMainLooper()).idle()
        // Neither the refused nor the failed captcha sent the activation mail.
        assertNull(server.lastRequest("POST", "mobile/email/send"))

        // CAPTCHA_PASSED puts back the reply in which the check passes.
        server.put("POST", "mobile/verifyCaptcha", CAPTCHA_PASSED)
        send.performClick()
        passCaptcha()
        val mail = JSONObject(server.awaitRequest("POST", "mobile/email/send", 5000).body)
        assertEquals("new@example.com", mail.getString("email"))
        // The mail carries captcha-key, the key from verifyCaptcha's reply, while verifyCaptcha
        // itself got the page's page-token.
        assertEquals("captcha-key", mail.getString("captchaVerifyParam"))
        assertEquals("page-token", JSONObject(server.lastRequest("POST", "mobile/verifyCaptcha").body).getString("captchaVerifyParam"))
        idleUntil { latestToastText() == activate.getString(R.string.already_retransmit) }
        assertEquals(activate.getString(R.string.already_retransmit), latestToastText())

        // Without isForget the login button leads to the login screen.
        activate.findViewById<AppCompatTextView>(R.id.loginView).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(activate).component!!.className)
    }

    @Test
    fun aResetMailForALinkedSignInGoesOnToTheBinding() {
        // isForget switches the mail to the reset kind; isBindAccount with oauthId and source
        // sends the next step to binding.
        val activate = Robolectric.buildActivity(
            ActivateActivity::class.java,
            Intent().putExtra("email", "user@example.com").putExtra("isForget", true)
                .putExtra("isBindAccount", true).putExtra("oauthId", "oauth-9").putExtra("source", "IMP")
        ).setup().get()
        activate.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        passCaptcha()
        // The reset mail goes to mobile/forget/email/send, and the activation path is not called
        // at all.
        assertEquals("user@example.com", JSONObject(server.awaitRequest("POST", "mobile/forget/email/send", 5000).body).getString("email"))
        assertNull(server.lastRequest("POST", "mobile/email/send"))

        activate.findViewById<AppCompatTextView>(R.id.loginView).performClick()
        val next = nextStarted(activate)
        // oauthId and source are passed through to the binding screen unchanged.
        assertEquals(HaveAccountBindingActivity::class.java.name, next.component!!.className)
        assertEquals("oauth-9", next.getStringExtra("oauthId"))
        assertEquals("IMP", next.getStringExtra("source"))
    }

    @Test
    fun registeringWithAPhoneSetsThePasswordAfterTheSmsCode() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val phone = register.findViewById<AppCompatEditText>(R.id.phoneNumberET)
        val sendCode = register.findViewById<AppCompatTextView>(R.id.sendCodeTV)
        val next = register.findViewById<LinearLayoutCompat>(R.id.registerLayout)
        // "12345" is too short for a phone number, so the code is refused before any request.
        phone.setText("12345")
        sendCode.performClick()
        assertEquals(register.getString(R.string.hint_please_input_correct_phone_number), latestToastText())
        assertTrue(server.requests().isEmpty())

        phone.setText("13800138000")
        sendCode.performClick()
        passCaptcha()
        val sms = JSONObject(server.awaitRequest("POST", "mobile/sendSms", 5000).body)
        assertEquals("13800138000", sms.getString("phone"))
        // fuc register marks this SMS as the sign-up kind, next to the number and captcha key.
        assertEquals("register", sms.getString("fuc"))
        assertEquals("captcha-key", sms.getString("captchaVerifyParam"))
        // The next step is tried only once the sendSms reply has set the presenter's uuid.
        idleUntil { register.mPresenter.uuid.isNotEmpty() }

        // With no code typed, the next button stops at the code hint.
        next.performClick()
        assertEquals(register.getString(R.string.hint_please_input_short_message_verification_code), latestToastText())
        register.findViewById<AppCompatEditText>(R.id.codeET).setText("123456")
        // With the code typed but checkView not yet tapped, a different hint shows and no
        // verifyCode request is made.
        next.performClick()
        assertEquals(register.getString(R.string.register_hint_02), latestToastText())
        assertNull(server.lastRequest("POST", "mobile/verifyCode"))

        // verifyCode answers with verified-key, which the password screen later sends as the uuid.
        server.put("POST", "mobile/verifyCode", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"key\":\"verified-key\"}")
        register.findViewById<AppCompatImageView>(R.id.checkView).performClick()
        next.performClick()
        val verify = JSONObject(server.awaitRequest("POST", "mobile/verifyCode", 5000).body)
        // The uuid is stub-sms-key, the key in the server's default sendSms reply, since that path
        // was not set here.
        assertEquals("stub-sms-key", verify.getString("uuid"))
        assertEquals("123456", verify.getString("verifyCode"))
        val toPassword = nextStarted(register)
        assertEquals(ChangePasswordActivity::class.java.name, toPassword.component!!.className)
        // modifyPasswordType 2 selects sign-up on the password screen; the default 0 would make a
        // missing extra fail.
        assertEquals(2, toPassword.getIntExtra("modifyPasswordType", 0))

        // The password screen is built from the started intent, so it gets the keys and phone
        // through its extras.
        val password = Robolectric.buildActivity(ChangePasswordActivity::class.java, toPassword).setup().get()
        password.findViewById<AppCompatEditText>(R.id.passwordView).setText("New12345")
        password.findViewById<AppCompatEditText>(R.id.confirmPasswordView).setText("New12345")
        password.findViewById<LinearLayoutCompat>(R.id.submitLayout).performClick()
        val created = JSONObject(server.awaitRequest("POST", "mobile/smsRegister", 5000).body)
        // The verified key, not the first SMS key, goes out as uuid, with the code, phone and
        // chosen password.
        assertEquals("verified-key", created.getString("uuid"))
        assertEquals("123456", created.getString("verifyCode"))
        assertEquals("13800138000", created.getString("username"))
        assertEquals("New12345", created.getString("password"))
        assertEquals(LoginActivity::class.java.name, nextStarted(password).component!!.className)
    }

    @Test
    fun vkSignInTakesTheTokenTheVkAppHandsBack() {
        // The VK API host is pointed at the stand-in, as the other hosts are.
        val vkApi = VK::class.java.getField("apiManager").get(null) as VKApiManager
        // The endpoint uses the server's port, so the SDK's API calls land on this test's server.
        VK.setConfig(VKApiConfig.Builder(vkApi.config).setCustomApiEndpoint("http://127.0.0.1:${server.port()}/vk/method").build())
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Not signed in before the answer, so the change below comes only from the result.
        assertFalse(VK.isLoggedIn())

        // What the VK app returns for the SDK's sign-in request (request code 282).
        val answer = Intent().putExtra("access_token", "vk-token").putExtra("user_id", "42")
            .putExtra("expires_in", "0").putExtra("secret", "vk-secret")
        // callOnActivityResult hands the result straight to onActivityResult with request code 282
        // and RESULT_OK.
        shadowOf(login).callOnActivityResult(282, android.app.Activity.RESULT_OK, answer)

        assertTrue(VK.isLoggedIn())
        // The user_id extra "42" becomes the SDK's user id 42.
        assertEquals(42, VK.getUserId())
        // Once signed in, groups.get is called, with user_id 42 and filter admin in the form body.
        val groups = server.awaitRequest("POST", "vk/method/groups.get", 5000)
        assertNotNull(groups)
        assertTrue(groups.body.contains("user_id=42"))
        assertTrue(groups.body.contains("filter=admin"))
    }
}
