/*
 * Robolectric tests for the membership screens: my info, the package detail, the exchange records,
 * the exchange success page and the membership agreement. Before each test a stub server is
 * started and a user is signed in. Each test registers canned JSON answers with server.put, keyed
 * by HTTP method and path, before it builds the screen that sends those requests. After each build
 * it calls settle(server) so the answers reach the views before the assertions run. Navigation is
 * followed by taking the intent Robolectric recorded and building the next activity from that same
 * intent, which carries its extras over. The companion object holds the JSON fixtures, built from
 * string pieces.
 */
package com.solrobex.exchange

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson

import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.settle
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.ExchangePackageInfo
import com.solrobex.exchange.agreement.MemberAgreementActivity
import com.solrobex.exchange.detail.PackageDetailActivity
import com.solrobex.exchange.record.ExchangeRecordActivity
import com.solrobex.exchange.success.ExchangeSuccessActivity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.personal.PersonalCenterFragment
import com.solrobex.login.LoginActivity
import com.solrobex.myinfo.MyInfoActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.release.ReleaseActivity
import com.solrobex.widget.MyViewPager

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import server.StubServer

/**
 * After an exchange, the package detail, the exchange records, the membership agreement and
 * my info, against the backend stand-in; a paid package comes from test data only.
 */
@RunWith(RobolectricTestRunner::class)
class MembershipJobsTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown, so canned answers and
     * the request log never leak between tests.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Reads a view's text as a string; it throws if the id is missing or the view is not an
     * AppCompatTextView.
     */
    private fun text(activity: android.app.Activity, id: Int) =
        activity.findViewById<AppCompatTextView>(id).text.toString()

    /**
     * setup() runs create, start and resume. The settle afterwards lets the requests sent on
     * start-up be answered before the caller asserts on the screen.
     */
    private fun myInfo(): MyInfoActivity {
        val activity = Robolectric.buildActivity(MyInfoActivity::class.java).setup().get()
        settle(server)
        return activity
    }

    /**
     * Takes the next recorded start from the queue, so each call consumes one intent, and checks
     * that it targets the expected class. It then launches that class with the very same intent,
     * so extras such as packageInfo arrive as the real navigation would pass them.
     */
    private fun <T : android.app.Activity> follow(from: android.app.Activity, type: Class<T>): T {
        val started = shadowOf(from).nextStartedActivity
        assertEquals(type.name, started.component!!.className)
        val next = Robolectric.buildActivity(type, started).setup().get()
        settle(server)
        return next
    }

    /**
     * Native graphics mode lets the screenshot at the end render real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun myInfoShowsThePaidPackageAndLeadsToItsDetailAndRecords() {
        // All four answers must be registered before myInfo() builds the screen, because its
        // requests go out during setup.
        server.put("GET", "mo/me/info", PAID_INFO)
        server.put("GET", "mo/me/summary_balance", BALANCE)
        server.put("GET", "mo/me/summary_balance_extra", AI_BALANCE)
        server.put("GET", "mo/me/package_records", RECORDS)
        val info = myInfo()
        assertEquals("付费用户", text(info, R.id.nameTV))
        // The expiry label is the package's endTime from PAID_INFO followed by " 到期" and a spacing
        // string resource.
        assertEquals("2027-01-01 到期" + info.getString(R.string.personal_center_package_detail_space),
            text(info, R.id.goToPackageDetailTV))

        info.findViewById<AppCompatImageView>(R.id.payIV).performClick()
        // This assertion also takes the payment start off the queue, so the follow call below
        // reads the start made by packageInfoTV.
        assertEquals(PackageTypeActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
        info.findViewById<AppCompatTextView>(R.id.packageInfoTV).performClick()
        val detail = follow(info, PackageDetailActivity::class.java)

        // The values come from BALANCE. The ACCOUNT quota is 10 with a balance of 4, which gives
        // the 共10个 and 剩余4个 texts.
        assertEquals("专业版", text(detail, R.id.packageNameTV))
        assertEquals("有效期：2026-01-01 ~ 2027-01-01", text(detail, R.id.expireTimeTV))
        assertEquals("共10个", text(detail, R.id.platformTotalTV))
        assertEquals("剩余4个", text(detail, R.id.platformBalanceTV))
        // Both progress values equal quota minus balance in the fixture: ACCOUNT 10 − 4 = 6 and
        // POST 100 − 30 = 70.
        assertEquals(6, detail.findViewById<ProgressBar>(R.id.platformPB).progress)
        assertEquals(70, detail.findViewById<ProgressBar>(R.id.releasePB).progress)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.teamTotalTV).visibility)
        // The fixture has exactly two quotas in group POST (TWITTER_POST and FACEBOOK_POST),
        // matching the two rows expected here.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.platformRV).adapter!!.itemCount)
        // The extra package section is shown with the name from AI_BALANCE, the second balance
        // answer.
        assertEquals(View.VISIBLE, detail.findViewById<ConstraintLayout>(R.id.extraLayout).visibility)
        assertEquals("AI加油包", text(detail, R.id.extraPackageNameTV))

        detail.findViewById<AppCompatTextView>(R.id.goToRecordTV).performClick()
        val records = follow(detail, ExchangeRecordActivity::class.java)
        // RECORDS holds two entries, so the empty view must be hidden.
        assertEquals(View.GONE, records.findViewById<View>(R.id.emptyView).visibility)
        assertEquals(records.getString(R.string.personal_center_exchange_record), text(records, R.id.titleView))
        val list = records.findViewById<RecyclerView>(R.id.exchangeRecordRV)
        assertEquals(2, list.adapter!!.itemCount)
        // each record is as high as its content: both fit on the screen
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The holder for position 1 exists only if the second row was laid out inside the 1920 px
        // height.
        assertNotNull(list.findViewHolderForAdapterPosition(1))
        HubTestSupport.screenshot(records, "exchange-records")
    }

    @Test
    fun theFreeAccountHasNoRecordsAndASignedOutUserIsSentToLogin() {
        // No package_records answer is registered here, so the server's default answer leaves the
        // list empty.
        val records = Robolectric.buildActivity(ExchangeRecordActivity::class.java).setup().get()
        settle(server)
        assertEquals(View.VISIBLE, records.findViewById<View>(R.id.emptyView).visibility)

        // Clearing the global login flag after the records check makes the next screen behave as
        // signed out: the info block is hidden and taps redirect to login.
        com.solrobex.constant.login = false
        val info = myInfo()
        assertEquals(View.GONE, info.findViewById<View>(R.id.infoCL).visibility)
        info.findViewById<AppCompatTextView>(R.id.platformTV).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }

    @Test
    fun afterAnExchangeTheRightsAreRefreshedAndTheComposerOpens() {
        server.put("GET", "mo/me/info", PAID_INFO)
        // The success page reads a serialized ExchangePackageInfo from the "packageInfo" extra;
        // here it is parsed from PACKAGE with Gson.
        val intent = Intent(RuntimeEnvironment.getApplication(), ExchangeSuccessActivity::class.java)
            .putExtra("packageInfo", Gson().fromJson(PACKAGE, ExchangePackageInfo::class.java))
        val success = Robolectric.buildActivity(ExchangeSuccessActivity::class.java, intent).setup().get()
        settle(server)
        // The effective-period text takes only the date part of goodsBeginTime and goodsEndTime;
        // the 00:00:00 time of day is dropped.
        assertEquals("套餐生效日期：2026-01-01至2027-01-01", text(success, R.id.packageEffectiveTimeTV))
        // Opening the success page refreshes the account from mo/me/info. The permissions come
        // from PAID_INFO, and the token is the one the default server answer supplies.
        assertEquals(arrayListOf("oauth:twitter", "live"), KrorainaApplication.userInfoEntity.allPerms)
        assertEquals("stub-token", KrorainaApplication.userInfoEntity.appToken)
        assertTrue(IndexActivity.createLive)

        success.findViewById<AppCompatTextView>(R.id.goToReleaseTV).performClick()
        assertEquals(ReleaseActivity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
        // Going on to publish also finishes the success page. That is why a second instance is
        // built below to test the other button.
        assertTrue(success.isFinishing)

        val again = Robolectric.buildActivity(ExchangeSuccessActivity::class.java, intent).setup().get()
        again.findViewById<AppCompatTextView>(R.id.goToAddAuthorPlatformTV).performClick()
        assertEquals(AuthorPlatformActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    /**
     * The hub is built first and its pager is set to 3. Each success page built afterwards changes
     * that same pager, which is then read back.
     */
    @Test
    fun theSuccessPageButtonsLandOnTheirHubTab() {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        settle(server)
        val pager = hub.findViewById<MyViewPager>(R.id.viewPager)
        pager.currentItem = 3
        val intent = Intent(hub, ExchangeSuccessActivity::class.java)
            .putExtra("packageInfo", Gson().fromJson(PACKAGE, ExchangePackageInfo::class.java))
        // closed without a button (-1), 前往个人中心, 完成
        for ((button, tab) in listOf(null to 3, R.id.goToMyInfoTV to hub.fragments.indexOfFirst { it is PersonalCenterFragment },
                R.id.completeTV to 0)) {
            // A fresh success page for each case, all from the same intent.
            val success = Robolectric.buildActivity(ExchangeSuccessActivity::class.java, intent).setup().get()
            if (button == null) success.onBackPressed() else success.findViewById<View>(button).performClick()
            assertEquals(tab, pager.currentItem)
        }
    }

    @Test
    fun theMembershipAgreementIsShown() {
        // No settle is needed: the agreement text is checked directly after setup, without any
        // server answer.
        val agreement = Robolectric.buildActivity(MemberAgreementActivity::class.java).setup().get()
        val content = text(agreement, R.id.contentTV)
        assertTrue(content.startsWith("感谢您开通"))
        assertTrue(content.contains("【会员开通和终止】"))
    }

    companion object {
        /**
         * The paid user's profile. It can be const because it joins literals only. It carries one
         * userPackages entry with vip true and two permissions.
         */
        const val PAID_INFO = "{\"code\":200,\"succ\":true,\"data\":{\"id\":\"1\",\"nick\":\"付费用户\",\"email\":\"a@b.c\"," +
            "\"company\":\"\",\"allPerms\":[\"oauth:twitter\",\"live\"],\"userPackages\":[{\"id\":\"p1\",\"packageName\":\"专业版\"," +
            "\"packageType\":\"1\",\"vip\":true,\"beginTime\":\"2026-01-01\",\"endTime\":\"2027-01-01\"}]}}"

        /**
         * Builds one balance entry. group defaults to empty, and resetTime and unit are the same
         * for every entry.
         */
        private fun quota(name: String, quota: Int, balance: Int, group: String = "") =
            "{\"name\":\"$name\",\"desc\":\"\",\"group\":\"$group\",\"quota\":$quota,\"balance\":$balance," +
                "\"resetTime\":\"2026-02-01T00:00:00.000+08:00\",\"unit\":\"\"}"

        /**
         * Not const, since it calls quota() at run time. Its balanceList has five entries, two of
         * them grouped under POST.
         */
        val BALANCE = "{\"code\":200,\"succ\":true,\"data\":{\"id\":\"1\",\"packageId\":\"1\",\"packageName\":\"专业版\"," +
            "\"beginTime\":\"2026-01-01\",\"endTime\":\"2027-01-01\",\"status\":\"VALID\",\"balanceList\":[" +
            quota("ACCOUNT", 10, 4) + "," + quota("POST", 100, 30) + "," + quota("TEAM", 3, 1) + "," +
            quota("TWITTER_POST", 50, 20, "POST") + "," + quota("FACEBOOK_POST", 50, 50, "POST") + "]}}"

        val AI_BALANCE = "{\"code\":200,\"succ\":true,\"data\":{\"id\":\"2\",\"packageId\":\"2\",\"packageName\":\"AI加油包\"," +
            "\"beginTime\":\"2026-01-01\",\"endTime\":\"2026-07-01\",\"status\":\"VALID\",\"balanceList\":[" +
            quota("AIGC_DRAWING", 100, 90) + "]}}"

        /**
         * Two records, so the records list has two rows and no empty view.
         */
        const val RECORDS = "{\"code\":200,\"succ\":true,\"data\":[" +
            "{\"id\":\"r1\",\"packageName\":\"AI加油包\",\"packageType\":\"2\",\"status\":\"生效中\",\"beginTime\":\"2026-01-01\",\"endTime\":\"2026-07-01\",\"createdTime\":\"2026-01-01\"}," +
            "{\"id\":\"r2\",\"packageName\":\"专业版\",\"packageType\":\"1\",\"status\":\"生效中\",\"beginTime\":\"2026-01-01\",\"endTime\":\"2027-01-01\",\"createdTime\":\"2026-01-01\"}]}"

        /**
         * The fields of an ExchangePackageInfo, parsed with Gson and passed as the success page's
         * extra.
         */
        const val PACKAGE = "{\"productId\":\"p1\",\"productName\":\"专业版\",\"goodsBeginTime\":\"2026-01-01 00:00:00\"," +
            "\"goodsEndTime\":\"2027-01-01 00:00:00\",\"exchangeBeginTime\":\"\",\"exchangeEndTime\":\"\",\"comment\":\"\"," +
            "\"creater\":\"\",\"createTime\":\"\",\"status\":\"\",\"code\":\"CODE-2\"}"
    }
}
