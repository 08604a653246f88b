/*
 * Starts SelectLangActivity with three languages, zh as the current one and en as the one that may
 * not be chosen, then clicks rows and reads the result. clickRow lays the list out so its rows
 * exist before the click. returnedLang presses 完成, checks result code 281 and unpacks the lang
 * extra.
 */
package com.solrobex.index.fragment.ai.translation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.solrobex.api.AILangInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Choosing the source or target language of a translation. The language on the other side
 * can't be chosen; "完成" hands the chosen one back under result code 281.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class SelectLangActivityTest {

    /**
     * Order matters: rows 0, 1 and 2 of the list are zh, en and ja.
     */
    private val zh = AILangInfo("zh", "Chinese", "中文")
    private val en = AILangInfo("en", "English", "英语")
    private val ja = AILangInfo("ja", "Japanese", "日语")

    private fun start(): SelectLangActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectLangActivity::class.java)
            .putExtra("langList", arrayListOf(zh, en, ja))
            .putExtra("lan", zh)
            .putExtra("notOptionalLan", en)
        return Robolectric.buildActivity(SelectLangActivity::class.java, intent).setup().get()
    }

    private fun clickRow(activity: SelectLangActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.selectlistRV)
        // Exact 1080 by 1920 specs give every row room, so all three get holders; if one is
        // missing, the assert message reports the row and child counts.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(position)
        assertNotNull("rows: ${list.adapter?.itemCount}, shown: ${list.childCount}", row)
        row!!.itemView.performClick()
        // Runs work that the click posted to the main looper before anything is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun returnedLang(activity: SelectLangActivity): AILangInfo {
        activity.findViewById<TextView>(R.id.complete).performClick()
        assertEquals(281, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getSerializableExtra("lang") as AILangInfo
    }

    @Test
    fun chosenLanguageIsHandedBack() {
        val activity = start()
        // Row 2 is ja, which is neither the current nor the refused language, so it is handed
        // back.
        clickRow(activity, 2)
        assertEquals("ja", returnedLang(activity).language)
    }

    @Test
    fun theOtherSidesLanguageCannotBeChosen() {
        val activity = start()
        // Row 1 is en, the language passed as notOptionalLan, so the click shows a toast and the
        // choice stays zh.
        clickRow(activity, 1)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()
        assertEquals("该语言不可选", toast)
        assertEquals("zh", returnedLang(activity).language)
    }
}
