/*
 * Drives the AI drawing screens from start to finish under Robolectric against a StubServer, and
 * checks both what the views show and which requests the stub recorded. Each test gets a fresh
 * stub server and a signed-in user, then walks from the hub's AI tab to the screen under test
 * through openMine and openMyWork, which build on each other. Canned answers are swapped with
 * server.put before the screen that reads them opens. Each click that sends a request is followed
 * by HubTestSupport.settle before lastRequest or the views are checked.
 */
package com.solrobex.index.fragment.ai.drawpics.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.solrobex.api.AiImageUserInfoData
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.fragment.ai.drawpics.DrawPicsFragment
import com.solrobex.index.fragment.ai.drawpics.detail.history.published.AiHistoryPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.detail.published.AiPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.home.follow.FollowDataFragment
import com.solrobex.index.fragment.ai.drawpics.home.follow.FollowOrFansListActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.praised.HomePraisedDataFragment
import com.solrobex.index.fragment.ai.drawpics.home.mine.published.HomePublishedDataFragment
import com.solrobex.index.fragment.ai.drawpics.home.other.OtherHomeActivity
import com.solrobex.index.fragment.ai.AiTestSupport.openAiTab
import com.solrobex.index.fragment.ai.AiTestSupport.startedActivities
import com.solrobex.index.fragment.ai.AiTestSupport.follow
import com.solrobex.index.fragment.ai.AiTestSupport.row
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
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * My AI page (user info, quota popup, works and liked tabs), followers with follow/unfollow,
 * another user's page; one of my published works (like, delete, draw the same, download) and
 * a work of the square (report).
 */
@RunWith(RobolectricTestRunner::class)
class MineHomeActivityTest {

    /**
     * Made anew in setUp and stopped in tearDown, so responses overridden with put in one test
     * never reach another.
     */
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, so it reads the application Robolectric sets up for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        // Runs even when the test failed, because JUnit calls @After methods either way.
        server.stop()
    }


    /**
     * Reaches my page the way a user does: AI tab, then the draw fragment, then its my-page link;
     * follow hands back the MineHomeActivity that the click started.
     */
    private fun openMine(): MineHomeActivity {
        val home = openAiTab(server)
        // The cast fails the test at once if no fragment carries tag 1008 or if it holds another
        // type.
        val draw = home.supportFragmentManager.findFragmentByTag("1008") as DrawPicsFragment
        draw.requireView().findViewById<View>(R.id.myPageTV).performClick()
        return follow(server, MineHomeActivity::class.java)
    }


    /**
     * Reified so the fragment type is still known at runtime for filterIsInstance; first() throws
     * NoSuchElementException if no fragment of that type is attached.
     */
    private inline fun <reified F : Fragment> page(activity: FragmentActivity): F =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().first()

    @Test
    fun myPageShowsCountsQuotaAndFollowers() {
        // Stubbed before the page opens, so it loads these numbers: likesCount 5 and fansCount 1
        // come back as the 获赞 5 and 粉丝 1 labels, and userId 1 is the id the fans list is asked
        // for.
        server.put("GET", "mo/aigc/works/userpage/info", """{"code":200,"succ":true,"msg":"","data":{"id":"1","userId":"1",
            "nickname":"免费用户","avatar":"","likesCount":5,"fansCount":1,"followCount":0,"cloneCount":0,"followed":false,"interestTags":[]}}""")
        val mine = openMine()
        assertEquals("免费用户", mine.findViewById<TextView>(R.id.nickTV).text.toString())
        assertEquals("获赞 5", mine.findViewById<TextView>(R.id.likesTV).text.toString())
        assertEquals("粉丝 1", mine.findViewById<TextView>(R.id.fansTV).text.toString())

        // The quota popup waits on the balance request, so settle runs before the latest popup
        // window is read.
        mine.findViewById<View>(R.id.quotaView).performClick()
        HubTestSupport.settle(server)
        val quota = shadowOf(app).latestPopupWindow
        assertTrue(quota.isShowing)
        assertEquals("绘画次数：0次", quota.contentView.findViewById<TextView>(R.id.drawTV).text.toString())
        assertNotNull(server.lastRequest("GET", "mo/me/summary_balance_extra"))
        quota.dismiss()

        mine.findViewById<View>(R.id.fansTV).performClick()
        val fans = follow(server, FollowOrFansListActivity::class.java)
        assertEquals("1", server.lastRequest("GET", "mo/aigc/works/userfollow/followers")!!.params["userId"])
        val button = row(fans.findViewById(R.id.followDataRV)).findViewById<TextView>(R.id.followTV)
        assertEquals("已关注", button.text.toString())
        // The row starts as followed, so the first click sends unfollow and the label turns to 关注;
        // the second click sends follow with followee 1 and the label returns to 已关注.
        button.performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/aigc/works/userfollow/unfollow"))
        assertEquals("关注", button.text.toString())
        button.performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/aigc/works/userfollow/follow")!!.body.contains("\"followee\":\"1\""))
        assertEquals("已关注", button.text.toString())
    }

    /**
     * Clicks the first row of the published tab on my page and returns the detail screen it
     * starts.
     */
    private fun openMyWork(): AiHistoryPublishedDetailActivity {
        val mine = openMine()
        row(page<HomePublishedDataFragment>(mine).requireView().findViewById(R.id.recyclerView)).performClick()
        return follow(server, AiHistoryPublishedDetailActivity::class.java)
    }

    @Test
    fun myWorkIsLikedDrawnAgainAndDeleted() {
        val work = openMyWork()
        work.findViewById<View>(R.id.praiseLayout).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/aigc/works/action/like")!!.body.contains("\"like\""))
        assertEquals("1", work.findViewById<TextView>(R.id.praisedView).text.toString())

        // Drawing the same sends a clone feedback and opens the create dialog with its prompt
        // field.
        work.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/aigc/works/action/feedback")!!.body.contains("\"clone\""))
        val create = ShadowDialog.getLatestDialog()
        assertTrue(create.isShowing)
        assertNotNull(create.findViewById<EditText>(R.id.promptView))
        create.dismiss()

        // Deleting is three dialogs deep: the more menu, its delete item, then a confirming
        // AlertDialog, each taken with getLatestDialog right after the click that shows it.
        work.findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HubTestSupport.settle(server)
        assertEquals("1", server.lastRequest("DELETE", "mo/aigc/works/delete")!!.params["id"])
        assertEquals("删除成功", HubTestSupport.latestToastText())
        assertTrue(work.isFinishing)
    }

    @Test
    fun hdDownloadOfMyWorkNeedsThePackagePermission() {
        // Nothing is settled here, so the upgrade tip must appear without any request, and its
        // button must start PackageTypeActivity.
        val work = openMyWork()
        work.findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.downloadView).performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("升级套餐下载无水印原图", tip.findViewById<TextView>(R.id.hint01).text.toString())
        tip.findViewById<View>(R.id.clearDownloadView).performClick()
        assertEquals(PackageTypeActivity::class.java.name, startedActivities().last().component?.className)
    }

    @Test
    fun aLikedWorkIsReportedWithAReasonAndLeadsToItsAuthor() {
        // The liked list comes from the stub's own data file with two edits: the author becomes
        // user 2, and the empty resource becomes an image URL on the stub. Each replace matches
        // exact text, including the space after the colon; if the file is spaced differently,
        // nothing changes and later steps fail.
        server.put("POST", "mo/aigc/works/getLiked", java.io.File("stubs/server/data/POST/mo/aigc/works/getLiked.json").readText()
            .replace("\"userId\": \"1\"", "\"userId\": \"2\"")
            .replace("\"resource\": \"\"", "\"resource\": \"${server.baseUrl()}works/1.png\""))
        server.put("GET", "works/1.png", "{}")
        val mine = openMine()
        // Tab 1 is the liked tab; settle lets its list load before its first row is clicked.
        mine.findViewById<TabLayout>(R.id.mineTL).getTabAt(1)!!.select()
        HubTestSupport.settle(server)
        row(page<HomePraisedDataFragment>(mine).requireView().findViewById(R.id.recyclerView)).performClick()
        val work = follow(server, AiPublishedDetailActivity::class.java)

        work.findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reportView).performClick()
        val report = ShadowDialog.getLatestDialog()
        // Submitting with no reason is refused with a toast. After the grid item at position 2 is
        // clicked (id 2, no view), the same button succeeds and closes the dialog.
        report.findViewById<View>(R.id.submitReportView).performClick()
        assertEquals("请选择举报理由", HubTestSupport.latestToastText())
        val grid = report.findViewById<GridView>(R.id.gridView)
        grid.performItemClick(null, 2, 2)
        report.findViewById<View>(R.id.submitReportView).performClick()
        assertEquals("举报成功", HubTestSupport.latestToastText())
        assertTrue(!report.isShowing)

        // share to Douyin: the image is downloaded, then handed to the Douyin SDK
        val sharedBefore = DouYinOpenApiFactory.shareRequests.size
        // Android hands out the app's picture folder already made
        app.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM)!!.mkdirs()
        // Share fetches the image first, so idleUntil spins until the count of share requests
        // grows past sharedBefore, which was taken before the click.
        work.findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.shareView).performClick()
        HubTestSupport.idleUntil { DouYinOpenApiFactory.shareRequests.size > sharedBefore }
        assertNotNull("image fetched", server.lastRequest("GET", "works/1.png"))
        assertTrue(DouYinOpenApiFactory.shareRequests.size > sharedBefore)
        // Exactly one path must be shared, and it must be a content URI of the app's file provider
        // ending in .png.
        val shared = DouYinOpenApiFactory.shareRequests.last().mMediaContent!!.mMediaObject as ImageObject
        val path = shared.mImagePaths!!.single()
        assertTrue(path, path.startsWith("content://com.solrobex.fileprovider/") && path.endsWith(".png"))

        // Page info is stubbed again for user 2 before the avatar is tapped, so the other user's
        // page loads the author and its follow button sends followee 2.
        server.put("GET", "mo/aigc/works/userpage/info", """{"code":200,"succ":true,"msg":"","data":{"id":"2","userId":"2",
            "nickname":"作者","avatar":"","likesCount":0,"fansCount":0,"followCount":0,"cloneCount":0,"followed":false,"interestTags":[]}}""")
        work.findViewById<View>(R.id.avatarIV).performClick()
        val other = follow(server, OtherHomeActivity::class.java)
        assertEquals("2", server.lastRequest("GET", "mo/aigc/works/userpage/info")!!.params["userId"])
        other.findViewById<View>(R.id.followBtnTV).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/aigc/works/userfollow/follow")!!.body.contains("\"followee\":\"2\""))
    }

    @Test
    fun followListKeepsItsTabsWhenTheScreenIsRecreated() {
        // Built directly rather than loaded, and passed as the userInfo extra; the 1 and 2 among
        // its counts reappear in the expected tab labels 粉丝 1 and 关注 2.
        val user = AiImageUserInfoData("1", "1", "免费用户", "", 0, 1, 2, 0, false)
        val screen = Robolectric.buildActivity(FollowOrFansListActivity::class.java, Intent(app, FollowOrFansListActivity::class.java)
            .putExtra("userInfo", user).putExtra("type", app.getString(R.string.ai_page_follow))).setup()
        HubTestSupport.settle(server)
        // Comparing the whole list after recreation fails the test if a tab is lost, doubled or
        // reordered.
        screen.recreate()
        HubTestSupport.settle(server)
        assertEquals(listOf("粉丝 1", "关注 2"),
            screen.get().supportFragmentManager.fragments.filterIsInstance<FollowDataFragment>().map { it.type })
    }
}
