package com.solrobex.chart

import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.chart.add.AddObserveActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** E4: search accounts by keyword and turn monitoring on for one. */
@RunWith(RobolectricTestRunner::class)
class AddObserveActivityTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        server.put("POST", "mo/user_push_report/oauthUserList_data_open", """{"code":200,"succ":true,"msg":"","data":[
            {"id":"9","nickname":"央视新闻","username":"cctv","avatar":"","source":"WEIBO","uuid":"u9","fansCount":"100","isMontiorAccount":false}]}""")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun searchThenMonitor() {
        val activity = Robolectric.buildActivity(AddObserveActivity::class.java).setup().get()
        val search = activity.findViewById<AppCompatEditText>(R.id.searchView)
        search.setText("央视")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(server.awaitRequest("POST", "mo/user_push_report/oauthUserList_data_open", 5000).body.contains("\"keywords\":\"央视\""))
        HubTestSupport.settle(server)

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val addView = list.getChildAt(0).findViewById<AppCompatTextView>(R.id.addView)
        assertEquals("开启观测", addView.text.toString())
        addView.performClick()
        assertTrue(server.awaitRequest("POST", "mo/user_push_report/oauthUserList_monitor_add", 5000).body.contains("u9"))
        HubTestSupport.settle(server)
        assertEquals("停止观测", addView.text.toString())
    }
}
