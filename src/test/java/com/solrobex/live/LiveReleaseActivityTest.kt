/*
 * Tests the live room form in its two uses. It can be built bare for a new room, or reached from
 * an existing room's settings dialog, whose row tap records an intent that is then built into a
 * real activity. setUp puts a room with a past timed start, a stream and a cover into both stub
 * answers before opening it, so the edit form starts filled and its first save stops on the time
 * check. Text fields are filled through the input dialog each row opens. Saves go through the
 * set-up button, and each save's result is read from the newest toast.
 */
package com.solrobex.live

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.R
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.discover.PodcastTestSupport.tap
import com.solrobex.live.detail.LiveDetailActivity
import com.solrobex.live.release.LiveReleaseActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * A new live room shows what each field and choice is; editing a live room from its settings:
 * the stream address is required and must be a web address (a replay address too, when given), the
 * title and the cover are required, a timed start may not be in the past; a refused save is told.
 */
@RunWith(RobolectricTestRunner::class)
class LiveReleaseActivityTest {

    private lateinit var server: StubServer
    /**
     * Kept so the test can check that the room's own entry reflects a successful save.
     */
    private lateinit var room: LiveDetailActivity

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // a room timed for a start already past, with its stream and cover
        LiveTestSupport.room(server, "\"scheduleTime\": 0" to "\"scheduleTime\": 1767240000000",
            "\"liveUrl\": \"\"" to "\"liveUrl\": \"https://live.example/room1.m3u8\"",
            "\"cover\": \"\"" to "\"cover\": \"https://img.example/room1.jpg\"")
        room = LiveTestSupport.openRoom(server)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Opens the settings dialog, taps its edit row, checks that the form was started, and builds
     * the form from that intent.
     */
    private fun openSettings(): LiveReleaseActivity {
        room.findViewById<View>(R.id.settingView).performClick()
        room.liveDetailSettingDialog.dialog.findViewById<View>(R.id.liveSettingView).performClick()
        val edit = lastStarted(room)!!
        assertEquals(LiveReleaseActivity::class.java.name, edit.component!!.className)
        return Robolectric.buildActivity(LiveReleaseActivity::class.java, edit).setup().get()
    }

    /**
     * Tapping a row opens an input dialog, and the newest dialog is that row's. Sending an empty
     * text clears the field.
     */
    private fun write(release: LiveReleaseActivity, field: Int, text: String) {
        release.findViewById<View>(field).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.inputET).setText(text)
        input.findViewById<View>(R.id.sendTV).performClick()
    }

    /**
     * The save is checked in the form first; when a check fails, the toast names the first field
     * that fails.
     */
    private fun publish(release: LiveReleaseActivity): String? {
        tap(release.findViewById(R.id.setUpTV))
        settle(server)
        return latestToastText()
    }

    @Test
    fun eachRequiredFieldIsCheckedThenTheRoomIsSaved() {
        val release = openSettings()
        // With the past timed start, the time check is the first to fail, before any field is
        // looked at.
        assertEquals(release.getString(R.string.live_begin_time_not_earlier_than_current_time), publish(release))
        // Start now drops the timed start, so the time check passes from here on.
        release.findViewById<View>(R.id.startRB).performClick()

        write(release, R.id.titleTV, "")
        assertEquals(release.getString(R.string.live_please_write_title), publish(release))
        write(release, R.id.titleTV, "新的直播")
        write(release, R.id.liveAddressTV, "")
        assertEquals(release.getString(R.string.live_please_write_address), publish(release))
        write(release, R.id.liveAddressTV, "rtmp://live.example/room1")
        // An rtmp address is refused; the stream address must be a web address.
        assertEquals(release.getString(R.string.live_please_write_correct_address), publish(release))
        // No failed check reaches the server: nothing has been saved yet.
        assertNull(server.lastRequest("PUT", "mo/liveroom"))

        write(release, R.id.liveAddressTV, "https://live.example/new.m3u8")
        // a replay address, when given, must be a web address too
        write(release, R.id.playbackAddressTV, "rtmp://live.example/replay1")
        assertEquals(release.getString(R.string.live_please_write_correct_playback_address), publish(release))
        // Clearing the replay address is allowed, since it is only checked when given.
        write(release, R.id.playbackAddressTV, "")
        assertNull(server.lastRequest("PUT", "mo/liveroom"))

        // a save the server refuses shows its word and the form stays
        server.put("PUT", "mo/liveroom", """{"code":500,"succ":false,"msg":"保存失败","data":false}""")
        // Tapped directly rather than through publish, so the test can wait for the server's
        // asynchronous refusal.
        tap(release.findViewById(R.id.setUpTV))
        assertTrue(HubTestSupport.idleUntil { latestToastText() == "保存失败" })
        assertFalse(release.isFinishing)
        server.put("PUT", "mo/liveroom", File("stubs/server/data/PUT/mo/liveroom.json").readText())
        tap(release.findViewById(R.id.setUpTV))
        assertTrue(HubTestSupport.idleUntil { latestToastText() == release.getString(R.string.live_save_your_setting) })
        val body = server.lastRequest("PUT", "mo/liveroom").body
        assertTrue(body.contains("新的直播") && body.contains("https://live.example/new.m3u8"))
        // On success the form closes, and the room that opened it now holds the new title in its
        // entry.
        assertTrue(release.isFinishing)
        assertEquals("新的直播", room.mLiveInfoEntry!!.title)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewRoomShowsItsFieldHintsChoicesAndPictures() {
        // Built with no intent, so the form is for a new room with nothing filled in.
        val release = Robolectric.buildActivity(LiveReleaseActivity::class.java).setup().get()
        assertTrue(listOf(R.id.liveAddressTV, R.id.playbackAddressTV, R.id.titleTV, R.id.introductionTV,
            R.id.startRB, R.id.timingRB, R.id.modifyTV, R.id.setUpTV).all { release.findViewById<TextView>(it).text.isNotEmpty() })
        assertNotNull(release.findViewById<ImageView>(R.id.closeIV).drawable)
        assertNotNull(release.findViewById<ImageView>(R.id.coverIV).drawable)
        // each row and the cover has its name above it; an empty cover has nothing to delete
        val form = release.findViewById<View>(R.id.closeIV).parent as ViewGroup
        for ((row, name) in listOf(R.id.liveAddressTV to R.string.live_address, R.id.playbackAddressTV to R.string.live_playback_address,
                R.id.titleTV to R.string.live_title, R.id.introductionTV to R.string.live_introduction, R.id.coverIV to R.string.live_cover))
            // The label checked is the child just before each row or the cover.
            assertEquals(release.getString(name), (form.getChildAt(form.indexOfChild(release.findViewById(row)) - 1) as TextView).text.toString())
        assertEquals(View.GONE, release.findViewById<View>(R.id.deleteIV).visibility)
        // the whole form, below the screen's fold too
        HubTestSupport.screenshot(release.findViewById<View>(R.id.closeIV).parent as View, "new-live-room")
    }

    @Test
    fun theCoverIsRequired() {
        val release = openSettings()
        release.findViewById<View>(R.id.startRB).performClick()
        // The room's existing cover shows the delete button.
        assertEquals(View.VISIBLE, release.findViewById<View>(R.id.deleteIV).visibility)
        release.findViewById<View>(R.id.deleteIV).performClick()
        // After the cover is deleted, the save stops on the missing cover, even with every other
        // field valid.
        assertEquals(release.getString(R.string.live_please_add_cover), publish(release))
        assertNull(server.lastRequest("PUT", "mo/liveroom"))
    }
}
