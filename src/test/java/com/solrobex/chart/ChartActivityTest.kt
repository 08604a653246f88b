package com.solrobex.chart

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.chart.fragment.ChartFragment
import com.solrobex.chart.fragment.ObserveFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/**
 * E1 the data-centre overview (totals with their trend, the account ranking by period and sort)
 * and E3's gate (the free account sees the upgrade view on the monitoring page).
 */
@RunWith(RobolectricTestRunner::class)
class ChartActivityTest {

    private lateinit var server: StubServer

    private val point = """{"x":"%s 00:00","y":%s,"rate":"","category":"","value":"","proportion":""}"""

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        server.put("GET", "mo/user_push_report/oauthUserSumData", """{"code":200,"succ":true,"msg":"","data":[
            {"name":"粉丝总数","value":"1200","rate":"5%","count1":0,"count7":0,"total":1200,
             "chartData":[${point.format("2026-03-01", 1000)},${point.format("2026-03-02", 1100)},${point.format("2026-03-03", 1200)}]}]}""")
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
        assertEquals("week", request.params["period"])
        val chart = view.findViewById<LinearLayoutCompat>(R.id.countLayout).getChildAt(1) as LineChart
        val set = chart.data.getDataSetByIndex(0)
        assertEquals(listOf(1000f, 1100f, 1200f), (0 until set.entryCount).map { set.getEntryForIndex(it).y })
        assertEquals("03-02", chart.xAxis.valueFormatter.getAxisLabel(1f, chart.xAxis))
        assertEquals(2, view.findViewById<RecyclerView>(R.id.oAuthRecyclerView).adapter!!.itemCount)

        // The ranking by another sort asks the list again with that sort.
        view.findViewById<AppCompatTextView>(R.id.sortView).performClick()
        fragment.oauthSortDialog.popupWindow.contentView.findViewById<View>(R.id.fansCountView).performClick()
        HubTestSupport.settle(server)
        assertEquals("fansCount", server.lastRequest("GET", "mo/user_push_report/oauthUserList_data_2_14").params["sort"])
        assertEquals("粉丝总数", view.findViewById<AppCompatTextView>(R.id.sortView).text.toString())
    }

    @Test
    fun monitoringNeedsThePackage() {
        val activity = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val observe = activity.fragments[1] as ObserveFragment
        activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem = 1
        HubTestSupport.settle(server)
        assertNotNull(observe.view)
        assertEquals(View.VISIBLE, observe.requireView().findViewById<View>(R.id.payLayout).visibility)
        assertEquals(null, server.lastRequest("POST", "mo/user_push_report/oauthUserList_data_monitor"))
    }
}
