package com.solrobex.notes

import android.content.Intent
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import org.robolectric.RuntimeEnvironment
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.notes.add.AddNotesActivity
import com.solrobex.notes.more.MoreNotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** D1 a calendar note (text required, end not before start) and D2 the upcoming/expired list. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun noteNeedsTextAndAnEndNotBeforeItsStart() {
        val activity = Robolectric.buildActivity(AddNotesActivity::class.java).setup().get()
        val submit = activity.findViewById<AppCompatTextView>(R.id.submitView)
        assertFalse(submit.isEnabled)
        activity.findViewById<AppCompatEditText>(R.id.thingsView).setText("  开会  ")
        assertTrue(submit.isEnabled)

        activity.startTime = "2026-03-10"
        activity.endTime = "2026-03-09"
        submit.performClick()
        assertEquals(activity.getString(R.string.note_add_time_choose_hint), HubTestSupport.latestToastText())
        HubTestSupport.settle(server)
        assertNull(server.lastRequest("POST", "mo/calendar_event/save"))

        activity.endTime = "2026-03-12"
        submit.performClick()
        val body = server.awaitRequest("POST", "mo/calendar_event/save", 5000).body
        assertTrue(body, body.contains("\"things\":\"开会\"") && body.contains("2026-03-10") && body.contains("2026-03-12"))
    }

    @Test
    fun upcomingAndExpiredNotesAreListedByDay() {
        val note = """{"id":"%s","userId":"1","eventType":"1","eventTime":"%s 09:00","things":"%s","createdTime":"","updatedTime":"","status":0,"isTeamPublic":0}"""
        server.put("POST", "mo/calendar_event/after", """{"code":200,"succ":true,"msg":"","data":[${note.format("1", "2026-05-01", "甲")},${note.format("2", "2026-05-01", "乙")}]}""")
        server.put("POST", "mo/calendar_event/before", """{"code":200,"succ":true,"msg":"","data":[${note.format("3", "2026-01-01", "丙")}]}""")
        val activity = Robolectric.buildActivity(MoreNotesActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MoreNotesActivity::class.java)).setup().get()
        HubTestSupport.settle(server)
        val rows = activity.mPresenter.data
        assertEquals(listOf(0, 1, 1, 0, 1), rows.map { it.type })
        assertEquals(listOf("2026-05-01", "甲", "乙", "2026-01-01", "丙"), rows.map { if (it.type == 0) it.eventTime else it.things })

        activity.mPresenter.deleteNote(rows[4])
        assertTrue(server.awaitRequest("POST", "mo/calendar_event/delete", 5000).body.contains("\"id\":\"3\""))
    }
}
