/*
 * Covers photo dance, reached from the AI tab's menu as the page tagged "1007". The main path goes
 * from a template row to PhotoChooseActivity, through a crop result fed back by hand, then to an
 * upload, an image review on detectImage, and the synthesisVideo request, which opens the record
 * screen. The crop result is a real PNG written to the cache directory and served through
 * CropProvider under a test authority, so the screen can read both the Uri and its path. Record
 * tests serve a fixed history of one failed and one finished record and drive the retry, delete
 * and publish actions through the rows. The publish test makes the video unreadable through
 * ShadowMediaMetadataRetriever.
 */
package com.solrobex.index.fragment.ai.dance

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.os.ParcelFileDescriptor
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.release.ReleaseActivity
import com.solrobex.index.fragment.ai.AiTestSupport.openAiTab
import com.solrobex.index.fragment.ai.AiTestSupport.chooseTool
import com.solrobex.index.fragment.ai.AiTestSupport.startedActivities
import com.solrobex.index.fragment.ai.AiTestSupport.follow
import com.solrobex.index.fragment.ai.AiTestSupport.row
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import server.StubServer
import java.io.File
import java.time.Duration

/**
 * Photo dance from the hub's AI tab (template, photo, synthesis; no photo, failed review);
 * the dance records (retry, delete, publish; a broken video is not published).
 */
@RunWith(RobolectricTestRunner::class)
class PhotoDanceFragmentTest {

    private lateinit var server: StubServer
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }



    /**
     * Opens the AI tab, picks dance from its menu, and returns the page the hub holds under tag
     * "1007".
     */
    private fun openDance(): PhotoDanceFragment {
        val home = openAiTab(server)
        chooseTool(server, home, R.id.aiDanceTV)
        return home.supportFragmentManager.findFragmentByTag("1007") as PhotoDanceFragment
    }

    /**
     * Serves the cropped photo as a content Uri whose path is the file's (the screen reads both the
     * Uri and its path). Offered as no image type, so the image view decodes it from a stream.
     */
    class CropProvider : ContentProvider() {
        /**
         * Only openFile does real work; the other members answer with null or 0, which is enough
         * for a screen that only reads the file.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        /**
         * The Uri's path is the absolute file path, because croppedPhoto builds the Uri as the
         * authority followed directly by that path.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** A cropped photo as uCrop hands it back: a 300 x 400 PNG at a 3:4 ratio. */
    private fun croppedPhoto(): Intent {
        // Registers the provider under the same authority that the Uri below uses.
        Robolectric.setupContentProvider(CropProvider::class.java, "com.solrobex.test.crop")
        val file = File(app.cacheDir, "crop.png")
        // The image is written with the JVM's ImageIO, since the test runs on the desktop JVM; 300
        // x 400 matches the 0.75 ratio put in the result.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(300, 400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file)
        // A ratio of 0.75 is 300/400, which later appears in the synthesis body as "3:4".
        return Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.parse("content://com.solrobex.test.crop" + file.absolutePath))
            .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 0.75f)
    }

    @Test
    fun aTemplateAndAReviewedPhotoAreSynthesized() {
        val dance = openDance()
        // Opening the page loads the template list.
        assertNotNull(server.lastRequest("POST", "aigc/dancing/getTemplateList"))
        row(dance.requireView().findViewById(R.id.recyclerView)).findViewById<View>(R.id.doView).performClick()
        // The first template row starts PhotoChooseActivity, which follow builds from the started
        // intent and settles.
        val choose = follow(server, PhotoChooseActivity::class.java)

        choose.findViewById<View>(R.id.createView).performClick()
        // Creating without a photo is refused with a toast before any request.
        assertEquals("请选择照片", HubTestSupport.latestToastText())

        choose.findViewById<View>(R.id.chooseView).performClick()
        // Choosing a photo starts AdvanceActivity for a result; receiveResult then hands back the
        // crop as though that screen had finished with RESULT_OK.
        val crop = shadowOf(choose).nextStartedActivityForResult
        assertEquals(AdvanceActivity::class.java.name, crop.intent.component?.className)
        shadowOf(choose).receiveResult(crop.intent, Activity.RESULT_OK, croppedPhoto())
        // Once a photo is set, the choose button is hidden.
        assertEquals(View.GONE, choose.findViewById<View>(R.id.chooseView).visibility)

        // the stand-in's review fails the photo
        choose.findViewById<View>(R.id.createView).performClick()
        HubTestSupport.settle(server)
        // The photo is uploaded before review; the server's default review answer fails it, so
        // synthesis is never asked for.
        assertNotNull(server.lastRequest("POST", "mo/resources/upload/1"))
        assertEquals("图片审核不通过", HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "aigc/dancing/synthesisVideo"))

        // A passing review answer, so the next create goes on to synthesis.
        server.put("POST", "aigc/dancing/detectImage", """{"code":200,"succ":true,"msg":"","data":{"output":{"check_pass":true,"bodystyle":"full"}}}""")
        choose.findViewById<View>(R.id.createView).performClick()
        HubTestSupport.settle(server)
        val body = server.lastRequest("POST", "aigc/dancing/synthesisVideo")!!.body
        // templateId "1" comes from the first template, and "3:4" from the 0.75 crop ratio.
        assertTrue(body, body.contains("\"templateId\":\"1\"") && body.contains("\"video_ratio\":\"3:4\""))
        assertTrue(startedActivities().any { it.component?.className == PhotoDanceRecordActivity::class.java.name })
    }

    /**
     * Row 0 is the failed record 11, which has only an image; row 1 is the finished record 12,
     * which has a video URL. The port-1 URLs are only matched as strings by the checks below.
     */
    private val records = """{"code":200,"succ":true,"msg":"","data":{"total":2,"size":10,"pages":1,"list":[
        {"id":"11","title":"失败","videoUrl":"","imageUrl":"http://127.0.0.1:1/p.png","coverUrl":"","aspect_ratio":"3:4","template_id":"1","task_id":"t11","status":"FAILED","width":3,"height":4,"duration":5},
        {"id":"12","title":"完成","videoUrl":"http://127.0.0.1:1/v.mp4","imageUrl":"","coverUrl":"","aspect_ratio":"3:4","template_id":"1","task_id":"t12","status":"SUCCEEDED","width":3,"height":4,"duration":5}]}}"""

    private fun openRecords(): Pair<PhotoDanceRecordActivity, RecyclerView> {
        // Put before the dance page opens so the record screen's first load shows these two rows.
        server.put("POST", "aigc/dancing/getVideoHistoryList", records)
        val dance = openDance()
        dance.requireView().findViewById<View>(R.id.recordView).performClick()
        val record = follow(server, PhotoDanceRecordActivity::class.java)
        return record to record.findViewById(R.id.recyclerView)
    }

    @Test
    fun aFailedRecordIsRetriedOrDeleted() {
        val (_, list) = openRecords()
        // Clears the loading requests so the checks after retry only see what the retry sent.
        server.clearRequests()
        row(list, 0).findViewById<View>(R.id.retryView).performClick()
        HubTestSupport.settle(server)
        // the list refreshes through its pull-to-refresh animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        HubTestSupport.settle(server)
        // Retry sends a new synthesis from the failed record's own image, deletes the old record
        // by its id, and then reloads the list.
        assertTrue(server.lastRequest("POST", "aigc/dancing/synthesisVideo")!!.body.contains("http://127.0.0.1:1/p.png"))
        assertTrue(server.lastRequest("POST", "aigc/dancing/deleteVideo")!!.body.contains("\"id\":\"11\""))
        assertNotNull(server.lastRequest("POST", "aigc/dancing/getVideoHistoryList"))

        row(list, 0).findViewById<View>(R.id.deleteView).performClick()
        HubTestSupport.settle(server)
        assertEquals("删除成功", HubTestSupport.latestToastText())
        // The failed row is removed locally after the delete answer, leaving one row.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun twoFailedRecordsDeletedOneAfterTheOtherAreBothRemoved() {
        // Both records are made FAILED, so each row has a delete button.
        server.put("POST", "aigc/dancing/getVideoHistoryList", records.replace("\"SUCCEEDED\"", "\"FAILED\""))
        openDance().requireView().findViewById<View>(R.id.recordView).performClick()
        val list = follow(server, PhotoDanceRecordActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // the second delete is tapped before the screen has handled the first one's answer
        row(list, 0).findViewById<View>(R.id.deleteView).performClick()
        // Waits on the test thread, up to 5000 ms, until the server has received the first delete;
        // the main looper is not run, so its answer stays unhandled.
        assertNotNull(server.awaitRequest("POST", "aigc/dancing/deleteVideo", 5000))
        // Gives the answer time to arrive while the main looper is still idle, so the second tap
        // happens with the first answer pending and row 1 still in the list.
        Thread.sleep(500)
        row(list, 1).findViewById<View>(R.id.deleteView).performClick()
        HubTestSupport.settle(server)
        // Both answers are handled in the settle, and each delete must remove its own row, leaving
        // none.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun onlyAReadableVideoIsPublished() {
        val (_, list) = openRecords()
        // Reading metadata from the finished record's video now throws, as a broken video would.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://127.0.0.1:1/v.mp4"), IllegalArgumentException("broken"))
        row(list, 1).findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.publish_button).performClick()
        // idleUntil runs the looper until the toast text appears, so the refusal is reached
        // without a fixed wait.
        assertTrue(HubTestSupport.idleUntil { HubTestSupport.latestToastText() == "视频错误，无法发布" })
        assertTrue(startedActivities().none { it.component?.className == ReleaseActivity::class.java.name })

        // Removes the injected failure, so the same video can be read on the second try.
        ShadowMediaMetadataRetriever.reset()
        row(list, 1).findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.publish_button).performClick()
        var release: Intent? = null
        // The lambda stores each started intent it reads and stops once one exists; that intent is
        // then checked as the publish screen.
        assertTrue(HubTestSupport.idleUntil { release = shadowOf(app).nextStartedActivity; release != null })
        assertEquals(ReleaseActivity::class.java.name, release!!.component?.className)
        // The release screen gets the record's video URL as videoPath.
        assertEquals("http://127.0.0.1:1/v.mp4", release!!.getStringExtra("videoPath"))
    }
}
