package com.solrobex

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import org.robolectric.RuntimeEnvironment
import com.solrobex.index.IndexActivity
import com.solrobex.platform.first.FirstInstallAuthorPlatformActivity
import com.solrobex.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start: the backend stand-in, then the app as Android starts it — the manifest's
 * application, then its launcher activity — following the app's own course: the agreement on
 * first run, the first platform picker (skipped), then the home screen with the stand-in's data.
 * Each screen that comes to the front is saved under target/screens/ and its name printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    private var shot = 0

    private fun save(view: View, name: String) {
        shot++
        val file = HubTestSupport.screenshot(view, String.format("%02d-%s", shot, name))
        println("screen: $name -> ${file.path}")
    }

    private fun <T : Activity> bringUp(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun startsFromTheLauncherToTheHomeScreen() {
        val server = HubTestSupport.startServer()
        try {
            val app = RuntimeEnvironment.getApplication()
            assertTrue(app is KrorainaApplication)

            // the launcher activity, as the manifest declares it
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val splash = bringUp<SplashActivity>(launch)
            save(splash.window.decorView, "SplashActivity-agreement")

            // first run: the user ticks "我已全部阅读" and submits
            assertEquals(View.VISIBLE, splash.findViewById<LinearLayoutCompat>(R.id.hintLayout).visibility)
            splash.findViewById<AppCompatImageView>(R.id.checkImage).performClick()
            splash.findViewById<AppCompatTextView>(R.id.submitView).performClick()
            save(splash.window.decorView, "SplashActivity")

            // two seconds later the splash hands on to the first platform picker
            val shadowApp = shadowOf(app)
            var next: Intent? = null
            assertTrue(HubTestSupport.idleUntil(8000) { next = shadowApp.nextStartedActivity; next != null })
            assertEquals(FirstInstallAuthorPlatformActivity::class.java.name, next!!.component!!.className)
            val picker = bringUp<FirstInstallAuthorPlatformActivity>(next!!)
            HubTestSupport.settle(server)
            save(picker.window.decorView, "FirstInstallAuthorPlatformActivity")

            // the user skips it and lands on the home screen
            picker.findViewById<View>(R.id.backView).performClick()
            next = shadowApp.nextStartedActivity
            assertEquals(IndexActivity::class.java.name, next!!.component!!.className)
            val home = bringUp<IndexActivity>(next!!)
            HubTestSupport.settle(server)
            save(home.window.decorView, "IndexActivity")

            // a dialog the start-up brought to the front (e.g. a team invitation)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                save(it.window!!.decorView, "IndexActivity-dialog")
            }

            // the start-up sync reached the stand-in
            assertTrue(server.lastRequest("GET", "mobile/module/list") != null)
            assertTrue(home.fragments.isNotEmpty())
        } finally {
            server.stop()
        }
    }
}
