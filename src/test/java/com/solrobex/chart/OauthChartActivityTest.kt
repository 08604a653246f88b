/*
 * Robolectric tests of OauthChartActivity, run against a StubServer started and signed in before
 * each test. Each test registers canned JSON replies by method and path, then opens the activity.
 * It opens either by clicking a row of ChartActivity's ranking list and reusing the started
 * intent, or directly with an OauthUserInfo "data" extra. After HubTestSupport.settle or idleUntil
 * lets the requests finish, tests check chart entry values, which section each tab shows, toasts
 * and the bodies the activity posted. Routes must be put before the activity is built, since
 * loading starts during setup.
 */
package com.solrobex.chart

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonParser
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.OauthUserInfo
import com.solrobex.chart.fragment.ObserveFragment
import com.solrobex.chart.oauth.OauthChartActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File

/**
 * One account's analytics (the series each platform's helper computes, its tab sections, the
 * day / custom period switch) and the analytics of a monitored account.
 */
@RunWith(RobolectricTestRunner::class)
class OauthChartActivityTest {

    private lateinit var server: StubServer

    /**
     * Wraps data in a success envelope with code 200 and succ true; failure cases pass a raw
     * envelope with code 500 and succ false instead.
     */
    private fun ok(data: String) = """{"code":200,"succ":true,"msg":"","data":$data}"""
    /**
     * One chart point whose x is a day-of-month string and whose y is the given value; the other
     * fields are left empty.
     */
    private fun point(day: String, y: Int) = """{"x":"2026-03-$day 00:00","y":$y,"rate":"","category":"","value":"","proportion":""}"""
    /**
     * One named series whose ys become points numbered from "01". For example metric("x", "", 5,
     * 8) yields days "01" and "02" with y 5 and 8.
     */
    private fun metric(name: String, value: String = "", vararg ys: Int) =
        """{"name":"$name","value":"$value","rate":"","count1":0,"count7":0,"total":0,"chartData":[${ys.mapIndexed { i, y -> point("0${i + 1}", y) }.joinToString(",")}]}"""
    /**
     * One account whose uuid is "u" plus id and whose nickname is "账号" plus id. The uuid is what
     * request bodies carry as oauthUserId.
     */
    private fun account(id: String, source: String) =
        """{"id":"$id","nickname":"账号$id","username":"a$id","avatar":"","source":"$source","uuid":"u$id","fansCount":"10","isMontiorAccount":false}"""

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
    }

    @After
    fun stop() = server.stop()

    /**
     * Reads the y of every entry of the first data set only; a chart without data fails here.
     */
    private fun ys(chart: Chart<*>): List<Float> {
        val set = chart.data.getDataSetByIndex(0)
        return (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }

    /**
     * Body of the last POST to that report path, used to check the period, dates and ids the
     * activity sent.
     */
    private fun body(path: String) = server.lastRequest("POST", "mo/oauthUserReport/$path").body

    /**
     * Measures and lays out at 1080x1920 so the RecyclerView creates its row views; without this
     * getChildAt(0) has nothing to return.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list
    }

    /**
     * Depth-first search under magicIndicator for the first TextView whose text equals title. The
     * !! fails the test when no tab carries that title.
     */
    private fun tab(activity: OauthChartActivity, title: String): View {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == title -> view
            view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        return find(activity.findViewById(R.id.magicIndicator))!!
    }

    /**
     * Content of the latest PopupWindow the app showed. It is re-read on every call, so it sees
     * the dialog shown most recently.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    @Test
    fun facebookFromTheRankingChartsItsSeriesByTabAndPeriod() {
        // The ranking list returns one FACEBOOK account, reached through the overview's first
        // fragment.
        server.put("GET", "mo/user_push_report/oauthUserList_data_2_14", ok("[${account("7", "FACEBOOK")}]"))
        server.put("POST", "mo/oauthUserReport/aggregateData", ok("[${metric("fansCount", "1200")}]"))
        server.put("POST", "mo/oauthUserReport/lineChart", ok("[${metric("fansCount", "", 1000, 1100, 1200)},${metric("reactionTotal", "", 3, 4)}]"))
        // Two gender groups with two age categories each; the female percentages should become bar
        // values 25 and 15.
        server.put("POST", "mo/oauthUserReport/groupedBarChart", ok("""[{"name":"age_gender","value":"","rate":"","count1":0,"count7":0,"total":0,"chartData":[
            {"groupName":"male","rate":"60%","data":[{"category":"18-24","value":"30%"},{"category":"25-34","value":"30%"}]},
            {"groupName":"female","rate":"40%","data":[{"category":"18-24","value":"25%"},{"category":"25-34","value":"15%"}]}]}]"""))
        server.put("POST", "mo/oauthUserReport/barChart", ok("""[{"name":"fans_city","value":"","rate":"","count1":0,"count7":0,"total":0,"chartData":[
            {"category":"北京","value":"10","proportion":"60%"},{"category":"上海","value":"5","proportion":"40%"}]}]"""))

        val overview = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val ranking = overview.fragments[0].requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView)
        laidOut(ranking).getChildAt(0).performClick()
        // The intent started by the row click is handed to buildActivity, so the activity receives
        // the same extras.
        val started = shadowOf(overview).nextStartedActivity
        val activity = Robolectric.buildActivity(OauthChartActivity::class.java, started).setup().get()
        HubTestSupport.settle(server)

        // Without a chosen period the activity asks for the week, and the account's uuid u7 is
        // sent as oauthUserId.
        assertTrue(body("aggregateData").contains("\"period\":\"week\""))
        assertTrue(body("aggregateData").contains("\"oauthUserId\":\"u7\""))
        assertEquals("1200", activity.findViewById<AppCompatTextView>(R.id.fansTotalCountView).text.toString())
        assertEquals(listOf(1000f, 1100f, 1200f), ys(activity.findViewById(R.id.chartView)))
        assertEquals(listOf(3f, 4f), ys(activity.findViewById(R.id.dataLayoutInteractionsChartView)))
        val age = activity.findViewById<BarChart>(R.id.ageChartView)
        assertEquals(2, age.data.dataSets.size)
        assertEquals(listOf(25f, 15f), (0 until 2).map { age.data.getDataSetByIndex(1).getEntryForIndex(it).y })
        // The pie takes the group rates, 60% and 40%.
        assertEquals(listOf(60f, 40f), ys(activity.findViewById<PieChart>(R.id.genderChartView)))
        // The city list gets one row per city category.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.cityRankingListView).adapter!!.itemCount)

        // Each tab shows its own section: effect first, then audience, then content.
        assertTrue(activity.findViewById<View>(R.id.praiseCountChartView).isShown)
        // Before any tab click, the effect section is visible and the audience section is hidden.
        assertFalse(age.isShown)
        tab(activity, "受众").performClick()
        assertTrue(age.isShown)
        assertFalse(activity.findViewById<View>(R.id.praiseCountChartView).isShown)
        tab(activity, "内容").performClick()
        assertTrue(activity.findViewById<View>(R.id.dataLayoutInteractionsChartView).isShown)
        assertFalse(age.isShown)

        // Yesterday asks one day; a custom range asks its own dates.
        activity.findViewById<View>(R.id.timeView).performClick()
        popup().findViewById<View>(R.id.yesterdayView).performClick()
        popup().findViewById<View>(R.id.submitView).performClick()
        HubTestSupport.settle(server)
        val day = body("aggregateData")
        assertTrue(day.contains("\"period\":\"day\""))
        // Takes the 10-character start date and expects the end to be the same day at 23:59:59, so
        // yesterday spans exactly one day.
        val start = Regex("\"startTimeParam\":\"([0-9-]{10})").find(day)!!.groupValues[1]
        assertTrue(day.contains("\"endTimeParam\":\"$start-23:59:59\""))

        activity.findViewById<View>(R.id.timeView).performClick()
        // The start field is clicked to enter custom mode; both dates are then set as text instead
        // of through a picker.
        popup().findViewById<View>(R.id.startDateView).performClick()
        popup().findViewById<AppCompatTextView>(R.id.startDateView).text = "2024年3月9日"
        popup().findViewById<AppCompatTextView>(R.id.endDateView).text = "2024年3月31日"
        popup().findViewById<View>(R.id.submitView).performClick()
        HubTestSupport.settle(server)
        val custom = body("lineChart")
        assertTrue(custom.contains("\"period\":\"customize\""))
        // Custom dates are sent zero-padded, the start at 00:00:00 and the end at 23:59:59, with
        // period customize.
        assertTrue(custom.contains("\"startTimeParam\":\"2024-03-09-00:00:00\""))
        assertTrue(custom.contains("\"endTimeParam\":\"2024-03-31-23:59:59\""))
        assertEquals("2024.3.9 - 2024.3.31", activity.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
    }

    @Test
    fun theTitleSwitchesToAnotherAccountOfTheRanking() {
        server.put("GET", "mo/user_push_report/oauthUserList_data_2_14", ok("[${account("7", "FACEBOOK")},${account("8", "TWITTER")}]"))
        val overview = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        fun ranking() = overview.fragments[0].view?.findViewById<RecyclerView>(R.id.oAuthRecyclerView)
        // Waits until the adapter holds both rows, because the ranking loads asynchronously.
        assertTrue(HubTestSupport.idleUntil { ranking()?.adapter?.itemCount == 2 })
        laidOut(ranking()!!).getChildAt(0).performClick()
        val activity = Robolectric.buildActivity(OauthChartActivity::class.java, shadowOf(overview).nextStartedActivity).setup().get()
        HubTestSupport.settle(server)

        // Clicking the title opens a popup listing the ranking's accounts.
        activity.findViewById<View>(R.id.titleLayout).performClick()
        val accounts = laidOut(popup().findViewById(R.id.recyclerView))
        assertEquals(2, accounts.childCount)
        // Clearing first means only requests made after picking the second account can satisfy the
        // wait below.
        server.clearRequests()
        accounts.getChildAt(1).performClick()
        // Switching accounts must re-request aggregateData for u8 and retitle the page with that
        // nickname.
        assertTrue(HubTestSupport.idleUntil { server.lastRequest("POST", "mo/oauthUserReport/aggregateData")?.body?.contains("\"oauthUserId\":\"u8\"") == true })
        assertEquals("账号8", activity.findViewById<AppCompatTextView>(R.id.titleTV).text.toString())
    }

    @Test
    fun twitterChartsItsTrendTopPostAndLatestPosts() {
        // For this source fansCount feeds the main chart and favouriteCount the interactions chart
        // by default; shareCount appears only after its tile is clicked.
        server.put("POST", "mo/oauthUserReport/lineChart", ok("[${metric("fansCount", "", 5, 8)},${metric("favouriteCount", "", 1, 2, 3)},${metric("shareCount", "", 9)}]"))
        // Posts in the shipped form, as the stand-in gives them.
        val shipped = JsonParser.parseString(File("stubs/server/data/POST/mo/oauthUserReport/latestPosts.json").readText())
            .asJsonObject["data"].asJsonArray[0].asJsonObject
        // Copies the data-file post and overrides id, message, type and metricData.engagement.
        fun post(id: String, message: String, type: String = "") = shipped.deepCopy().apply {
            addProperty("id", id); addProperty("message", message); addProperty("type", type)
            this["metricData"].asJsonObject.addProperty("engagement", "42")
        }
        // The hot post is keyed by engagement. Type "share" should add the 【转发贴文】 prefix, and
        // engagement 42 should read "互动量：42".
        server.put("POST", "mo/oauthUserReport/hotPost", ok("""{"engagement":${post("p1", "最热的一条", "share")}}"""))
        server.put("POST", "mo/oauthUserReport/latestPosts", ok("[${post("p1", "一")},${post("p2", "二")}]"))
        val activity = open("TWITTER")

        assertEquals(listOf(5f, 8f), ys(activity.findViewById(R.id.chartView)))
        assertEquals(listOf(1f, 2f, 3f), ys(activity.findViewById(R.id.dataLayoutInteractionsChartView)))
        activity.findViewById<View>(R.id.shareCountLayout).performClick()
        assertEquals(listOf(9f), ys(activity.findViewById(R.id.dataLayoutInteractionsChartView)))
        // The tile with no series empties the main chart into its empty view.
        activity.findViewById<View>(R.id.pushCountLayout).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chartViewEmptyView).visibility)

        val top = activity.findViewById<ViewGroup>(R.id.engagementMostPostLayout).getChildAt(0)
        assertEquals("【转发贴文】最热的一条", top.findViewById<TextView>(R.id.contentView).text.toString())
        assertEquals("互动量：42", top.findViewById<TextView>(R.id.statisticsView).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.postRecyclerView).adapter!!.itemCount)
        // Latest posts are asked for with a limit of "20", sent as a string.
        assertTrue(server.lastRequest("POST", "mo/oauthUserReport/latestPosts").body.contains("\"limit\":\"20\""))
    }

    /**
     * Opens account "4" of the given source directly with the "data" extra, bypassing the
     * overview, and waits for its requests.
     */
    private fun open(source: String): OauthChartActivity {
        val data = com.google.gson.Gson().fromJson(account("4", source), OauthUserInfo::class.java)
        val activity = Robolectric.buildActivity(OauthChartActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OauthChartActivity::class.java).putExtra("data", data)).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    @Test
    fun weiboAndLinkedinShowEachSectionUnderItsTab() {
        // For weibo, fansCount feeds the main chart and fansGrowth the fans chart, which is shown
        // on the default tab.
        server.put("POST", "mo/oauthUserReport/lineChart", ok("[${metric("fansCount", "", 7, 9)},${metric("fansGrowth", "", 1, 2)}]"))
        val weibo = open("WEIBO")
        assertEquals(listOf(7f, 9f), ys(weibo.findViewById(R.id.chartView)))
        val fans = weibo.findViewById<View>(R.id.fansInfoCountChartView)
        assertEquals(listOf(1f, 2f), ys(fans as Chart<*>))
        assertTrue(fans.isShown)
        assertFalse(weibo.findViewById<View>(R.id.effectChartView).isShown)
        tab(weibo, "影响力").performClick()
        assertTrue(weibo.findViewById<View>(R.id.effectChartView).isShown)
        assertFalse(fans.isShown)
        tab(weibo, "内容").performClick()
        assertTrue(weibo.findViewById<View>(R.id.dataInteractionsChartView).isShown)

        // The route is replaced before opening linkedin, so the second activity charts
        // profileViews and clickCount.
        server.put("POST", "mo/oauthUserReport/lineChart", ok("[${metric("profileViews", "", 4, 6)},${metric("clickCount", "", 2, 3)}]"))
        val linkedin = open("LINKEDIN")
        val visitors = linkedin.findViewById<View>(R.id.profileViewsCountChartView)
        val interactions = linkedin.findViewById<View>(R.id.dataLayoutInteractionsChartView)
        assertEquals(listOf(4f, 6f), ys(visitors as Chart<*>))
        assertEquals(listOf(2f, 3f), ys(interactions as Chart<*>))
        assertTrue(visitors.isShown)
        assertFalse(interactions.isShown)
        tab(linkedin, "关注者").performClick()
        assertTrue(linkedin.findViewById<View>(R.id.followersAttentionLayout).isShown)
        assertFalse(visitors.isShown)
        tab(linkedin, "内容").performClick()
        assertTrue(interactions.isShown)
    }

    @Test
    fun facebookAgeChartShowsAllSevenAgeGroups() {
        val ages = listOf("13-17", "18-24", "25-34", "35-44", "45-54", "55-64", "65+")
        fun group(name: String) = """{"groupName":"$name","rate":"50%","data":[${ages.joinToString(",") { """{"category":"$it","value":"5%"}""" }}]}"""
        // Both groups carry all seven age categories at 5% each.
        server.put("POST", "mo/oauthUserReport/groupedBarChart", ok(
            """[{"name":"age_gender","value":"","rate":"","count1":0,"count7":0,"total":0,"chartData":[${group("male")},${group("female")}]}]"""))
        val age = open("FACEBOOK").findViewById<BarChart>(R.id.ageChartView)
        val last = age.data.getDataSetByIndex(1).getEntryForIndex(6)
        // The right edge of the seventh female bar, its x plus half the bar width, must not pass
        // the x-axis maximum.
        assertTrue(last.x + age.data.barWidth / 2 <= age.xAxis.axisMaximum)
    }

    @Test
    fun weiboLegendRowHidesItsSeries() {
        // On the weibo interactions chart engagement is the line with two entries. Clicking its
        // legend row is expected to drop the line data to null.
        server.put("POST", "mo/oauthUserReport/lineChart", ok("[${metric("engagement", "", 2, 4)},${metric("favouriteCount", "", 1, 1)},${metric("commentCount", "", 1, 1)},${metric("shareCount", "", 1, 1)}]"))
        val activity = open("WEIBO")
        val chart = activity.findViewById<com.github.mikephil.charting.charts.CombinedChart>(R.id.dataInteractionsChartView)
        assertEquals(2, chart.data.lineData.entryCount)
        activity.findViewById<View>(R.id.engagementLegendLayout).performClick()
        assertNull(chart.data.lineData)
    }

    /**
     * Copies the first post of the data file and sets its id and metricData.totalPlay.
     */
    private fun shippedPost(id: String, totalPlay: String) = JsonParser.parseString(
        File("stubs/server/data/POST/mo/oauthUserReport/latestPosts.json").readText()
    ).asJsonObject["data"].asJsonArray[0].asJsonObject.deepCopy().apply {
        addProperty("id", id)
        this["metricData"].asJsonObject.addProperty("totalPlay", totalPlay)
    }

    @Test
    fun instagramKeepsItsOverviewAboveTheTabs() {
        // For instagram, fansGrowth is expected on the main chart, reach on the reach chart and
        // favouriteCount on interactions; engagement reaches the main chart through the
        // interactions tile.
        server.put("POST", "mo/oauthUserReport/lineChart", ok(
            "[${metric("fansGrowth", "", 3, 5)},${metric("reach", "", 10, 20)},${metric("favouriteCount", "", 1, 2)},${metric("engagement", "", 7)}]"))
        // The post list is refused with code 500, and its msg is expected as a toast.
        server.put("POST", "mo/oauthUserReport/latestPosts", """{"code":500,"succ":false,"msg":"贴文加载失败"}""")
        val activity = open("INSTAGRAM")
        val main = activity.findViewById<View>(R.id.chartView)
        val reach = activity.findViewById<View>(R.id.overrideCountChartView)
        val interactions = activity.findViewById<View>(R.id.dataLayoutInteractionsChartView)
        assertEquals(listOf(3f, 5f), ys(main as Chart<*>))
        assertEquals(listOf(10f, 20f), ys(reach as Chart<*>))
        assertEquals(listOf(1f, 2f), ys(interactions as Chart<*>))
        // The main chart stays visible on both tabs while each tab's own section swaps.
        assertTrue(reach.isShown && main.isShown)
        assertFalse(interactions.isShown)
        tab(activity, "内容").performClick()
        assertTrue(interactions.isShown && main.isShown)
        assertFalse(reach.isShown)
        activity.findViewById<View>(R.id.interactionsCountLayout).performClick()
        assertEquals(listOf(7f), ys(main))
        // The refused post list of the chain is told.
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "贴文加载失败" })
    }

    @Test
    fun aCustomRangeThatIsThePastSevenDaysIsAskedAsTheWeek() {
        val activity = open("INSTAGRAM")
        // Formats the date n days back, computed in the GMT-7 zone, in the dialog's 年月日 form.
        fun daysAgo(n: Int) = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT-7")).apply { add(java.util.Calendar.DATE, -n) }
            .let { "${it[java.util.Calendar.YEAR]}年${it[java.util.Calendar.MONTH] + 1}月${it[java.util.Calendar.DATE]}日" }
        activity.findViewById<View>(R.id.timeView).performClick()
        popup().findViewById<View>(R.id.startDateView).performClick()
        popup().findViewById<AppCompatTextView>(R.id.startDateView).text = daysAgo(7)
        popup().findViewById<AppCompatTextView>(R.id.endDateView).text = daysAgo(1)
        popup().findViewById<View>(R.id.submitView).performClick()
        HubTestSupport.settle(server)
        // A custom range from seven days back to yesterday is expected to be sent as the week and
        // labelled 近7天.
        assertTrue(body("lineChart").contains("\"period\":\"week\""))
        assertEquals("近7天", activity.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
    }

    @Test
    fun bilibiliChartsItsSeriesAndWaitsForTheVideoDataOfANewAccount() {
        // Builds a BILIBILI account with the given updated time and isBilibiliEnable flag;
        // openBili opens it and settles.
        fun bili(id: String, updated: String, enabled: Boolean) = com.google.gson.Gson().fromJson(
            account(id, "BILIBILI"), OauthUserInfo::class.java).apply { this.updated = updated; isBilibiliEnable = enabled }
        fun openBili(data: OauthUserInfo) = Robolectric.buildActivity(OauthChartActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OauthChartActivity::class.java).putExtra("data", data)).setup().get()
                .also { HubTestSupport.settle(server) }
        server.put("POST", "mo/oauthUserReport/lineChart", ok(
            "[${metric("fansCount", "", 100, 110)},${metric("engagement", "", 6, 9)},${metric("danmaku", "", 4, 5)}]"))
        // An enabled account updated earlier shows its data. Danmaku fills the interactions chart,
        // and the interactions tile puts engagement on the main chart.
        val old = openBili(bili("8", "2026-03-01 10:00:00", true))
        assertEquals(listOf(100f, 110f), ys(old.findViewById(R.id.chartView)))
        assertEquals(listOf(4f, 5f), ys(old.findViewById(R.id.dataLayoutInteractionsChartView)))
        assertEquals(View.GONE, old.findViewById<View>(R.id.emptyLayout).visibility)
        old.findViewById<View>(R.id.interactionsCountLayout).performClick()
        assertEquals(listOf(6f, 9f), ys(old.findViewById(R.id.chartView)))

        // Authorised today: the video data is due two days later, so interactions stay empty.
        val now = java.text.SimpleDateFormat("yyyy-MM-dd HH").apply { timeZone = java.util.TimeZone.getTimeZone("GMT+8") }
        val fresh = openBili(bili("9", now.format(java.util.Date()), false))
        assertEquals(View.VISIBLE, fresh.findViewById<View>(R.id.emptyLayout).visibility)
        // The empty text names the account, so it contains 账号9.
        assertTrue(fresh.findViewById<TextView>(R.id.emptyTextView).text.contains("账号9"))
        assertEquals(View.GONE, fresh.findViewById<View>(R.id.dataLayoutInteractionsChartView).visibility)
        fresh.findViewById<View>(R.id.interactionsCountLayout).performClick()
        assertEquals(View.GONE, fresh.findViewById<View>(R.id.chartView).visibility)
    }

    @Test
    fun douyinChartsTrafficInteractionAndFanPortraitByTab() {
        // For douyin, fansCount feeds the main chart, playCount the play chart and engagement the
        // interactions chart.
        server.put("POST", "mo/oauthUserReport/lineChart", ok(
            "[${metric("fansCount", "", 50, 60)},${metric("engagement", "", 2, 4)},${metric("playCount", "", 30, 40)}]"))
        // The age bars take the proportions, 30 and 70, not the raw values 3 and 7. The gender row
        // with category "1" at 30% is expected as "男 30%" and as progress 30 of max 100.
        server.put("POST", "mo/oauthUserReport/barChart", ok("""[{"name":"ageDistributions","value":"","rate":"","count1":0,"count7":0,"total":0,"chartData":[
            {"category":"18-23","value":"3","proportion":"30%"},{"category":"50-","value":"7","proportion":"70%"}]},
            {"name":"genderDistributions","value":"","rate":"","count1":0,"count7":0,"total":0,"chartData":[
            {"category":"1","value":"30","proportion":"30%"},{"category":"2","value":"70","proportion":"70%"}]}]"""))
        // Two hot-post keys give two most-played rows. No praise posts are returned, so that
        // section's empty layout shows.
        server.put("POST", "mo/oauthUserReport/hotPost", ok("""{"totalPlay":${shippedPost("p1", "90")},"totalPlay_2":${shippedPost("p2", "80")}}"""))
        val activity = open("DOUYIN")
        // Hot posts for douyin are requested over days_30.
        assertTrue(body("hotPost").contains("\"period\":\"days_30\""))
        val main = activity.findViewById<View>(R.id.chartView)
        val plays = activity.findViewById<View>(R.id.playCountChartView)
        val interactions = activity.findViewById<View>(R.id.interactionsChartView)
        val age = activity.findViewById<View>(R.id.ageBarChartView)
        assertEquals(listOf(50f, 60f), ys(main as Chart<*>))
        assertEquals(listOf(30f, 40f), ys(plays as Chart<*>))
        assertEquals(listOf(2f, 4f), ys(interactions as Chart<*>))
        assertEquals(listOf(30f, 70f), ys(age as Chart<*>))
        val gender = activity.findViewById<android.widget.ProgressBar>(R.id.genderProgressView)
        assertEquals(30 to 100, gender.progress to gender.max)
        assertEquals("男 30%", activity.findViewById<TextView>(R.id.manGenderValueView).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.playMostPostRecyclerView).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.praiseMostPostEmptyLayout).visibility)

        assertTrue(plays.isShown && main.isShown)
        assertFalse(interactions.isShown || age.isShown)
        tab(activity, "互动").performClick()
        assertTrue(interactions.isShown && main.isShown)
        assertFalse(plays.isShown)
        tab(activity, "粉丝画像").performClick()
        assertTrue(age.isShown)
        assertFalse(interactions.isShown)
    }

    @Test
    fun douyinDevicePieTakesTheColoursOfItsListAndSectionHintsKeepTheirTitle() {
        // The first row has value 0 and no proportion. The pie is expected to carry exactly two
        // colours, theme 95 and theme 90, matching the two nonzero rows.
        server.put("POST", "mo/oauthUserReport/barChart", ok("""[{"name":"deviceDistributions","value":"","rate":"","count1":0,"count7":0,"total":0,"chartData":[
            {"category":"A","value":"0","proportion":""},{"category":"B","value":"6","proportion":"60%"},{"category":"C","value":"4","proportion":"40%"}]}]"""))
        val activity = open("DOUYIN")
        val pie = activity.findViewById<PieChart>(R.id.devicePieChartView)
        assertEquals(listOf(activity.getColor(R.color.colorTheme_95), activity.getColor(R.color.colorTheme_90)),
            pie.data.getDataSetByIndex(0).colors)
        // Each section hint opens a dialog whose title must stay visible. playCountTitleView is
        // clicked before each hint.
        for (hint in listOf(R.id.activeAttentionLayout, R.id.portraitAttentionLayout)) {
            activity.findViewById<View>(R.id.playCountTitleView).performClick()
            activity.findViewById<View>(hint).performClick()
            val title = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.titleTV)
            assertEquals(View.VISIBLE, title.visibility)
        }
    }

    @Test
    fun youtubeChartsItsSeriesAndMostWatchedVideos() {
        server.put("POST", "mo/oauthUserReport/lineChart", ok(
            "[${metric("fansCount", "", 11, 12)},${metric("favouriteCount", "", 5, 6)},${metric("dislikeCount", "", 1)}]"))
        // The GOOGLE source asks hotPostList for totalPlay with limit "3". One returned video
        // gives one row reading "观看次数：300".
        server.put("POST", "mo/oauthUserReport/hotPostList", ok("[${shippedPost("v1", "300")}]"))
        val activity = open("GOOGLE")
        val hot = body("hotPostList")
        assertTrue(hot.contains("\"metric\":\"totalPlay\"") && hot.contains("\"limit\":\"3\""))
        assertEquals(listOf(11f, 12f), ys(activity.findViewById(R.id.chartView)))
        assertEquals(listOf(5f, 6f), ys(activity.findViewById(R.id.dataLayoutInteractionsChartView)))
        // The detestCount tile switches the interactions chart to the dislikeCount series.
        activity.findViewById<View>(R.id.detestCountLayout).performClick()
        assertEquals(listOf(1f), ys(activity.findViewById(R.id.dataLayoutInteractionsChartView)))
        val watched = activity.findViewById<ViewGroup>(R.id.watchMostPostLayout)
        assertEquals(1, watched.childCount)
        assertEquals("观看次数：300", watched.getChildAt(0).findViewById<TextView>(R.id.statisticsView).text.toString())
    }

    @Test
    fun monitoredAccountOpensItsObserveAnalytics() {
        // The dataMonitor permission and the data:monitor module flag are set before the overview
        // opens; the test expects the observe page at index 1 to list monitored accounts.
        KrorainaApplication.userInfoEntity.allPerms = arrayListOf("datacenter:dataMonitor")
        KrorainaApplication.moduleCompetenceEntry["data:monitor"] = 1
        server.put("POST", "mo/user_push_report/oauthUserList_data_monitor", ok("[${account("5", "TWITTER")}]"))
        server.put("POST", "mo/oauthUserReport/lineChart_open", ok("[${metric("fansCount", "", 20, 30)}]"))
        server.put("POST", "mo/oauthUserReport/barChart_open", """{"code":500,"succ":false,"msg":"观测数据加载失败"}""")
        val overview = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        overview.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        HubTestSupport.settle(server)
        val list = (overview.fragments[1] as ObserveFragment).requireView().findViewById<RecyclerView>(R.id.oAuthRecyclerView)
        laidOut(list).getChildAt(0).performClick()
        val started = shadowOf(overview).nextStartedActivity
        // A row of the observe list starts the activity with isObserve true.
        assertTrue(started.getBooleanExtra("isObserve", false))

        // Cleared so the checks below see only requests made by the observe activity.
        server.clearRequests()
        val activity = Robolectric.buildActivity(OauthChartActivity::class.java, started).setup().get()
        HubTestSupport.settle(server)
        // An observed account posts to the _open routes with a fixed metric list, and the plain
        // aggregateData route is never asked.
        assertTrue(body("lineChart_open").contains("\"metric\":\"favouriteCount,shareCount,fansCount,fansGrowth,postCount\""))
        assertTrue(body("aggregateData_open").contains("\"oauthUserId\":\"u5\""))
        assertNull(server.lastRequest("POST", "mo/oauthUserReport/aggregateData"))
        assertEquals(listOf(20f, 30f), ys(activity.findViewById(R.id.chartView)))
        // The refused last step of the observe chain is told.
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "观测数据加载失败" })
    }
}
