/*
 * Robolectric tests of ChartActivity's two pager pages. ChartFragment on page 0 draws the
 * accounts' totals as a line chart and lists a ranking; ObserveFragment on page 1 lists the
 * monitored accounts. start signs in and puts a one-series totals answer and a two-account
 * ranking. Each popup filter for period, sort or platform sends a new request, and the tests read
 * its params or body from the StubServer. Popups are found through the application shadow's latest
 * popup window, and their lists are measured and laid out before any rows are read.
 */
package com.solrobex.chart

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.LineChart
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.chart.fragment.ChartFragment
import com.solrobex.chart.fragment.ObserveFragment
import com.solrobex.exchange.type.PackageTypeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * The data-centre overview (totals with their trend, the account ranking by period and sort)
 * and monitoring other accounts: its gates (the module switch, the package's permission, else the
 * upgrade view) and the monitored list's sort, platform filter and removal.
 */
@RunWith(RobolectricTestRunner::class)
class ChartActivityTest {

    private lateinit var server: StubServer

    /**
     * Template for one chart point: point.format fills the two %s in order, the date (followed by
     * 00:00) as x and the number as y.
     */
    private val point = """{"x":"%s 00:00","y":%s,"rate":"","category":"","value":"","proportion":""}"""

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        // Totals and ranking are GETs whose filters travel as query params; the monitored list is
        // a POST whose filters are in its JSON body.
        server.put("GET", "mo/user_push_report/oauthUserSumData", """{"code":200,"succ":true,"msg":"","data":[
            {"name":"粉丝总数","value":"1200","rate":"5%","count1":0,"count7":0,"total":1200,
             "chartData":[${point.format("2026-03-01", 1000)},${point.format("2026-03-02", 1100)},${point.format("2026-03-03", 1200)}]}]}""")
        // Two ranked accounts from different sources, so a platform filter can be told apart from
        // the unfiltered list.
        server.put("GET", "mo/user_push_report/oauthUserList_data_2_14", """{"code":200,"succ":true,"msg":"","data":[
            {"id":"1","nickname":"甲","username":"a","avatar":"","source":"TWITTER","uuid":"1","fansCount":"10","fansCount_rate":"1%","fansGrowth":"2","fansGrowth_rate":"0%","engagement":"3","engagement_rate":"-1%","postCount":"4","postCount_rate":"0%","isMontiorAccount":false},
            {"id":"2","nickname":"乙","username":"b","avatar":"","source":"WEIBO","uuid":"2","fansCount":"20","fansCount_rate":"1%","fansGrowth":"5","fansGrowth_rate":"0%","engagement":"6","engagement_rate":"1%","postCount":"7","postCount_rate":"0%","isMontiorAccount":false}]}""")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun overviewChartsTheTotalsAndRanksTheAccounts() {
        val activity = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val fragment = activity.fragments[0] as ChartFragment
        val view = fragment.requireView()

        val request = server.lastRequest("GET", "mo/user_push_report/oauthUserSumData")
        // The overview starts with the period week.
        assertEquals("week", request.params["period"])
        // The line chart is the second child of countLayout.
        val chart = view.findViewById<LinearLayoutCompat>(R.id.countLayout).getChildAt(1) as LineChart
        val set = chart.data.getDataSetByIndex(0)
        // The chart's y values come from the points in the order they were given.
        assertEquals(listOf(1000f, 1100f, 1200f), (0 until set.entryCount).map { set.getEntryForIndex(it).y })
        // The x-axis formatter turns index 1 into the second point's month and day only, dropping
        // the year and the time.
        assertEquals("03-02", chart.xAxis.valueFormatter.getAxisLabel(1f, chart.xAxis))
        assertEquals(2, view.findViewById<RecyclerView>(R.id.oAuthRecyclerView).adapter!!.itemCount)

        // The overview's hint names only its content; its right button reads 我知道了.
        view.findViewById<View>(R.id.hint01).performClick()
        // The hint dialog's knowTV carries the i_know string.
        assertEquals(activity.getString(R.string.i_know), fragment.hintDialog.dialog.findViewById<AppCompatTextView>(R.id.knowTV).text.toString())
        fragment.hintDialog.dismiss()

        // The ranking by another sort asks the list again with that sort.
        view.findViewById<AppCompatTextView>(R.id.sortView).performClick()
        // fansCountView in the sort popup sends sort=fansCount and sets the sort label to the same
        // name the totals answer uses.
        fragment.oauthSortDialog.popupWindow.contentView.findViewById<View>(R.id.fansCountView).performClick()
        HubTestSupport.settle(server)
        assertEquals("fansCount", server.lastRequest("GET", "mo/user_push_report/oauthUserList_data_2_14").params["sort"])
        assertEquals("粉丝总数", view.findViewById<AppCompatTextView>(R.id.sortView).text.toString())
    }

    @Test
    fun periodAndPlatformNarrowTheOverview() {
        val activity = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val fragment = activity.fragments[0] as ChartFragment
        val view = fragment.requireView()
        // Params of the most recent ranking request.
        fun ranking() = server.lastRequest("GET", "mo/user_push_report/oauthUserList_data_2_14").params

        // Yesterday asks the totals and the ranking of that one day (the statistics day of GMT-7).
        view.findViewById<View>(R.id.timeView).performClick()
        fragment.timeDialog.popupWindow.contentView.findViewById<View>(R.id.yesterdayView).performClick()
        HubTestSupport.settle(server)
        assertEquals("day", ranking()["period"])
        // Yesterday is the current time minus 86400000 ms (one day), formatted in the fragment's
        // own timeZone, so the test and the page agree on the date.
        val yesterday = java.text.SimpleDateFormat("yyyy-MM-dd").apply { timeZone = fragment.timeZone }
            .format(java.util.Date(System.currentTimeMillis() - 86400000L))
        val totals = server.lastRequest("GET", "mo/user_push_report/oauthUserSumData").params
        // The totals request spells that day as a range, from date-00:00:00 to date-23:59:59.
        assertEquals(listOf("day", "$yesterday-00:00:00", "$yesterday-23:59:59"), listOf(totals["period"], totals["startTime"], totals["endTime"]))
        assertEquals(activity.getString(R.string.fragment_index_data_change_yesterday), view.findViewById<AppCompatTextView>(R.id.timeView).text.toString())

        // A platform asks the ranking of that platform only; none there shows the empty view.
        server.put("GET", "mo/user_push_report/oauthUserList_data_2_14", """{"code":200,"succ":true,"msg":"","data":[]}""")
        view.findViewById<View>(R.id.platformView).performClick()
        val platforms = fragment.platformDialog.popupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        // The list is laid out 5000 px tall so that the row at index 6 exists; that row is the
        // WEIBO one, as the params and label asserted below show.
        platforms.measure(0, 0); platforms.layout(0, 0, 1080, 5000)
        platforms.getChildAt(6).performClick()
        HubTestSupport.settle(server)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.emptyView).visibility)
        // The platform narrows the ranking, and the period chosen before stays day.
        assertEquals(listOf("WEIBO", "day"), listOf(ranking()["platform"], ranking()["period"]))
        assertEquals(activity.getString(R.string.personal_center_weibo), view.findViewById<AppCompatTextView>(R.id.platformView).text.toString())
        assertEquals(0, view.findViewById<RecyclerView>(R.id.oAuthRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun monitoringNeedsThePackage() {
        // Module switch off.
        KrorainaApplication.moduleCompetenceEntry["data:monitor"] = 0
        val activity = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // The module switch off hides the tabs and the swipe to the monitoring page.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.magicIndicator).visibility)
        // isUserInputEnabled false blocks swiping only. The test can still move to page 1 by
        // setting currentItem.
        assertFalse(activity.findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled)
        val observe = activity.fragments[1] as ObserveFragment
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        HubTestSupport.settle(server)
        // The fragment is still created, but it shows payLayout and never posts the monitored-list
        // request.
        assertNotNull(observe.view)
        assertEquals(View.VISIBLE, observe.requireView().findViewById<View>(R.id.payLayout).visibility)
        assertEquals(null, server.lastRequest("POST", "mo/user_push_report/oauthUserList_data_monitor"))
        observe.requireView().findViewById<View>(R.id.payView).performClick()
        // payView leads to PackageTypeActivity.
        assertEquals(PackageTypeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * One monitored-account row. The id also builds its nickname, username and uuid u<id>, and the
     * delete request names the account by that uuid.
     */
    private fun monitored(id: String, source: String) =
        """{"id":"$id","nickname":"账号$id","username":"a$id","avatar":"","source":"$source","uuid":"u$id","fansCount":"10","fansGrowth":"1","postCount":"2","isMontiorAccount":false}"""

    /**
     * Puts a monitored list holding the given rows; with no rows it answers an empty list.
     */
    private fun monitorList(vararg rows: String) = server.put("POST", "mo/user_push_report/oauthUserList_data_monitor",
        """{"code":200,"succ":true,"msg":"","data":[${rows.joinToString(",")}]}""")

    /**
     * Takes the list from the latest popup window and lays it out tall, so that its rows exist
     * before getChildAt is called.
     */
    private fun popupList(): RecyclerView {
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        return list
    }

    @Test
    fun monitoredAccountsAreSortedFilteredAndRemoved() {
        KrorainaApplication.userInfoEntity.allPerms = arrayListOf("datacenter:dataMonitor")
        KrorainaApplication.moduleCompetenceEntry["data:monitor"] = 1
        monitorList(monitored("1", "TWITTER"), monitored("2", "WEIBO"))
        val activity = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.magicIndicator).visibility)
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        HubTestSupport.settle(server)
        val view = (activity.fragments[1] as ObserveFragment).requireView()
        val list = view.findViewById<RecyclerView>(R.id.oAuthRecyclerView)
        fun body() = server.lastRequest("POST", "mo/user_push_report/oauthUserList_data_monitor").body
        // The monitored list is first asked for sorted by monitorDate.
        assertTrue(body().contains("\"sort\":\"monitorDate\""))
        assertEquals(2, list.adapter!!.itemCount)

        // Another sort asks the list again with that sort.
        view.findViewById<View>(R.id.sortView).performClick()
        // fansView asks for sort=fansGrowth and sets the sort label to new followers.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.fansView).performClick()
        HubTestSupport.settle(server)
        assertTrue(body().contains("\"sort\":\"fansGrowth\""))
        assertEquals("新增粉丝", view.findViewById<AppCompatTextView>(R.id.sortView).text.toString())

        // A platform asks the list of that platform only and shows what comes back.
        monitorList(monitored("2", "WEIBO"))
        // The narrowed answer was put first, so the reload returns only account 2.
        view.findViewById<View>(R.id.platformView).performClick()
        popupList().getChildAt(6).performClick()
        HubTestSupport.settle(server)
        assertTrue(body().contains("\"platform\":\"WEIBO\""))
        assertEquals(activity.getString(R.string.personal_center_weibo), view.findViewById<AppCompatTextView>(R.id.platformView).text.toString())
        assertEquals(1, list.adapter!!.itemCount)

        // Stopping the monitoring asks first, then removes the account and the row goes.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // moreView opens a confirm popup, and nothing is deleted until that popup's first row is
        // clicked.
        list.getChildAt(0).findViewById<View>(R.id.moreView).performClick()
        val ask = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertNull(server.lastRequest("POST", "mo/user_push_report/oauthUserList_monitor_delete"))
        // The list is emptied before confirming, so the reload after the delete shows
        // searchEmptyLayout.
        monitorList()
        popupList().getChildAt(0).performClick()
        // The delete names the account by its oauthUserUUid, u2.
        assertTrue(server.awaitRequest("POST", "mo/user_push_report/oauthUserList_monitor_delete", 5000).body.contains("\"oauthUserUUid\":\"u2\""))
        HubTestSupport.settle(server)
        assertFalse(ask.isShowing)
        // The confirm popup closes, and the emptied list is hidden in favour of searchEmptyLayout.
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.searchEmptyLayout).visibility)

        // Yesterday asks the list of that day; a refused list is told.
        server.put("POST", "mo/user_push_report/oauthUserList_data_monitor", """{"code":500,"succ":false,"msg":"观测列表加载失败"}""")
        view.findViewById<View>(R.id.timeView).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.yesterdayView).performClick()
        // The refused list's msg is shown as a toast, and the request still carried period day.
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "观测列表加载失败" })
        assertTrue(body().contains("\"period\":\"day\""))
    }
}
