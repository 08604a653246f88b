/*
 * Robolectric tests that submit text on the topic screen and check what it returns over EventBus
 * or shows as a toast. Each test opens the screen with the isHaveCCTV flag and an empty hint as
 * extras, sets the text field, clicks submit and idles the main looper. Registration from @Before
 * to @After collects the subject of each posted SubjectEventEntity in subjects.
 */
package com.solrobex.release

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import org.robolectric.RuntimeEnvironment
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.solrobex.event.SubjectEventEntity
import com.solrobex.release.subject.EditSubjectActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The post topic. With CCTV among the platforms the topic must measure 6 to 100 units, a unit
 * being two GBK bytes (one Chinese character); otherwise any text goes back to the composer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class EditSubjectActivityTest {

    /**
     * Only the subject string of each event is kept, in arrival order, for comparison with the
     * expected list.
     */
    private val subjects = ArrayList<String>()

    @Subscribe
    fun onSubject(e: SubjectEventEntity) {
        subjects.add(e.subject)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Builds a new screen on each call; the refusal test opens one per input so that each input is
     * checked on a screen that has not finished.
     */
    private fun open(isHaveCCTV: Boolean): EditSubjectActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditSubjectActivity::class.java)
            .putExtra("isHaveCCTV", isHaveCCTV).putExtra("hint", "")
        return Robolectric.buildActivity(EditSubjectActivity::class.java, intent).setup().get()
    }

    private fun submit(activity: EditSubjectActivity, text: String) {
        activity.findViewById<AppCompatEditText>(R.id.textView).setText(text)
        activity.findViewById<AppCompatTextView>(R.id.submitView).performClick()
        // Runs the work posted by the click, such as the toast or the event, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cctvTopicOutsideSixToHundredGbkUnitsIsRefused() {
        // 101 Chinese characters are 202 GBK bytes (101 units), two are 4 bytes (2 units)
        for (text in listOf("话".repeat(101), "话话")) {
            val activity = open(true)
            submit(activity, text)
            // The refusal text is read through the toast_notice TextView of the latest toast's
            // custom view, so the toast must use that layout.
            assertEquals(
                activity.getString(R.string.topic_hint_01),
                ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()
            )
            // subjects must stay empty after both inputs, because neither one is accepted.
            assertTrue(subjects.isEmpty())
        }
    }

    @Test
    fun cctvTopicWithinTheLimitGoesBackTrimmed() {
        val activity = open(true)
        // 20 characters are 40 GBK bytes, which is 20 units, inside 6..100; the surrounding spaces
        // are expected to be stripped.
        submit(activity, " " + "话".repeat(20) + " ")
        assertEquals(listOf("话".repeat(20)), subjects)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutCctvAnyLengthGoesBack() {
        // 80 characters go back unchanged when the flag is false; no length check applies.
        submit(open(false), "话".repeat(80))
        assertEquals(listOf("话".repeat(80)), subjects)
    }
}
