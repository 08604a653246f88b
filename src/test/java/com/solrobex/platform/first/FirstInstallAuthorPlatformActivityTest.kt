/*
 * Checks FirstInstallAuthorPlatformActivity under Robolectric: rows shown or hidden by the
 * mobile/module/list answer, the tip dialog and LoginActivity start that follow a tap, and the
 * skip button's jump to IndexActivity. Each test gets a fresh StubServer from
 * HubTestSupport.startServer. open() builds the screen, then calls HubTestSupport.settle so the
 * module-list answer is handled before any visibility is read.
 */
package com.solrobex.platform.first

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import org.robolectric.RuntimeEnvironment
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/** The first platform picker follows the module switches; a tap shows the tip, then login. */
@RunWith(RobolectricTestRunner::class)
class FirstInstallAuthorPlatformActivityTest {

    private lateinit var server: StubServer
    /**
     * A getter, so the application shadow is fetched on each access. Tests take started intents
     * from it rather than from the activity's shadow.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(): FirstInstallAuthorPlatformActivity {
        val activity = Robolectric.buildActivity(FirstInstallAuthorPlatformActivity::class.java).setup().get()
        // Lets the module-list request be answered and applied before the rows are checked.
        HubTestSupport.settle(server)
        return activity
    }

    @Test
    fun rowsFollowTheModuleSwitches() {
        // Per-key switches where 0 hides a platform's row and 1 shows it.
        server.put("GET", "mobile/module/list",
            """{"code":200,"succ":true,"msg":"","data":{"oauth:facebook":0,"oauth:twitter":1,"oauth:vk":1}}""")
        val activity = open()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.facebookView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.twitterView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vkView).visibility)
        // a key the answer leaves out hides its row
        assertEquals(View.GONE, activity.findViewById<View>(R.id.linkedInView).visibility)
    }

    @Test
    fun refusedModuleListHidesThePlatforms() {
        // A refused answer with succ false and code 500 leaves the rows hidden; the test checks
        // Facebook and Twitter.
        server.put("GET", "mobile/module/list", """{"code":500,"succ":false,"msg":"失败","data":{}}""")
        val activity = open()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.facebookView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.twitterView).visibility)
    }

    @Test
    fun tapShowsTheTipThenOpensLoginForThatPlatform() {
        val activity = open()
        // No module list is registered here, and performClick runs the row's listener whether or
        // not the row is visible.
        activity.findViewById<View>(R.id.vkView).performClick()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.personal_center_vk_authorize_title),
            dialog.findViewById<AppCompatTextView>(R.id.titleTV).text.toString())
        // The login screen starts only once the tip is dismissed with knowTV, carrying the
        // platform as "VK" and the first-install flag set to true.
        dialog.findViewById<AppCompatTextView>(R.id.knowTV).performClick()

        val login = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("VK", login.getStringExtra("platform"))
        assertTrue(login.getBooleanExtra("isFirstInstallAuthorPlatform", false))
    }

    @Test
    fun skipGoesHome() {
        val activity = open()
        // backView acts as skip on this screen and leads to IndexActivity.
        activity.findViewById<View>(R.id.backView).performClick()
        assertEquals(IndexActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
