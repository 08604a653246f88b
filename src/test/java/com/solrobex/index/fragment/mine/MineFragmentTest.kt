package com.solrobex.index.fragment.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport.lastStarted
import com.solrobex.index.fragment.personal.PersonalCenterFragment
import com.solrobex.person.PersonalInfoActivity
import com.solrobex.person.edit.EditPersonalInfoActivity
import com.solrobex.widget.MyViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StubServer

/**
 * The hub's 内容 tab header (L3): a new nickname set through 我的 → personal info shows there
 * once back on the hub.
 */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        workplaceId = ""
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun aNewNicknameShowsInTheContentHeaderBackOnTheHub() {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val pager = hub.findViewById<MyViewPager>(R.id.viewPager)
        val mine = hub.fragments.indexOfFirst { it is MineFragment }
        pager.currentItem = mine
        HubTestSupport.settle(server)
        val header = hub.fragments[mine].requireView().findViewById<TextView>(R.id.nicknameView)
        assertEquals("免费用户", header.text.toString())

        val personal = hub.fragments.indexOfFirst { it is PersonalCenterFragment }
        pager.currentItem = personal
        HubTestSupport.settle(server)
        (hub.fragments[personal] as PersonalCenterFragment).mInfoCL.performClick()
        val info = Robolectric.buildActivity(PersonalInfoActivity::class.java, lastStarted(hub)!!).setup().get()
        info.findViewById<View>(R.id.nicknameLayout).performClick()
        val edit = Robolectric.buildActivity(EditPersonalInfoActivity::class.java, lastStarted(info)!!).setup().get()
        edit.findViewById<AppCompatEditText>(R.id.textView).setText("新昵称")
        edit.findViewById<View>(R.id.submitView).performClick()
        HubTestSupport.idleUntil { edit.isFinishing }
        assertEquals("新昵称", info.findViewById<TextView>(R.id.nicknameView).text.toString())
        info.onBackPressedDispatcher.onBackPressed()

        pager.currentItem = mine
        HubTestSupport.settle(server)
        assertEquals("新昵称", hub.fragments[mine].requireView().findViewById<TextView>(R.id.nicknameView).text.toString())
    }
}
