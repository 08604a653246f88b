package com.solrobex.moment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.moment.MomentFragment
import com.solrobex.widget.MyViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * What the group tests share: the stand-in with the free account signed in, the hub's group tab,
 * following a started screen, rows, the indicator's titles and the picker's permissions.
 */
object GroupTestSupport {

    fun startServer(): StubServer {
        val server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        HubTestSupport.signIn()
        return server
    }

    /** The hub with its group tab shown, loaded: the hub and the tab's view. */
    fun openTab(server: StubServer): Pair<IndexActivity, View> {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        val index = hub.fragments.indexOfFirst { it is MomentFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        HubTestSupport.settle(server)
        return hub to hub.fragments[index].requireView()
    }

    fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The screen [from] started, which must be a [type], set up and loaded. */
    fun <T : Activity> follow(server: StubServer, from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    /** The indicator's title views, in order, as the navigator laid them out. */
    fun titleViews(root: View): List<View> =
        if (root is IPagerTitleView) listOf(root)
        else if (root is ViewGroup) (0 until root.childCount).flatMap { titleViews(root.getChildAt(it)) }
        else emptyList()

    /** What the media picker asks for. */
    fun grantPickerPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_IMAGES",
        "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
}
