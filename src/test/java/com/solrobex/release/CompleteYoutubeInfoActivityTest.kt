/*
 * Robolectric tests that drive the YouTube info screen by typing into its title and description
 * fields, then reading the send button, the two counters and the event the screen posts. The
 * screen is built lazily, once per test, with an empty YoutubeInfoEventEntity in its "data" extra.
 * This object is subscribed to the default EventBus from @Before to @After, so each
 * YoutubeInfoEventEntity the screen posts lands in sent.
 */
package com.solrobex.release

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.solrobex.event.YoutubeInfoEventEntity
import com.solrobex.release.youtube.CompleteYoutubeInfoActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * YouTube title and description. Send needs a trimmed title of 1 to 100 characters and a
 * description of at most 5000 UTF-8 bytes; a counter over its limit turns red.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class CompleteYoutubeInfoActivityTest {

    /**
     * Collects every YoutubeInfoEventEntity delivered while registered, in arrival order; the send
     * test expects exactly one.
     */
    private val sent = ArrayList<YoutubeInfoEventEntity>()

    /**
     * With no thread mode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onInfo(e: YoutubeInfoEventEntity) {
        sent.add(e)
    }

    /**
     * Registration must come before any click, or a posted event never reaches sent; unregistering
     * keeps a later test's events out of this instance.
     */
    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Created on first access, after registration, so each test gets one fresh screen; setup()
     * takes it through create, start, resume and visible.
     */
    private val activity by lazy {
        val intent = Intent(RuntimeEnvironment.getApplication(), CompleteYoutubeInfoActivity::class.java)
            .putExtra("data", YoutubeInfoEventEntity())
        Robolectric.buildActivity(CompleteYoutubeInfoActivity::class.java, intent).setup().get()
    }

    /**
     * Sets both fields on every call, so each check sees exactly the given pair rather than text
     * left from an earlier step.
     */
    private fun type(title: String, desc: String) {
        activity.findViewById<AppCompatEditText>(R.id.titleNameView).setText(title)
        activity.findViewById<AppCompatEditText>(R.id.descView).setText(desc)
    }

    /**
     * A getter, so the button is looked up again on each read.
     */
    private val send get() = activity.findViewById<AppCompatTextView>(R.id.sendView)

    @Test
    fun titleAndDescriptionLimitsGateSend() {
        // An empty title keeps send disabled even when the description is filled.
        type("", "说明")
        assertFalse(send.isEnabled)
        // 101 characters is one over the title limit, and the title counter is expected in the
        // over-limit red.
        type("t".repeat(101), "")
        assertFalse(send.isEnabled)
        assertEquals(Color.parseColor("#ff4a4a"), activity.findViewById<AppCompatTextView>(R.id.titleCountView).currentTextColor)
        // 1667 Chinese characters are 5001 UTF-8 bytes
        type("标题", "说".repeat(1667))
        assertFalse(send.isEnabled)
        assertEquals("5001/5000", activity.findViewById<AppCompatTextView>(R.id.descCountView).text.toString())
        // 1666 × 3 = 4998 bytes fits in 5000, and with a two-character title send becomes enabled.
        type("标题", "说".repeat(1666))
        assertTrue(send.isEnabled)
    }

    @Test
    fun sendGivesTheTrimmedFieldsBack() {
        // The spaces around both fields must be gone in the posted entity, which is compared with
        // equals.
        type("  标题  ", " 说明 ")
        send.performClick()
        // Drains the main looper so work posted by the click runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(YoutubeInfoEventEntity("标题", "说明")), sent)
        assertTrue(activity.isFinishing)
    }
}
