/*
 * Exercises a live room's detail page against a stub server, with each test reaching the room
 * through LiveTestSupport.openRoom. The first test walks the viewer's path in order: counts from
 * the room fetch, the chat dialog's length limit, a refused and then an accepted message, a
 * picture message uploaded before it is sent, a like, and a copied link. It ends with signing out
 * through the global login flag. The second marks the stub room as running and drives the host's
 * settings dialog, message removal and room deletion. The third answers the passed-package query
 * with a package, so the room hides its chat and its settings row.
 */
package com.solrobex.live

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.R
import com.solrobex.constant.login
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.row
import com.solrobex.login.LoginActivity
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
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * Watching a room (watch count, chat of at most 300 characters or a picture, signed in only;
 * a refused message is told; like, share link) and
 * managing one's own (end, remove a message, delete); an expired live package hides the settings
 * and the chat.
 */
@RunWith(RobolectricTestRunner::class)
class LiveDetailActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun watchChatLikeAndCopyTheLink() {
        // Set before the room opens, so the later share copies this prefix followed by room id 1.
        server.put("GET", "mobile/shareurl", """{"code":200,"succ":true,"msg":"https://share.example/room/"}""")
        val room = LiveTestSupport.openRoom(server)
        assertNotNull(server.lastRequest("POST", "mobile/liveroom/1"))
        // Both counts come from the stub room and its message list.
        assertEquals("1", room.findViewById<TextView>(R.id.watchNumberView).text.toString())
        assertEquals(1, room.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        room.findViewById<View>(R.id.liveContentView).performClick()
        // The chat input is a dialog, so it is found as the latest dialog. The picture step keeps
        // using this reference after reopening, so the page is expected to reuse one dialog.
        val chat = ShadowDialog.getLatestDialog()
        val text = chat.findViewById<EditText>(R.id.commentView)
        // 301 characters is one over the limit, so send is disabled; exactly 300 enables it again.
        text.setText("字".repeat(301))
        assertFalse(chat.findViewById<View>(R.id.sendView).isEnabled)
        text.setText("字".repeat(300))
        assertTrue(chat.findViewById<View>(R.id.sendView).isEnabled)
        text.setText("大家好")
        // a message the server refuses is told and stays to send again
        server.put("POST", "mo/livespeak", """{"code":500,"succ":false,"msg":"发言失败"}""")
        chat.findViewById<View>(R.id.sendView).performClick()
        assertTrue(HubTestSupport.idleUntil { latestToastText() == "发言失败" })
        // After a refusal the dialog stays open with its text, so the same tap can send it again.
        assertTrue(chat.isShowing)
        // The stub's normal answer is restored, so the retry succeeds.
        server.put("POST", "mo/livespeak", File("stubs/server/data/POST/mo/livespeak.json").readText())
        chat.findViewById<View>(R.id.sendView).performClick()
        assertTrue(HubTestSupport.idleUntil { latestToastText() == room.getString(R.string.live_publish_success) })
        assertTrue(server.lastRequest("POST", "mo/livespeak").body.contains("大家好"))

        // a picture alone may be sent: it is uploaded, and the message carries its address
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
            "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
        // The test never checks the file's contents; the file only has to exist with a path the
        // chooser result can point to.
        val picture = File.createTempFile("chat", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        room.findViewById<View>(R.id.liveContentView).performClick()
        // Send starts disabled after reopening, which shows the earlier text was cleared once it
        // was sent.
        assertFalse(chat.findViewById<View>(R.id.sendView).isEnabled)
        // The library's static listener is cleared first, so the onResult call below can only
        // succeed if the chooser tap installed a new one.
        PictureSelectionConfig.listener = null
        chat.findViewById<View>(R.id.chooseCommentImgView).performClick()
        // Runs the work the chooser tap posted before the listener is used.
        shadowOf(Looper.getMainLooper()).idle()
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = picture.path; realPath = picture.path; mimeType = "image/png" }))
        chat.findViewById<View>(R.id.sendView).performClick()
        // A successful send closes the dialog.
        assertTrue(HubTestSupport.idleUntil { !chat.isShowing })
        assertNotNull(server.lastRequest("POST", "mo/resources/upload/1"))
        // The message carries the address from the upload answer, not the local temp path.
        assertTrue(server.lastRequest("POST", "mo/livespeak").body.contains("https://files.example/upload/1.jpg"))

        room.findViewById<View>(R.id.likeView).performClick()
        settle(server)
        assertNotNull(server.lastRequest("POST", "mobile/liveroom/like/1"))
        // After a like the like count becomes visible.
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.likeNumberView).visibility)

        room.findViewById<View>(R.id.detailShareView).performClick()
        settle(server)
        val clipboard = room.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://share.example/room/1", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // signed out, the chat opens the login instead
        login = false
        // The result is dropped; the call is made so that the check below looks at what the chat
        // tap starts, not at earlier starts.
        lastStarted(room)
        room.findViewById<View>(R.id.liveContentView).performClick()
        assertEquals(LoginActivity::class.java.name, lastStarted(room)!!.component!!.className)
    }

    @Test
    fun theHostEndsTheLiveRemovesAMessageAndDeletesTheRoom() {
        // Status 1 and a stream address mark the room as on the air, which shows the close-live
        // control.
        LiveTestSupport.running(server)
        val room = LiveTestSupport.openRoom(server)
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.closeLiveView).visibility)

        room.findViewById<View>(R.id.settingView).performClick()
        // The settings dialog appears only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        // The same dialog object is tapped again for both delete attempts below.
        val settings = room.liveDetailSettingDialog.dialog
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.liveSettingView).visibility)
        settings.findViewById<View>(R.id.liveEndView).performClick()
        settle(server)
        assertNotNull(server.lastRequest("POST", "mo/liveroom/stop/1"))
        // Once the stop request succeeds, the close control is hidden.
        assertEquals(View.GONE, room.findViewById<View>(R.id.closeLiveView).visibility)

        val messages = room.findViewById<RecyclerView>(R.id.recyclerView)
        // Each message row's more button opens a dialog offering delete.
        row(messages, 0).findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteView).performClick()
        settle(server)
        assertNotNull(server.lastRequest("DELETE", "mo/livespeak/1"))
        // The stub room has one message, so the list is empty after the delete.
        assertEquals(0, messages.adapter!!.itemCount)

        // The {id} pattern matches the delete for any room id; a 403 is expected to give the
        // no-permission toast and keep the page open.
        server.put("DELETE", "mo/liveroom/{id}", """{"code":403,"succ":false,"msg":""}""")
        room.findViewById<View>(R.id.settingView).performClick()
        settings.findViewById<View>(R.id.liveDeleteView).performClick()
        settle(server)
        assertEquals(room.getString(R.string.live_no_delete_permission), latestToastText())
        assertFalse(room.isFinishing)

        server.put("DELETE", "mo/liveroom/{id}", File("stubs/server/data/DELETE/mo/liveroom/{id}.json").readText())
        room.findViewById<View>(R.id.settingView).performClick()
        settings.findViewById<View>(R.id.liveDeleteView).performClick()
        settle(server)
        // A successful delete closes the page.
        assertTrue(room.isFinishing)
    }

    @Test
    fun anExpiredLivePackageHidesTheSettingsAndTheChat() {
        // Any package returned by this query counts as an expired live package.
        server.put("GET", "mo/me/passed_package",
            """{"code":200,"succ":true,"msg":"","data":{"packageName":"直播套餐","endTime":"2026-01-01"}}""")
        val room = LiveTestSupport.openRoom(server)
        // The chat entry is made INVISIBLE rather than GONE, so it still takes up its space in the
        // layout.
        assertEquals(View.INVISIBLE, room.findViewById<View>(R.id.liveContentView).visibility)
        room.findViewById<View>(R.id.settingView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The edit row inside the settings dialog is removed altogether.
        assertEquals(View.GONE, room.liveDetailSettingDialog.dialog.findViewById<View>(R.id.liveSettingView).visibility)
    }
}
