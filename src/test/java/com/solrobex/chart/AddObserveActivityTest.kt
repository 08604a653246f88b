/*
 * Robolectric tests of AddObserveActivity against a StubServer. start signs in and puts a
 * one-account search answer, and tests put new answers before the action that reads them. A search
 * is sent through the keyboard's search action and posts its keyword. Each result row's addView
 * then switches monitoring through monitor_add and monitor_delete, and its label changes only
 * after the server answers. The second test reaches the same screen from ObserveFragment's empty
 * page on ChartActivity and checks that the monitored list then holds the new account.
 */
package com.solrobex.chart

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.chart.add.AddObserveActivity
import com.solrobex.chart.fragment.ObserveFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Search accounts by keyword (one required) and turn monitoring on or off for one. */
@RunWith(RobolectricTestRunner::class)
class AddObserveActivityTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        // isMontiorAccount false makes the row start with the turn-on label.
        server.put("POST", "mo/user_push_report/oauthUserList_data_open", """{"code":200,"succ":true,"msg":"","data":[
            {"id":"9","nickname":"央视新闻","username":"cctv","avatar":"","source":"WEIBO","uuid":"u9","fansCount":"100","isMontiorAccount":false}]}""")
    }

    @After
    fun stop() = server.stop()

    /**
     * Builds a refused answer whose msg the screen shows as a toast.
     */
    private fun fail(msg: String) = """{"code":500,"succ":false,"msg":"$msg"}"""

    @Test
    fun searchThenMonitor() {
        val activity = Robolectric.buildActivity(AddObserveActivity::class.java).setup().get()
        val search = activity.findViewById<AppCompatEditText>(R.id.searchView)
        // An empty keyword asks nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(activity.getString(R.string.chart_observe_search_hint), HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "mo/user_push_report/oauthUserList_data_open"))
        search.setText("央视")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The keyword is sent in the POST body under keywords.
        assertTrue(server.awaitRequest("POST", "mo/user_push_report/oauthUserList_data_open", 5000).body.contains("\"keywords\":\"央视\""))
        HubTestSupport.settle(server)

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) needs this step first.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val addView = list.getChildAt(0).findViewById<AppCompatTextView>(R.id.addView)
        assertEquals("开启观测", addView.text.toString())
        addView.performClick()
        // The label changes only after the add answer arrives, and the add body carries the
        // account's uuid u9.
        assertTrue(HubTestSupport.idleUntil { addView.text.toString() == "停止观测" })
        assertTrue(server.lastRequest("POST", "mo/user_push_report/oauthUserList_monitor_add").body.contains("u9"))

        // Stopping turns monitoring off again; a refused turn-on is told and the row stays.
        addView.performClick()
        assertTrue(HubTestSupport.idleUntil { addView.text.toString() == "开启观测" })
        assertTrue(server.lastRequest("POST", "mo/user_push_report/oauthUserList_monitor_delete").body.contains("u9"))
        // A refused add toasts the server's msg and leaves the turn-on label in place.
        server.put("POST", "mo/user_push_report/oauthUserList_monitor_add", fail("观测账号已达上限"))
        addView.performClick()
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "观测账号已达上限" })
        assertEquals("开启观测", addView.text.toString())

        // A search that finds nothing shows the empty view.
        server.put("POST", "mo/user_push_report/oauthUserList_data_open", """{"code":200,"succ":true,"msg":"","data":[]}""")
        search.setText("无此号")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(HubTestSupport.idleUntil { activity.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE })
    }

    /** The empty monitoring page leads here, and the account turned on joins the monitored list. */
    @Test
    fun anAccountAddedFromTheEmptyMonitoringPageJoinsTheList() {
        // The monitoring page needs both the dataMonitor permission in allPerms and the
        // data:monitor module switch at 1. ChartActivityTest shows the pay view that appears when
        // the switch is off.
        KrorainaApplication.userInfoEntity.allPerms = arrayListOf("datacenter:dataMonitor")
        KrorainaApplication.moduleCompetenceEntry["data:monitor"] = 1
        // An empty monitored list makes ObserveFragment show emptyLayout while conditionLayout
        // stays hidden.
        server.put("POST", "mo/user_push_report/oauthUserList_data_monitor", """{"code":200,"succ":true,"msg":"","data":[]}""")
        val chart = Robolectric.buildActivity(ChartActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // Page 1 of the pager holds ObserveFragment.
        chart.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        val observe = chart.fragments[1] as ObserveFragment
        assertTrue(HubTestSupport.idleUntil { observe.view?.findViewById<View>(R.id.emptyLayout)?.visibility == View.VISIBLE })
        val page = observe.requireView()
        assertEquals(View.GONE, page.findViewById<View>(R.id.conditionLayout).visibility)
        page.findViewById<View>(R.id.emptyAddView).performClick()
        // emptyAddView starts AddObserveActivity, which is built from the Intent that was started.
        val activity = Robolectric.buildActivity(AddObserveActivity::class.java, shadowOf(chart).nextStartedActivity).setup().get()

        val search = activity.findViewById<AppCompatEditText>(R.id.searchView)
        search.setText("央视")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(HubTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) == 1 })
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The monitored-list answer is switched before the turn-on, so the next listing of the
        // page returns the account just added.
        server.put("POST", "mo/user_push_report/oauthUserList_data_monitor", """{"code":200,"succ":true,"msg":"","data":[
            {"id":"9","nickname":"央视新闻","username":"cctv","avatar":"","source":"WEIBO","uuid":"u9","fansCount":"100","fansGrowth":"1","postCount":"2","isMontiorAccount":true}]}""")
        list.getChildAt(0).findViewById<View>(R.id.addView).performClick()
        val monitored = page.findViewById<RecyclerView>(R.id.oAuthRecyclerView)
        assertTrue(HubTestSupport.idleUntil { monitored.visibility == View.VISIBLE && monitored.adapter?.itemCount == 1 })
        assertEquals(View.GONE, page.findViewById<View>(R.id.emptyLayout).visibility)
    }
}
