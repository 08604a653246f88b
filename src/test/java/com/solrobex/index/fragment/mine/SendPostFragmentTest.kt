/*
 * Opens the hub on its post tab and checks the SendPostFragment list against the stub server by
 * reading the JSON bodies the list sends to mo/push/query_push_contents. openPostTab builds the
 * hub, moves to pager page 1 and, for any type other than 1005, picks the list from the title
 * popup, then finds the fragment by its type used as a tag. Most tests then tap views, call
 * PostTestSupport.refresh and read listBody or statuses. The wheel tests turn NumberPickers by
 * accessibility actions. The last two tests drive ConditionActivity on its own and collect what it
 * posts on the default EventBus.
 */
package com.solrobex.index.fragment.mine

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD
import android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.OauthUserInfo
import com.solrobex.chart.oauth.OauthChartActivity
import com.solrobex.condition.ConditionActivity
import com.solrobex.constant.isPushContent
import com.solrobex.constant.workplaceId
import com.solrobex.detail.DetailActivity
import com.solrobex.detail.PostTestSupport
import com.solrobex.event.ConditionEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.send.SendPostFragment
import com.solrobex.index.fragment.post.PostFragment
import com.solrobex.widget.MyViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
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
import java.time.Duration

/**
 * My posts from the hub's post tab: the published list paging on, with search history and a
 * time range, opening a post and deleting it, the scheduled list and cancelling one, a post's
 * account opening its analytics; the older filter screen's date rule.
 */
@RunWith(RobolectricTestRunner::class)
class SendPostFragmentTest {

    private lateinit var server: StubServer
    /**
     * A getter, so it is evaluated on each access rather than captured once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        // Process-wide flags, reset before signing in so a previous test's values do not carry
        // over.
        isPushContent = false
        workplaceId = ""
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The body of the most recent list query; the !! fails the test if the list never sent one.
     */
    private fun listBody() = JSONObject(server.lastRequest("POST", "mo/push/query_push_contents")!!.body)

    /**
     * Turns the body's pushStatuses array into strings in their order, so a whole filter can be
     * compared with one listOf.
     */
    private fun statuses() = listBody().getJSONArray("pushStatuses").let { a -> (0 until a.length()).map { a.getString(it) } }

    /** The hub, on its post tab, showing the list of [type]. */
    private fun openPostTab(type: Int = 1005): Pair<IndexActivity, SendPostFragment> {
        val home = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // Page 1 of the hub's pager is the post tab; each settle lets the switch or the loading
        // finish before the next step.
        home.findViewById<MyViewPager>(R.id.viewPager).currentItem = 1
        HubTestSupport.settle(server)
        // The default 1005 is looked up without touching the popup; 1006 taps timingPostTV in the
        // title popup, and any other value taps postListTV.
        if (type != 1005) {
            (home.fragments[1] as PostFragment).requireView().findViewById<View>(R.id.postTitleTV).performClick()
            val id = if (type == 1006) R.id.timingPostTV else R.id.postListTV
            // latestPopupWindow is the popup that the title tap just opened.
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id).performClick()
            HubTestSupport.settle(server)
        }
        PostTestSupport.pass()
        // The list is found in the activity's fragment manager under its type as a string tag; the
        // cast fails the test if nothing, or another kind of fragment, is there.
        return home to home.supportFragmentManager.findFragmentByTag("$type") as SendPostFragment
    }

    private fun rows(list: SendPostFragment) = list.requireView().findViewById<RecyclerView>(R.id.recyclerViewData)

    /** Taps the post's text, as the user does, and opens the detail it starts. */
    private fun openDetail(home: IndexActivity, list: SendPostFragment): DetailActivity {
        // Only the first row is tapped, on its contentView; nextStartedActivity then takes that
        // intent off Robolectric's queue of started activities.
        PostTestSupport.row(rows(list), 0).findViewById<View>(R.id.contentView).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        return detail
    }

    /**
     * Presses the positive button of the most recently shown AlertDialog, the prompt that follows
     * delete or cancel in the detail's menu.
     */
    private fun confirm() =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun publishedPostsListOpenInDetailAndADeletedPostLeavesTheList() {
        val (home, list) = openPostTab()

        // With no filter set, the first query asks for these five statuses; the status test
        // expects the same list back after clearing its filter.
        assertEquals(listOf("1", "0", "-1", "102", "-1000"), statuses())
        assertEquals(1, rows(list).adapter!!.itemCount)

        val detail = openDetail(home, list)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.recyclerViewData).visibility)
        // The more button opens mDialog; delete is chosen there, confirm() accepts the prompt, and
        // the settle lets the delete request finish.
        detail.findViewById<View>(R.id.moreIV).performClick()
        detail.mDialog.dialog.findViewById<View>(R.id.deleteView).performClick()
        confirm()
        HubTestSupport.settle(server)

        // The delete carries the post's id as "id"; on success a toast shows, the detail finishes
        // and the list underneath is left empty.
        assertEquals("1", JSONObject(server.lastRequest("POST", "mo/push/delete_push_content")!!.body).getString("id"))
        assertEquals(detail.getString(R.string.comment_delete_success), HubTestSupport.latestToastText())
        assertTrue(detail.isFinishing)
        assertEquals(0, rows(list).adapter!!.itemCount)
    }

    @Test
    fun loadingMoreRequestsTheNextPageAndAppendsIt() {
        // Setting pages to 2 gives the list a second page to ask for; the same one-post answer
        // serves that request too, so 1 + 1 = 2 rows follow.
        server.put("POST", "mo/push/query_push_contents",
            PostTestSupport.postsAnswer().apply { getJSONObject("data").put("pages", 2) }.toString())
        val (_, list) = openPostTab()

        // autoLoadMore fires the refresh layout's load-more as a scroll to the end would; refresh
        // then lets the query and the append finish.
        list.mRefreshLayout.autoLoadMore()
        PostTestSupport.refresh(server)
        assertEquals(2, listBody().getInt("page"))
        assertEquals(2, rows(list).adapter!!.itemCount)
    }

    @Test
    fun aPostsAccountAvatarOpensThatAccountsAnalytics() {
        val (home, list) = openPostTab()
        // Drains every intent started while the hub opened, since generateSequence stops at the
        // first null; the next nextStartedActivity is then the one the avatar starts.
        generateSequence { shadowOf(home).nextStartedActivity }.toList()

        PostTestSupport.row(rows(list), 0).findViewById<View>(R.id.faceLayout).performClick()
        HubTestSupport.settle(server)

        // The avatar tap fetches the account's report with period=week and starts the chart
        // screen, passing the account as a Serializable under "data".
        assertEquals("week", server.lastRequest("GET", "mo/user_push_report/oauthUserList_data_2_14")!!.params["period"])
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(OauthChartActivity::class.java.name, intent.component!!.className)
        assertEquals("1", (intent.getSerializableExtra("data") as OauthUserInfo).id)
    }

    @Test
    fun scheduledPostsListAndACancelledOneLeavesIt() {
        // This answer marks the post as scheduled and enables scheduling, so the detail's menu
        // offers cancel.
        server.put("POST", "mo/push/query_push_contents",
            PostTestSupport.postsAnswer("pushType" to "schedule", "pushStatus" to "2", "enableSchedule" to true).toString())
        val (home, list) = openPostTab(1006)

        // The scheduled list asks for its own two statuses instead of the published list's five.
        assertEquals(listOf("2", "4"), statuses())
        val detail = openDetail(home, list)
        detail.findViewById<View>(R.id.moreIV).performClick()
        val cancel = detail.mDialog.dialog.findViewById<View>(R.id.cancelPushView)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        confirm()
        HubTestSupport.settle(server)

        // Cancelling sends a DELETE whose path ends in the post's id, 1; the same toast, finish
        // and empty list follow as for delete.
        assertNotNull(server.lastRequest("DELETE", "mo/pushAudit/cancelPublish/1"))
        assertEquals("取消定时发布成功", HubTestSupport.latestToastText())
        assertTrue(detail.isFinishing)
        assertEquals(0, rows(list).adapter!!.itemCount)
    }

    @Test
    fun searchSendsTheKeywordAndATappedHistoryEntrySearchesAgain() {
        val (_, list) = openPostTab()
        val view = list.requireView()
        val search = view.findViewById<EditText>(R.id.searchView)

        // The search button sends the keyword as the body's title and, as the checks below show,
        // keeps it in the search history.
        search.setText("春节")
        view.findViewById<View>(R.id.searchIV).performClick()
        PostTestSupport.refresh(server)
        assertEquals("春节", listBody().getString("title"))

        // Emptying the box and tapping it brings up the history view, whose first row is the
        // keyword searched above.
        search.setText("")
        search.performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.historyView).visibility)
        val entry = PostTestSupport.row(view.findViewById(R.id.searchHistoryRV), 0)
        assertEquals("春节", entry.findViewById<TextView>(R.id.contentTV).text.toString())
        // Counting requests before the tap proves the history entry sent a new query, rather than
        // the title check reading the earlier one with the same keyword.
        val before = server.requests().size
        entry.performClick()
        PostTestSupport.refresh(server)
        assertTrue(server.requests().size > before)
        assertEquals("春节", listBody().getString("title"))
        assertEquals(View.GONE, view.findViewById<View>(R.id.historyView).visibility)
    }

    @Test
    fun statusFilterNarrowsTheListAndClearingItRestoresAllStatuses() {
        val (_, list) = openPostTab()
        val view = list.requireView()

        // Submitting the status popup with its first row chosen narrows pushStatuses to one value
        // and puts that status's label on postStatusView.
        view.findViewById<View>(R.id.postStatusLayout).performClick()
        val pop = shadowOf(app).latestPopupWindow.contentView
        PostTestSupport.row(pop.findViewById(R.id.recyclerView), 0).performClick()
        pop.findViewById<View>(R.id.submitView).performClick()
        PostTestSupport.refresh(server)
        assertEquals(listOf("1"), statuses())
        assertEquals(list.getString(R.string.success_post), view.findViewById<TextView>(R.id.postStatusView).text.toString())

        view.findViewById<View>(R.id.postStatusLayout).performClick()
        // clearView in the same popup drops the choice, and the next query carries the full
        // default list again.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.clearView).performClick()
        PostTestSupport.refresh(server)
        assertEquals(listOf("1", "0", "-1", "102", "-1000"), statuses())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRangePickedByTappingStartAndEndFiltersTheListShowsInItsLabelAndTheArrowClearsIt() {
        val (_, list) = openPostTab()
        val view = list.requireView()
        val label = view.findViewById<TextView>(R.id.tvTime)

        view.findViewById<View>(R.id.timeLayout).performClick()
        val pop = shadowOf(app).latestPopupWindow.contentView
        // The range comes back as the label shows it, "start - end"; splitting on " - " gives the
        // two strings expected in timeRange.
        val range = PostTestSupport.pickRangeFromAYearAgo(pop)
        // Waits until the popup has no pending layout, so the screenshot shows the picked dates.
        HubTestSupport.idleUntil { !pop.isLayoutRequested }
        HubTestSupport.screenshot(pop.rootView, "post-time-range")
        pop.findViewById<View>(R.id.submitView).performClick()
        PostTestSupport.refresh(server)
        assertEquals(range.split(" - "), listBody().getJSONArray("timeRange").let { a -> (0 until a.length()).map { a.getString(it) } })
        assertEquals(range, label.text.toString())

        // The arrow clears the range: the next query has no timeRange key at all, and the label
        // goes back to its prompt text.
        view.findViewById<View>(R.id.ivTimeArrow).performClick()
        PostTestSupport.refresh(server)
        assertNull(listBody().optJSONArray("timeRange"))
        assertEquals(list.getString(R.string.choose_time), label.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the wheels' own lists, not Robolectric's stand-in for them
    fun theRangeWheelsTurnFromFebruarysLastDayToMarch() {
        val pop = openRange(openPostTab().second)
        pop.findViewById<View>(R.id.startDateView).performClick()
        val months = pop.findViewById<NumberPicker>(R.id.hourView)
        val days = pop.findViewById<NumberPicker>(R.id.minuteView)
        // February's last day (28 or 29), then March: a longer day list than the one shown
        turnToLastDay(pop, 1)
        turn(months, true)
        // Thirty-one labels from 1日 to 31日 show the day wheel was rebuilt for March's length
        // instead of keeping February's.
        assertEquals((1..31).map { "${it}日" }, days.displayedValues.toList())
        assertTrue(pop.findViewById<TextView>(R.id.startDateView).text.contains("年3月2"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRangeOnTheThirtyFirstTurnedToNovemberSendsNovembersLastDay() {
        val (_, list) = openPostTab()
        val pop = openRange(list)
        val years = pop.findViewById<NumberPicker>(R.id.dateView)
        val months = pop.findViewById<NumberPicker>(R.id.hourView)
        // both ends: October's 31st, then November
        for (field in listOf(R.id.startDateView, R.id.endDateView)) {
            pop.findViewById<View>(field).performClick()
            // October has 31 days and November 30, so moving a day set on the 31st forward a month
            // clamps it to the 30th.
            turnToLastDay(pop, 9)
            turn(months, true)
        }
        // The code treats the year wheel's value as 1-based, so value - 1 indexes displayedValues;
        // dropLast(1) removes the trailing 年 to leave the bare year used in the sent date.
        val day = "${years.displayedValues[years.value - 1].dropLast(1)}.11.30"
        pop.findViewById<View>(R.id.submitView).performClick()
        PostTestSupport.refresh(server)
        // Both ends become the same day, sent twice in timeRange and shown joined by " - " on the
        // list's label.
        assertEquals(listOf(day, day), listBody().getJSONArray("timeRange").let { a -> (0 until a.length()).map { a.getString(it) } })
        assertEquals("$day - $day", list.requireView().findViewById<TextView>(R.id.tvTime).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tappingARangeFieldKeepsItsDateWithItsMonthsDays() {
        val (_, list) = openPostTab()
        val pop = openRange(list)
        val years = pop.findViewById<NumberPicker>(R.id.dateView)
        val days = pop.findViewById<NumberPicker>(R.id.minuteView)
        val start = pop.findViewById<TextView>(R.id.startDateView)
        val end = pop.findViewById<TextView>(R.id.endDateView)
        // start on October's 31st, end on November's last day (30th)
        for ((field, month) in listOf(start to 9, end to 10)) {
            field.performClick()
            turnToLastDay(pop, month)
        }
        val year = years.displayedValues[years.value - 1].dropLast(1)
        // Tapping a field again loads its own date back into the wheels: the label must not
        // change, and the day wheel must list that month's days, 31 for October and 30 for
        // November.
        start.performClick()
        assertEquals("${year}年10月31日", start.text.toString())
        assertEquals(31, days.displayedValues.size)
        end.performClick()
        assertEquals("${year}年11月30日", end.text.toString())
        assertEquals(30, days.displayedValues.size)
        pop.findViewById<View>(R.id.submitView).performClick()
        PostTestSupport.refresh(server)
        assertEquals("$year.10.31 - $year.11.30", list.requireView().findViewById<TextView>(R.id.tvTime).text.toString())
    }

    // the range popup opened from the list's time label, once it is laid out
    private fun openRange(list: SendPostFragment): View {
        // Waits until the popup has a width, since the callers tap the fields and turn the wheels
        // right after.
        list.requireView().findViewById<View>(R.id.timeLayout).performClick()
        val pop = shadowOf(app).latestPopupWindow.contentView
        HubTestSupport.idleUntil { pop.width > 0 }
        return pop
    }

    // the month wheel turned back to January and on `month` rows, then the day wheel to that month's last day
    private fun turnToLastDay(pop: View, month: Int) {
        val months = pop.findViewById<NumberPicker>(R.id.hourView)
        repeat(11) { turn(months, false) }
        repeat(month) { turn(months, true) }
        repeat(30) { turn(pop.findViewById(R.id.minuteView), true) }
    }

    // a wheel turned one row (as a screen reader turns it)
    private fun turn(wheel: NumberPicker, forward: Boolean) {
        // View.NO_ID addresses the picker as a whole; idling the main looper for 500 ms runs the
        // scroll animation, and computeScroll applies its last step so the value, and any wheel
        // that depends on it, is updated before the next turn.
        wheel.accessibilityNodeProvider.performAction(View.NO_ID, if (forward) ACTION_SCROLL_FORWARD else ACTION_SCROLL_BACKWARD, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        wheel.computeScroll()
    }

    class Results {
        val events = ArrayList<ConditionEventEntity>()
        @Subscribe
        fun on(event: ConditionEventEntity) {
            events.add(event)
        }
    }

    @Test
    fun conditionScreenTakesBothDatesOrNeither() {
        val results = Results()
        // Registered before the screen is built and unregistered in finally, so a failing
        // assertion cannot leave it on the shared default bus for later tests.
        EventBus.getDefault().register(results)
        try {
            val intent = Intent(app, ConditionActivity::class.java).putExtra("currType", 1005)
            val screen = Robolectric.buildActivity(ConditionActivity::class.java, intent).setup().get()
            val start = screen.findViewById<TextView>(R.id.startDateView)
            val end = screen.findViewById<TextView>(R.id.endDateView)
            val submit = screen.findViewById<View>(R.id.submitView)

            // With only one date filled, submit shows a toast naming the missing one, posts no
            // event and keeps the screen open; the other half swaps which date is set.
            start.text = "2026年01月01日"
            submit.performClick()
            assertEquals(screen.getString(R.string.input_end_time), HubTestSupport.latestToastText())
            start.text = ""
            end.text = "2026年01月01日"
            submit.performClick()
            assertEquals(screen.getString(R.string.input_begin_time), HubTestSupport.latestToastText())
            assertTrue(results.events.isEmpty())
            assertFalse(screen.isFinishing)

            // With neither date, the submit goes through: exactly one event, with an empty
            // startTime, and the screen finishes.
            end.text = ""
            submit.performClick()
            assertEquals("", results.events.single().startTime)
            assertTrue(screen.isFinishing)
        } finally {
            EventBus.getDefault().unregister(results)
        }
    }

    @Test
    fun conditionScreenWithAPlatformNoLongerListedStillSubmits() {
        val results = Results()
        EventBus.getDefault().register(results)
        try {
            // A platformId the screen has no entry for must not block the submit: one event is
            // posted and the screen finishes.
            val intent = Intent(app, ConditionActivity::class.java).putExtra("currType", 1005).putExtra("platformId", "无此平台")
            val screen = Robolectric.buildActivity(ConditionActivity::class.java, intent).setup().get()
            screen.findViewById<View>(R.id.submitView).performClick()
            assertEquals(1, results.events.size)
            assertTrue(screen.isFinishing)
        } finally {
            EventBus.getDefault().unregister(results)
        }
    }
}
