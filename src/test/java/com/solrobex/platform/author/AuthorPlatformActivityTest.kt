/*
 * Drives AuthorPlatformActivity under Robolectric against a StubServer that serves a fixed account
 * list, and checks three things: the account rows, the add-platform dialog's permission and quota
 * refusals, and the web authorization round trip. setUp starts a new server for each test,
 * registers the accounts answer and creates the VK init provider; tearDown stops the server.
 * Replies are handled on the main looper, so the tests poll with waitFor, which idles that looper
 * until a condition holds or 5 seconds pass. Tests that change permissions or the balance answer
 * do so before open(), because open() already waits for the quota list to load.
 */
package com.solrobex.platform.author

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.webview.WebViewActivity
import com.vk.api.sdk.internal.VKInitProvider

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
 * The authorized accounts (unfreeze, add a platform through ChoosePlatformDialog's permission
 * and quota check) and the web authorization's answer 275, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AuthorPlatformActivityTest {

    /**
     * Rebuilt for each test in setUp. A later put on the same route replaces the earlier answer,
     * which the tests that re-put the accounts route depend on.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.newServer()
        // Default answer is one TWITTER group with u1, which is active, and u2, which is frozen,
        // so the list shows two rows.
        server.put("GET", "mo/oauth_user/myOauthUserGroupByType", ACCOUNTS)
        // Creates the VK SDK's init provider under this authority before any activity is built.
        Robolectric.setupContentProvider(VKInitProvider::class.java, "com.solrobex.VKInitProvider")
    }

    @After
    fun tearDown() {
        // Stopping the server lets the next test's setUp begin with no leftover routes or recorded
        // requests.
        server.stop()
    }

    /** Retrofit answers on OkHttp's thread; the app's handlers run when the main looper gets them. */
    private fun waitFor(condition: () -> Boolean) {
        // Five-second deadline. If the condition never holds, the loop just ends and the caller's
        // asserts report the failure.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            // Runs the main-looper tasks posted so far, including response callbacks handed over
            // from the network thread.
            shadowOf(Looper.getMainLooper()).idle()
            // The short sleep gives the network thread time to post its reply before the next
            // idle.
            Thread.sleep(10)
        }
        // A final idle drains the work posted by the callback that made the condition true, such
        // as UI updates.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the screen once both its requests (accounts, then quotas) are answered. */
    private fun open(): AuthorPlatformActivity {
        val activity = Robolectric.buildActivity(AuthorPlatformActivity::class.java).setup().get()
        // packageQuotaInfos fills only once the quota answer is handled, and that request follows
        // the accounts one, so a non-empty list means both have arrived.
        waitFor { activity.packageQuotaInfos.isNotEmpty() }
        return activity
    }

    /**
     * The app's toast uses a custom layout whose text sits in toast_notice. This throws a
     * NullPointerException if no toast has been shown yet.
     */
    private fun latestToast(): String =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()

    private fun tapPlatform(activity: AuthorPlatformActivity, row: Int) {
        // Opens the add-platform dialog; the idle lets the dialog show before ShadowDialog is
        // queried.
        activity.findViewById<AppCompatTextView>(R.id.addPlatformView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // row is the id of one platform's row inside that dialog.
        ShadowDialog.getLatestDialog().findViewById<LinearLayoutCompat>(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFrozenAccountIsListedAndUnfrozen() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView binds no view holders until it is measured and laid out; the 1080x1920
        // area is large enough for both rows.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // One row per account in ACCOUNTS, with the frozen u2 at position 1.
        assertEquals(2, list.adapter!!.itemCount)
        val frozenRow = list.findViewHolderForAdapterPosition(1)!!.itemView
        val unfreeze = frozenRow.findViewById<AppCompatTextView>(R.id.restartAccountView)
        assertEquals(View.VISIBLE, unfreeze.visibility)

        unfreeze.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The unfreeze call sends the row's account id, u2, as oauthUserId.
        assertEquals("u2", server.awaitRequest("PUT", "mo/oauth/unfreeze", 5000).params["oauthUserId"])
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.personal_center_turn_on_success), latestToast())
    }

    @Test
    fun anAuthorizedAccountShowsItsPostCount() {
        // String.replace changes every match, but only u1's object ends in TWITTER"}, so the count
        // of 12 goes to u1 alone and lands in row 0.
        server.put("GET", "mo/oauth_user/myOauthUserGroupByType",
            ACCOUNTS.replace("\"TWITTER\"},", "\"TWITTER\",\"pushContentsCount\":\"12\"},"))
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.infoLayout).visibility)
        assertEquals("12", row.findViewById<TextView>(R.id.pushCountView).text.toString())
    }

    @Test
    fun theFreeAccountCannotAddAPlatform() {
        // This test sets no permissions, expecting the account to lack oauth:facebook, so the tap
        // ends in the upgrade toast and nothing is started.
        val activity = open()
        tapPlatform(activity, R.id.facebookView)
        assertEquals(activity.getString(R.string.function_need_upgrade_package_to_use), latestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aFullPlatformQuotaWinsOverTheSharedOne() {
        KrorainaApplication.userInfoEntity.allPerms = arrayListOf("oauth:facebook")
        // Facebook's own balance is 0 while the shared ACCOUNT balance is 5. The per-platform
        // count is expected to decide, which gives the full-quota toast.
        server.put("GET", "mo/me/summary_balance", balance("FACEBOOK_ACCOUNT", 0, "ACCOUNT", 5))
        val activity = open()
        tapPlatform(activity, R.id.facebookView)
        assertEquals(activity.getString(R.string.login_oauth_full), latestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aPaidAccountAuthorizesOnTheWebPageAndReadsItsAnswer() {
        KrorainaApplication.userInfoEntity.allPerms = arrayListOf("oauth:twitter")
        // With FACEBOOK_ACCOUNT at 0 and ACCOUNT at 1, a Twitter tap is expected to pass, so the
        // empty Facebook entry does not block other platforms.
        server.put("GET", "mo/me/summary_balance", balance("FACEBOOK_ACCOUNT", 0, "ACCOUNT", 1))
        val activity = open()
        tapPlatform(activity, R.id.twitterView)

        val started = shadowOf(activity).nextStartedActivityForResult
        // The request code the screen uses for web authorization; receiveResult below must repeat
        // it to reach the same handler.
        assertEquals(275, started.requestCode)
        assertEquals(WebViewActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getStringExtra("url")!!.contains("mobile/oauth/twitter"))

        // Clears the recorded requests so the awaitRequest below can only match a reload made
        // after the result arrives.
        server.clearRequests()
        // isAuth travels as the string "false", and the result text is expected to appear as the
        // tip dialog's message.
        shadowOf(activity).receiveResult(started.intent, 275,
            Intent().putExtra("platform", "TWITTER").putExtra("isAuth", "false").putExtra("result", "账号已被他人授权"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("账号已被他人授权",
            ShadowDialog.getLatestDialog().findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        // After the result is handled the account list is requested again; awaitRequest waits up
        // to 5 seconds for it.
        server.awaitRequest("GET", "mo/oauth_user/myOauthUserGroupByType", 5000)
    }

    @Test
    fun anExpiredAccountIsAuthorizedAgainOnItsWebPage() {
        server.put("GET", "mo/oauth_user/myOauthUserGroupByType",
            ACCOUNTS.replace("\"TWITTER\"},", "\"TWITTER\",\"unAuthorized\":true},"))
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val authorize = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.authorizeLayout)
        assertEquals(View.VISIBLE, authorize.visibility)

        authorize.performClick()
        // No looper idle is needed here, because the click records the started activity directly.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(275, started.requestCode)
        assertEquals(WebViewActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getStringExtra("url")!!.contains("mobile/oauth/twitter"))
    }

    companion object {
        /**
         * Only u2 carries frozen:true. Tests splice fields into u1 by matching the TWITTER"}, that
         * closes u1's object.
         */
        const val ACCOUNTS = "{\"code\":200,\"succ\":true,\"data\":[{\"type\":\"TWITTER\",\"oauthUsers\":[" +
            "{\"id\":\"u1\",\"nick\":\"Ann\",\"username\":\"ann01\",\"oauthType\":\"TWITTER\"}," +
            "{\"id\":\"u2\",\"nick\":\"Bob\",\"username\":\"bob\",\"oauthType\":\"TWITTER\",\"frozen\":true}]}]}"

        /**
         * Builds a summary_balance answer with two entries, each with quota 5, whose balances are
         * b1 and b2 under the names n1 and n2.
         */
        fun balance(n1: String, b1: Int, n2: String, b2: Int) =
            "{\"code\":200,\"succ\":true,\"data\":{\"id\":\"1\",\"packageId\":\"1\",\"packageName\":\"专业版\"," +
                "\"beginTime\":\"\",\"endTime\":\"\",\"status\":\"VALID\",\"balanceList\":[" +
                "{\"name\":\"$n1\",\"quota\":5,\"balance\":$b1},{\"name\":\"$n2\",\"quota\":5,\"balance\":$b2}]}}"
    }
}
