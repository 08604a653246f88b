/*
 * Checks that each option of the history model filter reports its model and apiVersion pair
 * through the show callback, and that every tap also closes the popup through the dismiss
 * callback. The popup is shown again before each option, because a tap closes it.
 */
package com.solrobex.index.fragment.ai.dialog

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The creation history's model filter. Each option hands back the (model, apiVersion) pair the
 * history request filters by; "全部" hands back empty strings, i.e. no filter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class AiWorksHistoryFilterPopWindowTest {

    @Test
    fun eachOptionGivesItsModelAndAllGivesNoFilter() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, so the popup's views inflate with the app theme.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val anchor = FrameLayout(activity)
        activity.setContentView(anchor)
        var dismissed = 0
        // The lambda counts dismissals; one per tapped option is expected.
        val filter = AiWorksHistoryFilterPopWindow(activity) { dismissed++ }
        val results = ArrayList<Pair<String, String>>()

        for (option in listOf(R.id.artModelOfComicTV, R.id.artModelOfRealTV, R.id.classicsModelTV, R.id.realismModelTV, R.id.allModelTV)) {
            // The pair passed to show is the current filter; empty strings mean none is set.
            filter.show(anchor, "", "") { model, apiVersion -> results.add(model to apiVersion) }
            filter.popupWindow.contentView.findViewById<TextView>(option).performClick()
        }

        // Results follow the tap order: the comic and real art models share "mj" and differ only
        // by apiVersion, and "all" gives two empty strings.
        assertEquals(
            listOf("mj" to "NIJI_JOURNEY", "mj" to "MID_JOURNEY", "dall" to "", "stab" to "", "" to ""),
            results
        )
        assertEquals(5, dismissed)
    }
}
