package com.solrobex.moment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import cn.com.kroraina.videocompressor.VideoClipActivity
import cn.tortaren.www.frame.ui.BaseApplication
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.constant.intoMomentId
import com.solrobex.detail.MomentDetailActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.moment.MomentActivity
import com.solrobex.index.fragment.moment.MomentFragment
import com.solrobex.index.fragment.moment.change.ChangeMomentActivity
import com.solrobex.index.fragment.moment.send.SendMomentActivity
import com.solrobex.widget.MyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File

/**
 * H10-H13: the group tab, switching group, the group page (convention, sort, invite), posting to
 * the group and a post's detail (comments, like/unlike, delete), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GroupFeedTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        intoMomentId = ""
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    private fun clickRow(list: RecyclerView, position: Int) {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** From the hub's group tab (no group yet) through the switch to the group's page. */
    private fun openGroup(): MomentActivity {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val index = hub.fragments.indexOfFirst { it is MomentFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        HubTestSupport.settle(server)
        val tab = hub.fragments[index] as MomentFragment
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.noGroupView).visibility)
        tab.requireView().findViewById<View>(R.id.changeGroupView).performClick()
        val change = follow(hub, ChangeMomentActivity::class.java)
        assertNotNull(server.lastRequest("GET", "mo/loulangroup/queryMyGroups"))
        clickRow(change.findViewById(R.id.recyclerView), 0)
        assertEquals("1", intoMomentId)
        return follow(change, MomentActivity::class.java)
    }

    @Test
    fun switchingGroupOpensItsFeedOnceTheConventionIsAccepted() {
        server.put("POST", "mo/loulangroup/checkConvention", """{"code":200,"succ":false,"msg":""}""")
        val group = openGroup()
        assertEquals("示例标题", group.findViewById<android.widget.TextView>(R.id.groupNameTV).text.toString())
        // not yet accepted: the convention and its button, no feed
        assertEquals(View.VISIBLE, group.findViewById<View>(R.id.agreeConventionTV).visibility)
        assertEquals(null, server.lastRequest("POST", "mo/loulangroup/moment/query"))

        server.put("POST", "mo/loulangroup/checkConvention", """{"code":200,"succ":true,"msg":""}""")
        group.findViewById<View>(R.id.agreeConventionTV).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/agreeConvention")!!.body.contains("\"1\""))
        assertEquals(View.GONE, group.findViewById<View>(R.id.agreeConventionTV).visibility)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/moment/query")!!.body.contains("-latestReplyTime"))
        assertEquals(1, group.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        HubTestSupport.screenshot(group, "group_feed")
    }

    @Test
    fun sortAndInvite() {
        val group = openGroup()
        // a second tap on the selected "latest reply" title offers the sort; "latest post" reloads
        titleViews(group.findViewById<MagicIndicator>(R.id.magicIndicatorView))[0].performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        clickRow(popup.contentView.findViewById(R.id.recyclerView), 1)
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/moment/query")!!.body.contains("-createdTime"))

        group.findViewById<View>(R.id.inviteView).performClick()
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
        val send = follow(group, SendMomentActivity::class.java)
        val sendView = send.findViewById<View>(R.id.sendView)
        assertFalse(sendView.isEnabled)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
        val file = File.createTempFile("moment", ".jpg").apply { writeBytes(ByteArray(64)) }
        fun pick(mimeType: String) {
            PictureSelectionConfig.listener = null
            // the picker ignores an open within 800 ms of the last one
            Thread.sleep(900)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            clickRow(send.findViewById(R.id.recyclerView), 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertNotNull("the picker opens", PictureSelectionConfig.listener)
            PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
                path = file.path; realPath = file.path; this.mimeType = mimeType }))
        }

        // a video goes to the clip screen first; a clip that can't be cut says so
        pick("video/mp4")
        val clip = shadowOf(send).nextStartedActivityForResult
        assertEquals(VideoClipActivity::class.java.name, clip.intent.component!!.className)
        shadowOf(send).receiveResult(clip.intent, VideoClipActivity.VIDEO_TRIM_REQUEST_CODE,
            Intent().putExtra("videoPath", file.path).putExtra("videoStartMs", "0").putExtra("videoEndMs", "5000")
                .putExtra("video_duration", 60000L))
        HubTestSupport.idleUntil { HubTestSupport.latestToastText() == send.getString(R.string.send_post_hint_10) }
        assertEquals(send.getString(R.string.send_post_hint_10), HubTestSupport.latestToastText())
        assertFalse(sendView.isEnabled)

        // a picture and text: the picture is uploaded, then the post carries it
        pick("image/jpeg")
        assertTrue(sendView.isEnabled)
        send.findViewById<AppCompatEditText>(R.id.contentET).setText("群里的新动态")
        sendView.performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/loulangroup/moment/uploadResource"))
        val post = server.lastRequest("POST", "mo/loulangroup/moment/post")!!.body
        assertTrue(post, post.contains("群里的新动态") && post.contains("\"groupId\":\"1\""))
        assertTrue(send.isFinishing)
    }

    @Test
    fun postDetailShowsCommentsLikesUnlikesAndDeletes() {
        server.put("POST", "mo/loulangroup/moment/query", """{"code":200,"succ":true,"msg":"","list":[{"id":"7",
            "content":"动态正文","memberNickname":"免费用户","groupId":"1","commentCount":1,"likeCount":0,"isLike":false,
            "enableDelete":true,"resourceInfos":[],"createdTimeStr":"2026-01-01"}]}""")
        val group = openGroup()
        clickRow(group.findViewById(R.id.recyclerView), 0)
        val detail = follow(group, MomentDetailActivity::class.java)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/comment/query")!!.body.contains("\"7\""))
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter!!.itemCount)

        // the bar under the post (the header row has its own praise view)
        val praise = (detail.findViewById<View>(R.id.sendCommentView).parent as View).findViewById<View>(R.id.praiseLayout)
        praise.performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/action/do/like")!!.body.contains("\"7\""))
        praise.performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "loulangroup/action/do/dislike")!!.body.contains("\"7\""))

        // the post's own menu: delete, confirm
        val header = detail.findViewById<RecyclerView>(R.id.recyclerView)
        header.measure(0, 0); header.layout(0, 0, 1080, 1920)
        header.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.moreView).performClick()
        clickRow(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.recyclerView), 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/loulangroup/moment/delete/7"))
        assertTrue(detail.isFinishing)
    }

    /** The indicator's title views, in order, as the navigator laid them out. */
    private fun titleViews(root: View): List<View> =
        if (root is net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView) listOf(root)
        else if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { titleViews(root.getChildAt(it)) }
        else emptyList()
}
