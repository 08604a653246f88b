/*
 * Checks the category dialog on a bare AppCompatActivity. Confirming with nothing ticked shows a
 * toast and never calls the callback; after the second category is ticked, the callback receives
 * only that one.
 */
package com.solrobex.index.fragment.ai.drawpics.send.dialog

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.FrameTestApplication
import com.solrobex.R
import com.solrobex.api.AiImageSendTagInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Publishing to the square needs a category; the category dialog refuses to confirm with none
 * chosen and hands back what was ticked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameTestApplication::class)
class AiImageClassifyDialogTest {

    @Test
    fun aCategoryMustBeChosen() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup, so the activity is created with this theme.
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val categories = arrayListOf(AiImageSendTagInfo("风景", "1"), AiImageSendTagInfo("人物", "2"))
        var chosen: ArrayList<AiImageSendTagInfo>? = null
        // The callback copies the list it is given, so later changes to that list cannot alter
        // what is checked.
        AiImageClassifyDialog(host, categories) { chosen = ArrayList(it) }.show()
        val dialog = ShadowDialog.getLatestDialog()

        dialog.findViewById<TextView>(R.id.confirmView).performClick()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_notice).text.toString()
        assertEquals("请选择分类", toast)
        assertNull(chosen)

        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        // Without measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.findViewById<TextView>(R.id.confirmView).performClick()
        assertEquals(listOf("人物"), chosen!!.map { it.key })
    }
}
