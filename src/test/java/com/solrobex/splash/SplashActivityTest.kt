/*
 * Tests the launcher screen on a first run and on later starts. On a first run the agreement must
 * be ticked before submit goes on. A ticked submit clears isFirstInstall and opens the first
 * platform picker. A later start goes to the home screen after a delay, and destroying the screen
 * before then starts nothing. HubTestSupport.idleUntil runs the main looper until an activity
 * start is recorded or the given time passes.
 */
package com.solrobex.splash

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import org.robolectric.RuntimeEnvironment
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.constant.isFirstInstall
import com.solrobex.constant.isFirstInstallAuthorPlatform
import com.solrobex.index.IndexActivity
import com.solrobex.platform.first.FirstInstallAuthorPlatformActivity
import com.solrobex.protocol.AiProtocolActivity
import com.solrobex.protocol.ProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** First-run consent on the launcher screen, and where the splash hands on to. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * The shadow application records every activity started, so later starts from the splash can
     * be peeked at or taken.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun firstRun() {
        // Each test starts as a first run. The later-start tests clear both flags themselves
        // before building the screen.
        isFirstInstall = true
        isFirstInstallAuthorPlatform = true
    }

    @Test
    fun submitWithoutTickShowsToastAndStays() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<AppCompatTextView>(R.id.submitView).performClick()

        assertEquals("请勾选\"我已全部阅读\"", HubTestSupport.latestToastText())
        assertTrue(isFirstInstall)
        assertEquals(View.VISIBLE, splash.findViewById<LinearLayoutCompat>(R.id.hintLayout).visibility)
        // Waits 2.5 s without any activity being started. An unticked submit must leave the user
        // on the splash.
        assertFalse(HubTestSupport.idleUntil(2500) { app.peekNextStartedActivity() != null })
    }

    @Test
    fun tickedSubmitHidesAgreementAndOpensFirstPlatformPicker() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // tapping the text ticks the box as the image does
        splash.findViewById<AppCompatTextView>(R.id.readView).performClick()
        splash.findViewById<AppCompatTextView>(R.id.submitView).performClick()

        assertFalse(isFirstInstall)
        assertEquals(View.GONE, splash.findViewById<LinearLayoutCompat>(R.id.hintLayout).visibility)
        // The hand-off is delayed, so the test waits up to 8 s for it. It then checks the picker
        // was started and the splash is finishing.
        assertTrue(HubTestSupport.idleUntil(8000) { app.peekNextStartedActivity() != null })
        assertEquals(FirstInstallAuthorPlatformActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun tickingTwiceUnticks() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val check = splash.findViewById<AppCompatImageView>(R.id.checkImage)
        check.performClick()
        // A second tap on the image unticks the box again, so submit still refuses and
        // isFirstInstall stays true.
        check.performClick()
        splash.findViewById<AppCompatTextView>(R.id.submitView).performClick()

        assertTrue(isFirstInstall)
        assertEquals("请勾选\"我已全部阅读\"", HubTestSupport.latestToastText())
    }

    @Test
    fun laterStartGoesStraightHome() {
        isFirstInstall = false
        isFirstInstallAuthorPlatform = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // With both flags cleared, the agreement never shows and the splash goes on to the home
        // screen.
        assertEquals(View.GONE, splash.findViewById<LinearLayoutCompat>(R.id.hintLayout).visibility)
        assertTrue(HubTestSupport.idleUntil(8000) { app.peekNextStartedActivity() != null })
        assertEquals(IndexActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingBeforeTheTimerOpensNothing() {
        isFirstInstall = false
        isFirstInstallAuthorPlatform = false
        // The screen is paused, stopped and destroyed before its delay runs out, and no start may
        // follow within 4 s.
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()

        assertFalse(HubTestSupport.idleUntil(4000) { app.peekNextStartedActivity() != null })
    }

    @Test
    fun agreementLinksOpenTheProtocolScreens() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<AppCompatTextView>(R.id.protocolView).performClick()
        val protocol = app.nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, protocol.component!!.className)
        splash.findViewById<AppCompatTextView>(R.id.aiProtocolView).performClick()
        val aiProtocol = app.nextStartedActivity
        assertEquals(AiProtocolActivity::class.java.name, aiProtocol.component!!.className)
        // The AI protocol screen, built from the intent the link started, shows its own title.
        assertEquals("楼兰AI工具使用协议", Robolectric.buildActivity(AiProtocolActivity::class.java, aiProtocol).setup().get().findViewById<AppCompatTextView>(R.id.titleView).text.toString())

        // the protocol screen shows its text
        val screen = Robolectric.buildActivity(ProtocolActivity::class.java, protocol).setup().get()
        assertTrue(screen.findViewById<AppCompatTextView>(R.id.hintView).text.isNotEmpty())
        // Null means no toast at all was shown while the protocol screen loaded its text.
        assertNull(HubTestSupport.latestToastText())
    }
}
