/*
 * Tests IndexWriteDaysDialog inside a bare host activity under FrameTestApplication. Each test
 * types into the six year, month and day fields, presses submit, and reads two things: the text of
 * the latest toast, and the map that the dialog passes to its callback. The checks run in the
 * order the dialog applies them: missing start, then missing end, then start after end, then an
 * accepted range.
 */
package com.solrobex.index.fragment.index.dialog

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A custom day range typed into six fields; both ends are required and the start may not lie after the end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class IndexWriteDaysDialogTest {

    class HostActivity : RxAppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // The theme is set before super.onCreate, so the dialog's views inflate with the app's
            // theme attributes.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Stays null until the dialog accepts a submission; each refusal is confirmed by it still
     * being null.
     */
    private var result: Map<String, String>? = null
    private lateinit var dialog: android.app.Dialog

    @Before
    fun show() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        IndexWriteDaysDialog(activity) { result = it }.show()
        dialog = ShadowDialog.getLatestDialog()
    }

    private fun type(vararg fields: Pair<Int, String>) {
        // Only the named fields are overwritten, and the others keep what an earlier call typed.
        for ((id, text) in fields) dialog.findViewById<AppCompatEditText>(id).setText(text)
    }

    private fun submit() = dialog.findViewById<AppCompatTextView>(R.id.submitView).performClick()

    /**
     * The toast uses a custom view; the null-safe chain yields null when no toast or no such text
     * view exists.
     */
    private fun toast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_notice)?.text?.toString()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bothEndsAreRequiredAndTheStartNotAfterTheEnd() {
        val fields = listOf(R.id.startYearView, R.id.startMonthView, R.id.startDayView, R.id.endYearView, R.id.endMonthView, R.id.endDayView)
        assertTrue(fields.all { dialog.findViewById<AppCompatEditText>(it).hint.isNotEmpty() })
        // Native graphics give the window a real size; the screenshot waits until layout has given
        // it a width.
        HubTestSupport.idleUntil { dialog.window!!.decorView.width > 0 }
        HubTestSupport.screenshot(dialog.window!!.decorView, "write-days")
        submit()
        assertEquals("请填写开始时间", toast())
        assertNull(result)

        type(R.id.startYearView to "2024", R.id.startMonthView to "03", R.id.startDayView to "09")
        submit()
        assertEquals("请填写结束时间", toast())
        assertNull(result)

        type(R.id.endYearView to "2024", R.id.endMonthView to "03", R.id.endDayView to "01")
        submit()
        assertEquals("开始时间不能大于结束时间", toast())
        assertNull(result)

        // The end year stays from the previous typing; the result joins each end's fields with
        // slashes exactly as typed.
        type(R.id.endMonthView to "12", R.id.endDayView to "31")
        submit()
        assertEquals(mapOf("startDate" to "2024/03/09", "endDate" to "2024/12/31"), result)
    }

    @Test
    fun aDayPastTheEndOfTheMonthIsRefused() {
        // The start is valid, but day 31 of the 30-day fourth month must be refused as an invalid
        // end.
        type(R.id.startYearView to "2024", R.id.startMonthView to "04", R.id.startDayView to "01",
            R.id.endYearView to "2024", R.id.endMonthView to "04", R.id.endDayView to "31")
        submit()
        assertEquals("结束时间无效", toast())
        assertNull(result)
    }
}
