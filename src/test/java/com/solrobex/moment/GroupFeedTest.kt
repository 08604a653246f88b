/*
 * Exercises the group screens reached from the hub's group tab, driven through GroupTestSupport
 * helpers. openTab opens the tab, follow builds each next activity from the intent just started,
 * row lays out a list and returns one item, and titleViews gives the indicator's titles. openGroup
 * is the shared path: with intoMomentId cleared the tab shows its empty state, the switch screen's
 * first row sets intoMomentId to "1", and the group page is built after that. Tests then drive the
 * convention gate, the sort popup, the invite field, the composer with the media picker and clip
 * screen, and a post's detail. They assert on views, toasts and the last request the server
 * recorded for each path.
 */
package com.solrobex.moment

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import cn.com.kroraina.videocompressor.VideoClipActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.constant.intoMomentId
import com.solrobex.detail.MomentDetailActivity
import com.solrobex.index.fragment.moment.MomentActivity
import com.solrobex.index.fragment.moment.change.ChangeMomentActivity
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File

/**
 * The group tab, switching group, the group page (convention, sort, invite), posting to
 * the group and a post's detail (comments, like/unlike; deleting it is in GroupTabTest), against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GroupFeedTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startServer()
        // Global chosen-group id, cleared so the tab starts with no group and openGroup can assert
        // its empty state.
        intoMomentId = ""
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** From the hub's group tab (no group yet) through the switch to the group's page. */
    private fun openGroup(): MomentActivity {
        val (hub, tab) = openTab(server)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.noGroupView).visibility)
        tab.findViewById<View>(R.id.changeGroupView).performClick()
        val change = follow(server, hub, ChangeMomentActivity::class.java)
        // The switch screen asks for the user's groups as it opens.
        assertNotNull(server.lastRequest("GET", "mo/loulangroup/queryMyGroups"))
        row(change.findViewById(R.id.recyclerView), 0).performClick()
        // Tapping the first group stores its id globally before the group page starts.
        assertEquals("1", intoMomentId)
        val group = follow(server, change, MomentActivity::class.java)
        // the tab beneath loads the chosen group too
        assertEquals(View.GONE, tab.findViewById<View>(R.id.noGroupView).visibility)
        return group
    }

    @Test
    fun switchingGroupOpensItsFeedOnceTheConventionIsAccepted() {
        // A checkConvention answer with succ false leaves the convention unaccepted.
        server.put("POST", "mo/loulangroup/checkConvention", """{"code":200,"succ":false,"msg":""}""")
        val group = openGroup()
        assertEquals("示例标题", group.findViewById<android.widget.TextView>(R.id.groupNameTV).text.toString())
        // not yet accepted: the convention and its button, no feed
        assertEquals(View.VISIBLE, group.findViewById<View>(R.id.agreeConventionTV).visibility)
        // No feed query is sent while the convention is unaccepted.
        assertEquals(null, server.lastRequest("POST", "mo/loulangroup/moment/query"))

        // Replaced before the tap, so any check made after agreeing sees acceptance.
        server.put("POST", "mo/loulangroup/checkConvention", """{"code":200,"succ":true,"msg":""}""")
        group.findViewById<View>(R.id.agreeConventionTV).performClick()
        HubTestSupport.settle(server)
        // The agree request carries the group id "1".
        assertTrue(server.lastRequest("POST", "mo/loulangroup/agreeConvention")!!.body.contains("\"1\""))
        assertEquals(View.GONE, group.findViewById<View>(R.id.agreeConventionTV).visibility)
        // The feed query follows acceptance and uses the default -latestReplyTime sort.
        assertTrue(server.lastRequest("POST", "mo/loulangroup/moment/query")!!.body.contains("-latestReplyTime"))
        assertEquals(1, group.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        HubTestSupport.screenshot(group, "group_feed")
    }

    @Test
    fun sortAndInvite() {
        val group = openGroup()
        // a second tap on the selected "latest reply" title offers the sort; "latest post" reloads
        titleViews(group.findViewById<MagicIndicator>(R.id.magicIndicatorView))[0].performClick()
        // The sort choices appear in a popup window, found through the application's shadow. Its
        // row 1 is the latest-post choice, which switches the query to -createdTime.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        row(popup.contentView.findViewById(R.id.recyclerView), 1).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/moment/query")!!.body.contains("-createdTime"))

        group.findViewById<View>(R.id.inviteView).performClick()
        // An empty invite field shows a toast and sends no invite request.
        assertEquals(group.getString(R.string.moment_invite_empty), HubTestSupport.latestToastText())
        assertEquals(null, server.lastRequest("POST", "mo/loulangroup/member/invite"))
        group.findViewById<AppCompatEditText>(R.id.inviteET).setText("friend@example.com")
        group.findViewById<View>(R.id.inviteView).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/member/invite")!!.body.contains("friend@example.com"))
        assertEquals(group.getString(R.string.moment_invite_success), HubTestSupport.latestToastText())
    }

    @Test
    fun postTextAndPictureToTheGroupAndAFailedClipSaysSo() {
        val group = openGroup()
        group.findViewById<View>(R.id.sendView).performClick()
        val send = follow(server, group, SendMomentActivity::class.java)
        val sendView = send.findViewById<View>(R.id.sendView)
        // Send stays disabled until media has been chosen.
        assertFalse(sendView.isEnabled)
        grantPickerPermissions()
        // A 64-byte temp file that every picked media entry points to. Only the mime type passed
        // to pick differs between the video case and the picture case.
        val file = File.createTempFile("moment", ".jpg").apply { writeBytes(ByteArray(64)) }
        fun pick(mimeType: String) {
            // Cleared so the assertion below proves that this open set a new listener.
            PictureSelectionConfig.listener = null
            // the picker ignores an open within 800 ms of the last one
            Thread.sleep(900)
            // Runs the main looper forward a second, so tasks posted in that span run before the
            // tap.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            // Row 0 of the composer's media list opens the picker.
            row(send.findViewById(R.id.recyclerView), 0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNotNull("the picker opens", PictureSelectionConfig.listener)
            // Calling the listener directly delivers the file as the picker's result, typed by the
            // given mime type.
            PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
                path = file.path; realPath = file.path; this.mimeType = mimeType }))
        }

        // a video goes to the clip screen first; a clip that can't be cut says so
        pick("video/mp4")
        // A video is started for a result, so the clip screen is read from
        // nextStartedActivityForResult. It is then answered with receiveResult under the clip
        // request code.
        val clip = shadowOf(send).nextStartedActivityForResult
        assertEquals(VideoClipActivity::class.java.name, clip.intent.component!!.className)
        // The answer keeps 0 to 5000 ms of a 60000 ms video. Start and end are passed as strings
        // and the duration as a Long; this answer leads to the send_post_hint_10 toast.
        shadowOf(send).receiveResult(clip.intent, VideoClipActivity.VIDEO_TRIM_REQUEST_CODE,
            Intent().putExtra("videoPath", file.path).putExtra("videoStartMs", "0").putExtra("videoEndMs", "5000")
                .putExtra("video_duration", 60000L))
        // The toast arrives after the result is handled, so the test idles until it appears; send
        // must still be disabled after it.
        HubTestSupport.idleUntil { HubTestSupport.latestToastText() == send.getString(R.string.send_post_hint_10) }
        assertEquals(send.getString(R.string.send_post_hint_10), HubTestSupport.latestToastText())
        assertFalse(sendView.isEnabled)

        // a picture and text: the picture is uploaded, then the post carries it
        pick("image/jpeg")
        // A picture enables send at once, with no clip step.
        assertTrue(sendView.isEnabled)
        send.findViewById<AppCompatEditText>(R.id.contentET).setText("群里的新动态")
        sendView.performClick()
        HubTestSupport.settle(server)
        // The upload has to happen, and the post body has to carry both the text and the group id
        // "1". The composer finishes after posting.
        assertNotNull(server.lastRequest("POST", "mo/loulangroup/moment/uploadResource"))
        val post = server.lastRequest("POST", "mo/loulangroup/moment/post")!!.body
        assertTrue(post, post.contains("群里的新动态") && post.contains("\"groupId\":\"1\""))
        assertTrue(send.isFinishing)
    }

    @Test
    fun postDetailShowsCommentsLikesAndUnlikes() {
        // One deletable post with id 7, no likes and not liked, so the first praise tap likes it
        // and the second unlikes it.
        server.put("POST", "mo/loulangroup/moment/query", """{"code":200,"succ":true,"msg":"","list":[{"id":"7",
            "content":"动态正文","memberNickname":"免费用户","groupId":"1","commentCount":1,"likeCount":0,"isLike":false,
            "enableDelete":true,"resourceInfos":[],"createdTimeStr":"2026-01-01"}]}""")
        val group = openGroup()
        row(group.findViewById(R.id.recyclerView), 0).performClick()
        val detail = follow(server, group, MomentDetailActivity::class.java)
        // The detail asks for the comments of post "7" as it opens.
        assertTrue(server.lastRequest("POST", "mo/loulangroup/comment/query")!!.body.contains("\"7\""))
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter!!.itemCount)

        // the bar under the post (the header row has its own praise view)
        val praise = (detail.findViewById<View>(R.id.sendCommentView).parent as View).findViewById<View>(R.id.praiseLayout)
        // The same view toggles: the first tap sends a like request and the second a dislike
        // request, each for id "7" and each settled before its check.
        praise.performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/action/do/like")!!.body.contains("\"7\""))
        praise.performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "loulangroup/action/do/dislike")!!.body.contains("\"7\""))
    }
}
