/*
 * Checks the refusal opinion dialog on a bare host activity. The opinion may be at most 2000
 * characters: longer text triggers a toast and the callback is never called. Text within the limit
 * reaches the callback with surrounding spaces trimmed.
 */
package com.solrobex.review.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The review opinion of a refusal: at most 2000 characters, counted down as it is typed; the
 * trimmed text goes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class ReviewOpinionDialogTest {

    class HostActivity : RxAppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is applied before super.onCreate so that the activity's views are created
            // with it.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    private fun toast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_notice)?.text?.toString()

    @Test
    fun refusesMoreThan2000CharactersAndSendsTheTrimmedOpinion() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var sent: String? = null
        // The callback only records the text it receives; the dialog argument is ignored.
        ReviewOpinionDialog(activity) { text, _: Dialog -> sent = text }.show()
        val dialog = ShadowDialog.getLatestDialog()
        val opinion = dialog.findViewById<AppCompatEditText>(R.id.opinionET)
        val send = dialog.findViewById<AppCompatTextView>(R.id.sendTV)
        // Send starts disabled while the opinion is empty.
        assertFalse(send.isEnabled)

        opinion.setText("拒".repeat(2001))
        // The counter shows 2000 minus the length typed, so 2001 characters give "-1".
        assertEquals("-1", dialog.findViewById<AppCompatTextView>(R.id.opinionNumTV).text.toString())
        Thread.sleep(850)
        send.performClick()
        assertEquals(activity.getString(R.string.review_opinion_up_to_2000_words), toast())
        // An over-long opinion shows the limit toast and never reaches the callback.
        assertNull(sent)

        opinion.setText("  图片不清晰  ")
        Thread.sleep(850)
        send.performClick()
        assertEquals("图片不清晰", sent)
    }
}
