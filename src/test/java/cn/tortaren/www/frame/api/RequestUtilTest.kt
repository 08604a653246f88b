/*
 * Each test calls the frame's sendRequest on a bare RxAppCompatActivity and then reads what the
 * answer code left behind: the activity it started, the latest dialog, and the static flags on
 * BaseApplication. The Rx io and main-thread schedulers are swapped for trampoline, so a whole
 * chain runs on the test thread before send idles the looper for posted UI work. The `later`
 * request shows whether the chain went on: it flips laterSent only when something subscribes to
 * it.
 */
package cn.tortaren.www.frame.api

import android.os.Bundle
import android.os.Looper
import android.widget.TextView

import cn.tortaren.www.frame.FrameTestApplication
import cn.tortaren.www.frame.ui.BaseApplication

import com.solrobex.R
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The request chain's answer codes: 401/402 send the user to log in once, 600 asks to upgrade,
 * 4001 stops the chain with the team notice, succ=false ends a whole-chain request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class RequestUtilTest {

    /**
     * This is the notice a 600 answer carries. Its message is what the upgrade dialog shows, and
     * noticeType "FORCE" is the case tested for a dialog that cannot be cancelled.
     */
    class Notice(val message: String, val downloadUrl: String, val noticeType: String)

    /**
     * msg and notice have defaults, so most answers need only a code and succ.
     */
    class Answer(val code: Int, val succ: Boolean, val msg: String = "", val notice: Notice? = null)

    class HostActivity : RxAppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The app theme is set before super.onCreate, so it is in place when the activity
            // builds its window and dialogs.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    private lateinit var activity: HostActivity
    /**
     * One entry is added per answer handed to onSuccess, so a chain of two delivered answers adds
     * two.
     */
    private val successes = ArrayList<Any>()
    private var completes = 0
    private var laterSent = false

    /**
     * fromCallable runs only on subscription. If laterSent is still false, the chain stopped
     * before the second request was made.
     */
    private val later: Observable<Answer> = Observable.fromCallable {
        laterSent = true
        Answer(200, true)
    }

    @Before
    fun setUp() {
        // Trampoline runs scheduled work on the calling thread, so sendRequest has finished when
        // send idles the looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // These flags are statics and outlive a test. Resetting them lets the first 401 open the
        // login again.
        BaseApplication.loginExpiration = false
        BaseApplication.isPosting = false
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun send(isWhole: Boolean, vararg requests: Observable<*>) {
        // Errors are ignored here; only successes and completions are counted.
        activity.sendRequest(isWhole, { successes.add(it) }, {}, { completes++ }, *requests)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loginExpiredOpensLoginOnceAndStopsTheChain() {
        send(false, Observable.just(Answer(401, false, "登录已过期")), later)

        assertEquals("com.solrobex.login", shadowOf(activity).nextStartedActivity.action)
        assertTrue(BaseApplication.loginExpiration)
        assertTrue(successes.isEmpty())
        assertEquals(0, completes)
        assertFalse(laterSent)

        // loginExpiration is still true from the 401, so the 402 starts no second login screen.
        send(false, Observable.just(Answer(402, false, "登录已过期")))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun forcedUpgradeDialogCannotBeCancelled() {
        send(false, Observable.just(Answer(600, false, notice = Notice("请升级", "https://example.invalid/app", "FORCE"))))

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("请升级", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        // A 600 answer also sets loginExpiration.
        assertTrue(BaseApplication.loginExpiration)
    }

    @Test
    fun teamUnavailableEndsPostingAndStopsTheChain() {
        // isPosting is set first, so the later assertFalse shows that 4001 cleared it.
        BaseApplication.isPosting = true
        send(false, Observable.just(Answer(4001, false)), later)

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("当前团队不可用，请联系团队管理员。", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(BaseApplication.isPosting)
        assertFalse(laterSent)
        assertEquals(0, completes)
    }

    @Test
    fun failedAnswerEndsOnlyAWholeChain() {
        // In a whole chain, the succ=false answer still reaches onSuccess and onComplete once
        // each, then the chain ends before `later`.
        send(true, Observable.just(Answer(200, false)), later)
        assertEquals(1, successes.size)
        assertEquals(1, completes)
        assertFalse(laterSent)

        send(false, Observable.just(Answer(200, false)), later)
        // Without isWhole the chain goes on: two more answers reach onSuccess (1 + 2 = 3),
        // completes rises to 2, and `later` is subscribed.
        assertEquals(3, successes.size)
        assertEquals(2, completes)
        assertTrue(laterSent)
    }
}
