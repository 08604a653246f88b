/*
 * Opens the hub's comment tab against a StubServer. It checks which platform sub-tabs appear, the
 * unread badge on the hub's tab title and the package-permission upgrade guide. It also checks the
 * LinkedIn filters and batch mark and delete in the Facebook, LinkedIn and Weibo inboxes. setUp
 * resets process-wide values (login expiry, workplace id, unread counters) that an earlier test
 * may have changed, then signs in. permit rewrites the profile answer to set the account's
 * permissions, and run pumps the main looper and settles the server so chained requests finish.
 */
package com.solrobex.message

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.constant.commentNoReadNum
import com.solrobex.constant.linkedInCommentNoReadNum
import com.solrobex.constant.weiboCommentNoReadNum
import com.solrobex.constant.workplaceId
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.comment.CommentFragment
import com.solrobex.message.comment.fragment.facebook.FacebookCommentFragment
import com.solrobex.message.comment.fragment.linkedin.LinkedInCommentFragment
import com.solrobex.message.comment.fragment.weibo.WeiboCommentFragment
import com.solrobex.message.comment.fragment.youtube.YouTubeCommentFragment
import com.solrobex.widget.MyViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.time.Duration

/**
 * The hub's comment tab (one sub-tab a platform whose two module switches are on, badges
 * from the unread counts), and the LinkedIn, Weibo and Facebook lists with their batch work, as the
 * shipped stand-in answers it.
 */
@RunWith(RobolectricTestRunner::class)
class CommentInboxTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // These globals live for the whole process. Resetting them keeps badge counts and
        // workplace scoping from one test out of the next.
        BaseApplication.loginExpiration = false
        workplaceId = ""
        commentNoReadNum = 0
        linkedInCommentNoReadNum = 0
        weiboCommentNoReadNum = 0
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The stand-in's account with the given package permissions. */
    private fun permit(vararg perms: String) {
        // allPerms is built by quoting each argument and joining with commas.
        // permit("interaction:weibo", "interaction:facebook") gives
        // ["interaction:weibo","interaction:facebook"], and no arguments give [].
        server.put("GET", "mo/me/info", """{"code":200,"succ":true,"msg":"","data":{"id":"1","nick":"免费用户",
            "appToken":"stub-token","allPerms":[${perms.joinToString(",") { "\"$it\"" }}],"teamPerms":[],
            "userPackages":[],"roles":[],"oauthIdPerms":{}}}""")
    }

    private fun openCommentTab(): Pair<IndexActivity, CommentFragment> {
        val hub = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        // The comment fragment is found by its type, so the test does not depend on where it sits
        // in the hub's fragment list.
        val index = hub.fragments.indexOfFirst { it is CommentFragment }
        hub.findViewById<MyViewPager>(R.id.viewPager).currentItem = index
        run(hub)
        return hub to hub.fragments[index] as CommentFragment
    }

    /** Lets the main thread, its animations (pull-to-refresh) and the network run. */
    private fun run(hub: IndexActivity) {
        // Three rounds of 1.5 s idling, each followed by a server settle. Answers that lead to
        // further requests, such as a register call and then a list, complete, and pull-to-refresh
        // animations end.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            HubTestSupport.settle(server)
        }
    }

    private fun select(hub: IndexActivity, comment: CommentFragment, title: String) {
        // The sub-tab is chosen by its title in the presenter's list, so its position follows
        // whichever platforms are enabled.
        comment.view!!.findViewById<ViewPager>(R.id.commentVP).currentItem =
            comment.mPresenter.getIndicatorTitles().indexOf(title)
        run(hub)
    }

    @Test
    fun subTabsFollowBothModuleSwitchesAndBadgesShowUnreadCounts() {
        // LinkedIn has oauth on but interaction 0. Because a sub-tab needs both switches, only
        // Facebook, YouTube and Weibo get one.
        server.put("GET", "mobile/module/list", """{"code":200,"succ":true,"msg":"","data":{
            "oauth:facebook":1,"interaction:facebook":1,"oauth:google":1,"interaction:youtube":1,
            "oauth:linkedin":1,"interaction:linkedin":0,"oauth:weibo":1,"interaction:weibo":1}}""")
        server.put("POST", "mo/comment/linkedin/commentTotal", """{"code":200,"succ":true,"msg":"","data":{"count":3}}""")
        val (hub, comment) = openCommentTab()

        assertEquals(listOf("Facebook", "YouTube", hub.getString(R.string.personal_center_weibo)),
            comment.mPresenter.getIndicatorTitles())
        // The LinkedIn type label is hidden along with the LinkedIn sub-tab.
        assertEquals(View.GONE, comment.mLinkedinTypeTV.visibility)
        // the hub's tab carries the unread count; the LinkedIn count came from its own request
        assertEquals(3, linkedInCommentNoReadNum)
        val title = titleViews(hub.findViewById<MagicIndicator>(R.id.magicIndicator))[hub.fragments.indexOf(comment)] as TextView
        // The title is the comment label followed by the count in parentheses: a count of 3 gives
        // the label plus "(3)".
        assertEquals(hub.getString(R.string.index_tab_comment) + "(3)", title.text.toString())
        HubTestSupport.screenshot(hub, "comment_tab")
    }

    @Test
    fun linkedInAndYouTubeWithoutThePackagePermissionOfferTheUpgrade() {
        // No permit call here, so the account's permissions come from the server's default profile
        // answer.
        val (hub, comment) = openCommentTab()
        select(hub, comment, "LinkedIn")
        val linkedIn = comment.mPresenter.getFragments()[comment.mPresenter.getIndicatorTitles().indexOf("LinkedIn")]
            as LinkedInCommentFragment

        // The guide shows in place of the list, whose refresh layout is hidden.
        assertEquals(View.VISIBLE, linkedIn.mRenewGuideView.visibility)
        assertEquals(View.GONE, linkedIn.mRefreshLayout.visibility)
        linkedIn.mRenewGuideView.findViewById<View>(R.id.upgradeTVend).performClick()
        assertEquals(PackageTypeActivity::class.java.name,
            shadowOf(hub).nextStartedActivity.component!!.className)

        // YouTube's videos ask for the same package permission
        val youtube = comment.mPresenter.getFragments()[comment.mPresenter.getIndicatorTitles().indexOf("YouTube")]
            as YouTubeCommentFragment
        assertEquals(View.VISIBLE, youtube.mRenewGuideView.visibility)
        youtube.mRenewGuideView.findViewById<View>(R.id.upgradeTVend).performClick()
        assertEquals(PackageTypeActivity::class.java.name,
            shadowOf(hub).nextStartedActivity.component!!.className)
    }

    @Test
    fun linkedInListFilters() {
        // Granting interaction:linkedin lets the LinkedIn list load instead of the upgrade guide.
        permit("interaction:linkedin")
        val (hub, comment) = openCommentTab()
        select(hub, comment, "LinkedIn")
        val linkedIn = comment.mPresenter.getFragments()[comment.mPresenter.getIndicatorTitles().indexOf("LinkedIn")]
            as LinkedInCommentFragment
        // the visit was recorded, then the "all" list came
        assertTrue(server.lastRequest("POST", "mo/comment/linkedin/commentListRegister") != null)
        // The first list request sends isDeal "2". The "sent by me" filter below sends an empty
        // isDeal instead.
        assertTrue(server.lastRequest("POST", "mo/comment/linkedin/getList")!!.body.contains("\"isDeal\":\"2\""))
        assertEquals(1, linkedIn.mRecyclerView.adapter!!.itemCount)

        // batch mode: nothing chosen gives the hint
        linkedIn.mBatchProcessingOrCompleteTV.performClick()
        // The operate bar only shows in batch mode. Marking with no row chosen gives the
        // please-choose toast and sends nothing.
        val operate = linkedIn.mOperateView
        assertEquals(View.VISIBLE, operate.visibility)
        operate.findViewById<View>(R.id.commentSignTV).performClick()
        assertEquals(hub.getString(R.string.comment_please_choose), HubTestSupport.latestToastText())

        // the "sent by me" filter asks for the own comments
        linkedIn.mTypeNameTV.performClick()
        val types = linkedIn.mTypeItemRV
        // The popup's RecyclerView is measured and laid out by hand at 1080x1920 so that its view
        // holders exist. Position 3 is the "sent by me" entry.
        types.measure(0, 0); types.layout(0, 0, 1080, 1920)
        types.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        run(hub)
        assertTrue(server.lastRequest("POST", "mo/comment/linkedin/getList")!!.body.contains("\"isDeal\":\"\""))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun weiboAndFacebookListsLoadWhenTheirTabOpens() {
        permit("interaction:weibo", "interaction:facebook")
        val (hub, comment) = openCommentTab()
        // Facebook is the first sub-tab, so its list loads as soon as the comment tab opens,
        // without a select.
        val facebook = comment.mPresenter.getFragments()[0] as FacebookCommentFragment
        assertTrue(server.lastRequest("POST", "facebook/mo/comments/commentListRegister") != null)
        assertTrue(server.lastRequest("POST", "facebook/mo/comments/getList") != null)
        assertEquals(1, facebook.mRecyclerView.adapter!!.itemCount)
        // a row shows its date in the display form
        facebook.mRecyclerView.measure(0, 0); facebook.mRecyclerView.layout(0, 0, 1080, 1920)
        // The RecyclerView is laid out by hand above, so the holder at position 0 exists; its time
        // is checked in its formatted display form.
        val row = facebook.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("2026-01-01 12:00", row.findViewById<TextView>(R.id.timeView).text.toString())
        // Native graphics mode, set on this test, lets the screenshot of the row render real
        // pixels.
        HubTestSupport.screenshot(row, "facebook-comment-row")

        select(hub, comment, hub.getString(R.string.personal_center_weibo))
        // Weibo is the last fragment in the presenter's list.
        val weibo = comment.mPresenter.getFragments().last() as WeiboCommentFragment
        assertTrue(server.lastRequest("POST", "weibo/mo/comments/getList") != null)
        assertEquals(1, weibo.mRecyclerView.adapter!!.itemCount)
        weibo.mBatchProcessingOrCompleteTV.performClick()
        // As with LinkedIn, delete with nothing chosen gives the please-choose toast.
        weibo.mOperateView.findViewById<View>(R.id.commentDeleteTV).performClick()
        assertEquals(hub.getString(R.string.comment_please_choose), HubTestSupport.latestToastText())
    }

    @Test
    fun theMessageScreenListsTheFacebookComments() {
        // The message screen reads module switches from the application's static map, so both
        // Facebook switches are put there directly.
        KrorainaApplication.moduleCompetenceEntry.putAll(mapOf("oauth:facebook" to 1, "interaction:facebook" to 1))
        val screen = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "facebook/mo/comments/getList") != null)
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.commentRV).adapter?.itemCount)
    }

    /** Each inbox's own contract: the stand-in answers the ids sent, so both batch actions change the rows. */
    @Test
    fun batchMarkAndDeleteChangeTheRowsOfEachInbox() {
        // All three interaction permissions are granted so that every inbox shows its list.
        permit("interaction:facebook", "interaction:linkedin", "interaction:weibo")
        val (hub, comment) = openCommentTab()
        // Each inbox title is paired with its API prefix. The same batch steps and request checks
        // then run for Facebook, LinkedIn and Weibo.
        for ((title, api) in listOf("Facebook" to "facebook/mo/comments", "LinkedIn" to "mo/comment/linkedin",
                hub.getString(R.string.personal_center_weibo) to "weibo/mo/comments")) {
            select(hub, comment, title)
            // The three fragment types expose the same members but share no type here, so a when
            // picks them per class. rows is the presenter's live list, so later checks see the
            // batch results.
            val (batch, operate, rows) = when (val page = comment.mPresenter.getFragments()[comment.mPresenter.getIndicatorTitles().indexOf(title)]) {
                is FacebookCommentFragment -> Triple(page.mBatchProcessingOrCompleteTV, page.mOperateView, page.mPresenter.dataList)
                is LinkedInCommentFragment -> Triple(page.mBatchProcessingOrCompleteTV, page.mOperateView, page.mPresenter.dataList)
                else -> (page as WeiboCommentFragment).let { Triple(it.mBatchProcessingOrCompleteTV, it.mOperateView, it.mPresenter.dataList) }
            }
            // The title is the assertion message, naming which inbox failed.
            assertEquals(title, 1, rows.size)
            // Clearing toasts keeps the previous inbox's delete-success toast from passing this
            // inbox's check.
            ShadowToast.reset()

            // choose all, mark handled: the row shows handled
            batch.performClick()
            val all = operate.findViewById<AppCompatCheckBox>(R.id.chooseCB)
            all.performClick()
            operate.findViewById<View>(R.id.commentSignTV).performClick()
            run(hub)
            // Both batch requests must send the single row's id in ids.
            assertTrue(server.lastRequest("POST", "$api/batchDealMessge")!!.body.contains("\"ids\":[\"1\"]"))
            assertTrue(title, rows[0].isDeal)

            // choose all again, delete after the confirmation: the list empties
            if (!all.isChecked) all.performClick()
            // Choose-all is clicked again only when it is no longer checked, so the row is
            // selected before deleting.
            operate.findViewById<View>(R.id.commentDeleteTV).performClick()
            // The delete asks for confirmation; knowTV confirms it.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.knowTV).performClick()
            run(hub)
            assertTrue(server.lastRequest("POST", "$api/batchDelete")!!.body.contains("\"ids\":[\"1\"]"))
            assertEquals(title, 0, rows.size)
            assertEquals(title, hub.getString(R.string.comment_delete_success), HubTestSupport.latestToastText())
        }
    }

    /** The indicator's title views, in order, as the navigator laid them out. */
    private fun titleViews(root: View): List<View> =
        if (root is net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView) listOf(root)
        else if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { titleViews(root.getChildAt(it)) }
        else emptyList()
}
