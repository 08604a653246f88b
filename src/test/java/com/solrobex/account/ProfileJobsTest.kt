/*
 * Drives the profile and password screens under Robolectric against a local StubServer, checking
 * both the input checks that must stop a request and the request that goes out once the input is
 * valid. Each test builds its activity with setup(), fills views by id and clicks, then waits on
 * server.awaitRequest and reads the JSON or body it captured, and ends on the next started
 * activity, isFinishing or the global isLogin. The server is made new in setUp and stopped in
 * tearDown, so an empty requests() means the current test has sent nothing yet.
 */
package com.solrobex.account

import android.app.Activity
import android.content.Intent

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.solrobex.R
import com.solrobex.account.change.ChangePasswordActivity
import com.solrobex.account.forget.ForgetActivity
import com.solrobex.activate.ActivateActivity
import com.solrobex.constant.isLogin
import com.solrobex.index.IndexActivity
import com.solrobex.login.LoginActivity
import com.solrobex.person.edit.EditPersonalInfoActivity
import com.solrobex.webview.WebViewActivity
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.account.AccountTestSupport.startServer
import com.solrobex.account.AccountTestSupport.nextStarted
import com.solrobex.account.AccountTestSupport.passCaptcha

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import server.StubServer

/**
 * Profile and password jobs against the backend stand-in: the nickname, changing the password,
 * "forgot password" by e-mail and by phone, and IMP sign-in coming back from
 * the web page.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * Assigned in setUp before every test, so each test body can use it without a null check.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // A fresh server per test keeps requests(), lastRequest and any replies set with put from
        // leaking between tests.
        server = startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theNicknameTakesTwoToTwentyCharacters() {
        // setup() takes the activity through create, start and resume, so the views looked up
        // below already exist.
        val edit = Robolectric.buildActivity(
            EditPersonalInfoActivity::class.java,
            Intent().putExtra("type", 0).putExtra("title", "修改昵称")
        ).setup().get()
        val field = edit.findViewById<AppCompatEditText>(R.id.textView)
        val save = edit.findViewById<AppCompatTextView>(R.id.submitView)
        // One character is below the accepted length, so the hint toast shows and nothing is sent.
        field.setText("A")
        save.performClick()
        assertEquals(edit.getString(R.string.personal_center_nickname_length_hint), latestToastText())
        // 21 characters is one past the upper bound and gets the same hint as the too-short name.
        field.setText("A".repeat(21))
        save.performClick()
        assertEquals(edit.getString(R.string.personal_center_nickname_length_hint), latestToastText())
        // Neither rejected click reached the server; the check runs before any request is made.
        assertTrue(server.requests().isEmpty())

        // Three characters falls inside the bounds, so this save is the first one that posts.
        field.setText("新昵称")
        save.performClick()
        // awaitRequest waits up to 5000 ms for a POST on that path, because the call is made off
        // the test thread.
        val update = server.awaitRequest("POST", "mo/me/info/update", 5000)
        assertTrue(update.body.contains("新昵称"))
        // The screen finishes only after the server's reply comes back, so the test waits for it
        // instead of asserting at once.
        idleUntil { edit.isFinishing }
        // idleUntil's result is not checked here, so the condition is asserted again to fail the
        // test if the wait ran out.
        assertTrue(edit.isFinishing)
    }

    @Test
    fun changingThePasswordChecksTheRuleAndTheRepeat() {
        val change = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        change.findViewById<AppCompatEditText>(R.id.oldPasswordView).setText("Old12345")
        // "short" is put in both new fields, so they match, yet the rule toast still shows: the
        // rule fails before the repeat is compared.
        change.findViewById<AppCompatEditText>(R.id.passwordView).setText("short")
        change.findViewById<AppCompatEditText>(R.id.confirmPasswordView).setText("short")
        change.findViewById<LinearLayoutCompat>(R.id.submitLayout).performClick()
        assertEquals(change.getString(R.string.personal_center_password_rule), latestToastText())

        // "New12345" passes the rule, but the confirm field still holds "short", so the mismatch
        // toast is what shows now.
        change.findViewById<AppCompatEditText>(R.id.passwordView).setText("New12345")
        change.findViewById<LinearLayoutCompat>(R.id.submitLayout).performClick()
        assertEquals(change.getString(R.string.personal_center_twice_password_different), latestToastText())
        // Neither failed check sent anything.
        assertTrue(server.requests().isEmpty())

        change.findViewById<AppCompatEditText>(R.id.confirmPasswordView).setText("New12345")
        change.findViewById<LinearLayoutCompat>(R.id.submitLayout).performClick()
        // The old password goes out as "password" and the new one as "newPassword" in the same
        // reset body.
        val reset = JSONObject(server.awaitRequest("POST", "mo/forget/pwd/reset", 5000).body)
        assertEquals("Old12345", reset.getString("password"))
        assertEquals("New12345", reset.getString("newPassword"))
        idleUntil { change.isFinishing }
        assertTrue(change.isFinishing)
    }

    @Test
    fun aForgottenPasswordIsSetWithTheSmsCode() {
        // With modifyPasswordType 1 the old-password field is left empty; the SMS uuid, code and
        // phone come in as extras instead.
        val change = Robolectric.buildActivity(
            ChangePasswordActivity::class.java,
            Intent().putExtra("modifyPasswordType", 1).putExtra("uuid", "sms-key")
                .putExtra("verifyCode", "123456").putExtra("phoneNumber", "13800138000")
        ).setup().get()
        change.findViewById<AppCompatEditText>(R.id.passwordView).setText("New12345")
        change.findViewById<AppCompatEditText>(R.id.confirmPasswordView).setText("New12345")
        change.findViewById<LinearLayoutCompat>(R.id.submitLayout).performClick()

        // The phone number from the extras is sent as "username", next to the uuid and code it was
        // started with.
        val reset = JSONObject(server.awaitRequest("POST", "mobile/smsReset", 5000).body)
        assertEquals("sms-key", reset.getString("uuid"))
        assertEquals("123456", reset.getString("verifyCode"))
        assertEquals("13800138000", reset.getString("username"))
        // After the reset succeeds the screen hands over to the login screen.
        val next = nextStarted(change)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun aForgottenPasswordByEmailSendsTheResetMail() {
        val forget = Robolectric.buildActivity(ForgetActivity::class.java).setup().get()
        // Switches the screen to the e-mail way before the send button is tried.
        forget.findViewById<AppCompatTextView>(R.id.secondRetrievePasswordTypeTV).performClick()
        val send = forget.findViewById<AppCompatTextView>(R.id.sendView)
        // An empty field is refused with the please-input hint.
        send.performClick()
        assertEquals(forget.getString(R.string.hint_please_input_email), latestToastText())
        // "user@" has no domain part, so it fails the format check instead of the empty check.
        forget.findViewById<AppCompatEditText>(R.id.accountView).setText("user@")
        send.performClick()
        assertEquals(forget.getString(R.string.hint_incorrect_email_format), latestToastText())
        assertTrue(server.requests().isEmpty())

        forget.findViewById<AppCompatEditText>(R.id.accountView).setText("user@example.com")
        send.performClick()
        // The mail request is made only after the captcha is passed, not on the click itself.
        passCaptcha()
        val next = nextStarted(forget)
        // lastRequest can return null, so the !! makes a missing send fail the test here.
        assertTrue(server.lastRequest("POST", "mobile/forget/email/send")!!.body.contains("user@example.com"))
        assertEquals(ActivateActivity::class.java.name, next.component!!.className)
        // isForget true makes ActivateActivity send the reset mail rather than an activation mail,
        // as SignUpJobsTest checks.
        assertTrue(next.getBooleanExtra("isForget", false))
    }

    @Test
    fun impSignInComesBackFromTheWebPage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The IMP button opens the web page for a result, not as a plain start.
        login.findViewById<AppCompatImageView>(R.id.impLoginView).performClick()
        val page = shadowOf(login).nextStartedActivityForResult
        assertEquals(WebViewActivity::class.java.name, page.intent.component!!.className)
        assertEquals(274, page.requestCode)
        // Removes the page's intent from the plain started-activity queue, so nextStarted later
        // reads the screen started after sign-in.
        shadowOf(login).nextStartedActivity
        // a page closed without signing in answers another result code, which is not taken
        shadowOf(login).receiveResult(page.intent, Activity.RESULT_CANCELED, Intent().putExtra("impInfo", "{\"id\":\"imp-0\"}"))
        // Only this answer, whose result code equals 274, is taken; its impInfo JSON carries the
        // id imp-7.
        shadowOf(login).receiveResult(
            page.intent, 274,
            Intent().putExtra("impInfo", "{\"id\":\"imp-7\",\"realName\":\"张三\",\"mail\":\"z@example.com\"}")
        )
        // The taken impInfo leads to the third-party bind check, sent with source IMP and the id
        // from the page.
        val check = server.awaitRequest("POST", "mobile/me/check/third_bind", 5000)
        assertTrue(check.body.contains("\"source\":\"IMP\""))
        assertTrue(check.body.contains("imp-7"))
        val next = nextStarted(login)
        assertEquals(IndexActivity::class.java.name, next.component!!.className)
        // A matched IMP sign-in leaves the global login flag set.
        assertTrue(isLogin)
        // The cancelled answer's id imp-0 appears in no request body, which shows that result was
        // dropped.
        assertTrue(server.requests().none { it.body.contains("imp-0") })
    }
}
