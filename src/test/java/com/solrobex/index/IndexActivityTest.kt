/*
 * Robolectric tests for IndexActivity, the hub screen, each against a stub server. The tests cover
 * start-up sync, sign-out cases, update prompts, team invitations, workspace switching and the
 * pager tabs. setUp resets process-wide flags (login expiration, publishing in progress, current
 * workspace) before signing in, because they are globals that would otherwise carry over from
 * earlier tests. Each test overrides server answers as needed, calls start() to build and settle
 * the hub, and then checks recorded requests, global state, toasts, dialogs or views. Delayed work
 * such as the invitation prompt is waited on with idleUntil.
 */
package com.solrobex.index

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.constant.isLogin
import com.solrobex.constant.isPushContent
import com.solrobex.constant.workplaceId
import com.solrobex.index.fragment.mine.examine.ExamineParentFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.login.LoginActivity
import com.solrobex.widget.MyViewPager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * The hub: start-up sync, session expiry, update prompt, team invitation,
 * workspace switch and the tabs, each against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class IndexActivityTest {

    private lateinit var server: StubServer
    /**
     * A getter, so the application is fetched again on each use, after Robolectric has set it up
     * for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        isPushContent = false
        workplaceId = ""
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun start(): IndexActivity {
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    /**
     * The body of the last matching request, or "" if none was sent, so contains() checks fail
     * instead of throwing.
     */
    private fun body(method: String, path: String) = server.lastRequest(method, path)?.body ?: ""

    @Test
    fun startUpSyncLoadsWorkspacesTeamsCategoriesAndToken() {
        val home = start()

        // Every listed request must have been recorded. The assertion message names the method and
        // path that is missing.
        for ((method, path) in listOf(
            "GET" to "mobile/switch/map", "GET" to "mobile/version/check", "GET" to "mo/me/info",
            "GET" to "mobile/module/list", "GET" to "mo/workspace/workspaceList",
            "GET" to "mo/data/queryTeamWithSocialAccount", "GET" to "mo/yangshipin/category",
            "POST" to "facebook/mo/comments/commentTotal", "POST" to "msg/auth/handshake")) {
            assertNotNull("$method $path", server.lastRequest(method, path))
        }
        // drawer: personal header, personal space, "created" header, the team
        val list = KrorainaApplication.workplaceList!!
        // The drawer list interleaves headers and entries. Ids "-1" are headers of type 0, "" is
        // the personal space of type 1, and "1" is the team of type 2, which gives four rows in
        // the adapter.
        assertEquals(listOf("-1", "", "-1", "1"), list.map { it.id })
        assertEquals(listOf(0, 1, 0, 2), list.map { it.workspaceType })
        assertEquals(4, home.findViewById<RecyclerView>(R.id.workspaceRV).adapter!!.itemCount)
        // the combined "all" team comes first, built from the teams in the answer
        assertEquals("-2", KrorainaApplication.mTeamWithSocialAccountEntity!!.data[0].id)
        assertEquals("示例名称", IndexActivity.mCCTVClassifyData!!.data[0].name)
    }

    @Test
    fun failedCategoryLoadFallsBackToTheBuiltInList() {
        // An answer that is not JSON makes the hub use its built-in category list, whose first
        // entry is 时政.
        server.put("GET", "mo/yangshipin/category", "not json")
        start()
        assertEquals("时政", IndexActivity.mCCTVClassifyData!!.data[0].name)
    }

    @Test
    fun signedOutStartSendsNoAccountRequests() {
        // Signed out, the module list is still requested, but no workspace, handshake or
        // invitation requests are sent, and all 8 tabs are still created.
        com.solrobex.constant.login = false
        val home = start()

        assertNotNull(server.lastRequest("GET", "mobile/module/list"))
        assertEquals(null, server.lastRequest("GET", "mo/workspace/workspaceList"))
        assertEquals(null, server.lastRequest("POST", "msg/auth/handshake"))
        assertEquals(null, server.lastRequest("POST", "message/invite/getlist"))
        assertEquals(8, home.fragments.size)
    }

    @Test
    fun losingTheNetworkSignsOutAndRebuildsThePager() {
        val home = start()
        val firstPage = home.fragments[0]
        // A null network info means there is no active network. Posting the "loginResult" string
        // on EventBus then starts the sync, which fails with the network toast.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // signing in again runs the start-up sync, which cannot reach the server
        EventBus.getDefault().post("loginResult")

        assertEquals(home.getString(R.string.index_current_network_not_smooth), HubTestSupport.latestToastText())
        assertFalse(isLogin())
        // A different first fragment proves the pager was rebuilt, not just refreshed.
        assertNotSame(firstPage, home.fragments[0])
    }

    @Test
    fun expiredSessionShowsMessageAndOpensLogin() {
        // Code 402 from mo/me/info means the session has ended. The message is shown as a toast
        // and the user is signed out.
        server.put("GET", "mo/me/info", """{"code":402,"succ":false,"msg":"登录已失效，请重新登录","data":null}""")
        start()

        assertEquals("登录已失效，请重新登录", HubTestSupport.latestToastText())
        // The queue of started intents is drained until it returns null. Login is started by the
        // implicit action "com.solrobex.login", so it is resolved through the package manager
        // rather than by class name.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val login = started.first { it.action == "com.solrobex.login" }
        assertEquals(LoginActivity::class.java.name,
            app.packageManager.resolveActivity(login, 0)!!.activityInfo.name)
        assertFalse(isLogin())
    }

    /**
     * noticeType chooses the kind of update prompt; the download URL points at the loopback
     * address.
     */
    private fun updateAnswer(type: String) =
        """{"code":200,"succ":true,"msg":"","data":{"noticeType":"$type","message":"发现新版本","downloadUrl":"http://127.0.0.1/app.apk"}}"""

    @Test
    fun forcedUpdateCannotBeDismissedAndUpgradeOpensTheDownload() {
        server.put("GET", "mobile/version/check", updateAnswer("FORCE"))
        start()

        // There must be exactly one AlertDialog. A forced update makes it non-cancelable and hides
        // its negative button.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var open: Intent? = null
        // The download is opened after a delay, so the queue is polled until an intent appears.
        // open is reassigned inside the lambda, which is why it is a var.
        assertTrue(HubTestSupport.idleUntil { open = shadowOf(app).nextStartedActivity; open != null })
        open!!
        assertEquals(Intent.ACTION_VIEW, open!!.action)
        assertEquals("http://127.0.0.1/app.apk", open!!.dataString)
    }

    @Test
    fun silentUpdateShowsNoDialog() {
        server.put("GET", "mobile/version/check", updateAnswer("SILENT"))
        start()
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
        // the start-up goes on to the invitations (asked for half a second after the version check)
        assertTrue(HubTestSupport.idleUntil { server.lastRequest("POST", "message/invite/getlist") != null })
    }

    @Test
    fun acceptingTheTeamInvitationJoinsAndReloadsWorkspaces() {
        val home = start()
        // The invitation prompt appears after a delay, so the test waits until a dialog is
        // showing.
        assertTrue(HubTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        // The invitation message formats the team name in twice; both values come from the
        // server's default answers.
        assertEquals(String.format(home.getString(R.string.hint_invite_join_in_team), "示例名称", "示例名称"),
            dialog.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        // Clearing the log means the workspaceList check below can only pass if accepting reloads
        // the workspaces.
        server.clearRequests()

        dialog.findViewById<AppCompatTextView>(R.id.knowTV).performClick()
        HubTestSupport.settle(server)

        // Accepting sends "IN" to isAccept; refusing below sends "OUT" and closes the dialog.
        assertTrue(body("POST", "mo/teamManage/member/isAccept").contains("\"IN\""))
        assertEquals(home.getString(R.string.joined), HubTestSupport.latestToastText())
        assertNotNull(server.lastRequest("GET", "mo/workspace/workspaceList"))
    }

    @Test
    fun refusingTheTeamInvitationAnswersOut() {
        start()
        assertTrue(HubTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AppCompatTextView>(R.id.cancelTV).performClick()
        HubTestSupport.settle(server)

        assertFalse(dialog.isShowing)
        assertTrue(body("POST", "mo/teamManage/member/isAccept").contains("\"OUT\""))
    }

    /**
     * The drawer list needs a real measure and layout before its rows are bound. Position 3 is the
     * team row, after the two headers and the personal space.
     */
    private fun teamRow(home: IndexActivity): View {
        val list = home.findViewById<RecyclerView>(R.id.workspaceRV)
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 2000)
        return list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById(R.id.teamCL)
    }

    @Test
    fun switchingWorkspaceSelectsTheTeamAndReloadsItsAccounts() {
        val home = start()
        // Cleared so the queryTeamMemberParamData check proves the switch itself reloaded the
        // team's data.
        server.clearRequests()
        teamRow(home).performClick()
        HubTestSupport.settle(server)

        // The team's id "1" becomes the global workspace id, and its name replaces the nickname.
        assertEquals("1", workplaceId)
        assertEquals("示例名称", home.findViewById<AppCompatTextView>(R.id.nickView).text.toString())
        assertEquals(home.getString(R.string.workplace_change_hint) + "示例名称", HubTestSupport.latestToastText())
        assertNotNull(server.lastRequest("GET", "mo/data/queryTeamMemberParamData"))
    }

    @Test
    fun afterASwitchToATeamTheContentTabShowsReviewThenLiveRooms() {
        val home = start()
        teamRow(home).performClick()
        HubTestSupport.settle(server)
        // Tab 2 is the content tab. Its own pager holds the review and live pages, and the layouts
        // below switch between them.
        home.findViewById<MyViewPager>(R.id.viewPager).currentItem = 2
        HubTestSupport.settle(server)
        val mine = home.fragments[2]
        val pages = mine.requireView().findViewById<View>(R.id.viewPager)
        // the page the content tab's pager shows (the one resumed)
        fun shown() = mine.childFragmentManager.fragments.single { it.isResumed && it.view?.parent === pages }

        mine.requireView().findViewById<View>(R.id.examineLayout).performClick()
        HubTestSupport.settle(server)
        assertTrue(shown() is ExamineParentFragment)
        mine.requireView().findViewById<View>(R.id.liveManageLayout).performClick()
        HubTestSupport.settle(server)
        assertTrue(shown() is LiveListFragment)
    }

    @Test
    fun switchingWorkspaceIsRefusedWhilePublishing() {
        val home = start()
        // With publishing flagged as in progress, the tap is refused: workplaceId stays "" and a
        // toast explains why.
        isPushContent = true
        teamRow(home).performClick()

        assertEquals("", workplaceId)
        assertEquals(home.getString(R.string.draft_publishing_or_pending_post_cannot_operate),
            HubTestSupport.latestToastText())
    }

    @Test
    fun tabsShownAgainAfterTheFarthestTabStillShowTheirContent() {
        val home = start()
        val pager = home.findViewById<MyViewPager>(R.id.viewPager)
        // each tab as it stands once its slide is over (Robolectric's clock does not run the slide)
        for (i in listOf(1, 7, 0)) {
            pager.setCurrentItem(i, false)
            HubTestSupport.settle(server)
        }
        // After visiting the farthest tab and coming back to 0, the dashboard's lists must have
        // their adapters again.
        val dashboard = home.fragments[0].requireView()
        assertNotNull(dashboard.findViewById<RecyclerView>(R.id.rankingRV).adapter)
        assertNotNull(dashboard.findViewById<RecyclerView>(R.id.trendRV).adapter)
        // Tab 1 must still show its post title after the round trip.
        pager.setCurrentItem(1, false)
        HubTestSupport.settle(server)
        assertEquals(home.getString(R.string.fragment_history_post),
            home.fragments[1].requireView().findViewById<AppCompatTextView>(R.id.postTitleTV).text.toString())
    }

    @Test
    fun eachTabOpensItsFirstPage() {
        val home = start()
        val pager = home.findViewById<MyViewPager>(R.id.viewPager)
        // The pager has 8 tabs. Selecting each one in turn must leave its fragment added with a
        // view.
        assertEquals(8, pager.adapter!!.count)
        for (i in 0 until 8) {
            pager.currentItem = i
            HubTestSupport.settle(server)
            val page = home.fragments[i]
            assertTrue("tab $i", page.isAdded && page.view != null)
        }
    }
}
