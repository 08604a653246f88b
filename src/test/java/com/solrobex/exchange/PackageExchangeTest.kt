/*
 * Robolectric tests for redeeming an exchange code on PackageTypeActivity. setUp starts a server
 * and registers a captcha answer, then builds the screen without signing in. redeem drives the
 * whole dialog flow: open it with the chosen button, let the captcha load, fill in the code and
 * captcha, confirm, and settle. Each test changes only the check and convert answers it needs. It
 * then asserts on the request bodies the server recorded, the latest toast or tip dialog, and
 * whether the success page was started with the converted package.
 */
package com.solrobex.exchange

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.settle
import com.solrobex.R
import com.solrobex.api.ExchangePackageInfo
import com.solrobex.exchange.success.ExchangeSuccessActivity
import com.solrobex.exchange.type.PackageTypeActivity

import org.junit.After
import org.junit.Assert.assertEquals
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
 * Redeeming a code (captcha, check, confirm, convert) and the success page, against the
 * backend stand-in, which refuses every code; a converted code comes from test data only.
 */
@RunWith(RobolectricTestRunner::class)
class PackageExchangeTest {

    private lateinit var server: StubServer
    /**
     * Built in setUp, after the captcha answer exists, and shared by redeem and the assertions.
     */
    private lateinit var activity: PackageTypeActivity

    @Before
    fun setUp() {
        server = HubTestSupport.newServer()
        // The captcha answer's uuid is what the check request must send back as verifyKey.
        server.put("GET", "captchaImage/m", "{\"code\":200,\"succ\":true,\"img\":\"\",\"uuid\":\"captcha-uuid\"}")
        activity = Robolectric.buildActivity(PackageTypeActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The toast uses a custom layout, so its text is read from toast_notice. This throws if no
     * toast has been shown.
     */
    private fun latestToast(): String =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()

    /**
     * button chooses the flow: goToExchangeTV posts to excode/m/check and goToAiExchangeTV to
     * excode/extra/check. The first settle lets the dialog's captcha load before the fields are
     * filled. The captcha answer is always "ab12".
     */
    private fun redeem(button: Int, code: String) {
        activity.findViewById<AppCompatTextView>(button).performClick()
        settle(server)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AppCompatEditText>(R.id.codeET).setText(code)
        dialog.findViewById<AppCompatEditText>(R.id.verificationET).setText("ab12")
        dialog.findViewById<AppCompatTextView>(R.id.confirmTV).performClick()
        settle(server)
    }

    @Test
    fun theStandInRefusesTheCodeAndTheScreenSaysSo() {
        redeem(R.id.goToExchangeTV, "CODE-1")

        // awaitRequest waits up to 5000 ms for the check. Its JSON body must carry the code, the
        // captcha uuid and the typed captcha.
        val check = server.awaitRequest("POST", "excode/m/check", 5000)
        assertTrue(check.body.contains("\"code\":\"CODE-1\""))
        assertTrue(check.body.contains("\"verifyKey\":\"captcha-uuid\""))
        assertTrue(check.body.contains("\"verifyCode\":\"ab12\""))
        assertEquals("兑换码无效", latestToast())
        // After a refusal, no convert is sent and no screen is opened.
        assertNull(server.lastRequest("POST", "excode/m/convert"))
        assertNull(shadowOf(activity).nextStartedActivity)
        // a refusal that is not about the captcha keeps its image
        assertEquals(1, captchaLoads())
    }

    @Test
    fun aWrongCaptchaLoadsANewImage() {
        // A captcha error on the extra flow. Opening the dialog loads one image and the refusal
        // loads another, so the count is 2. The main flow then repeats this and takes the count to
        // 4.
        server.put("POST", "excode/extra/check", "{\"code\":400,\"succ\":false,\"msg\":\"验证码错误\"}")
        redeem(R.id.goToAiExchangeTV, "AI-1")
        assertEquals("验证码错误", latestToast())
        assertEquals(2, captchaLoads())
        // the same for the main package
        server.put("POST", "excode/m/check", "{\"code\":400,\"succ\":false,\"msg\":\"图形验证码已过期\"}")
        redeem(R.id.goToExchangeTV, "CODE-3")
        assertEquals("图形验证码已过期", latestToast())
        assertEquals(4, captchaLoads())
    }

    @Test
    fun aCodeWithATipStillOffersTheExchange() {
        // succ is false but oper is "tips", so the message is shown as a tip and confirming it
        // still sends the convert.
        server.put("POST", "excode/m/check", "{\"code\":200,\"succ\":false,\"oper\":\"tips\",\"msg\":\"将覆盖当前套餐\"}")
        server.put("POST", "excode/m/convert", CONVERTED)
        redeem(R.id.goToExchangeTV, "CODE-4")
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("将覆盖当前套餐", tip.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        tip.findViewById<AppCompatTextView>(R.id.knowTV).performClick()
        assertTrue(server.awaitRequest("POST", "excode/m/convert", 5000).body.contains("\"code\":\"CODE-4\""))
    }

    @Test
    fun aConvertedCodeOpensTheSuccessPage() {
        // A successful check shows its msg in the tip dialog. Pressing knowTV converts the code,
        // and the conversion result opens the success page.
        server.put("POST", "excode/m/check", "{\"code\":200,\"succ\":true,\"msg\":\"兑换专业版一年\"}")
        server.put("POST", "excode/m/convert", CONVERTED)
        redeem(R.id.goToExchangeTV, "CODE-2")
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("兑换专业版一年", tip.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        tip.findViewById<AppCompatTextView>(R.id.knowTV).performClick()
        settle(server)

        assertTrue(server.awaitRequest("POST", "excode/m/convert", 5000).body.contains("\"code\":\"CODE-2\""))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ExchangeSuccessActivity::class.java.name, started.component!!.className)
        // The started intent carries the ExchangePackageInfo parsed from CONVERTED's data as a
        // Serializable extra.
        assertEquals("专业版", (started.getSerializableExtra("packageInfo") as ExchangePackageInfo).productName)

        val success = Robolectric.buildActivity(ExchangeSuccessActivity::class.java, started).setup().get()
        settle(server)
        assertEquals("当前兑换套餐：专业版", success.findViewById<AppCompatTextView>(R.id.packageNameTV).text.toString())
        assertEquals(success.getString(R.string.personal_center_member_exchange), success.findViewById<AppCompatTextView>(R.id.titleView).text.toString())
    }

    /**
     * Counts every captcha image request in the server's log, from both flows, for the arithmetic
     * in the tests above.
     */
    private fun captchaLoads() = server.requests().count { it.path.endsWith("captchaImage/m") }

    companion object {
        /**
         * A successful convert answer whose data has the same fields as the success page's
         * packageInfo.
         */
        const val CONVERTED = "{\"code\":200,\"succ\":true,\"msg\":\"\",\"oper\":\"\",\"data\":{\"productId\":\"p1\"," +
            "\"productName\":\"专业版\",\"goodsBeginTime\":\"2026-01-01 00:00:00\",\"goodsEndTime\":\"2027-01-01 00:00:00\"," +
            "\"exchangeBeginTime\":\"\",\"exchangeEndTime\":\"\",\"comment\":\"\",\"creater\":\"\",\"createTime\":\"\",\"status\":\"\",\"code\":\"CODE-2\"}}"
    }
}
