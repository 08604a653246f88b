/*
 * Robolectric tests of ChartTimeDialog, shown over a bare host activity. Before each test the
 * dialog is shown, and its callback stores the reported type and label in result. The helpers
 * click views or set their text inside the dialog's popup content, and read back the text of the
 * latest toast. Checks run against result and against that toast text.
 */
package com.solrobex.chart

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The analytics period: a preset reports its type and label; a custom range needs both dates
 * and a start not after the end, and reports type -1 with "start - end".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class ChartTimeDialogTest {

    /**
     * The theme is set before super.onCreate so the AppCompat views the dialog inflates resolve
     * the app's styles.
     */
    class HostActivity : RxAppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    private lateinit var activity: HostActivity
    private lateinit var dialog: ChartTimeDialog
    /**
     * Stays null until the dialog's callback fires, which is what assertNull checks after a
     * refused submit.
     */
    private var result: Pair<Int, String>? = null

    @Before
    fun show() {
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        dialog = ChartTimeDialog(activity) {}
        dialog.show(activity.window.decorView) { type, time -> result = type to time }
    }

    /**
     * Finds views in the popup's content view, so it works only while the dialog holds an inflated
     * popupWindow.
     */
    private fun click(id: Int) = dialog.popupWindow.contentView.findViewById<AppCompatTextView>(id).performClick()

    private fun text(id: Int, value: String) {
        dialog.popupWindow.contentView.findViewById<AppCompatTextView>(id).text = value
    }

    /**
     * Reads toast_notice inside the latest toast's custom view and gives null if there is no toast
     * or no such view.
     */
    private fun toast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_notice)?.text?.toString()

    @Test
    fun presetReportsItsTypeAndLabel() {
        // Submitting untouched reports the default preset, type 4 with the seven-day label.
        click(R.id.submitView)
        assertEquals(4 to activity.getString(R.string.fragment_index_data_change_sevenDay), result)

        // Shows the dialog again with a new callback before picking yesterday, which is expected
        // to report type 3.
        dialog.show(activity.window.decorView) { type, time -> result = type to time }
        click(R.id.yesterdayView)
        click(R.id.submitView)
        assertEquals(3 to activity.getString(R.string.fragment_index_data_change_yesterday), result)
    }

    @Test
    fun reopensAfterADateFieldWasLeftUnsubmitted() {
        // Clicking the start field puts the dialog into custom-range mode; a preset must still be
        // selectable after dismissing and reshowing.
        click(R.id.startDateView)
        dialog.dismiss()
        dialog.show(activity.window.decorView) { type, time -> result = type to time }
        click(R.id.sevenDaysView)
        click(R.id.submitView)
        assertEquals(4 to activity.getString(R.string.fragment_index_data_change_sevenDay), result)
    }

    @Test
    fun customRangeNeedsBothDatesInOrder() {
        click(R.id.startDateView)
        // Clears the start field after it was clicked, so submit must refuse with the
        // input_begin_time toast.
        text(R.id.startDateView, "")
        click(R.id.submitView)
        assertEquals(activity.getString(R.string.input_begin_time), toast())

        text(R.id.startDateView, "2024年3月9日")
        click(R.id.submitView)
        assertEquals(activity.getString(R.string.input_end_time), toast())

        // An end before the start is refused with search_hint_01, and the callback never runs.
        text(R.id.endDateView, "2024年3月1日")
        click(R.id.submitView)
        assertEquals(activity.getString(R.string.search_hint_01), toast())
        assertNull(result)

        text(R.id.endDateView, "2024年3月31日")
        click(R.id.submitView)
        // Dates typed in the 年月日 form come back as "y.m.d - y.m.d" with type -1.
        assertEquals(-1 to "2024.3.9 - 2024.3.31", result)
    }
}
