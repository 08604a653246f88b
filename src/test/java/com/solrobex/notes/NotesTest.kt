/*
 * Exercises the note composer (AddNotesActivity) and the note list (MoreNotesActivity) under
 * Robolectric, against a stub server with a user signed in before each test. Composer tests fill
 * fields and click submit. They then check the body the server recorded for mo/calendar_event/save
 * or update, and the latest toast. List tests preload the after and before answers, wait for the
 * presenter's data to fill, and click parts of laid-out rows to edit or delete. Server answers are
 * swapped between clicks, so the same click covers first the refused path and then the accepted
 * path.
 */
package com.solrobex.notes

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import org.robolectric.RuntimeEnvironment
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.CalendarListDataEntity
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
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** A calendar note (text required, end not before start, team-visible only by a lead, edit) and the upcoming/expired list. */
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
        // Submit starts disabled and stays disabled for whitespace-only text. The later body check
        // shows the text is trimmed: "  开会  " is saved as "开会".
        val activity = Robolectric.buildActivity(AddNotesActivity::class.java).setup().get()
        val submit = activity.findViewById<AppCompatTextView>(R.id.submitView)
        assertFalse(submit.isEnabled)
        activity.findViewById<AppCompatEditText>(R.id.thingsView).setText("   ")
        assertFalse(submit.isEnabled)
        activity.findViewById<AppCompatEditText>(R.id.thingsView).setText("  开会  ")
        assertTrue(submit.isEnabled)

        // The dates are set on the activity's fields directly. An end one day before the start
        // must raise the time hint toast. The missing save request is checked only after settle,
        // so a late request would still be caught.
        activity.startTime = "2026-03-10"
        activity.endTime = "2026-03-09"
        submit.performClick()
        assertEquals(activity.getString(R.string.note_add_time_choose_hint), HubTestSupport.latestToastText())
        HubTestSupport.settle(server)
        assertNull(server.lastRequest("POST", "mo/calendar_event/save"))

        // With the end two days after the start, the save goes out. awaitRequest waits up to 5000
        // ms for it, and the body must carry the trimmed text and both dates.
        activity.endTime = "2026-03-12"
        submit.performClick()
        val body = server.awaitRequest("POST", "mo/calendar_event/save", 5000).body
        assertTrue(body, body.contains("\"things\":\"开会\"") && body.contains("2026-03-10") && body.contains("2026-03-12"))
        assertTrue(HubTestSupport.idleUntil { activity.isFinishing })
        assertEquals(activity.getString(R.string.note_save_success), HubTestSupport.latestToastText())
    }

    @Test
    fun onlyATeamLeadSharesANoteWithTheTeamAndAMemberOnlyReadsIt() {
        // With the default role the team option is hidden. Setting teamRole to 2 and then building
        // a fresh activity shows it, so the role must be set before setup.
        val own = Robolectric.buildActivity(AddNotesActivity::class.java).setup().get()
        assertFalse(own.findViewById<View>(R.id.currentTeamTV).isShown)

        KrorainaApplication.userInfoEntity.teamRole = 2
        val lead = Robolectric.buildActivity(AddNotesActivity::class.java).setup().get()
        lead.findViewById<AppCompatEditText>(R.id.thingsView).setText("周会")
        // sendTypeView reveals currentTeamTV. Clicking it makes the saved body carry isTeamPublic
        // 1 and eventType "0".
        lead.findViewById<View>(R.id.sendTypeView).performClick()
        assertTrue(lead.findViewById<View>(R.id.currentTeamTV).isShown)
        lead.findViewById<View>(R.id.currentTeamTV).performClick()
        lead.findViewById<View>(R.id.submitView).performClick()
        val body = server.awaitRequest("POST", "mo/calendar_event/save", 5000).body
        assertTrue(body, body.contains("\"isTeamPublic\":1") && body.contains("\"eventType\":\"0\""))

        // A member opens a team note to read, not to edit.
        KrorainaApplication.userInfoEntity.teamRole = 1
        // The note passed in the notemodify extra is team-public and owned by user 2. With
        // teamRole 1, the screen shows its text in noteContentTV and hides both the editor and
        // submit.
        val note = CalendarListDataEntity(id = "6", userId = "2", eventType = "1", things = "团队周会", createdTime = "", updatedTime = "", status = 0,
            beginTime = "2026-05-01T09:00:00.000+08:00", endTime = "2026-05-01T09:00:00.000+08:00", isTeamPublic = 1, originalUserId = "2")
        val member = Robolectric.buildActivity(AddNotesActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AddNotesActivity::class.java).putExtra("notemodify", note)).setup().get()
        val content = member.findViewById<AppCompatTextView>(R.id.noteContentTV)
        assertTrue(content.isShown)
        assertEquals("团队周会", content.text.toString())
        assertFalse(member.findViewById<View>(R.id.thingsView).isShown || member.findViewById<View>(R.id.submitView).isShown)
    }

    /**
     * A failure answer template. %s becomes msg, which the app is expected to show as the toast
     * text.
     */
    private val fail = """{"code":500,"succ":false,"msg":"%s"}"""

    /** The rows of the list; a swipe row holds its content (child 1) and its right menu (child 2). */
    private fun laidOut(activity: MoreNotesActivity): RecyclerView {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its child views.
        // Rows are then taken by child index, not by adapter position.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Assumes the row and its child at [index] are both ViewGroups. A row laid out differently
     * fails here with a ClassCastException.
     */
    private fun part(row: View, index: Int) = ((row as ViewGroup).getChildAt(index) as ViewGroup).getChildAt(0)

    @Test
    fun aNoteTappedInTheListIsEditedAndTheListReloads() {
        // A single note whose things text is filled in by format. Its id "5" is what the update
        // body must carry.
        val note = """{"id":"5","userId":"1","eventType":"1","eventTime":"2026-05-01 09:00","things":"%s","createdTime":"","updatedTime":"","status":0,
            "beginTime":"2026-05-01T09:00:00.000+08:00","endTime":"2026-05-02T09:00:00.000+08:00","isTeamPublic":0,"originalUserId":"1"}"""
        server.put("POST", "mo/calendar_event/after", """{"code":200,"succ":true,"msg":"","data":[${note.format("甲")}]}""")
        server.put("POST", "mo/calendar_event/before", """{"code":200,"succ":true,"msg":"","data":[]}""")
        val list = Robolectric.buildActivity(MoreNotesActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MoreNotesActivity::class.java)).setup().get()
        // One upcoming note yields two rows, a day header and the note (the type 0/1 layout is
        // checked in the next test). That is why child 1 is the note row tapped next.
        assertTrue(HubTestSupport.idleUntil { list.mPresenter.data.size == 2 })
        part(laidOut(list).getChildAt(1), 1).performClick()
        // The list starts the editor with the tapped note. Building the editor from that intent is
        // what puts "甲" into thingsView.
        val edit = Robolectric.buildActivity(AddNotesActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val things = edit.findViewById<AppCompatEditText>(R.id.thingsView)
        assertEquals("甲", things.text.toString())

        // A refused update is told and the note stays open.
        server.put("POST", "mo/calendar_event/update", fail.format("无权修改"))
        // The update is answered with the failure template. Its msg must become the toast, and the
        // editor must stay open.
        edit.findViewById<View>(R.id.submitView).performClick()
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "无权修改" })
        assertFalse(edit.isFinishing)

        // The after answer is replaced as well, so the list's reload after a successful edit
        // brings back the edited text. The wait below checks both that the editor finished and
        // that the list holds the new text.
        server.put("POST", "mo/calendar_event/update", """{"code":200,"succ":true,"msg":"","data":${note.format("甲改")}}""")
        server.put("POST", "mo/calendar_event/after", """{"code":200,"succ":true,"msg":"","data":[${note.format("甲改")}]}""")
        things.setText("甲改")
        edit.findViewById<View>(R.id.submitView).performClick()
        assertTrue(HubTestSupport.idleUntil { edit.isFinishing && list.mPresenter.data.any { it.things == "甲改" } })
        val body = server.lastRequest("POST", "mo/calendar_event/update").body
        assertTrue(body, body.contains("\"id\":\"5\"") && body.contains("\"things\":\"甲改\""))
    }

    @Test
    fun upcomingAndExpiredNotesAreListedByDay() {
        // Note template with id, day and text as arguments. Rows are grouped by the date part of
        // eventTime.
        val note = """{"id":"%s","userId":"1","eventType":"1","eventTime":"%s 09:00","things":"%s","createdTime":"","updatedTime":"","status":0,"isTeamPublic":0}"""
        server.put("POST", "mo/calendar_event/after", """{"code":200,"succ":true,"msg":"","data":[${note.format("1", "2026-05-01", "甲")},${note.format("2", "2026-05-01", "乙")}]}""")
        server.put("POST", "mo/calendar_event/before", """{"code":200,"succ":true,"msg":"","data":[${note.format("3", "2026-01-01", "丙")}]}""")
        val activity = Robolectric.buildActivity(MoreNotesActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MoreNotesActivity::class.java)).setup().get()
        val rows = activity.mPresenter.data
        // Two upcoming notes on one day plus one expired note give five rows: header 2026-05-01,
        // 甲, 乙, then header 2026-01-01, 丙. A type of 0 marks a header showing the day, and 1 a
        // note showing its text.
        assertTrue(HubTestSupport.idleUntil { rows.size == 5 })
        assertEquals(listOf(0, 1, 1, 0, 1), rows.map { it.type })
        assertEquals(listOf("2026-05-01", "甲", "乙", "2026-01-01", "丙"), rows.map { if (it.type == 0) it.eventTime else it.things })

        // The expired note's swipe menu deletes it: refused, it is told; done, the list reloads without it.
        server.put("POST", "mo/calendar_event/delete", fail.format("删除失败"))
        // Child 4 is the expired note, and part 2 of a row is its right-hand menu. A refused
        // delete must leave all five rows.
        part(laidOut(activity).getChildAt(4), 2).performClick()
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "删除失败" })
        assertEquals(5, rows.size)
        // With the delete accepted and the before answer now empty, the reload drops the expired
        // header and its note. That leaves 3 rows, and the delete body must name id "3".
        server.put("POST", "mo/calendar_event/delete", """{"code":200,"succ":true,"msg":""}""")
        server.put("POST", "mo/calendar_event/before", """{"code":200,"succ":true,"msg":"","data":[]}""")
        part(laidOut(activity).getChildAt(4), 2).performClick()
        assertTrue(HubTestSupport.idleUntil { rows.size == 3 })
        assertTrue(server.lastRequest("POST", "mo/calendar_event/delete").body.contains("\"id\":\"3\""))
    }
}
