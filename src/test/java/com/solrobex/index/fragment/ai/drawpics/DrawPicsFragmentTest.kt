/*
 * Drives the AI drawing page of the hub, tagged "1008", under Robolectric against a local
 * StubServer. A create dialog takes a model tile, a ratio, optional reference pictures and a
 * prompt; it refuses empty or overlong prompts and reference images over 5 MiB, reviews references
 * first, then posts to one generator path per model. Inspiration and history are child pages found
 * by tag; a history row opens AiHistoryDetailActivity, which is built by hand from its intent so
 * that copy, regenerate, edit, delete, download and publish can be driven there. Screens started
 * by clicks are read through AiTestSupport, and each network step ends with HubTestSupport.settle
 * so that answers are handled before the checks.
 */
package com.solrobex.index.fragment.ai.drawpics

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.constant.login
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.ai.drawpics.detail.history.AiHistoryDetailActivity
import com.solrobex.index.fragment.ai.drawpics.detail.history.fragment.AiHistoryDetailFragment
import com.solrobex.index.fragment.ai.drawpics.detail.published.AiPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity
import com.solrobex.index.fragment.ai.drawpics.send.AiImageSendActivity
import com.solrobex.login.LoginActivity
import com.solrobex.index.fragment.ai.AiTestSupport.openAiTab
import com.solrobex.index.fragment.ai.AiTestSupport.startedActivities
import com.solrobex.index.fragment.ai.AiTestSupport.follow
import com.solrobex.index.fragment.ai.AiTestSupport.row
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.time.Duration

/**
 * The AI drawing page of the hub: generating an image, inspiration by category, my
 * creation history and one result of it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DrawPicsFragmentTest {

    private lateinit var server: StubServer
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
     * The hub's drawing page carries tag "1008".
     */
    private fun openDrawPics(): Pair<IndexActivity, DrawPicsFragment> {
        val home = openAiTab(server)
        return home to home.supportFragmentManager.findFragmentByTag("1008") as DrawPicsFragment
    }

    /**
     * Each click is followed by a settle, so any request it sends is answered before the caller
     * checks anything.
     */
    private fun click(fragment: DrawPicsFragment, id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        HubTestSupport.settle(server)
    }

    @Test
    fun signedOutCreateAndHistoryGoToLogin() {
        // The login flag is cleared before the hub is built, so the page starts signed out.
        login = false
        val (_, draw) = openDrawPics()
        click(draw, R.id.createAiImageIV)
        click(draw, R.id.creativeHistoryTV)
        click(draw, R.id.myPageTV)

        // Each of the three taps starts the login screen instead of its own screen, and the page
        // keeps its inspiration title.
        assertEquals(List(3) { LoginActivity::class.java.name }, startedActivities().map { it.component?.className })
        assertEquals("创作灵感", draw.requireView().findViewById<android.widget.TextView>(R.id.titleTV).text.toString())
    }

    /**
     * Returns the dialog the create button opened, after checking it is showing.
     */
    private fun createDialog(draw: DrawPicsFragment): Dialog {
        click(draw, R.id.createAiImageIV)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun eachModelSendsThePromptToItsGenerator() {
        val (_, draw) = openDrawPics()
        // Each case pairs a model tile with its generator path and a fragment of the body. The
        // fourth tile gets the default ratio and --niji appended after two spaces, giving "  --ar
        // 1:1 --niji".
        val cases = listOf(
            Triple(R.id.modelOneView, "mo/aigc/draw/dall/aicenter/imagine", "\"prompt\":\"一只猫\""),
            Triple(R.id.modelThreeView, "mo/aigc/draw/stab/aicenter/generate", "\"prompt\":\"一只猫\""),
            Triple(R.id.modelForeView, "mo/aigc/draw/mj/aicenter/imagine", "\"prompt\":\"一只猫  --ar 1:1 --niji\""))
        for ((model, path, expected) in cases) {
            // A new dialog is opened on each pass because a sent prompt closes the previous one.
            val dialog = createDialog(draw)
            dialog.findViewById<View>(model).performClick()
            // an empty prompt is not sent
            dialog.findViewById<View>(R.id.createView).performClick()
            HubTestSupport.settle(server)
            // The check is per path, so requests from earlier passes to other paths do not match.
            assertNull(server.lastRequest("POST", path))

            dialog.findViewById<EditText>(R.id.promptView).setText("一只猫")
            dialog.findViewById<View>(R.id.createView).performClick()
            HubTestSupport.settle(server)
            val body = server.lastRequest("POST", path)?.body
            assertTrue("$path: $body", body!!.contains(expected))
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRatioAndAReferencePictureArePickedByTapping() {
        val (_, draw) = openDrawPics()
        val dialog = createDialog(draw)
        val ratio = dialog.findViewById<TextView>(R.id.ratioView)
        // the first open shows the model and the ratio it starts with
        assertEquals("经典模型", dialog.findViewById<TextView>(R.id.modelName).text.toString())
        assertEquals("1:1", ratio.text.toString())
        HubTestSupport.screenshot(dialog.window!!.decorView, "ai-image-create")
        // the model tiles and create button take room to be tapped and carry their words; the button that opened the dialog shows its art
        assertTrue(listOf(R.id.modelOneView, R.id.createView).all { dialog.findViewById<View>(it).height > 0 })
        // Each tile is a ViewGroup whose first child is its label.
        assertEquals(listOf("经典模型", "艺术模型-真实风格", "写实模型", "艺术模型-动漫风格", "生成图片"),
            listOf(R.id.modelOneView, R.id.modelTwoView, R.id.modelThreeView, R.id.modelForeView, R.id.createView)
                .map { (dialog.findViewById<android.view.ViewGroup>(it).getChildAt(0) as TextView).text.toString() })
        assertNotNull(draw.requireView().findViewById<ImageView>(R.id.createAiImageIV).drawable)

        // The second tile selects an "mj" model; row 3 of its ratio list is 9:16.
        dialog.findViewById<View>(R.id.modelTwoView).performClick()
        row(dialog.findViewById(R.id.recyclerView), 3).performClick()
        assertEquals("9:16", ratio.text.toString())

        // Granting the camera, audio and media permissions lets the picker open without a
        // permission prompt.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO")
        // Sixteen zero bytes, which Base64 encodes as 22 "A" characters plus "==": five full
        // 3-byte groups give 20 characters, and the last byte gives 2 characters and the padding.
        val picture = File.createTempFile("ref", ".png").apply { writeBytes(ByteArray(16)) }
        // The listener is shared static state; clearing it first means the listener read below is
        // the one set by this tap.
        PictureSelectionConfig.listener = null
        // Each call builds a fresh LocalMedia for the same 16-byte file, since the screen may keep
        // and change the one it receives.
        val pick = { LocalMedia().apply { path = picture.path; realPath = picture.path; mimeType = "image/png"; size = 16 } }
        row(dialog.findViewById(R.id.imageRecycleView)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Hands the picked image to the screen as if the picker had returned it.
        PictureSelectionConfig.listener.onResult(mutableListOf(pick()))
        // removed with ×, the add cell opens the picker again (not a preview of nothing)
        row(dialog.findViewById(R.id.imageRecycleView)).findViewById<View>(R.id.deleteView).performClick()
        // Drains the started screens so that last() below is the picker opened by the next tap.
        startedActivities()
        Thread.sleep(900) // the picker ignores a second open within 800 ms of the wall clock
        row(dialog.findViewById(R.id.imageRecycleView)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the × removal, the add cell starts the picker again.
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, startedActivities().last().component?.className)
        PictureSelectionConfig.listener.onResult(mutableListOf(pick()))
        dialog.findViewById<EditText>(R.id.promptView).setText("一只猫")
        dialog.findViewById<View>(R.id.createView).performClick()
        HubTestSupport.settle(server)
        val body = server.lastRequest("POST", "mo/aigc/draw/mj/aicenter/imagine")!!.body
        // The body carries the chosen ratio and the 16-byte reference as its Base64 string.
        assertTrue(body, body.contains("--ar 9:16") && body.contains("\"base64Array\":[\"AAAAAAAAAAAAAAAAAAAAAA==\"]"))
    }

    @Test
    fun overlongPromptAndOversizedReferenceImageAreRefused() {
        val (_, draw) = openDrawPics()
        val dialog = createDialog(draw)
        val create = dialog.findViewById<View>(R.id.createView)
        // At 1001 characters a toast shows and create is disabled; at exactly 1000 it is enabled
        // again, so 1000 is the last allowed length.
        dialog.findViewById<EditText>(R.id.promptView).setText("猫".repeat(1001))
        assertEquals("最多输入1000个字", HubTestSupport.latestToastText())
        assertFalse(create.isEnabled)
        dialog.findViewById<EditText>(R.id.promptView).setText("猫".repeat(1000))
        assertTrue(create.isEnabled)

        val big = File.createTempFile("ref", ".png").apply { writeBytes(ByteArray(16)) }
        // 5 × 1024 × 1024 + 1 is 5,242,881 bytes, one over 5 MiB. The file itself is 16 bytes, so
        // the refusal goes by the size field.
        val image = LocalMedia().apply { path = big.path; size = 5L * 1024 * 1024 + 1 }
        // Shows the same dialog the create button used, through the presenter, with the prompt,
        // ratio, image, model and apiVersion preset, so the create view held above still belongs
        // to it.
        draw.mPresenter.mAiImageCreateDialog.show("一只猫", "1:1", listOf(image), "mj", "MID_JOURNEY")
        create.performClick()
        HubTestSupport.settle(server)
        assertEquals("图片大小不能超过5M", HubTestSupport.latestToastText())
        // An oversized image is refused before the image review request.
        assertNull(server.lastRequest("POST", "mo/aigc/green/imageLocal"))

        // within the limit the image is reviewed first, then sent with the prompt
        image.size = 16
        create.performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("POST", "mo/aigc/green/imageLocal"))
        // The accepted image is reviewed and then sent as the same 16-zero-byte Base64 string.
        assertTrue(server.lastRequest("POST", "mo/aigc/draw/mj/aicenter/imagine")!!.body.contains("\"base64Array\":[\"AAAAAAAAAAAAAAAAAAAAAA==\"]"))
    }

    @Test
    fun inspirationListsEachCategorysWorksAndOpensOne() {
        // One category gives two tabs: a first tab with an empty category, plus this one.
        server.put("GET", "mo/aigc/works/categories", """{"code":200,"succ":true,"msg":"","data":[{"key":"风景","value":"1"}]}""")
        val (home, _) = openDrawPics()
        val inspiration = home.supportFragmentManager.findFragmentByTag("创作灵感")!!.requireView()
        val tabs = inspiration.findViewById<TabLayout>(R.id.inspirationTL)
        assertEquals(2, tabs.tabCount)
        // The regex picks out only the category field; the first tab sends it empty.
        assertEquals("\"category\":\"\"", Regex("\"category\":\"[^\"]*\"").find(server.lastRequest("POST", "mo/aigc/works/getPublished")!!.body)!!.value)

        tabs.getTabAt(1)!!.select()
        HubTestSupport.settle(server)
        // Selecting the second tab sends that category's value "1", not its key.
        assertTrue(server.lastRequest("POST", "mo/aigc/works/getPublished")!!.body.contains("\"category\":\"1\""))

        val pager = inspiration.findViewById<ViewPager2>(R.id.inspirationVP)
        // The category pages are children of other fragments, so every child manager is searched,
        // and the page is chosen by its tag key.
        val page = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<com.solrobex.index.fragment.ai.drawpics.works.InspirationDataFragment>()
            .first { it.tagInfo.key == "风景" }
        assertEquals(1, pager.currentItem)
        row(page.requireView().findViewById(R.id.inspirationRV)).performClick()
        val open = startedActivities().last()
        assertEquals(AiPublishedDetailActivity::class.java.name, open.component?.className)
        // The published-detail screen receives the work as a serializable "data" extra.
        assertNotNull(open.getSerializableExtra("data"))
    }

    /**
     * One successful dall record, id 7, whose prompt carries the "  --ar 1:1" suffix and whose
     * only image has externalId "1".
     */
    private val record = """{"id":"7","userId":"1","prompt":"一只猫  --ar 1:1","negative_prompt":"","refImages":[],"quality":"",
        "size":"","apiVersion":"","aspect_ratio":"1:1","createdTime":"2026-01-01T12:00:00.000+08:00","updatedTime":"2026-01-01T12:00:00.000+08:00",
        "model":"dall","generatedImages":[{"originUrl":"","url":"http://127.0.0.1:1/a.png","thumbnail":"","width":1,"height":1,"ext":"png",
        "size":1,"deleted":false,"createdTime":"2026-01-01T12:00:00.000+08:00","deletedTime":"","externalId":"1"}],
        "progress":"100","status":"SUCCESS","message":"","originErrorMessage":"","favorite":false}"""

    private fun openHistory(): Pair<IndexActivity, DrawPicsFragment> {
        server.put("POST", "mo/ai_center/drawing/history", """{"code":200,"succ":true,"msg":"","data":[$record]}""")
        val (home, draw) = openDrawPics()
        click(draw, R.id.creativeHistoryTV)
        // The history tab switches the page title.
        assertEquals("创作历史", draw.requireView().findViewById<android.widget.TextView>(R.id.titleTV).text.toString())
        return home to draw
    }

    /** Opens the history tab and taps its one record: the intent of the result screen. */
    private fun openRecord(filter: (DrawPicsFragment) -> Unit = {}): Intent {
        val (home, draw) = openHistory()
        // The filter runs after the history tab is open and before the row is tapped.
        filter(draw)
        val records = home.supportFragmentManager.findFragmentByTag("创作历史")!!.requireView()
        row(records.findViewById(R.id.recyclerView)).performClick()
        val open = startedActivities().last()
        assertEquals(AiHistoryDetailActivity::class.java.name, open.component?.className)
        return open
    }

    @Test
    fun historyIsFilteredByModel() {
        openRecord { draw ->
            assertTrue(server.lastRequest("POST", "mo/ai_center/drawing/history")!!.body.contains("\"model\":\"\""))
            click(draw, R.id.filterIV)
            // The realism option maps to "stab", the same pair the filter test checks.
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.realismModelTV).performClick()
            // the list refreshes through its pull-to-refresh animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            HubTestSupport.settle(server)
            assertTrue(server.lastRequest("POST", "mo/ai_center/drawing/history")!!.body.contains("\"model\":\"stab\""))
        }
    }

    private fun openResult(): Pair<AiHistoryDetailActivity, View> {
        val intent = openRecord()
        // The detail screen is built by hand from the captured intent, and its page is the first
        // AiHistoryDetailFragment it holds.
        val detail = Robolectric.buildActivity(AiHistoryDetailActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        val page = (detail as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<AiHistoryDetailFragment>().first()
        return detail to page.requireView()
    }

    @Test
    fun resultCopiesPromptRegeneratesEditsAndDeletes() {
        val (detail, page) = openResult()
        // Long-pressing copies the prompt without its "  --ar 1:1" suffix.
        page.findViewById<View>(R.id.promptView).performLongClick()
        assertEquals("已复制", HubTestSupport.latestToastText())
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("一只猫", clip.primaryClip!!.getItemAt(0).text.toString())

        page.findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.againView).performClick()
        HubTestSupport.settle(server)
        // Regenerating sends the stored prompt with its suffix to the record's dall path.
        assertTrue(server.lastRequest("POST", "mo/aigc/draw/dall/aicenter/imagine")!!.body.contains("\"prompt\":\"一只猫  --ar 1:1\""))
        assertEquals("生成成功", HubTestSupport.latestToastText())

        page.findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.editView).performClick()
        val edit = ShadowDialog.getLatestDialog()
        // Editing opens the create dialog prefilled with the bare prompt and the dall model's
        // name.
        assertEquals("一只猫", edit.findViewById<EditText>(R.id.promptView).text.toString())
        assertEquals("经典模型", edit.findViewById<android.widget.TextView>(R.id.modelName).text.toString())
        // Closed so that the next getLatestDialog returns the menu opened after it.
        edit.dismiss()

        page.findViewById<View>(R.id.moreView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteView).performClick()
        // Delete asks for confirmation; the positive button sends a DELETE with id 7 in the path
        // and finishes the screen.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HubTestSupport.settle(server)
        assertNotNull(server.lastRequest("DELETE", "mo/ai_center/drawing/history/7"))
        assertTrue(detail.isFinishing)
    }

    @Test
    fun hdDownloadNeedsThePackagePermission() {
        val (_, page) = openResult()
        page.findViewById<View>(R.id.downloadView).performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("升级套餐下载无水印原图", tip.findViewById<android.widget.TextView>(R.id.hint01).text.toString())
        tip.findViewById<View>(R.id.clearDownloadView).performClick()
        // The tip's button leads to the package screen instead of downloading.
        assertEquals(PackageTypeActivity::class.java.name, startedActivities().last().component?.className)
    }

    @Test
    fun publishingToTheSquareNeedsAShortTitleAndACategory() {
        // The category value "3" is sent as the number 3 in categories.
        server.put("GET", "mo/aigc/works/categories", """{"code":200,"succ":true,"msg":"","data":[{"key":"风景","value":"3"}]}""")
        val (_, page) = openResult()
        page.findViewById<View>(R.id.sendView).performClick()
        val send = follow(server, AiImageSendActivity::class.java)
        val title = send.findViewById<EditText>(R.id.titleView1)
        val publish = send.findViewById<View>(R.id.createView)

        // A title of 21 characters is refused, so 20 is the limit.
        title.setText("猫".repeat(21))
        publish.performClick()
        assertEquals("标题不能超过20个字", HubTestSupport.latestToastText())
        title.setText("猫")
        publish.performClick()
        assertEquals("请选择分类", HubTestSupport.latestToastText())
        HubTestSupport.settle(server)
        // Neither refusal sends a publish request.
        assertNull(server.lastRequest("POST", "mo/aigc/works/image/publish"))

        send.findViewById<View>(R.id.classifyLayout).performClick()
        val classify = ShadowDialog.getLatestDialog()
        // Row 0 is the single category, and confirming selects it.
        row(classify.findViewById(R.id.recyclerView)).performClick()
        classify.findViewById<View>(R.id.confirmView).performClick()
        send.findViewById<View>(R.id.tagLayout).performClick()
        val tags = ShadowDialog.getLatestDialog()
        tags.findViewById<EditText>(R.id.tagInputET).setText("萌宠")
        tags.findViewById<View>(R.id.addView).performClick()
        tags.findViewById<View>(R.id.confirmView).performClick()
        publish.performClick()
        HubTestSupport.settle(server)

        val body = server.lastRequest("POST", "mo/aigc/works/image/publish")!!.body
        // historyId and externalIds come from the record, categories from the picked value, and
        // customCategories from the typed tag.
        for (part in listOf("\"historyId\":\"7\"", "\"externalIds\":[\"1\"]", "\"title\":\"猫\"", "\"categories\":[3]", "\"customCategories\":[\"萌宠\"]"))
            assertTrue("$part in $body", body.contains(part))
        assertEquals("发布成功", HubTestSupport.latestToastText())
        // A successful publish toasts and opens the user's own home page.
        assertEquals(MineHomeActivity::class.java.name, startedActivities().last().component?.className)
    }
}
