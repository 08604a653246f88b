/*
 * Exercises BiLiTagActivity's tag entry. Each add() types a tag into the edit field, taps add and
 * idles the main looper so the toast and the (n/10) counter update. The activity is built lazily
 * per test instance, and JUnit makes a new instance for every test, so each test starts with no
 * tags. Refusals are checked through the latest toast and the counter, and the outcome through the
 * result set on send.
 */
package com.solrobex.release

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.solrobex.release.bili.BiLiTagActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Bilibili tags. At most 10 tags, each up to 20 units (a unit is two GBK bytes), no tag twice;
 * the tags go back joined by commas.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class BiLiTagActivityTest {

    /**
     * Built on first use, so the first add() or findViewById call in a test creates and sets up
     * the activity.
     */
    private val activity: BiLiTagActivity by lazy {
        Robolectric.buildActivity(BiLiTagActivity::class.java).setup().get()
    }

    private fun add(tag: String) {
        activity.findViewById<AppCompatEditText>(R.id.textView).setText(tag)
        activity.findViewById<AppCompatTextView>(R.id.addView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the text from the app's custom toast layout; this throws if no toast was shown.
     */
    private fun toast() =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()

    private fun tagCount() = activity.findViewById<AppCompatTextView>(R.id.tagNumView).text.toString()

    @Test
    fun duplicateTooLongAndEleventhTagsAreRefused() {
        add("标签")
        add("标签")
        assertEquals("相同标签只能添加一次", toast())
        // Twenty-one units exceeds the 20-unit limit; the expected message fills
        // live_limit_num_tip with the field name and 20.
        add("长".repeat(21))
        assertEquals(String.format(activity.getString(R.string.live_limit_num_tip), "标签", 20), toast())
        // Only the first 标签 was kept: the duplicate and the over-long tag both left the count at
        // one.
        assertEquals("（1/10）", tagCount())
        // Nine more tags bring the count to 10, the maximum.
        for (i in 1..9) add("t$i")
        assertEquals("（10/10）", tagCount())
        // An eleventh tag is refused and the counter stays at 10.
        add("第十一")
        assertEquals("已填写10个标签", toast())
        assertEquals("（10/10）", tagCount())
    }

    @Test
    fun aTagWithACommaIsRefusedSoTheTagsComeBackAsAdded() {
        // A tag containing a comma is refused, so the comma-joined result can be split back into
        // exactly the tags that were added.
        add("一,二")
        assertEquals("标签不能包含逗号", toast())
        add("三")
        activity.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        assertEquals("三", shadowOf(activity).resultIntent.getStringExtra("tag"))
    }

    @Test
    fun tagsGoBackJoinedByCommas() {
        add("一")
        add("二")
        activity.findViewById<AppCompatTextView>(R.id.sendView).performClick()
        val result = shadowOf(activity)
        // The result code the screen sets on send. tag holds the tags joined by commas in the
        // order they were added.
        assertEquals(277, result.resultCode)
        assertEquals("一,二", result.resultIntent.getStringExtra("tag"))
        assertEquals(true, activity.isFinishing)
    }
}
