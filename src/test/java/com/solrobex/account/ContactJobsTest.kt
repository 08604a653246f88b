package com.solrobex.account

import android.Manifest
import android.content.Intent
import android.os.Looper

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.account.bind.EmailBindActivity
import com.solrobex.account.unbind.EmailUnBindActivity
import com.solrobex.account.unbind.EmailUnbindInfoActivity
import com.solrobex.account.unbind.PhoneUnBindActivity
import com.solrobex.account.unbind.PhoneUnbindInfoActivity
import com.solrobex.person.PersonalInfoActivity
import com.solrobex.HubTestSupport.idleUntil
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.account.AccountTestSupport.startServer
import com.solrobex.account.AccountTestSupport.nextStarted
import com.solrobex.account.AccountTestSupport.passCaptcha

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

import server.StubServer

import java.io.File

/**
 * The contacts and the avatar of the profile screen against the backend stand-in: unbinding the
 * phone, binding an e-mail, unbinding it and changing the avatar.
 */
@RunWith(RobolectricTestRunner::class)
class ContactJobsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startServer()
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The profile screen, and the screen its contact row opens. */
    private fun openContactRow(): Pair<PersonalInfoActivity, Intent> {
        // The profile reads userInfoEntity when built, so the entity must be set before this call.
        val profile = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        profile.findViewById<LinearLayoutCompat>(R.id.phoneLayout).performClick()
        // The contact row's next screen depends on the account: phone-unbind info, e-mail binding,
        // or e-mail-unbind info.
        return profile to nextStarted(profile)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePhoneIsUnboundWithTheCodeSentToTheEmail() {
        // An e-mail username with a phone set makes the row open the phone-unbind info screen, and
        // the code goes to that e-mail.
        KrorainaApplication.userInfoEntity.username = "user@example.com"
        KrorainaApplication.userInfoEntity.phone = "13800138000"
        val (profile, toInfo) = openContactRow()
        assertEquals(PhoneUnbindInfoActivity::class.java.name, toInfo.component!!.className)
        val info = Robolectric.buildActivity(PhoneUnbindInfoActivity::class.java, toInfo).setup().get()
        assertEquals("13800138000", info.findViewById<AppCompatTextView>(R.id.view).text.toString())
        info.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        // The unbind screen is built from the intent the info screen started, so it keeps that
        // intent's extras.
        val unbind = Robolectric.buildActivity(PhoneUnBindActivity::class.java, nextStarted(info)).setup().get()
        // the screen names the channel its code goes by: e-mail
        assertEquals("请输入邮箱验证码", unbind.findViewById<AppCompatEditText>(R.id.codeET).hint.toString())
        assertEquals("发送邮箱验证", unbind.findViewById<AppCompatTextView>(R.id.sendCodeTV).text.toString())
        // The screenshot lands in target/screens/phone-unbind.png. NATIVE graphics mode gives it
        // real drawing.
        HubTestSupport.screenshot(unbind, "phone-unbind")

        val submit = unbind.findViewById<AppCompatTextView>(R.id.sendView)
        val code = unbind.findViewById<AppCompatEditText>(R.id.codeET)
        // An empty code gives the e-mail-code hint. A code typed without having sent one gives
        // "请获取验证码", and the unbind request is never made.
        submit.performClick()
        assertEquals("请输入邮箱验证码", latestToastText())
        code.setText("123456")
        submit.performClick()
        assertEquals("请获取验证码", latestToastText())
        assertTrue(server.requests().none { it.path == "mo/me/smsUnbind" })

        // Sending the code goes through the captcha, then emailSend to the username with fuc
        // UNBIND.
        unbind.findViewById<AppCompatTextView>(R.id.sendCodeTV).performClick()
        passCaptcha()
        val mail = JSONObject(server.awaitRequest("POST", "mo/me/emailSend", 5000).body)
        assertEquals("user@example.com", mail.getString("email"))
        assertEquals("UNBIND", mail.getString("fuc"))
        // The presenter's uuid comes from the emailSend answer. Submitting before it is set would
        // fall back to the "get a code" toast.
        idleUntil { unbind.mPresenter.uuid.isNotEmpty() }

        code.setText("654321")
        submit.performClick()
        // The unbind body pairs the mailed uuid with the typed code.
        val unbound = JSONObject(server.awaitRequest("POST", "mo/me/smsUnbind", 5000).body)
        assertEquals("stub-email-key", unbound.getString("uuid"))
        assertEquals("654321", unbound.getString("verifyCode"))
        // On success the phone is cleared from the entity, both screens finish, and the profile
        // row reads "未绑定".
        idleUntil { KrorainaApplication.userInfoEntity.phone == "" }
        assertTrue(unbind.isFinishing)
        assertTrue(info.isFinishing)
        assertEquals("未绑定", profile.findViewById<AppCompatTextView>(R.id.phoneView).text.toString())
    }

    @Test
    fun anEmailIsBoundAfterThePasswordAndTheMailedCode() {
        // A phone username with an empty e-mail makes the row open e-mail binding.
        KrorainaApplication.userInfoEntity.username = "13800138000"
        KrorainaApplication.userInfoEntity.email = ""
        val (profile, toBind) = openContactRow()
        assertEquals(EmailBindActivity::class.java.name, toBind.component!!.className)
        val bind = Robolectric.buildActivity(EmailBindActivity::class.java, toBind).setup().get()
        val submit = bind.findViewById<AppCompatTextView>(R.id.sendView)
        bind.findViewById<AppCompatEditText>(R.id.passwordView).setText("Secret123")
        // The first submit checks the password, then shows bindLayout for the e-mail and code. The
        // test waits for that before typing.
        submit.performClick()
        assertTrue(server.awaitRequest("POST", "mobile/passwordVerify", 5000).body.contains("Secret123"))
        idleUntil { bind.findViewById<ConstraintLayout>(R.id.bindLayout).visibility == android.view.View.VISIBLE }

        val email = bind.findViewById<AppCompatEditText>(R.id.phoneNumberET)
        val sendCode = bind.findViewById<AppCompatTextView>(R.id.sendCodeTV)
        // An empty address gives one toast and a malformed "new@" gives another. Neither sends
        // emailSend.
        sendCode.performClick()
        assertEquals(bind.getString(R.string.hint_please_input_email), latestToastText())
        email.setText("new@")
        sendCode.performClick()
        assertEquals(bind.getString(R.string.hint_incorrect_email_format), latestToastText())
        assertNull(server.lastRequest("POST", "mo/me/emailSend"))

        email.setText("new@example.com")
        sendCode.performClick()
        // A valid address goes through the captcha, then emailSend with fuc BIND.
        passCaptcha()
        val mail = JSONObject(server.awaitRequest("POST", "mo/me/emailSend", 5000).body)
        assertEquals("new@example.com", mail.getString("email"))
        assertEquals("BIND", mail.getString("fuc"))
        idleUntil { bind.mPresenter.uuid.isNotEmpty() }

        bind.findViewById<AppCompatEditText>(R.id.codeET).setText("123456")
        submit.performClick()
        // emailBind sends the mailed uuid, the typed code and the new address together.
        val bound = JSONObject(server.awaitRequest("POST", "mo/me/emailBind", 5000).body)
        assertEquals("stub-email-key", bound.getString("uuid"))
        assertEquals("123456", bound.getString("verifyCode"))
        assertEquals("new@example.com", bound.getString("email"))
        // With a phone username, the row shows the newly bound e-mail once the entity holds it.
        idleUntil { KrorainaApplication.userInfoEntity.email == "new@example.com" }
        assertEquals("new@example.com", profile.findViewById<AppCompatTextView>(R.id.phoneView).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theEmailIsUnboundWithTheSmsCode() {
        // A phone username with an e-mail set makes the row open e-mail unbinding, and its code
        // comes by SMS.
        KrorainaApplication.userInfoEntity.username = "13800138000"
        KrorainaApplication.userInfoEntity.email = "user@example.com"
        val (_, toInfo) = openContactRow()
        assertEquals(EmailUnbindInfoActivity::class.java.name, toInfo.component!!.className)
        val info = Robolectric.buildActivity(EmailUnbindInfoActivity::class.java, toInfo).setup().get()
        info.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        val unbind = Robolectric.buildActivity(EmailUnBindActivity::class.java, nextStarted(info)).setup().get()
        // the screen names the channel its code goes by: SMS
        assertEquals("请输入短信验证码", unbind.findViewById<AppCompatEditText>(R.id.codeET).hint.toString())
        assertEquals("发送验证码", unbind.findViewById<AppCompatTextView>(R.id.sendCodeTV).text.toString())
        HubTestSupport.screenshot(unbind, "email-unbind")

        val submit = unbind.findViewById<AppCompatTextView>(R.id.sendView)
        val code = unbind.findViewById<AppCompatEditText>(R.id.codeET)
        submit.performClick()
        // An empty code gives the SMS-code hint. The next click, before any code was sent, gives
        // "请获取验证码".
        assertEquals(unbind.getString(R.string.hint_please_input_short_message_verification_code), latestToastText())
        code.setText("123456")
        submit.performClick()
        assertEquals("请获取验证码", latestToastText())

        unbind.findViewById<AppCompatTextView>(R.id.sendCodeTV).performClick()
        passCaptcha()
        // The SMS goes to the username's phone with fuc "unbind" in lower case, unlike the
        // e-mail's "UNBIND".
        val sms = JSONObject(server.awaitRequest("POST", "mobile/sendSms", 5000).body)
        assertEquals("13800138000", sms.getString("phone"))
        assertEquals("unbind", sms.getString("fuc"))
        idleUntil { unbind.mPresenter.uuid.isNotEmpty() }

        code.setText("654321")
        submit.performClick()
        // The uuid here is the one from the SMS answer.
        val unbound = JSONObject(server.awaitRequest("POST", "mo/me/emailUnbind", 5000).body)
        assertEquals("stub-sms-key", unbound.getString("uuid"))
        assertEquals("654321", unbound.getString("verifyCode"))
        idleUntil { KrorainaApplication.userInfoEntity.email == "" }
        // Clearing the e-mail from the entity marks success, and the info screen is finishing.
        assertTrue(info.isFinishing)
    }

    @Test
    fun theAvatarIsUploadedFromThePickersAnswer() {
        // Camera, audio and media permissions are granted up front, so the face row opens the
        // picker without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO
        )
        val avatar = server.wechatUrl() + "avatar-1.png"
        server.put("POST", "mo/resources/avatar/1", "{\"code\":200,\"succ\":true,\"msg\":\"\",\"data\":{\"id\":\"1\",\"avatar\":\"$avatar\"}}")
        val profile = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        // The face row opens the picture selector. The looper is idled so its start is recorded.
        profile.findViewById<LinearLayoutCompat>(R.id.faceLayout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, nextStarted(profile).component!!.className)

        // The picker hands its (cropped) pick to the listener it was given, as it does on confirm.
        val picked = File.createTempFile("face", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val media = LocalMedia()
        media.realPath = "/sdcard/DCIM/original.jpg"
        media.cutPath = picked.path
        // The listener is the static one that opening the picker set. Calling it with a LocalMedia
        // does what the picker does on confirm.
        PictureSelectionConfig.listener.onResult(mutableListOf(media))
        // The multipart upload carries the cropped file (cutPath), not realPath.
        val upload = server.awaitRequest("POST", "mo/resources/avatar/1", 5000)
        assertTrue(upload.body.contains("filename=\"${picked.name}\""))
        idleUntil { KrorainaApplication.userInfoEntity.avatar == avatar }
        assertEquals(avatar, KrorainaApplication.userInfoEntity.avatar)

        // An empty pick uploads nothing.
        PictureSelectionConfig.listener.onResult(mutableListOf())
        // An empty result list should send nothing. settle waits until requests are quiet for 500
        // ms, and the upload count stays at 1.
        HubTestSupport.settle(server, quietMs = 500)
        assertEquals(1, server.requests().count { it.path == "mo/resources/avatar/1" })
    }
}
