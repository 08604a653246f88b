/*
 * Opens the YouTube and LinkedIn comment pages from the hub's comment tab against a StubServer and
 * follows each screen they start. The covered steps are the YouTube comment list with batch mark,
 * undo and delete, the LinkedIn thread and its reply screen, the image size and reply length
 * limits, a reply deletion lowering the reply count, and the post behind a comment. setUp signs in
 * and replaces the profile answer so the account holds the YouTube and LinkedIn interaction
 * permissions. follow reads the next started intent, checks its class and builds that screen, so
 * each step continues on a real activity.
 */
package com.solrobex.message

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.ui.BaseApplication
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.AMomentComment
import com.solrobex.constant.workplaceId
import com.solrobex.detail.CommentToPostDetailActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.comment.CommentFragment
import com.solrobex.message.comment.detail.CommentDetailActivity
import com.solrobex.message.comment.fragment.linkedin.LinkedInCommentFragment
import com.solrobex.message.comment.fragment.youtube.YouTubeCommentFragment
import com.solrobex.message.comment.list.YouTubeCommentListActivity
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.solrobex.widget.MyViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/**
 * YouTube's videos with comments and their list, a comment thread, replying (text, the
 * empty and size rules) and the post behind a comment, from the hub's comment tab.
 */
@RunWith(RobolectricTestRunner::class)
class CommentThreadTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        workplaceId = ""
        HubTestSupport.signIn()
        // With both interaction permissions in allPerms, the YouTube and LinkedIn sub-tabs show
        // their lists rather than the upgrade guide.
        server.put("GET", "mo/me/info", """{"code":200,"succ":true,"msg":"","data":{"id":"1","nick":"免费用户",
            "appToken":"stub-token","allPerms":["interaction:youtube","interaction:linkedin"],"teamPerms":[],
            "userPackages":[],"roles":[],"oauthIdPerms":{}}}""")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun run() {
        // Three rounds of 1.5 s idling, each followed by a server settle, so that answers leading
        // to further requests finish.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            HubTestSupport.settle(server)
        }
    }

    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // Consumes the next start from the given screen and asserts its class before building that
        // screen with the same intent.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    private fun row(list: RecyclerView, position: Int): View {
        // A manual measure and layout at 1080x1920 creates the view holders. A position outside
        // that size has no holder, and the !! fails.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun commentTab(title: String): Pair<IndexActivity, androidx.fragment.app.Fragment> {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val index = hub.fragments.indexOfFirst { it is CommentFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        run()
        val comment = hub.fragments[index] as CommentFragment
        // The sub-tab pager is set only after the hub's page has been run, then run again so that
        // sub-tab's list loads.
        comment.view!!.findViewById<ViewPager>(R.id.commentVP).currentItem = comment.mPresenter.getIndicatorTitles().indexOf(title)
        run()
        return hub to comment.mPresenter.getFragments()[comment.mPresenter.getIndicatorTitles().indexOf(title)]
    }

    @Test
    fun youTubeVideosRefreshAndTheirCommentsAreMarkedAndDeleted() {
        val (hub, page) = commentTab("YouTube")
        val youtube = page as YouTubeCommentFragment
        assertEquals(1, youtube.mCommentRV.adapter!!.itemCount)

        // The refresh control sends refreshComments for the videos.
        youtube.mRefreshTV.performClick()
        run()
        assertNotNull(server.lastRequest("POST", "mo/youtubeComment/refreshComments"))

        row(youtube.mCommentRV, 0).performClick()
        val list = follow(hub, YouTubeCommentListActivity::class.java)
        // The comment query for the tapped video must carry its quoted id.
        assertTrue(server.lastRequest("POST", "mo/youtubeComment/queryComments")!!.body.contains("\"1\""))
        // the shipped comment shows with its date, and its list is not taken for empty
        val comments = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, comments.adapter!!.itemCount)
        assertTrue(row(comments, 0).findViewById<AppCompatTextView>(R.id.timeView).text.isNotEmpty())
        // A visible refresh layout shows that the list is not treated as empty.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.refreshLayout).visibility)

        // batch mode: choose all, mark handled
        list.findViewById<View>(R.id.operateTV).performClick()
        // With batch mode on, choose-all and mark send batchDealComment with the row's id, and the
        // row label switches to the dealt text.
        list.findViewById<View>(R.id.chooseCB).performClick()
        list.findViewById<View>(R.id.commentSignTV).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/youtubeComment/batchDealComment")!!.body.contains("\"ids\":[\"1\"]"))
        assertEquals(list.getString(R.string.comment_filter_dealt),
            row(comments, 0).findViewById<AppCompatTextView>(R.id.dealNameView).text.toString())
        // Leaves batch mode before the row's own label is tapped.
        list.findViewById<View>(R.id.operateTV).performClick()

        // the row's label takes the mark back
        row(comments, 0).findViewById<View>(R.id.dealNameView).performClick()
        HubTestSupport.settle(server)
        // Tapping the dealt label sends dealComment with the id and false, undoing the mark. The
        // label then goes back to the mark-as-dealt text.
        val deal = server.lastRequest("POST", "mo/youtubeComment/dealComment")!!.body
        assertTrue(deal, deal.contains("\"id\":\"1\"") && deal.contains("false"))
        assertEquals(list.getString(R.string.comment_sign_dealt),
            row(comments, 0).findViewById<AppCompatTextView>(R.id.dealNameView).text.toString())

        // delete from the row's menu, after the confirmation
        row(comments, 0).findViewById<View>(R.id.moreView).performClick()
        // Deletion runs through the row's popup menu and then the confirm dialog's knowTV, after
        // which the list is empty.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.deleteCommentView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.knowTV).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/youtubeComment/deleteComment")!!.body.contains("\"id\":\"1\""))
        assertEquals(0, comments.adapter!!.itemCount)
        assertEquals(list.getString(R.string.comment_delete_success), HubTestSupport.latestToastText())
    }

    @Test
    fun aThreadOpensFromTheListAndAReplyIsSentOnlyWithContent() {
        val (hub, page) = commentTab("LinkedIn")
        val linkedIn = page as LinkedInCommentFragment
        row(linkedIn.mRecyclerView, 0).performClick()
        val thread = follow(hub, CommentDetailActivity::class.java)
        assertTrue(server.lastRequest("POST", "mo/comment/linkedin/getDetailList")!!.body.contains("\"1\""))
        val rows = thread.findViewById<RecyclerView>(R.id.commentRV)
        assertEquals(1, rows.adapter!!.itemCount)

        // The reply icon on the thread row opens the reply screen.
        row(rows, 0).findViewById<View>(R.id.commentIconLayout).performClick()
        val reply = follow(thread, ReplyCommentActivity::class.java)
        val send = reply.findViewById<View>(R.id.sendTV)
        // Send is enabled only while the field has text: off at the start, on with text, off again
        // after clearing.
        assertFalse(send.isEnabled)
        reply.findViewById<AppCompatEditText>(R.id.replyET).setText("谢谢支持")
        assertTrue(send.isEnabled)
        reply.findViewById<AppCompatEditText>(R.id.replyET).setText("")
        assertFalse(send.isEnabled)
        reply.findViewById<AppCompatEditText>(R.id.replyET).setText("谢谢支持")
        send.performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/comment/linkedin/publish")!!.body.contains("谢谢支持"))
        assertEquals(reply.getString(R.string.comment_reply_success), HubTestSupport.latestToastText())
    }

    @Test
    fun anImageOverFiveMegabytesIsRefusedAndAGroupReplyIsAtMost300Characters() {
        // The first item of the shipped LinkedIn list answer is read from disk and parsed as
        // FacebookCommentListBean, the type passed to the reply screen as commentData.
        val bean = com.google.gson.Gson().fromJson(
            File("stubs/server/data/POST/mo/comment/linkedin/getList.json").readText(), com.google.gson.JsonObject::class.java)
            .getAsJsonObject("data").getAsJsonArray("list")[0]
        val comment = com.google.gson.Gson().fromJson(bean, com.solrobex.api.FacebookCommentListBean::class.java)
        val reply = Robolectric.buildActivity(ReplyCommentActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            ReplyCommentActivity::class.java).putExtra("commentPlatformType", "LINKEDIN").putExtra("commentData", comment)
            .putExtra("commentType", "messageLocal")).setup().get()
        // Granting the camera, audio and media permissions up front lets the picker open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
        // A valid 10x10 PNG followed by 5 * 1024 * 1024 zero bytes. The file begins as a real
        // image, and its total size is the PNG bytes plus exactly 5 MiB.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val big = File.createTempFile("big", ".png").apply { writeBytes(png + ByteArray(5 * 1024 * 1024)) }
        // Clearing the static listener first means the not-null check proves that this tap opened
        // the picker.
        PictureSelectionConfig.listener = null
        reply.findViewById<View>(R.id.choosePhotoIV).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull("the picker opens", PictureSelectionConfig.listener)
        // The picker's result is delivered straight through that static listener, with one PNG
        // item.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = big.path; realPath = big.path; mimeType = "image/png" }))
        assertEquals("图片不能超过5m", HubTestSupport.latestToastText())
        // With no text and the image refused, send stays disabled.
        assertFalse(reply.findViewById<View>(R.id.sendTV).isEnabled)

        // a reply to a group post: 300 characters at most
        val moment = Robolectric.buildActivity(ReplyCommentActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            ReplyCommentActivity::class.java).putExtra("commentPlatformType", "MOMENT")
            .putExtra("momentCommentData", AMomentComment("7", "", "moment"))).setup().get()
        // 301 characters disable send and the counter reads 301/300. Exactly 300 characters are
        // allowed and sent.
        moment.findViewById<AppCompatEditText>(R.id.replyET).setText("字".repeat(301))
        assertFalse(moment.findViewById<View>(R.id.sendTV).isEnabled)
        assertEquals("301/300", moment.findViewById<AppCompatTextView>(R.id.commentNumberView).text.toString())
        moment.findViewById<AppCompatEditText>(R.id.replyET).setText("字".repeat(300))
        moment.findViewById<View>(R.id.sendTV).performClick()
        HubTestSupport.settle(server)
        // The group comment request must carry the moment id 7.
        assertTrue(server.lastRequest("POST", "mo/loulangroup/action/do/comment")!!.body.contains("\"7\""))
    }

    /** A LinkedIn reply screen for the shipped comment, with the picker's permissions granted. */
    private fun linkedInReply(): ReplyCommentActivity {
        // Same bean and permissions as the size test, shared by the image tests below.
        val bean = com.google.gson.Gson().fromJson(
            File("stubs/server/data/POST/mo/comment/linkedin/getList.json").readText(), com.google.gson.JsonObject::class.java)
            .getAsJsonObject("data").getAsJsonArray("list")[0]
        val comment = com.google.gson.Gson().fromJson(bean, com.solrobex.api.FacebookCommentListBean::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
        return Robolectric.buildActivity(ReplyCommentActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            ReplyCommentActivity::class.java).putExtra("commentPlatformType", "LINKEDIN").putExtra("commentData", comment)
            .putExtra("commentType", "messageLocal")).setup().get()
    }

    private fun pick(reply: ReplyCommentActivity, file: File) {
        // Clears the static listener, taps the photo button, then hands the file to the listener
        // the picker registered.
        PictureSelectionConfig.listener = null
        reply.findViewById<View>(R.id.choosePhotoIV).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = file.path; realPath = file.path; mimeType = "image/png" }))
    }

    @Test
    fun aRefusedImageIsNotSentWithTheReply() {
        val reply = linkedInReply()
        // 6 MiB of zero bytes, over the size limit and not a decodable image.
        val big = File.createTempFile("big", ".png").apply { writeBytes(ByteArray(6 * 1024 * 1024)) }
        pick(reply, big)
        assertEquals("图片不能超过5m", HubTestSupport.latestToastText())
        // The refused image is not shown in the photo view.
        assertEquals(View.GONE, reply.findViewById<View>(R.id.photoIV).visibility)
        reply.findViewById<AppCompatEditText>(R.id.replyET).setText("谢谢支持")
        reply.findViewById<View>(R.id.sendTV).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/comment/linkedin/publish"))
        // The reply is still published, and no upload request is recorded, so the refused image
        // was not sent with it.
        assertNull(server.requests().firstOrNull { it.path.contains("resources/upload") })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anImageThatCannotBeDecodedDoesNotCloseTheReplyScreen() {
        val reply = linkedInReply()
        // An empty temp file cannot be decoded. The screen must stay open and still enable send
        // once text is entered.
        pick(reply, File.createTempFile("photo", ".png"))
        reply.findViewById<AppCompatEditText>(R.id.replyET).setText("谢谢支持")
        assertTrue(reply.findViewById<View>(R.id.sendTV).isEnabled)
    }

    @Test
    fun deletingAReplyLowersTheThreadsReplyCount() {
        // The shipped thread answer is edited: the parent gains two child replies, ids 2 and 3,
        // copied from itself with empty children, and total is set to 2.
        val answer = com.google.gson.Gson().fromJson(File("stubs/server/data/POST/mo/comment/linkedin/getDetailList.json")
            .readText(), com.google.gson.JsonObject::class.java)
        val parent = answer.getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject
        parent.add("childComment", com.google.gson.JsonArray().apply {
            for (id in listOf("2", "3")) add(parent.deepCopy().apply { addProperty("id", id); add("childComment", com.google.gson.JsonArray()) })
        })
        answer.getAsJsonObject("data").addProperty("total", 2)
        server.put("POST", "mo/comment/linkedin/getDetailList", answer.toString())
        val (hub, page) = commentTab("LinkedIn")
        row((page as LinkedInCommentFragment).mRecyclerView, 0).performClick()
        val thread = follow(hub, CommentDetailActivity::class.java)
        val rows = thread.findViewById<RecyclerView>(R.id.commentRV)
        val replies = thread.getString(R.string.comment_several_replies)
        // Row 1 shows the reply count 2 followed by the localized suffix.
        assertEquals("2$replies", row(rows, 1).findViewById<AppCompatTextView>(R.id.replyNumTV).text.toString())

        // The reply at row 2 is deleted through its menu and the dialog's confirmView. Afterwards
        // two rows are left and the count drops to 1.
        row(rows, 2).findViewById<View>(R.id.moreView).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.deleteCommentView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/comment/linkedin/delete"))
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals("1$replies", row(rows, 1).findViewById<AppCompatTextView>(R.id.replyNumTV).text.toString())
    }

    @Test
    fun thePostBehindACommentOpensAndIsDeleted() {
        val (hub, page) = commentTab("LinkedIn")
        val linkedIn = page as LinkedInCommentFragment
        // Tapping the row body, rather than the row itself, opens the post behind the comment.
        row(linkedIn.mRecyclerView, 0).findViewById<View>(R.id.bodyLayout).performClick()
        val post = follow(hub, CommentToPostDetailActivity::class.java)
        assertTrue(server.lastRequest("POST", "mo/comment/linkedin/getPost")!!.body.contains("\"1\""))
        assertEquals("示例名称", post.findViewById<AppCompatTextView>(R.id.nicknameView).text.toString())
        assertEquals("2026-01-01 12:00", post.findViewById<AppCompatTextView>(R.id.timeView).text.toString())

        // The title bar's right view opens a menu dialog. Its delete entry opens an AlertDialog,
        // and the positive button confirms.
        post.findViewById<View>(cn.tortaren.www.frame.R.id.rightView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteView).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/comment/linkedin/deletePost"))
        // After deletePost, the post screen finishes itself.
        assertTrue(post.isFinishing)
    }
}
