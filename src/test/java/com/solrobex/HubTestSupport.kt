package com.solrobex

import android.app.Activity
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.api.LoginUserInfoEntity
import com.solrobex.constant.isFirstInstall
import com.solrobex.constant.isFirstInstallAuthorPlatform
import com.solrobex.constant.login
import com.solrobex.index.IndexActivity
import com.solrobex.service.PushService
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.io.FileOutputStream
import okhttp3.OkHttpClient

/**
 * What the hub tests share: the backend stand-in, a signed-in free account, letting the main
 * thread and the network run until the app is quiet, the last toast, and screenshots.
 */
object HubTestSupport {

    /**
     * The backend stand-in, published to the app; and the publish service bound as Android binds
     * it (Robolectric hands a bound connection no binder unless told which one).
     */
    fun startServer(): StubServer {
        val server = newServer()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PushService::class.java),
            Robolectric.setupService(PushService::class.java).onBind(null))
        return server
    }

    /**
     * The stand-in, published to this test's application. Screens of earlier tests are never
     * destroyed: they leave the event bus, and a client that one of them built on this
     * application before the new address was published is pointed at it.
     */
    fun newServer(): StubServer {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it!!) }
        val server = StubServer().start().publishUrls()
        val app = BaseApplication.instance
        val client = BaseApplication::class.java.getDeclaredField("retrofit\$delegate").apply { isAccessible = true }
        if ((client.get(app) as Lazy<*>).isInitialized()) {
            client.set(app, lazyOf(app.retrofit.newBuilder().baseUrl(server.baseUrl()).build()))
        }
        return server
    }

    /** The stand-in's free account, signed in as the login screen leaves it. */
    fun signIn() {
        isFirstInstall = false
        isFirstInstallAuthorPlatform = false
        login = true
        KrorainaApplication.userInfoEntity = LoginUserInfoEntity(id = "1", nick = "免费用户", appToken = "stub-token")
        // what an earlier test left in the app's statics: module switches, the hub's cached week of accounts
        KrorainaApplication.moduleCompetenceEntry.clear()
        IndexActivity.oAuthInfoChartListData = null
    }

    /**
     * Runs the main looper, giving the request threads time, until no new request has reached
     * the stand-in and none of the app's calls has been under way for [quietMs] (or [timeoutMs]
     * has passed).
     */
    fun settle(server: StubServer?, quietMs: Long = 1000, timeoutMs: Long = 20000) {
        val end = System.currentTimeMillis() + timeoutMs
        var count = -1
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = server?.requests()?.size ?: 0
            if (now != count || (BaseApplication.instance.retrofit.callFactory() as OkHttpClient).dispatcher.runningCallsCount() > 0) {
                count = now
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince >= quietMs) {
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
            Thread.sleep(20)
        }
    }

    /** Runs the main looper until [done] holds, for at most [timeoutMs] of real time. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The text of the frame's toast (a custom view holding toast_notice). */
    fun latestToastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(cn.tortaren.www.frame.R.id.toast_notice)?.text?.toString()
    }

    /** Draws [view] (an activity's or a dialog's decor view) into target/screens/[name].png. */
    fun screenshot(view: View, name: String): File {
        val width = if (view.width > 0) view.width else 1080
        val height = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens")
        dir.mkdirs()
        val file = File(dir, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun screenshot(activity: Activity, name: String) = screenshot(activity.window.decorView, name)
}
