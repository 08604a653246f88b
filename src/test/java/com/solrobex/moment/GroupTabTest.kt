package com.solrobex.moment

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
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
import com.solrobex.index.fragment.moment.MomentFragment
import com.solrobex.index.fragment.moment.change.ChangeMomentActivity
import com.solrobex.index.fragment.moment.send.SendMomentActivity
import com.solrobex.widget.MyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * H10, H12, H13 from the hub's group tab with the group chosen before: the feed and the group's
 * files, liking and deleting a post from its row, posting a video (a refused upload holds the
 * post), and deleting a comment on a post's page.
 */
@RunWith(RobolectricTestRunner::class)
class GroupTabTest {

    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
        intoMomentId = "1"
        server.put("POST", "mo/loulangroup/moment/query", """{"code":200,"succ":true,"msg":"","list":[{"id":"7",
            "content":"动态正文","memberNickname":"免费用户","groupId":"1","commentCount":1,"likeCount":2,"isLike":false,
            "enableDelete":true,"resourceInfos":[],"createdTimeStr":"2026-01-01"}]}""")
    }

    @After
    fun tearDown() {
        intoMomentId = ""
        server.stop()
    }

    private fun openTab(): Pair<IndexActivity, View> {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val index = hub.fragments.indexOfFirst { it is MomentFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        HubTestSupport.settle(server)
        return hub to hub.fragments[index].requireView()
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    /** The popup's first choice, then the confirm dialog's confirm. */
    private fun deleteFromPopup() {
        row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.recyclerView), 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
    }

    private fun titleViews(root: View): List<View> =
        if (root is IPagerTitleView) listOf(root)
        else if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { titleViews(root.getChildAt(it)) }
        else emptyList()

    @Test
    fun storedGroupShowsItsFeedAndFilesRowsLikeAndDeleteAndASwitchReloadsIt() {
        val (hub, tab) = openTab()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.groupLayout).visibility)
        assertEquals("示例标题", tab.findViewById<TextView>(R.id.groupNameTV).text.toString())
        val query = server.lastRequest("POST", "mo/loulangroup/moment/query")!!.body
        assertTrue(query, query.contains("\"groupId\":\"1\"") && query.contains("-latestReplyTime"))
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)

        // the files title shows the group's files in place of the feed
        titleViews(tab.findViewById<MagicIndicator>(R.id.magicIndicatorView))[1].performClick()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.fileLayout).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.momentLayout).visibility)
        assertEquals(1, tab.findViewById<RecyclerView>(R.id.fileRecyclerView).adapter!!.itemCount)
        titleViews(tab.findViewById<MagicIndicator>(R.id.magicIndicatorView))[0].performClick()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.momentLayout).visibility)

        row(list, 0).findViewById<View>(R.id.praiseLayout).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/action/do/like")!!.body.contains("\"7\""))
        assertEquals("3", row(list, 0).findViewById<TextView>(R.id.praiseNumView).text.toString())

        row(list, 0).findViewById<View>(R.id.moreView).performClick()
        deleteFromPopup()
        assertNotNull(server.lastRequest("POST", "mo/loulangroup/moment/delete/7"))
        assertEquals(0, list.adapter!!.itemCount)

        // another group chosen on the switch screen: the tab beneath loads it
        server.put("GET", "mo/loulangroup/queryMyGroups", """{"code":200,"succ":true,"msg":"","data":{"manages":[],
            "joins":[{"id":"2","title":"另一个群","logoUrl":""}]}}""")
        tab.findViewById<View>(R.id.changeGroupView).performClick()
        val change = follow(hub, ChangeMomentActivity::class.java)
        row(change.findViewById(R.id.recyclerView), 0).performClick()
        HubTestSupport.settle(server)
        assertEquals("2", intoMomentId)
        assertNotNull(server.lastRequest("GET", "mo/loulangroup/query/2"))
    }

    @Test
    fun postAVideoFromTheTabAndARefusedUploadHoldsThePost() {
        val (hub, tab) = openTab()
        tab.findViewById<View>(R.id.sendView).performClick()
        val send = follow(hub, SendMomentActivity::class.java)
        shadowOf(app).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
        val file = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        row(send.findViewById(R.id.recyclerView), 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = file.path; realPath = file.path; mimeType = "video/mp4" }))
        // the whole length kept at the original quality: no cut, no compression
        val clip = shadowOf(send).nextStartedActivityForResult
        assertEquals(VideoClipActivity::class.java.name, clip.intent.component!!.className)
        shadowOf(send).receiveResult(clip.intent, VideoClipActivity.VIDEO_TRIM_REQUEST_CODE,
            Intent().putExtra("videoPath", file.path).putExtra("videoStartMs", "0").putExtra("videoEndMs", "60000")
                .putExtra("video_duration", 60000L).putExtra("qualityType", 4))
        assertTrue(send.findViewById<View>(R.id.sendView).isEnabled)

        server.put("POST", "mo/loulangroup/moment/uploadResource",
            """{"code":200,"succ":true,"msg":"","data":{"obj":{"id":"9"},"errorData":["违规"]}}""")
        send.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
        assertEquals(send.getString(R.string.comment_photo_verify_result), HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "mo/loulangroup/moment/post"))

        server.put("POST", "mo/loulangroup/moment/uploadResource",
            """{"code":200,"succ":true,"msg":"","data":{"obj":{"id":"9","url":"clip-9.mp4","resourceType":"video"},"errorData":[]}}""")
        send.findViewById<AppCompatEditText>(R.id.contentET).setText("群视频")
        send.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/loulangroup/moment/uploadResource")!!.body.contains(file.name))
        val post = server.lastRequest("POST", "mo/loulangroup/moment/post")!!.body
        assertTrue(post, post.contains("群视频") && post.contains("clip-9.mp4") && post.contains("\"groupId\":\"1\""))
        assertTrue(send.isFinishing)
    }

    @Test
    fun postPageDeletesACommentAfterConfirming() {
        server.put("POST", "mo/loulangroup/comment/query", """{"code":200,"succ":true,"msg":"","list":[{"id":"5",
            "momentId":"7","memberNickname":"免费用户","content":"评论","createdTime":"2026-01-01T12:00:00.000+08:00",
            "likeCount":0,"isLike":false,"replies":[],"enableDelete":true}],"total":1}""")
        val (hub, tab) = openTab()
        row(tab.findViewById(R.id.recyclerView), 0).performClick()
        val detail = follow(hub, MomentDetailActivity::class.java)
        val comments = detail.findViewById<RecyclerView>(R.id.commentRecyclerView)
        assertEquals(1, comments.adapter!!.itemCount)

        row(comments, 0).findViewById<View>(R.id.moreView).performClick()
        deleteFromPopup()
        assertTrue(server.lastRequest("POST", "mo/loulangroup/action/do/uncomment")!!.body.contains("\"5\""))
        assertEquals(0, comments.adapter!!.itemCount)
        assertEquals(detail.getString(R.string.comment_delete_success), HubTestSupport.latestToastText())

        // the post deleted on its page leaves the hub's feed too
        row(tab.findViewById(R.id.recyclerView), 0).performClick()
        val again = follow(hub, MomentDetailActivity::class.java)
        row(again.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.moreView).performClick()
        deleteFromPopup()
        assertNotNull(server.lastRequest("POST", "mo/loulangroup/moment/delete/7"))
        assertEquals(0, tab.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }
}
