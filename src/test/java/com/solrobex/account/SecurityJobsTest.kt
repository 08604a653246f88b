/*
 * Drives the account-security screens under Robolectric against a local StubServer, setting a
 * path's reply with server.put before the step that calls it. Phone binding goes password check,
 * then SMS code behind the captcha, then bind; deletion goes from the account screen through the
 * captcha, an e-mail code and a confirm dialog to signed out. The WeChat tests send SendAuth.Resp
 * on the default EventBus, in place of the WeChat SDK's answer, after turning the switch on.
 * KrorainaApplication.userInfoEntity and the login flags are global, so tests set them directly
 * and read the screens' changes back from them.
 */
package com.solrobex.account

import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.account.bind.PhoneBindActivity
import com.solrobex.account.delete.DeleteAccountActivity
import com.solrobex.account.delete.EmailActivity
import com.solrobex.constant.isLogin
import com.solrobex.constant.login
import com.solrobex.index.IndexActivity
import com.solrobex.widget.VerifyCodeView
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.account.AccountTestSupport.startServer
import com.solrobex.account.AccountTestSupport.nextStarted
import com.solrobex.account.AccountTestSupport.passCaptcha
import com.tencent.mm.opensdk.modelmsg.SendAuth

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

import server.StubServer

/**
 * Account security against the backend stand-in: binding a phone, deleting the account
 * (captcha, code, confirm, signed out) and binding and unbinding WeChat from the account screen.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityJobsTest {

    /**
     * Assigned in setUp before every test.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // A fresh server per test keeps replies set with put from carrying into the next test.
        server = startServer()
    }

    @After
    fun tearDown() {
        // Stopped after each test so the next one starts from its own server.
        server.stop()
    }

    @Test
    fun aPhoneIsBoundAfterThePasswordAndTheSmsCode() {
        // The password is checked first; only its reply opens the phone and code fields.
        val bind = Robolectric.buildActivity(PhoneBindActivity::class.java).setup().get()
        bind.findViewById<AppCompatEditText>(R.id.passwordView).setText("Secret123")
        bind.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        assertTrue(server.awaitRequest("POST", "mobile/passwordVerify", 5000).body.contains("Secret123"))
        // bindLayout turns visible only after the password reply, so the phone fields are used
        // after this wait.
        idleUntil { bind.findViewById<ConstraintLayout>(R.id.bindLayout).visibility == android.view.View.VISIBLE }

        // a number that is not a phone number is stopped before the captcha and before the bind
        bind.findViewById<AppCompatEditText>(R.id.phoneNumberET).setText("1380013")
        // "1380013" has seven digits, so the send-code button refuses it with the phone-number
        // hint.
        bind.findViewById<AppCompatTextView>(R.id.sendCodeTV).performClick()
        assertEquals(bind.getString(R.string.hint_please_input_correct_phone_number), latestToastText())
        // The bind button applies the same phone check, so neither path reaches the captcha or the
        // server.
        bind.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        assertEquals(bind.getString(R.string.hint_please_input_correct_phone_number), latestToastText())

        // The sendSms reply is set so its key is "sms-key", which is then sent as the bind's uuid.
        server.put("POST", "mobile/sendSms", "{\"code\":200,\"succ\":true,\"key\":\"sms-key\",\"loginCode\":\"\"}")
        bind.findViewById<AppCompatEditText>(R.id.phoneNumberET).setText("13800138000")
        bind.findViewById<AppCompatTextView>(R.id.sendCodeTV).performClick()
        passCaptcha()
        // captchaVerifyParam carries captcha-key, the key the passed captcha yields, together with
        // the number typed.
        val sms = JSONObject(server.awaitRequest("POST", "mobile/sendSms", 5000).body)
        assertEquals("13800138000", sms.getString("phone"))
        assertEquals("captcha-key", sms.getString("captchaVerifyParam"))
        // The bind is submitted only once the sendSms reply has set the presenter's uuid, which
        // the bind then sends.
        idleUntil { bind.mPresenter.uuid.isNotEmpty() }

        bind.findViewById<AppCompatEditText>(R.id.codeET).setText("123456")
        bind.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        // The bind body pairs the stored key from sendSms with the typed code: uuid sms-key,
        // verifyCode 123456.
        val bound = JSONObject(server.awaitRequest("POST", "mo/me/smsBind", 5000).body)
        assertEquals("sms-key", bound.getString("uuid"))
        assertEquals("123456", bound.getString("verifyCode"))
        // After the bind the global user entity holds the new phone number.
        idleUntil { KrorainaApplication.userInfoEntity.phone == "13800138000" }
        assertEquals("13800138000", KrorainaApplication.userInfoEntity.phone)
    }

    @Test
    fun theAccountIsDeletedWithTheCodeAfterTheConfirm() {
        // The login flag and e-mail are set directly on global state; the e-mail is what
        // cancel/confirm receives.
        login = true
        KrorainaApplication.userInfoEntity.email = "user@example.com"
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        account.findViewById<LinearLayoutCompat>(R.id.deleteAccountLayout).performClick()
        // The delete screen is built from the intent the account screen started, so it gets that
        // intent's extras.
        val delete = Robolectric.buildActivity(DeleteAccountActivity::class.java, nextStarted(account)).setup().get()
        delete.findViewById<AppCompatTextView>(R.id.nextView).performClick()
        passCaptcha()

        // The e-mail goes out as a request parameter, not in the body.
        assertEquals("user@example.com", server.awaitRequest("POST", "cancel/confirm", 5000).params["email"])
        val toCode = nextStarted(delete)
        assertEquals(EmailActivity::class.java.name, toCode.component!!.className)
        val code = Robolectric.buildActivity(EmailActivity::class.java, toCode).setup().get()
        val deleteView = code.findViewById<AppCompatTextView>(R.id.deleteView)
        // The typed field is read as the view's second child and cast to EditText, so the layout
        // must keep it there.
        val input = code.findViewById<VerifyCodeView>(R.id.view03).getChildAt(1) as EditText
        // Five digits leave the delete button disabled; the sixth enables it.
        input.setText("12345")
        assertFalse(deleteView.isEnabled)
        input.setText("123456")
        assertTrue(deleteView.isEnabled)

        deleteView.performClick()
        // The click only opens the confirm dialog; no delete request is made until knowTV is
        // clicked.
        val confirm = ShadowDialog.getLatestDialog()
        assertNull(server.lastRequest("POST", "cancel/delete"))
        confirm.findViewById<AppCompatTextView>(R.id.knowTV).performClick()
        // Confirming sends the delete with the six-digit code typed above.
        val deleted = JSONObject(server.awaitRequest("POST", "cancel/delete", 5000).body)
        assertEquals("1", deleted.getString("verifyKey"))
        assertEquals("123456", deleted.getString("verifyCode"))
        assertEquals(IndexActivity::class.java.name, nextStarted(code).component!!.className)
        // Deletion signs the user out: the login flag is cleared and the stored app token is
        // emptied.
        assertFalse(isLogin)
        assertEquals("", KrorainaApplication.userInfoEntity.appToken)
    }

    @Test
    fun weChatIsBoundAndUnboundFromTheAccountScreen() {
        // third_bind answering succ false with data id oauth-9 is the case where the bind goes
        // ahead, and that id is later sent to mo/me/bind.
        server.put("POST", "mobile/me/check/third_bind", "{\"code\":200,\"succ\":false,\"msg\":\"\",\"data\":{\"id\":\"oauth-9\"}}")
        // The first bindings list holds only IMP, so only the IMP switch should come on.
        server.put("POST", "mo/me/oauth_login_user", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"data\":[{\"id\":\"imp-1\",\"source\":\"IMP\"}]}")
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        // The bindings load first (IMP's switch turns on), so they can't turn WeChat's off later.
        assertTrue(idleUntil { account.findViewById<SwitchCompat>(R.id.impSwitchView).isChecked })
        // Turning the switch on by hand stands for the user's tap; the WeChat answer is then
        // posted on EventBus.
        account.findViewById<SwitchCompat>(R.id.wechatSwitchView).isChecked = true
        // The list is changed before the bind so the reload after it finds wx-1, the id the unbind
        // later sends.
        server.put("POST", "mo/me/oauth_login_user", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"data\":[{\"id\":\"imp-1\",\"source\":\"IMP\"},{\"id\":\"wx-1\",\"source\":\"WECHAT_OPEN\"}]}")
        val resp = SendAuth.Resp()
        resp.code = "wx-code"
        // Both WeChat tests use this state value for a bind answer.
        resp.state = "solrobex_bind"
        EventBus.getDefault().post(resp)

        // Success is seen from the toast, since the bind request and its reply are asynchronous.
        idleUntil { latestToastText() == account.getString(R.string.personal_center_bind_success) }
        val bind = server.lastRequest("POST", "mo/me/bind")
        // The bind sends oauth-9, the id from the third_bind reply, not the WeChat code.
        assertTrue(bind.body.contains("oauth-9"))
        assertTrue(account.findViewById<SwitchCompat>(R.id.wechatSwitchView).isChecked)

        // Switched off again on the same screen, the new binding is the one dropped.
        settle(server)
        account.findViewById<SwitchCompat>(R.id.wechatSwitchView).isChecked = false
        // Turning it off sends the unbind with wx-1, the id from the reloaded list.
        assertTrue(server.awaitRequest("POST", "mo/me/unbind", 5000).body.contains("wx-1"))
    }

    @Test
    fun aWeChatBoundToAnotherAccountIsRefused() {
        // an IMP binding on the account shows that the screen has its bindings
        server.put("POST", "mo/me/oauth_login_user", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"data\":[{\"id\":\"imp-1\",\"source\":\"IMP\"}]}")
        // Here third_bind keeps the server's default reply, which this test expects to mean
        // another user owns the WeChat account.
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        assertTrue(idleUntil { account.findViewById<SwitchCompat>(R.id.impSwitchView).isChecked })
        val weChat = account.findViewById<SwitchCompat>(R.id.wechatSwitchView)
        // The switch is turned on before the answer arrives, so the refusal has something to turn
        // back off.
        weChat.isChecked = true
        val resp = SendAuth.Resp()
        resp.code = "wx-code"
        resp.state = "solrobex_bind"
        EventBus.getDefault().post(resp)

        // the stand-in knows this WeChat account: it belongs to another user
        val refused = account.getString(R.string.personal_center_bind_other_kroraina_account)
        assertTrue(idleUntil { latestToastText() == refused })
        // A refused bind sets the switch back off and never posts mo/me/bind.
        assertFalse(weChat.isChecked)
        assertNull(server.lastRequest("POST", "mo/me/bind"))
    }
}
