package com.solrobex.insight

import android.view.View
import com.solrobex.HubTestSupport
import com.solrobex.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** E7: the free account is offered the upgrade; the evaluation report opens from its share url. */
@RunWith(RobolectricTestRunner::class)
class InsightActivityTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        server.put("GET", "open/dongcha/shareurl", """{"code":200,"succ":true,"msg":"","data":"http://127.0.0.1/report/1"}""")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun freeAccountGetsTheUpgradeAndTheReportOpens() {
        val activity = Robolectric.buildActivity(InsightActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.exchangeView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.doLayout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.insightHistoryView).visibility)

        activity.mPresenter.goToDetail()
        HubTestSupport.settle(server)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailWebActivity::class.java.name, next.component!!.className)
        assertEquals("http://127.0.0.1/report/1", next.getStringExtra("url"))
    }
}
