/*
 * Drives DetailActivity through Robolectric against a StubServer that is started anew for each
 * test. setUp resets shared globals and signs in. open builds the screen from a post made by
 * PostTestSupport.post and lets the server answer before returning. Each test then clicks through
 * the more dialog, the review link, the image grid or the comment rows. Outcomes are read three
 * ways: the last request the server recorded for a method and path (null if it was never sent),
 * the latest toast, and whether the activity is finishing. Answers are swapped with server.put
 * before the screen that needs them is opened or acted on.
 */
package com.solrobex.detail

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.constant.workplaceId
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * A post's detail: the rules of deleting and cancelling and the review reason, and the
 * comments under it, against the backend stand-in. The way in from the list is in
 * SendPostFragmentTest.
 */
@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    /**
     * Started in each setUp and stopped in tearDown, so requests recorded by one test never show
     * up in another test's lastRequest checks.
     */
    private lateinit var server: StubServer
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric holds for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // Top-level and companion values are not reset by JUnit between tests, so the
        // login-expiration flag and workplaceId are set here rather than left to carry over from
        // an earlier test.
        BaseApplication.loginExpiration = false
        workplaceId = ""
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The detail as the list opens it, for [post]. */
    private fun open(post: MineListDataEntity): DetailActivity {
        // isHistory is true for every detail opened in this class, so all tests run the screen in
        // that mode. The post rides as the data extra, which putExtra only accepts for a
        // Parcelable or Serializable entity.
        val intent = Intent(app, DetailActivity::class.java).putExtra("data", post).putExtra("isHistory", true)
        // setup() runs the lifecycle through resume and makes the activity visible, so the
        // screen's first requests are already made when it returns; settle then lets the server
        // answer them before any view is checked.
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        return detail
    }

    /**
     * Follows the user's path: the more icon opens mDialog, its delete item raises a confirming
     * AlertDialog, and the positive button confirms. A client-side rule may stop the delete before
     * any request, which the tests detect by looking for the request afterward.
     */
    private fun delete(detail: DetailActivity) {
        detail.findViewById<View>(R.id.moreIV).performClick()
        detail.mDialog.dialog.findViewById<View>(R.id.deleteView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HubTestSupport.settle(server)
    }

    @Test
    fun publishedScheduledVkPostIsNotDeletedAndAServerRefusalKeepsThePost() {
        // A VK post with pushType schedule and pushStatus 1 is refused on the device: the limit
        // toast shows, no delete request reaches the server, and the screen stays open.
        val vk = open(PostTestSupport.post("socialPlatform" to "VK", "pushType" to "schedule", "pushStatus" to "1"))
        delete(vk)
        assertEquals(vk.getString(R.string.post_vk_limit_cannot_delete), HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "mo/push/delete_push_content"))
        assertFalse(vk.isFinishing)

        // The outer envelope reports success while its data carries code 500 and its own
        // exceptionMsg. The test expects that inner message toasted and the screen kept, so the
        // inner answer, not the envelope, decides the outcome.
        server.put("POST", "mo/push/delete_push_content",
            """{"code":200,"succ":true,"msg":"","data":{"code":500,"exceptionMsg":"帖子已被删除"}}""")
        // A Facebook post has no such client rule, so this time the request is sent.
        val refused = open(PostTestSupport.post("socialPlatform" to "FACEBOOK"))
        delete(refused)
        assertNotNull(server.lastRequest("POST", "mo/push/delete_push_content"))
        assertEquals("帖子已被删除", HubTestSupport.latestToastText())
        assertFalse(refused.isFinishing)
    }

    @Test
    fun failedCancelKeepsTheScheduledPost() {
        // The envelope has succ false. The toast checked below is the screen's own failure text,
        // not the msg the server sent.
        server.put("DELETE", "mo/pushAudit/cancelPublish/{id}", """{"code":200,"succ":false,"msg":"无法取消"}""")
        val detail = open(PostTestSupport.post("pushType" to "schedule", "pushStatus" to "2", "enableSchedule" to true))
        detail.findViewById<View>(R.id.moreIV).performClick()
        detail.mDialog.dialog.findViewById<View>(R.id.cancelPushView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HubTestSupport.settle(server)

        // The stub post's id is 1 (the comment test reads it back as "1"), so the {id} pattern
        // registered above matches the concrete path ending in cancelPublish/1.
        assertNotNull(server.lastRequest("DELETE", "mo/pushAudit/cancelPublish/1"))
        assertEquals("取消定时发布失败", HubTestSupport.latestToastText())
        assertFalse(detail.isFinishing)
    }

    @Test
    fun reviewReasonOpensFromTheDetailAndNoReasonShowsNoLink() {
        // The link shows when rejectionReason has text even though rawResultMessage is empty.
        // Tapping it opens a dialog whose examineDecView holds that reason word for word.
        val refused = open(PostTestSupport.post("rejectionReason" to "含有违规内容", "rawResultMessage" to ""))
        val link = refused.findViewById<View>(R.id.desTV)
        assertEquals(View.VISIBLE, link.visibility)
        link.performClick()
        assertEquals("含有违规内容",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.examineDecView).text.toString())

        // With both fields empty the link is GONE rather than INVISIBLE, so it takes no room.
        val plain = open(PostTestSupport.post("rejectionReason" to "", "rawResultMessage" to ""))
        assertEquals(View.GONE, plain.findViewById<View>(R.id.desTV).visibility)
    }

    @Test
    fun theLowerImageOfAThreeImageTwitterPostPreviewsTheThirdImage() {
        // resourcesUrl is put as a JSONArray so that Gson reads it as a list of three paths.
        val detail = open(PostTestSupport.post("socialPlatform" to "TWITTER", "contentType" to "image",
            "resourcesUrl" to JSONArray(listOf("1.png", "2.png", "3.png"))))
        // In the three-image layout the lower cell is fourRightSecondTtIV, and tapping it must
        // preview index 2.
        PostTestSupport.row(detail.findViewById(R.id.recyclerViewData), 0)
            .findViewById<View>(R.id.fourRightSecondTtIV).performClick()
        // The preview activity is not run; its intent is read instead. The item at EXTRA_POSITION
        // in the preview list is the one a user sees first. getOrNull turns a missing position
        // (the -1 default) into null, so the test fails on the path check instead of throwing.
        val preview = shadowOf(detail).nextStartedActivity
        val shown = preview.getParcelableArrayListExtra<LocalMedia>(PictureConfig.EXTRA_PREVIEW_SELECT_LIST)!!
            .getOrNull(preview.getIntExtra(PictureConfig.EXTRA_POSITION, -1))
        assertEquals("3.png", shown?.path)
    }

    /**
     * Looked up on each call rather than kept in a field, since one test may open several details.
     */
    private fun comments(detail: DetailActivity) = detail.findViewById<RecyclerView>(R.id.commentRV)

    /**
     * Parses the body of the most recent POST to path; the !! fails the test at once if that
     * request was never sent.
     */
    private fun body(path: String) = JSONObject(server.lastRequest("POST", path)!!.body)

    /**
     * Opens the row's popup from moreView and taps item in it. The popup is found as the
     * application's latest PopupWindow, so it must be the one just shown.
     */
    private fun more(row: View, item: Int) {
        row.findViewById<View>(R.id.moreView).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        HubTestSupport.settle(server)
    }

    @Test
    fun facebookCommentsCanBeLikedMarkedHiddenAndDeleted() {
        val detail = open(PostTestSupport.post("socialPlatform" to "FACEBOOK"))
        // The comment list is requested for the post whose id is 1, the stub post's id.
        assertEquals("1", body("facebook/mo/comments/getPostCommentListV12").getString("id"))
        assertEquals(1, comments(detail).adapter!!.itemCount)
        var row = PostTestSupport.row(comments(detail), 0)
        assertEquals("示例名称", row.findViewById<TextView>(R.id.nameView).text.toString())

        // The first tap sends like with the comment's local id, and after the rebind the same
        // button sends deleteLike. The button toggles on the comment's liked state.
        row.findViewById<View>(R.id.praiseView).performClick()
        HubTestSupport.settle(server)
        assertEquals("1", body("facebook/mo/comments/like").getString("commentLocalId"))
        // Fetched again because the adapter rebinds after the like, and the old view may no longer
        // show the current comment.
        row = PostTestSupport.row(comments(detail), 0)
        row.findViewById<View>(R.id.praiseView).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "facebook/mo/comments/deleteLike"))

        // The path is spelled dealMessge as the server registers it. After the answer, the row's
        // dealView text changes to comment_dealt.
        row.findViewById<View>(R.id.dealView).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "facebook/mo/comments/dealMessge"))
        assertEquals(detail.getString(R.string.comment_dealt),
            PostTestSupport.row(comments(detail), 0).findViewById<TextView>(R.id.dealView).text.toString())

        // Hide keeps the comment listed; the delete that follows removes it, taking the count from
        // 1 to 0, and toasts comment_delete_success.
        more(PostTestSupport.row(comments(detail), 0), R.id.hideView)
        assertNotNull(server.lastRequest("POST", "facebook/mo/comments/hide"))

        more(PostTestSupport.row(comments(detail), 0), R.id.deleteView)
        assertNotNull(server.lastRequest("POST", "facebook/mo/comments/delete"))
        assertEquals(0, comments(detail).adapter!!.itemCount)
        assertEquals(detail.getString(R.string.comment_delete_success), HubTestSupport.latestToastText())
    }

    @Test
    fun commentsGoToThePostsOwnPlatformAndOtherPlatformsShowNone() {
        // LinkedIn uses paths under mo/comment/linkedin rather than facebook/mo/comments, and its
        // popup hides the hide item.
        val linkedIn = open(PostTestSupport.post("socialPlatform" to "LINKEDIN"))
        assertNotNull(server.lastRequest("POST", "mo/comment/linkedin/getPostCommentListV12"))
        PostTestSupport.row(comments(linkedIn), 0).findViewById<View>(R.id.praiseView).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/comment/linkedin/like"))
        // Confirms that the like went only to the LinkedIn path and not also to the Facebook one.
        assertNull(server.lastRequest("POST", "facebook/mo/comments/like"))
        PostTestSupport.row(comments(linkedIn), 0).findViewById<View>(R.id.moreView).performClick()
        assertEquals(View.GONE,
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.hideView).visibility)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.deleteView).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/comment/linkedin/delete"))

        // Weibo uses the weibo/mo/comments paths for both the list and the deal action.
        val weibo = open(PostTestSupport.post("socialPlatform" to "WEIBO"))
        assertNotNull(server.lastRequest("POST", "weibo/mo/comments/getPostCommentListV12"))
        PostTestSupport.row(comments(weibo), 0).findViewById<View>(R.id.dealView).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "weibo/mo/comments/dealMessge"))

        // Counts list loads before Twitter opens. An equal count afterward proves Twitter
        // requested none, and its whole comment area, commentSRL, is GONE.
        val loads = server.requests().count { it.path.endsWith("getPostCommentListV12") }
        val twitter = open(PostTestSupport.post("socialPlatform" to "TWITTER"))
        assertEquals(View.GONE, twitter.findViewById<View>(R.id.commentSRL).visibility)
        assertEquals(loads, server.requests().count { it.path.endsWith("getPostCommentListV12") })
    }
}
