/*
 * Runs InsightActivity against the stub server with a signed-in user and checks both account
 * states; the paid one is chosen by putting a package into the global user info before the
 * activity is built. pickTemplate taps upload, answers the document picker with a file written to
 * the app's files directory, and returns once the loading view shows. The tests then wait for the
 * upload request, a toast or a view state through awaitRequest or idleUntil. start sets the share
 * url answer for every test, so each report opened must carry that url.
 */
package com.solrobex.insight

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.UserPackagesInfo
import com.solrobex.exchange.type.PackageTypeActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * The free account is offered the upgrade; a paid account downloads the template, uploads a
 * picked Excel file and its report opens from the share url, to be shared or its link copied; a
 * refused evaluation is told; leaving during the evaluation asks first; the history lists the
 * evaluations.
 */
@RunWith(RobolectricTestRunner::class)
class InsightActivityTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        // Every test gets this share url answer; the url inside it is what the report screen must
        // receive as its "url" extra.
        server.put("GET", "open/dongcha/shareurl", """{"code":200,"succ":true,"msg":"","data":"http://127.0.0.1/report/1"}""")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun freeAccountGetsTheUpgradeAndTheReportOpens() {
        val activity = Robolectric.buildActivity(InsightActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // Without a package, the screen shows the upgrade entry instead of the upload layout; the
        // history entry shows here as well.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.exchangeView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.doLayout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.insightHistoryView).visibility)
        activity.findViewById<View>(R.id.exchangeView).performClick()
        assertEquals(PackageTypeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // goToDetail is called on the presenter directly rather than through a view; after the
        // settle it must have started DetailWebActivity with the share url.
        activity.mPresenter.goToDetail()
        HubTestSupport.settle(server)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailWebActivity::class.java.name, next.component!!.className)
        assertEquals("http://127.0.0.1/report/1", next.getStringExtra("url"))
    }

    /** A paid account picks a filled template (only Excel types offered); the evaluation starts. */
    private fun pickTemplate(): InsightActivity {
        // Setting a package before the activity is built makes its first layout show doLayout,
        // which the next assertion checks.
        KrorainaApplication.userInfoEntity.userPackages = arrayListOf(UserPackagesInfo(packageName = "专业版"))
        val activity = Robolectric.buildActivity(InsightActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.doLayout).visibility)
        activity.findViewById<View>(R.id.uploadView).performClick()
        // nextStartedActivityForResult keeps the picker intent together with its request code,
        // which receiveResult needs to route the result back.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertArrayEquals(arrayOf("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
            picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        // A real file under filesDir gives the returned Uri content the upload can read; its text
        // is looked for in the upload body.
        val filled = File(RuntimeEnvironment.getApplication().filesDir, "filled.xlsx").apply { writeText("PK-filled-template") }
        // Handing back RESULT_OK with the file's Uri starts the evaluation, which shows the
        // loading view.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(filled)))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingView).visibility)
        return activity
    }

    @Test
    fun pickedExcelFileIsUploadedAndItsReportOpens() {
        val activity = pickTemplate()
        // awaitRequest blocks for up to 5000 ms until the upload arrives; the body is multipart,
        // with the file under the part name "file".
        val upload = server.awaitRequest("POST", "dongcha/upload", 5000)
        assertTrue(upload.body.contains("name=\"file\""))
        assertTrue(upload.body.contains("PK-filled-template"))
        HubTestSupport.settle(server)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailWebActivity::class.java.name, next.component!!.className)
        assertEquals("http://127.0.0.1/report/1", next.getStringExtra("url"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)

        // The report is shared to WeChat, or its link copied.
        val report = Robolectric.buildActivity(DetailWebActivity::class.java, next).setup().get()
        // The more button shows the share dialog; choosing the share entry closes it, and after it
        // is opened again the copy entry puts text ending in the report url on the clipboard.
        report.findViewById<View>(R.id.moreIV).performClick()
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        share.findViewById<View>(R.id.shareToWeChat).performClick()
        assertFalse(share.isShowing)
        report.findViewById<View>(R.id.moreIV).performClick()
        share.findViewById<View>(R.id.copyUrl).performClick()
        val clip = (report.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The clipboard text is passed as the message, so a failure shows what was actually
        // copied.
        assertTrue(clip, clip.endsWith("】http://127.0.0.1/report/1"))
        assertEquals(report.getString(R.string.live_copy_success), HubTestSupport.latestToastText())
    }

    @Test
    fun aRefusedEvaluationIsToldAndTheFormComesBack() {
        // A failed answer on the upload path: the screen must toast its message, bring the form
        // back, hide the loading view and start no report.
        server.put("POST", "dongcha/upload", """{"code":500,"succ":false,"msg":"模板格式不正确"}""")
        val activity = pickTemplate()
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "模板格式不正确" })
        assertTrue(HubTestSupport.idleUntil { activity.findViewById<View>(R.id.contentLayout).visibility == View.VISIBLE })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
        // Drains all started intents and checks that none of them opens the report screen.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component?.className == DetailWebActivity::class.java.name })
    }

    @Test
    fun theTemplateDownloadsAndOpensWhenDone() {
        KrorainaApplication.userInfoEntity.userPackages = arrayListOf(UserPackagesInfo(packageName = "专业版"))
        val activity = Robolectric.buildActivity(InsightActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        activity.findViewById<View>(R.id.downloadView).performClick()
        // The shadow DownloadManager records enqueued requests instead of downloading; exactly one
        // must be made, for the template's address.
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals("https://files.insight.example/resource/pub/template/template.xlsx", shadowOf(downloads.getRequest(0)).uri.toString())

        // The completion broadcast is what makes the screen toast and open the saved file with
        // ACTION_VIEW as an Excel type.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "下载完成，将为您自动打开" })
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/vnd.ms-excel", open.type)
        assertTrue(open.data.toString().endsWith("/楼兰洞察-用户填写模板.xlsx"))
    }

    @Test
    fun aFinishedTemplateNoViewerTakesLeavesTheScreenOpen() {
        KrorainaApplication.userInfoEntity.userPackages = arrayListOf(UserPackagesInfo(packageName = "专业版"))
        val activity = Robolectric.buildActivity(InsightActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        activity.findViewById<View>(R.id.downloadView).performClick()
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // as on a device with no viewer; the screen must still not finish. It is switched off
        // again in finally so later tests are not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        try {
            activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "下载完成，将为您自动打开" })
            assertFalse(activity.isFinishing)
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        }
    }

    @Test
    fun leavingDuringTheEvaluationAsksFirst() {
        val activity = pickTemplate()
        // Back during the evaluation shows a dialog with the warning instead of leaving, so the
        // activity is not finishing.
        activity.onBackPressed()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        assertEquals("正在测评中，返回将丢失进度，确定要返回吗？", ask.findViewById<AppCompatTextView>(R.id.quotaTipTV).text.toString())
        assertFalse(activity.isFinishing)
        // Pressing knowTV returns to the form: the loading view is hidden and the content is shown
        // again.
        ask.findViewById<View>(R.id.knowTV).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contentLayout).visibility)
    }

    @Test
    fun historyListsTheEvaluations() {
        // With no evaluation yet there is no history to open.
        server.put("POST", "dongcha/mo/history", """{"code":200,"succ":true,"msg":"","data":[]}""")
        val none = Robolectric.buildActivity(InsightActivity::class.java).setup().get()
        // Built without a settle; idleUntil waits until the empty history has hidden the history
        // entry.
        assertTrue(HubTestSupport.idleUntil { none.findViewById<View>(R.id.insightHistoryView).visibility == View.GONE })

        // Two evaluations, newest first; the first row must show its date, its account total and a
        // line per platform count.
        server.put("POST", "dongcha/mo/history", """{"code":200,"succ":true,"msg":"","data":[
            {"id":"1","userId":"1","date":"2026-03-01","accountSum":3,"accountCount":{"WEIBO":3}},
            {"id":"2","userId":"1","date":"2026-02-01","accountSum":1,"accountCount":{"TWITTER":1}}]}""")
        val insight = Robolectric.buildActivity(InsightActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        insight.findViewById<View>(R.id.insightHistoryView).performClick()
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(insight).nextStartedActivity).setup().get()
        HubTestSupport.settle(server)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out by hand makes the RecyclerView create its child rows, so
        // getChildAt(0) is the first entry.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("2026-03-01", row.findViewById<AppCompatTextView>(R.id.dateView).text.toString())
        assertEquals("共3个账号", row.findViewById<AppCompatTextView>(R.id.countView).text.toString())
        // A WEIBO count of 3 shows as the personal_center_weibo string, a space and 3.
        assertEquals(activity.getString(R.string.personal_center_weibo) + " 3", row.findViewById<AppCompatTextView>(R.id.platformView).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
    }
}
