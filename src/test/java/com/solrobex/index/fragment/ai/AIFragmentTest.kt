/*
 * Exercises the hub's AI tab, reached through AiTestSupport.openAiTab, which shows page 5 of the
 * hub's pager. The title bar opens a popup whose items swap the page inside the tab's container,
 * and pages are found by fragment tag: "1009" for translation and "1007"/"1008" in the other AI
 * tests. On the first switch away from drawing, the tab asks for the free quota and shows it in a
 * dialog; a tap on that dialog leads to an interest-tag dialog, which refuses an empty choice and
 * posts the chosen tag names. Layout and touch checks confirm that the switcher sits above the
 * pages and takes real touches, and that a rebuilt hub holds one drawing page.
 */
package com.solrobex.index.fragment.ai

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.ai.drawpics.DrawPicsFragment
import com.solrobex.index.fragment.ai.translation.TextTranslationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * The hub's AI tab. Picking a page from the title's menu, the daily free quota shown once on
 * the first switch, then the interest tags asked for while the user has none.
 */
@RunWith(RobolectricTestRunner::class)
class AIFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no answers or recorded requests leak
     * between tests.
     */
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

    /**
     * The AI tab is the sixth entry of the hub's fragment list, the same index openAiTab selects
     * in the pager.
     */
    private fun openAiTab(): Pair<IndexActivity, AIFragment> {
        val home = AiTestSupport.openAiTab(server)
        return home to home.fragments[5] as AIFragment
    }

    /**
     * Opens the page menu by tapping the title bar, checks the presenter's popup is up, and
     * returns its content so a test can tap an item.
     */
    private fun menu(ai: AIFragment): View {
        ai.requireView().findViewById<View>(R.id.aiTopCL).performClick()
        val popup = ai.mPresenter.mAITypeChoosePopWindow.popupWindow
        assertTrue(popup.isShowing)
        return popup.contentView
    }

    @Test
    fun switchingPageShowsTheDailyQuotaThenAsksForInterestTags() {
        // isFirstLogin true together with these quotas gives the dialog its values:
        // aiFreeQuota.quota 10 for drawing and dancingQuota.quota 3 for dance.
        server.put("GET", "mo/aigc/getFreeQuota", """{"code":200,"succ":true,"msg":"","data":{
            "dancingQuota":{"quota":3,"maximumQuota":3},"aiFreeQuota":{"quota":10,"maximumQuota":10},"isFirstLogin":true}}""")
        server.put("GET", "mo/aigc/works/userpage/info", """{"code":200,"succ":true,"msg":"","data":{
            "id":"1","userId":"1","nickname":"免费用户","avatar":"","likesCount":0,"fansCount":0,"followCount":0,"cloneCount":0,"followed":false}}""")
        // Two categories, so row 1 in the tag dialog is the second one, whose key is the name
        // later posted.
        server.put("GET", "mo/aigc/works/categories", """{"code":200,"succ":true,"msg":"","data":[
            {"key":"风景","value":"1"},{"key":"动漫","value":"2"}]}""")
        val (home, ai) = openAiTab()
        val title = ai.requireView().findViewById<TextView>(R.id.aiTitleTV)
        assertEquals("AI绘画", title.text.toString())
        // the first page asks for no quota
        assertNull(server.lastRequest("GET", "mo/aigc/getFreeQuota"))

        menu(ai).findViewById<View>(R.id.aiTranslationTV).performClick()
        HubTestSupport.settle(server)

        assertEquals("文本翻译", title.text.toString())
        // Pages are found by tag; "1009" is the translation page.
        val page = home.supportFragmentManager.findFragmentByTag("1009")
        assertTrue(page is TextTranslationFragment && page.isVisible)
        // the translation page re-lays itself out on every layout: no frames are drawn from here
        ShadowChoreographer.setPaused(true)
        // The quota dialog is the last dialog shown after the switch.
        val quota = ShadowDialog.getLatestDialog()
        assertEquals("绘画次数：10次", quota.findViewById<TextView>(R.id.drawPicsQuotaTV).text.toString())
        assertEquals("舞蹈次数：3次", quota.findViewById<TextView>(R.id.danceQuotaTV).text.toString())

        quota.findViewById<View>(R.id.getNowTV).performClick()
        HubTestSupport.settle(server)
        val tags = ShadowDialog.getLatestDialog()
        // Compared by identity, so the check only passes when the tap opened a new dialog rather
        // than leaving the quota dialog on top.
        assertTrue(tags !== quota && tags.isShowing)
        tags.findViewById<View>(R.id.confirmView).performClick()
        assertEquals("请至少选择一个标签", HubTestSupport.latestToastText())
        // An empty choice is refused before any request goes out.
        assertNull(server.lastRequest("POST", "mo/aigc/works/userpage/interestTags"))

        // row lays the list out first, since an unmeasured RecyclerView has no view holders to
        // tap.
        row(tags, 1).performClick()
        tags.findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
        // The body holds the tag's key (the name), not its value.
        assertEquals("""{"interestTags":["动漫"]}""", server.lastRequest("POST", "mo/aigc/works/userpage/interestTags")!!.body)
        assertTrue(!tags.isShowing)

        // once shown, the quota is not asked for again
        server.clearRequests()
        // Switching back to drawing is the switch that would ask for the quota again if the
        // once-only rule were not kept.
        menu(ai).findViewById<View>(R.id.aiDrawPicsTV).performClick()
        HubTestSupport.settle(server)
        assertEquals("AI绘画", title.text.toString())
        assertNull(server.lastRequest("GET", "mo/aigc/getFreeQuota"))
    }

    /**
     * Measures the dialog's list at an exact 1080 x 1920 and lays it out, so
     * findViewHolderForAdapterPosition can find a bound row; the assertion message reports the
     * item count when the row is missing.
     */
    private fun row(dialog: Dialog, position: Int): View {
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val holder = list.findViewHolderForAdapterPosition(position)
        assertNotNull("rows: ${list.adapter?.itemCount}", holder)
        return holder!!.itemView
    }

    /** The title and arrow sit at the top of the tab, the pages below; a tap on them opens the menu. */
    @Test
    fun theTypeSwitcherSitsAtTheTopAndATapOnItOpensTranslation() {
        val (home, ai) = openAiTab()
        val top = ai.requireView().findViewById<View>(R.id.aiTopCL)
        val pages = ai.requireView().findViewById<View>(R.id.mAIContainerFL)
        // The switcher and both of its children must have been laid out with real height; a zero
        // height would mean the title bar takes no room.
        assertTrue("switcher height ${top.height}", top.height > 0)
        assertTrue(ai.requireView().findViewById<View>(R.id.aiTitleTV).height > 0)
        assertTrue(ai.requireView().findViewById<View>(R.id.arrowIV).height > 0)
        // The switcher starts at the top edge, and the page container starts exactly where the
        // switcher ends.
        assertEquals(0, top.top)
        assertEquals(top.bottom, pages.top)
        assertTrue(pages.height > 0)

        // a finger on the switcher's middle, given to the tab as its touches arrive
        val x = top.width / 2f
        val y = top.height / 2f
        val time = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart, dispatched from the tab's root, reach the title bar
        // through normal touch routing rather than through performClick, so a view lying over it
        // would swallow them.
        ai.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        ai.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        HubTestSupport.settle(server)
        val popup = ai.mPresenter.mAITypeChoosePopWindow.popupWindow
        assertTrue(popup.isShowing)

        popup.contentView.findViewById<View>(R.id.aiTranslationTV).performClick()
        HubTestSupport.settle(server)
        val page = home.supportFragmentManager.findFragmentByTag("1009")!!
        assertTrue(page is TextTranslationFragment && page.isVisible)
        // The page must be attached inside the tab's container and have height, not merely exist
        // in the fragment manager.
        assertTrue(page.requireView().parent === pages && page.requireView().height > 0)
        assertEquals("文本翻译", ai.requireView().findViewById<TextView>(R.id.aiTitleTV).text.toString())
    }

    @Test
    fun aRebuiltHubShowsOneDrawingPageInTheNewAiTab() {
        val (home, _) = openAiTab()
        // Rebuilds the hub's pager; the AI fragment is read again afterwards because the rebuild
        // can replace it.
        home.updateViewPager()
        HubTestSupport.settle(server)
        val ai = home.fragments[5] as AIFragment
        // Searches every fragment the hub holds: exactly one drawing page must exist, and it must
        // sit in the new tab's container.
        val pages = home.supportFragmentManager.fragments.filterIsInstance<DrawPicsFragment>()
        assertEquals(1, pages.size)
        assertTrue(pages[0].requireView().parent === ai.requireView().findViewById<View>(R.id.mAIContainerFL))
    }

    @Test
    fun danceIsOfferedOnlyWhenItsModuleIsOn() {
        val (_, on) = openAiTab()
        assertEquals(View.VISIBLE, menu(on).findViewById<View>(R.id.aiDanceTV).visibility)

        // With the module list switching "oauth:dancing" to 0, a second hub built afterwards hides
        // the dance item; the first hub used the server's default module list.
        server.put("GET", "mobile/module/list", """{"code":200,"succ":true,"msg":"","data":{"oauth:dancing":0}}""")
        val (_, off) = openAiTab()
        assertEquals(View.GONE, menu(off).findViewById<View>(R.id.aiDanceTV).visibility)
    }
}
