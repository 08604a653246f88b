/*
 * Tests the hub's group tab when a group is already stored. setUp sets intoMomentId to "1" and
 * gives the feed query one deletable post, id 7, with two likes; tearDown clears the id again.
 * Each test opens the tab with openTab, then acts through rows laid out by row and screens built
 * by follow. Deletions in the feed row and on the post page share deleteFromPopup, which expects a
 * popup to have just been opened from a moreView. Assertions combine adapter counts, view
 * visibility and the bodies or paths of the requests the server recorded last.
 */
package com.solrobex.moment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import cn.com.kroraina.videocompressor.VideoClipActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.constant.intoMomentId
import com.solrobex.detail.MomentDetailActivity
import com.solrobex.index.fragment.moment.send.SendMomentActivity
import com.solrobex.moment.GroupTestSupport.startServer
import com.solrobex.moment.GroupTestSupport.openTab
import com.solrobex.moment.GroupTestSupport.row
import com.solrobex.moment.GroupTestSupport.follow
import com.solrobex.moment.GroupTestSupport.titleViews
import com.solrobex.moment.GroupTestSupport.grantPickerPermissions
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * From the hub's group tab with the group chosen before: the feed and the group's
 * files, liking and deleting a post from its row, posting a video (a refused upload holds the
 * post), and deleting a comment and the post on a post's page (the feed loses it too).
 */
@RunWith(RobolectricTestRunner::class)
class GroupTabTest {

    private lateinit var server: StubServer
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startServer()
        // Stored group id, so the tab loads group "1" directly, with no switch screen.
        intoMomentId = "1"
        server.put("POST", "mo/loulangroup/moment/query", """{"code":200,"succ":true,"msg":"","list":[{"id":"7",
            "content":"动态正文","memberNickname":"免费用户","groupId":"1","commentCount":1,"likeCount":2,"isLike":false,
            "enableDelete":true,"resourceInfos":[],"createdTimeStr":"2026-01-01"}]}""")
    }

    @After
    fun tearDown() {
        // Cleared so the stored group doesn't carry into later tests that start with no group.
        intoMomentId = ""
        server.stop()
    }

    /** The popup's first choice, then the confirm dialog's confirm. */
    private fun deleteFromPopup() {
        // Row 0 of the most recent popup is the delete choice. The confirm dialog must be accepted
        // before anything is sent, and the server is settled before the caller checks the request
        // and the list.
        row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.recyclerView), 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
    }

    @Test
    fun storedGroupShowsItsFeedAndFilesRowsLikeAndDelete() {
        val (_, tab) = openTab(server)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.groupLayout).visibility)
        assertEquals("示例标题", tab.findViewById<TextView>(R.id.groupNameTV).text.toString())
        val query = server.lastRequest("POST", "mo/loulangroup/moment/query")!!.body
        // The tab's first query carries the stored id and the default latest-reply sort.
        assertTrue(query, query.contains("\"groupId\":\"1\"") && query.contains("-latestReplyTime"))
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)

        // the files title shows the group's files in place of the feed
        titleViews(tab.findViewById<MagicIndicator>(R.id.magicIndicatorView))[1].performClick()
        // Title 1 swaps the feed layout for the file layout; title 0 brings the feed back before
        // the row actions.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.fileLayout).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.momentLayout).visibility)
        assertEquals(1, tab.findViewById<RecyclerView>(R.id.fileRecyclerView).adapter!!.itemCount)
        titleViews(tab.findViewById<MagicIndicator>(R.id.magicIndicatorView))[0].performClick()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.momentLayout).visibility)

        row(list, 0).findViewById<View>(R.id.praiseLayout).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/action/do/like")!!.body.contains("\"7\""))
        // Liking counts up from the answered likeCount of 2, so the row shows "3".
        assertEquals("3", row(list, 0).findViewById<TextView>(R.id.praiseNumView).text.toString())

        row(list, 0).findViewById<View>(R.id.moreView).performClick()
        deleteFromPopup()
        assertNotNull(server.lastRequest("POST", "mo/loulangroup/moment/delete/7"))
        // After the delete request for post 7, the row is removed from the adapter.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun postAVideoFromTheTabAndARefusedUploadHoldsThePost() {
        val (hub, tab) = openTab(server)
        tab.findViewById<View>(R.id.sendView).performClick()
        val send = follow(server, hub, SendMomentActivity::class.java)
        grantPickerPermissions()
        val file = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        // This test opens the picker only once, so no pause comes before it.
        row(send.findViewById(R.id.recyclerView), 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = file.path; realPath = file.path; mimeType = "video/mp4" }))
        // the whole length kept at the original quality: no cut, no compression
        val clip = shadowOf(send).nextStartedActivityForResult
        assertEquals(VideoClipActivity::class.java.name, clip.intent.component!!.className)
        // The clip answer's end equals the 60000 ms duration. With this answer, send becomes
        // enabled.
        shadowOf(send).receiveResult(clip.intent, VideoClipActivity.VIDEO_TRIM_REQUEST_CODE,
            Intent().putExtra("videoPath", file.path).putExtra("videoStartMs", "0").putExtra("videoEndMs", "60000")
                .putExtra("video_duration", 60000L).putExtra("qualityType", 4))
        assertTrue(send.findViewById<View>(R.id.sendView).isEnabled)

        // An upload answer with a non-empty errorData list stops the post: a verification toast
        // shows and no post request is sent.
        server.put("POST", "mo/loulangroup/moment/uploadResource",
            """{"code":200,"succ":true,"msg":"","data":{"obj":{"id":"9"},"errorData":["违规"]}}""")
        send.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
        assertEquals(send.getString(R.string.comment_photo_verify_result), HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "mo/loulangroup/moment/post"))

        // The second upload answer has an empty errorData and a url, and the post body must carry
        // that url.
        server.put("POST", "mo/loulangroup/moment/uploadResource",
            """{"code":200,"succ":true,"msg":"","data":{"obj":{"id":"9","url":"clip-9.mp4","resourceType":"video"},"errorData":[]}}""")
        send.findViewById<AppCompatEditText>(R.id.contentET).setText("群视频")
        send.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
        // The upload request names the picked file.
        assertTrue(server.lastRequest("POST", "mo/loulangroup/moment/uploadResource")!!.body.contains(file.name))
        val post = server.lastRequest("POST", "mo/loulangroup/moment/post")!!.body
        assertTrue(post, post.contains("群视频") && post.contains("clip-9.mp4") && post.contains("\"groupId\":\"1\""))
        assertTrue(send.isFinishing)
    }

    @Test
    fun postPageDeletesACommentAndThePostAfterConfirming() {
        // One deletable comment, id 5, on post 7.
        server.put("POST", "mo/loulangroup/comment/query", """{"code":200,"succ":true,"msg":"","list":[{"id":"5",
            "momentId":"7","memberNickname":"免费用户","content":"评论","createdTime":"2026-01-01T12:00:00.000+08:00",
            "likeCount":0,"isLike":false,"replies":[],"enableDelete":true}],"total":1}""")
        val (hub, tab) = openTab(server)
        row(tab.findViewById(R.id.recyclerView), 0).performClick()
        val detail = follow(server, hub, MomentDetailActivity::class.java)
        val comments = detail.findViewById<RecyclerView>(R.id.commentRecyclerView)
        assertEquals(1, comments.adapter!!.itemCount)

        // The comment row's moreView opens the same kind of popup as the feed row does, so
        // deleteFromPopup serves both.
        row(comments, 0).findViewById<View>(R.id.moreView).performClick()
        deleteFromPopup()
        // Deleting a comment sends uncomment with the comment's id, then removes the row and shows
        // a toast.
        assertTrue(server.lastRequest("POST", "mo/loulangroup/action/do/uncomment")!!.body.contains("\"5\""))
        assertEquals(0, comments.adapter!!.itemCount)
        assertEquals(detail.getString(R.string.comment_delete_success), HubTestSupport.latestToastText())

        // the post deleted on its page leaves the hub's feed too
        row(tab.findViewById(R.id.recyclerView), 0).performClick()
        // The first detail page is still open. follow takes the next started intent, which is this
        // second detail.
        val again = follow(server, hub, MomentDetailActivity::class.java)
        // Row 0 of the detail's own list is the post itself, and its moreView offers the post
        // delete.
        row(again.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.moreView).performClick()
        deleteFromPopup()
        assertNotNull(server.lastRequest("POST", "mo/loulangroup/moment/delete/7"))
        // Deleting the post finishes its page, and the hub's tab list is then empty without the
        // tab being reopened.
        assertTrue(again.isFinishing)
        assertEquals(0, tab.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
