/*
 * Tests CompleteTikTokInfoActivity, which is opened with a TikTokInfoEventEntity in its "data"
 * extra and, on send, posts its choices on the default EventBus. The test instance registers
 * itself before each test and unregisters after, so onInfo collects every posted
 * TikTokInfoEventEntity into sent. Send is checked to be disabled while who-can-watch is unset,
 * and enabled once an option is picked from the dialog.
 */
package com.solrobex.release

import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.solrobex.event.TikTokInfoEventEntity
import com.solrobex.release.tiktok.CompleteTikTokInfoActivity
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
import org.robolectric.shadows.ShadowDialog

/**
 * TikTok extras. Send stays off while "who can watch" is not set, even with a cover; choosing
 * "only me" turns promotion off; the choices go back to the composer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class CompleteTikTokInfoActivityTest {

    /**
     * Filled by onInfo; sent.single() fails if send posted no event or more than one.
     */
    private val sent = ArrayList<TikTokInfoEventEntity>()

    @Subscribe
    fun onInfo(e: TikTokInfoEventEntity) {
        sent.add(e)
    }

    @Before
    fun register() = EventBus.getDefault().register(this)

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun whoCanWatchEnablesSendAndGoesBack() {
        // An empty entity, with no cover and no who-can-watch, so send starts disabled.
        val intent = Intent(RuntimeEnvironment.getApplication(), CompleteTikTokInfoActivity::class.java)
            .putExtra("data", TikTokInfoEventEntity())
        val activity = Robolectric.buildActivity(CompleteTikTokInfoActivity::class.java, intent).setup().get()
        val send = activity.findViewById<AppCompatTextView>(R.id.sendView)
        assertFalse(send.isEnabled)

        // Promotion is switched on first so the test can see that choosing "only me" turns it off.
        activity.findViewById<SwitchCompat>(R.id.isPromotionSwitchView).isChecked = true
        activity.findViewById<AppCompatTextView>(R.id.whoWatchView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // view03 is the dialog row the test expects to stand for 仅自己; the idle lets the dialog's
        // click update the screen.
        ShadowDialog.getLatestDialog().findViewById<LinearLayoutCompat>(R.id.view03).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("仅自己", activity.findViewById<AppCompatTextView>(R.id.whoWatchView).text.toString())
        assertFalse(activity.findViewById<SwitchCompat>(R.id.isPromotionSwitchView).isChecked)
        assertTrue(send.isEnabled)
        send.performClick()
        // The posted event carries the option's code, SELF_ONLY, rather than the label shown on
        // screen.
        assertEquals("SELF_ONLY", sent.single().whoWatch)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCoverWithoutWhoCanWatchLeavesSendOff() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CompleteTikTokInfoActivity::class.java)
            .putExtra("data", TikTokInfoEventEntity(cover = "cover.jpg"))
        val activity = Robolectric.buildActivity(CompleteTikTokInfoActivity::class.java, intent).setup().get()
        assertFalse(activity.findViewById<AppCompatTextView>(R.id.sendView).isEnabled)
    }
}
