/*
 * Opens the translation tool from the hub's AI tab and drives its text page with the main looper's
 * clock. The first test checks that input is held back while typing, then sent with from zh and to
 * en once typing pauses. It also checks that the answer is shown and that a target chosen through
 * SelectLangActivity is used for the next send. The second test checks that the input and result
 * boxes stay visible with a height after a language change makes the page lay itself out again.
 */
package com.solrobex.index.fragment.ai.translation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.AILangInfo
import com.solrobex.index.fragment.ai.AiTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import server.StubServer
import java.time.Duration

/**
 * Translating text from the hub's AI tab. The text is sent once typing pauses, the answer is
 * shown, and a target language chosen on the language screen is used for the next translation.
 */
@RunWith(RobolectricTestRunner::class)
class TextTranslationFragmentTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun typedTextIsTranslatedIntoTheChosenLanguage() {
        // Stubbed answer whose data, Hello, must appear in resultTV.
        server.put("POST", "mo/aigc/translate/text/submit", """{"code":200,"succ":true,"msg":"","data":"Hello"}""")
        val home = AiTestSupport.openAiTab(server)
        AiTestSupport.chooseTool(server, home, R.id.aiTranslationTV)
        // Tag 1009 must hold the TextTranslationFragment; otherwise the cast fails the test.
        val page = (home.supportFragmentManager.findFragmentByTag("1009") as TextTranslationFragment).requireView()
        // the page re-lays itself out on every layout; no frames are drawn while the clock runs
        ShadowChoreographer.setPaused(true)

        page.findViewById<EditText>(R.id.inputTextET).setText("你好")
        // The clock moves 500 ms, then 600 more: nothing may be sent after the first step, and the
        // request must exist after the second, so the wait before sending lies between those two
        // times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull("sent before typing paused", server.lastRequest("POST", "mo/aigc/translate/text/submit"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        HubTestSupport.settle(server)
        val body = server.lastRequest("POST", "mo/aigc/translate/text/submit")!!.body
        assertTrue(body, body.contains("\"content\":\"你好\"") && body.contains("\"from\":\"zh\"") && body.contains("\"to\":\"en\""))
        assertEquals("Hello", page.findViewById<TextView>(R.id.resultTV).text.toString())

        page.findViewById<View>(R.id.targetLangTV).performClick()
        val select = shadowOf(home).nextStartedActivityForResult
        assertEquals(SelectLangActivity::class.java.name, select.intent.component?.className)
        // The target screen gets the source language, zh, as the one it must refuse.
        assertEquals("zh", (select.intent.getSerializableExtra("notOptionalLan") as AILangInfo).language)
        val ja = AILangInfo("ja", "Japanese", "日语")
        // Hands back ja under result code 281 as SelectLangActivity would. The label updates at
        // once, and another 1100 ms lets the text be sent again with the new target.
        shadowOf(home).receiveResult(select.intent, 281, Intent().putExtra("lang", ja))
        assertEquals("日语", page.findViewById<TextView>(R.id.targetLangTV).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/aigc/translate/text/submit")!!.body.contains("\"to\":\"ja\""))
    }

    @Test
    fun textAndResultBoxesKeepTheirHeightOnceLaidOut() {
        val home = AiTestSupport.openAiTab(server)
        AiTestSupport.chooseTool(server, home, R.id.aiTranslationTV)
        val page = (home.supportFragmentManager.findFragmentByTag("1009") as TextTranslationFragment).requireView()
        ShadowChoreographer.setPaused(true)
        page.findViewById<EditText>(R.id.inputTextET).setText("你好")
        // a new source language re-lays the page out
        page.findViewById<View>(R.id.sourceLangTV).performClick()
        val select = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(select.intent, 281, Intent().putExtra("lang", AILangInfo("ja", "Japanese", "日语")))
        // each layout sets the boxes' heights again and asks for another layout: step frame by frame
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

        // Each box, from the outer layouts to the text views inside them, must be shown with a
        // nonzero height after the relayout steps.
        for (id in intArrayOf(R.id.inputTextLL, R.id.resultLL, R.id.inputTextET, R.id.resultTV)) {
            val box = page.findViewById<View>(id)
            assertTrue(page.resources.getResourceEntryName(id), box.isShown && box.height > 0)
        }
    }
}
