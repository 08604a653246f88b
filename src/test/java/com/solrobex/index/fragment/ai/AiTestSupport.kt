package com.solrobex.index.fragment.ai

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.widget.MyViewPager
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * What the AI tests share: the hub's AI tab and its tool menu, the screens the app started and
 * following the last one, and a list's rows laid out.
 */
object AiTestSupport {

    /** The hub with its AI tab shown, loaded. */
    fun openAiTab(server: StubServer): IndexActivity {
        val home = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        home.findViewById<MyViewPager>(R.id.viewPager).currentItem = 5
        HubTestSupport.settle(server)
        return home
    }

    /** Picks the tool [itemId] in the AI tab's menu. */
    fun chooseTool(server: StubServer, home: IndexActivity, itemId: Int) {
        val ai = home.fragments[5] as AIFragment
        ai.requireView().findViewById<View>(R.id.aiTopCL).performClick()
        ai.mPresenter.mAITypeChoosePopWindow.popupWindow.contentView.findViewById<View>(itemId).performClick()
        HubTestSupport.settle(server)
    }

    /** The screens started since the last call, oldest first. */
    fun startedActivities(): List<Intent> =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    /** The last screen started, which must be a [type], set up and loaded. */
    fun <T : Activity> follow(server: StubServer, type: Class<T>): T {
        val intent = startedActivities().last()
        assertEquals(type.name, intent.component?.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        HubTestSupport.settle(server)
        return activity
    }

    /** Lays [list] out on a phone-sized screen and gives the row at [position]. */
    fun row(list: RecyclerView, position: Int = 0): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
