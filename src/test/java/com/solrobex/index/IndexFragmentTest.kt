package com.solrobex.index

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.index.fragment.index.IndexFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** E6: the home dashboard shows the stand-in's backlog counts, calendar and trends. */
@RunWith(RobolectricTestRunner::class)
class IndexFragmentTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        cn.tortaren.www.frame.ui.BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun home(): View {
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        return (activity.fragments[0] as IndexFragment).requireView()
    }

    @Test
    fun dashboardShowsBacklogCountsCalendarAndTrends() {
        server.put("GET", "mo/user_push_report/indexPageStatisticsData",
            """{"code":200,"succ":true,"msg":"","data":{"todayToBePublishedCount":3,"todaySuccessPublishedCount":5,"pendingAuditCount":2,"unprocessedCommentCount28":7}}""")
        server.put("POST", "msg/list",
            """{"code":200,"succ":true,"msg":"","data":{"examineNoRead":1,"allNoRead":4,"totalNum":4,"sysNoRead":2,"groupNoRead":1,"data":[]}}""")
        val view = home()

        assertEquals("3", view.findViewById<AppCompatTextView>(R.id.toBePublishedTV).text.toString())
        assertEquals("5", view.findViewById<AppCompatTextView>(R.id.publishedTV).text.toString())
        assertEquals("2", view.findViewById<AppCompatTextView>(R.id.pendingAuditTV).text.toString())
        assertEquals("7", view.findViewById<AppCompatTextView>(R.id.commentTV).text.toString())
        assertEquals("草稿箱（0）", view.findViewById<AppCompatTextView>(R.id.draftNumTV).text.toString())
        assertEquals(4, IndexActivity.allNoRead)
        assertEquals(2, IndexActivity.systemNoRead)
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rankingRV).adapter!!.itemCount)
        assertEquals(1, view.findViewById<RecyclerView>(R.id.trendRV).adapter!!.itemCount)
        // the stand-in's account has no package: the upgrade tip shows
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.packageUpgradeTipTV).visibility)
    }

    @Test
    fun signedOutDashboardAsksForNoAccountData() {
        com.solrobex.constant.login = false
        val view = home()

        assertEquals(null, server.lastRequest("GET", "mo/user_push_report/indexPageStatisticsData"))
        assertEquals("0", view.findViewById<AppCompatTextView>(R.id.toBePublishedTV).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.packageUpgradeTipTV).visibility)
    }
}
