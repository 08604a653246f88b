/*
 * Walks three platform bindings, each started from AuthorPlatformActivity's add-platform dialog.
 * LinkedIn goes through WebViewActivity and then ChooseLinkedInCommunitiesActivity, VK goes
 * through its login result and then ChooseCommunitiesActivity, and the CCTV-video ID goes through
 * YangshipinAuthorActivity. setUp signs in, registers the VK init provider, points VK API calls at
 * the stub server and grants oauth permissions, so every screen reads answers the test controls.
 * Robolectric does not carry a flow from one activity to the next. Each test therefore builds the
 * next activity from the intent the previous one started, and passes results back with
 * receiveResult. Assertions check recorded request params and bodies, toasts and result codes.
 */
package com.solrobex.platform

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.platform.author.AuthorPlatformActivityTest
import com.solrobex.platform.linked.ChooseLinkedInCommunitiesActivity
import com.solrobex.platform.vk.ChooseCommunitiesActivity
import com.solrobex.platform.yangshipin.GetYangshipinIdInstructionActivity
import com.solrobex.platform.yangshipin.YangshipinAuthorActivity
import com.solrobex.webview.WebViewActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.VKInitProvider

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

import server.StubServer

/**
 * LinkedIn pages after the web authorization, VK login with its communities, and the
 * CCTV-video ID, each from the authorized-accounts screen as the app starts them, for an account
 * whose package permits the platform (given here in test data only).
 */
@RunWith(RobolectricTestRunner::class)
class PlatformAuthorizeTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.newServer()
        HubTestSupport.signIn()
        // The VK SDK is initialised through this provider before its apiManager is read below.
        Robolectric.setupContentProvider(VKInitProvider::class.java, "com.solrobex.VKInitProvider")
        // The balance answer comes from the other test class's helper, with these arguments used
        // as given.
        server.put("GET", "mo/me/summary_balance", AuthorPlatformActivityTest.balance("TEAM", 1, "ACCOUNT", 3))
        KrorainaApplication.userInfoEntity.allPerms = arrayListOf("oauth:linkedin", "oauth:vk", "oauth:yangshipin")
        // The VK API answers from the stand-in (groups.get of the signed-in VK user).
        val manager = VK::class.java.getField("apiManager").get(null) as VKApiManager
        VK.setConfig(manager.config.buildUpon().setCustomApiEndpoint(server.baseUrl() + "method").build())
        server.put("POST", "method/groups.get", GROUPS)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The accounts screen, and the add-platform dialog's row for [row] tapped. */
    private fun addPlatform(row: Int): AuthorPlatformActivity {
        // settle waits for the screen's loading requests. The dialog row id chooses the platform,
        // and idle lets the tap start the next screen.
        val activity = Robolectric.buildActivity(AuthorPlatformActivity::class.java).setup().get()
        settle(server)
        activity.findViewById<AppCompatTextView>(R.id.addPlatformView).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<LinearLayoutCompat>(row).performClick()
        idle()
        return activity
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns the children laid out at 1080x1920, in child order, not by adapter position.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun submit(activity: Activity) {
        activity.findViewById<AppCompatTextView>(R.id.submitView).performClick()
        settle(server)
    }

    @Test
    fun linkedInPagesAreChosenAfterTheWebAuthorization() {
        server.put("GET", "mo/linkedin/get_pages", PAGES)
        val accounts = addPlatform(R.id.linkedInView)
        // The accounts screen starts the web authorization for a result. The web view is built
        // from that intent, and its title must be the authorize-platform string.
        val web = shadowOf(accounts).nextStartedActivityForResult
        val webView = Robolectric.buildActivity(WebViewActivity::class.java, web.intent).setup().get()
        assertEquals(webView.getString(R.string.personal_center_author_platform), webView.findViewById<AppCompatTextView>(R.id.titleView).text.toString())
        // Calls the page's UserLogin handler directly with platform LINKEDIN, authorized "true"
        // and account id li-1. That must start the page chooser with request code 273.
        webView.UserLogin().userLogin("LINKEDIN", "true", "li-1")
        idle()

        val pick = shadowOf(webView).nextStartedActivityForResult
        assertEquals(273, pick.requestCode)
        val pages = Robolectric.buildActivity(ChooseLinkedInCommunitiesActivity::class.java, pick.intent).setup().get()
        settle(server)
        // The page chooser must ask for the pages of the account id that was passed to userLogin.
        assertEquals("li-1", server.lastRequest("GET", "mo/linkedin/get_pages").params["oauthUserId"])

        // Submitting with no page ticked gives the choose hint and sends no bind request.
        submit(pages)
        assertEquals(pages.getString(R.string.choose_linkedin_group), latestToastText())
        assertNull(server.lastRequest("POST", "mo/linkedin/bind_pages"))

        // Only Acme, the organization, is ticked. The bind body must carry its urn and not Ann's
        // person urn.
        rows(pages).first { it.findViewById<TextView>(R.id.groupName).text == "Acme" }
            .findViewById<LinearLayoutCompat>(R.id.groupLayout).performClick()
        submit(pages)
        val bind = server.awaitRequest("POST", "mo/linkedin/bind_pages", 5000)
        assertTrue(bind.body.contains("urn:li:organization:1") && !bind.body.contains("urn:li:person:2"))
        assertEquals(Activity.RESULT_OK, shadowOf(pages).resultCode)

        // The web page answers the accounts screen: authorized.
        shadowOf(webView).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(pages).resultIntent)
        // The chooser's result intent, passed back to the web view, makes the web view put isAuth
        // "true" into its own result. That intent then goes to the accounts screen with result
        // code 275, which must show the success toast.
        assertEquals("true", shadowOf(webView).resultIntent.getStringExtra("isAuth"))
        shadowOf(accounts).receiveResult(web.intent, 275, shadowOf(webView).resultIntent)
        idle()
        assertEquals(accounts.getString(R.string.personal_center_authorize_success), latestToastText())
    }

    @Test
    fun vkCommunitiesArePickedAfterTheVkLogin() {
        server.put("GET", "mo/oauth_user/myOauthUserGroupByType", VK_ACCOUNTS)

        val accounts = addPlatform(R.id.vkView)
        val login = shadowOf(accounts).nextStartedActivityForResult
        // The VK login result is faked with a token, user id 77 and expires_in "0". The accounts
        // screen then starts ChooseCommunitiesActivity carrying the bound VK accounts, which here
        // is only g11 from VK_ACCOUNTS.
        shadowOf(accounts).receiveResult(login.intent, Activity.RESULT_OK,
            Intent().putExtra("access_token", "vk-token").putExtra("user_id", "77").putExtra("expires_in", "0"))
        idle()
        val started = shadowOf(accounts).nextStartedActivity
        assertEquals(ChooseCommunitiesActivity::class.java.name, started.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("g11"), (started.getSerializableExtra("userOauthData") as ArrayList<OauthInfoEntity>).map { it.id })

        val groups = Robolectric.buildActivity(ChooseCommunitiesActivity::class.java, started).setup().get()
        // The VK SDK asks from its own threads and client: wait for its request, then for its answer.
        assertTrue(HubTestSupport.idleUntil { server.lastRequest("POST", "method/groups.get") != null })
        settle(server)
        // The groups.get request body must carry filter=admin.
        assertTrue(server.lastRequest("POST", "method/groups.get").body.contains("filter=admin"))
        val shown = rows(groups)
        assertEquals(listOf("Group A", "Group B"), shown.map { it.findViewById<TextView>(R.id.groupName).text.toString() })
        // The community already bound (g11 is VK group 11) stays ticked and can't be changed.
        assertTrue(!shown[0].findViewById<LinearLayoutCompat>(R.id.groupLayout).isEnabled)

        // Ticking Group B and submitting posts to vk/oauth/app, with the VK user id "77" and the
        // group's name in the body. The result code is checked after knowTV in the dialog has been
        // tapped.
        shown[1].findViewById<LinearLayoutCompat>(R.id.groupLayout).performClick()
        submit(groups)
        val bind = server.awaitRequest("POST", "vk/oauth/app", 5000)
        assertTrue(bind.body.contains("\"77\"") && bind.body.contains("Group B"))
        ShadowDialog.getLatestDialog().findViewById<AppCompatTextView>(R.id.knowTV).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(groups).resultCode)
    }

    @Test
    fun leavingTheCommunitiesUnboundLogsOutOfVk() {
        // A VK token is saved first so that a logout can be seen at the end. Built without an
        // intent extra, the screen refuses an empty submit with the choose hint and sends no
        // vk/oauth/app request.
        VK.saveAccessToken(KrorainaApplication.mInstance, 77, "vk-token", "")
        val controller = Robolectric.buildActivity(ChooseCommunitiesActivity::class.java).setup()
        val groups = controller.get()
        settle(server)
        submit(groups)
        assertEquals(groups.getString(R.string.choose_vk_group), latestToastText())
        assertNull(server.lastRequest("POST", "vk/oauth/app"))

        groups.findViewById<AppCompatTextView>(R.id.cancelView).performClick()
        assertTrue(groups.isFinishing)
        // destroy runs the screen's teardown. After leaving without binding, VK must report that
        // it is no longer logged in.
        controller.destroy()
        assertTrue(!VK.isLoggedIn())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCctvVideoIdIsBoundAndAnEmptyOneRefused() {
        val accounts = addPlatform(R.id.yangshipinView)
        val bindScreen = shadowOf(accounts).nextStartedActivityForResult
        // The ID screen is started with request code 275; its result is passed back under that
        // same intent below.
        assertEquals(275, bindScreen.requestCode)
        val bind = Robolectric.buildActivity(YangshipinAuthorActivity::class.java, bindScreen.intent).setup().get()

        bind.findViewById<AppCompatTextView>(R.id.getIdTV).performClick()
        val help = shadowOf(bind).nextStartedActivity
        assertEquals(GetYangshipinIdInstructionActivity::class.java.name, help.component!!.className)
        val instruction = Robolectric.buildActivity(GetYangshipinIdInstructionActivity::class.java, help).setup().get()
        // The instruction image must have a drawable. NATIVE graphics mode makes the screenshot
        // hold drawn pixels.
        assertNotNull(instruction.findViewById<ImageView>(R.id.getInstructionIV).drawable)
        HubTestSupport.screenshot(instruction, "get-cctv-id-instruction")

        bind.findViewById<AppCompatTextView>(R.id.bindTV).performClick()
        // An empty ID gives this exact toast text and no save request.
        assertEquals("请填写央视频号的ID", latestToastText())
        assertNull(server.lastRequest("POST", "mo/saveYangshipinOauthUser"))

        bind.findViewById<AppCompatEditText>(R.id.accountIdET).setText("cctv-9")
        bind.findViewById<AppCompatTextView>(R.id.bindTV).performClick()
        settle(server)
        assertTrue(server.awaitRequest("POST", "mo/saveYangshipinOauthUser", 5000).body.contains("cctv-9"))
        assertTrue(bind.isFinishing)

        server.clearRequests()
        // The bind screen's own result code and intent are handed to the accounts screen, which
        // must show success and load the account list again. Clearing the requests first ensures
        // the awaited myOauthUserGroupByType request is that new load, not the one made at start.
        shadowOf(accounts).receiveResult(bindScreen.intent, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        idle()
        assertEquals(accounts.getString(R.string.personal_center_authorize_success), latestToastText())
        server.awaitRequest("GET", "mo/oauth_user/myOauthUserGroupByType", 5000)
    }

    companion object {
        /**
         * One organization page (Acme) and one person page (Ann); only the organization's urn is
         * expected in the bind body.
         */
        const val PAGES = "{\"code\":200,\"succ\":true,\"data\":[" +
            "{\"urn\":\"urn:li:organization:1\",\"username\":\"acme\",\"nickName\":\"Acme\",\"authorized\":false,\"linkedinOrganization\":true,\"inUse\":false,\"isCheck\":false,\"frozen\":false}," +
            "{\"urn\":\"urn:li:person:2\",\"username\":\"ann\",\"nickName\":\"Ann\",\"authorized\":false,\"linkedinOrganization\":false,\"inUse\":false,\"isCheck\":false,\"frozen\":false}]}"

        /**
         * One bound VK account, id g11 and nick Group A, which is what the communities screen
         * receives.
         */
        const val VK_ACCOUNTS = "{\"code\":200,\"succ\":true,\"data\":[{\"type\":\"VK\",\"oauthUsers\":[" +
            "{\"id\":\"g11\",\"nick\":\"Group A\",\"username\":\"ga\",\"oauthType\":\"VK\"}]}]}"

        /**
         * One VK group as JSON, with every field given as a string and the photo fields empty.
         */
        private fun group(id: String, name: String) =
            "{\"id\":\"$id\",\"name\":\"$name\",\"screen_name\":\"s$id\",\"type\":\"group\",\"admin_level\":\"3\",\"is_closed\":\"0\"," +
                "\"is_admin\":\"1\",\"is_member\":\"1\",\"is_advertiser\":\"0\",\"photo_50\":\"\",\"photo_100\":\"\",\"photo_200\":\"\"}"

        /**
         * Two groups, g11 and 77031. The row for Group A, matching the bound account g11, is
         * expected to be disabled.
         */
        val GROUPS = "{\"response\":{\"count\":2,\"items\":[" + group("g11", "Group A") + "," + group("77031", "Group B") + "]}}"
    }
}
