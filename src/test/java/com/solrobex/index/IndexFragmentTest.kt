/*
 * Drives the hub's home tab under Robolectric against a local StubServer. Each test builds
 * IndexActivity, lets the server's answers settle, then either taps a view and checks which screen
 * was started, or reads view text and checks which request reached the server and with what
 * parameters. Answers set with server.put before home() shape the first load; answers put later
 * shape only the requests made after them. home() empties the started-screen queue, so tap() sees
 * only the intent its own click starts. setUp signs in, and one test turns the login flag off to
 * check the signed-out load.
 */
package com.solrobex.index

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.chart.ChartActivity
import com.solrobex.index.fragment.index.IndexFragment
import com.solrobex.insight.InsightActivity
import com.solrobex.notes.add.AddNotesActivity
import com.solrobex.notes.more.MoreNotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The home dashboard shows the stand-in's backlog counts, calendar and trends; its entries to the
 * data centre, insight and the notes; its data overview over a custom range.
 */
@RunWith(RobolectricTestRunner::class)
class IndexFragmentTest {

    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so canned answers and
     * recorded requests never carry from one test to the next.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // The flag is reached through the class, so it is shared state; setting it false before
        // signing in gives every test the same starting point whatever an earlier test left
        // behind.
        cn.tortaren.www.frame.ui.BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Builds and starts the hub, waits for its first requests to be answered, and returns the home
     * fragment's root view.
     */
    private fun home(): View {
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // Drains every screen started during setup (nextStartedActivity yields each one once, then
        // null), so tap() afterwards reads the intent of its own click rather than a leftover.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        // The home tab is the first entry of the activity's fragment list.
        return (activity.fragments[0] as IndexFragment).requireView()
    }

    /** Taps [id] on the home and returns the screen it starts. */
    private fun tap(view: View, id: Int): Intent {
        view.findViewById<View>(id).performClick()
        // Yields the oldest started intent not yet read; because home() drained the queue, this is
        // the one the click above just started.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    private fun text(view: View, id: Int) = view.findViewById<AppCompatTextView>(id).text.toString()

    @Test
    fun entriesOpenDataCentreInsightAndAllNotes() {
        val view = home()

        // Each entry is checked by the class name in the started intent's component.
        assertEquals(ChartActivity::class.java.name, tap(view, R.id.dataCenterTV).component!!.className)
        assertEquals(InsightActivity::class.java.name, tap(view, R.id.insightTV).component!!.className)
        assertEquals(MoreNotesActivity::class.java.name, tap(view, R.id.moreNotesTV).component!!.className)
    }

    @Test
    fun aNoteAddedFromTheHomeReloadsItsCalendar() {
        val view = home()
        val intent = tap(view, R.id.addNotesTV)
        assertEquals(AddNotesActivity::class.java.name, intent.component!!.className)
        // Adding from the home passes homeNotesNum as 1; the -1 default makes a missing extra fail
        // the check.
        assertEquals(1, intent.getIntExtra("homeNotesNum", -1))

        // The add screen is started by hand from the captured intent, because Robolectric records
        // a started activity but does not create it.
        val add = Robolectric.buildActivity(AddNotesActivity::class.java, intent).setup().get()
        // Drops the home's load requests, so both lastRequest checks below can only match requests
        // sent after the submit.
        server.clearRequests()
        add.findViewById<AppCompatEditText>(R.id.thingsView).setText("开会")
        add.findViewById<View>(R.id.submitView).performClick()
        HubTestSupport.settle(server)

        assertNotNull(server.lastRequest("POST", "mo/calendar_event/save"))
        // After the save, a calendar request is sent again, which is how the home calendar
        // reloads.
        assertNotNull(server.lastRequest("POST", "mo/calendar_event/"))
    }

    @Test
    fun dataOverviewLoadsThePastWeekThenTheRangeTypedInTheDialog() {
        val view = home()
        val day = SimpleDateFormat("yyyy-MM-dd")
        // The first load asks for the past week: startTime is the date seven days back at
        // 00:00:00, endTime is yesterday at 23:59:59. Days -7 to -1 inclusive make seven whole
        // days, and today is left out.
        val week = server.lastRequest("GET", "mo/user_push_report/data_overview")!!.params
        assertEquals(day.format(Calendar.getInstance().apply { add(Calendar.DATE, -7) }.time) + "-00:00:00", week["startTime"])
        assertEquals(day.format(Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time) + "-23:59:59", week["endTime"])

        // Puts new counts in place before the dialog submits, so the reload after it shows numbers
        // that differ from the first load; the counts come as strings.
        server.put("GET", "mo/user_push_report/data_overview",
            """{"code":200,"succ":true,"msg":"","data":{"oauthUserCount":"3","pushContentSuccessCount":"12","newInteractions":"45","newFans":"6"}}""")
        view.findViewById<View>(R.id.overviewTimeTV).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Each date part goes in its own field; the month and day are given as two-digit strings.
        for ((id, value) in listOf(R.id.startYearView to "2026", R.id.startMonthView to "03", R.id.startDayView to "01",
                R.id.endYearView to "2026", R.id.endMonthView to "03", R.id.endDayView to "07")) {
            dialog.findViewById<AppCompatEditText>(id).setText(value)
        }
        dialog.findViewById<View>(R.id.submitView).performClick()
        HubTestSupport.settle(server)

        // The typed range is sent as yyyy-MM-dd with the start padded to 00:00:00 and the end to
        // 23:59:59, the same form as the weekly load.
        val range = server.lastRequest("GET", "mo/user_push_report/data_overview")!!.params
        assertEquals("2026-03-01-00:00:00", range["startTime"])
        assertEquals("2026-03-07-23:59:59", range["endTime"])
        // The label shows the same range with slashes and " - " between the two dates.
        assertEquals("2026/03/01 - 2026/03/07", text(view, R.id.overviewTimeTV))
        // The four views are listed in the same order as the oauthUserCount,
        // pushContentSuccessCount, newInteractions and newFans fields above.
        assertEquals(listOf("3", "12", "45", "6"),
            listOf(R.id.oauthUserCountTV, R.id.pushSuccessCountTV, R.id.newInteractionsTV, R.id.newFansTV).map { text(view, it) })
    }

    @Test
    fun dashboardShowsBacklogCountsCalendarAndTrends() {
        // Put before home() because the statistics are requested while the hub is set up.
        server.put("GET", "mo/user_push_report/indexPageStatisticsData",
            """{"code":200,"succ":true,"msg":"","data":{"todayToBePublishedCount":3,"todaySuccessPublishedCount":5,"pendingAuditCount":2,"unprocessedCommentCount28":7}}""")
        // The unread counts in this answer end up in IndexActivity's shared fields: allNoRead 4,
        // and systemNoRead 2 taken from sysNoRead.
        server.put("POST", "msg/list",
            """{"code":200,"succ":true,"msg":"","data":{"examineNoRead":1,"allNoRead":4,"totalNum":4,"sysNoRead":2,"groupNoRead":1,"data":[]}}""")
        val view = home()

        assertEquals("3", view.findViewById<AppCompatTextView>(R.id.toBePublishedTV).text.toString())
        assertEquals("5", view.findViewById<AppCompatTextView>(R.id.publishedTV).text.toString())
        assertEquals("2", view.findViewById<AppCompatTextView>(R.id.pendingAuditTV).text.toString())
        // The comment counter shows the unprocessedCommentCount28 field.
        assertEquals("7", view.findViewById<AppCompatTextView>(R.id.commentTV).text.toString())
        assertEquals("草稿箱（0）", view.findViewById<AppCompatTextView>(R.id.draftNumTV).text.toString())
        // These are fields read through the class, so the value stays after the activity is gone.
        assertEquals(4, IndexActivity.allNoRead)
        assertEquals(2, IndexActivity.systemNoRead)
        // The ranking and trend lists are not put here; each gets one row from the server's
        // default answers.
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rankingRV).adapter!!.itemCount)
        assertEquals(1, view.findViewById<RecyclerView>(R.id.trendRV).adapter!!.itemCount)
        // the stand-in's account has no package: the upgrade tip shows
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.packageUpgradeTipTV).visibility)
    }

    @Test
    fun signedOutDashboardAsksForNoAccountData() {
        // Turned off before the hub is built, so the home loads as signed out from the start.
        com.solrobex.constant.login = false
        val view = home()

        // No statistics request is sent at all, so the counters keep their initial text.
        assertEquals(null, server.lastRequest("GET", "mo/user_push_report/indexPageStatisticsData"))
        assertEquals("0", view.findViewById<AppCompatTextView>(R.id.toBePublishedTV).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.packageUpgradeTipTV).visibility)
    }
}
