/*
 * Tests the review screens against a stub server: pending topics opened from the home tab's
 * pending count, one post's detail, a review message's posts, and the post tab's review pages in a
 * team workspace. setUp signs in, resets shared globals and rewrites the stub's pending-topic
 * answer so its first topic holds two posts, "1" and a copy with id "2". Each test builds
 * activities from the intents the previous screen started and settles the stub after every server
 * call. It then inspects the last request body through `body`. Lists must pass through `laidOut`
 * before view holders are looked up.
 */
package com.solrobex.review

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.constant.isPushContent
import com.solrobex.constant.setFastReviewTipFirstShow
import com.solrobex.constant.workplaceId
import com.solrobex.detail.PostTestSupport
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.examine.ExamineFragment
import com.solrobex.review.detail.ReviewDetailActivity
import com.solrobex.review.fast.FastReviewPostActivity
import com.solrobex.review.fragment.ReviewListFragment
import com.solrobex.review.posts.ReviewPostListActivity
import com.solrobex.widget.LineBreakLayout
import com.solrobex.widget.MyViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * Review: pending topics from the home's pending count (pass, refuse with an opinion), one
 * post's detail and a review message's posts, and in a team workspace the post tab's review pages:
 * history, fast review with its one-time tip, my submissions, their time range and their
 * topics.
 */
@RunWith(RobolectricTestRunner::class)
class ReviewJobsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        // These globals outlive a single test, so they are reset here before signing in, to keep
        // values set by earlier tests from leaking in.
        BaseApplication.loginExpiration = false
        isPushContent = false
        workplaceId = ""
        HubTestSupport.signIn()
        // One topic holding two posts (the shipped one and a copy of it).
        val answer = JsonParser.parseString(File("stubs/server/data/POST/mo/pushAudit/queryPendingPushTopic.json").readText()).asJsonObject
        val posts = answer["data"].asJsonObject["list"].asJsonArray[0].asJsonObject["pushContents"].asJsonArray
        // deepCopy lets the id change touch only the new element, leaving the original post "1"
        // unchanged at index 0.
        posts.add(posts[0].deepCopy().asJsonObject.apply { addProperty("id", "2") })
        server.put("POST", "mo/pushAudit/queryPendingPushTopic", answer.toString())
    }

    @After
    fun tearDown() = server.stop()

    private fun home(): IndexActivity {
        val home = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        return home
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out, so this gives it a
     * fixed 800×2000 size. It returns the same list so calls can be chained.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 2000)
        return list
    }

    /**
     * The latest dialog shown anywhere in the app, so each call must come right after the click
     * that opened the dialog wanted.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Gives an empty string when no matching request was recorded, so the contains checks fail
     * instead of throwing.
     */
    private fun body(path: String) = server.lastRequest("POST", "mo/pushAudit/$path")?.body ?: ""

    /** The topic's posts in the dialog; [id] of the "more" menu entry chosen for row [row]. */
    private fun choose(topic: android.app.Dialog, row: Int, id: Int) {
        // Tapping the row's more icon opens a second dialog, which dialog() then returns. The
        // topic dialog is passed in because dialog() no longer points at it after that tap.
        val posts = laidOut(topic.findViewById(R.id.recyclerView))
        posts.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.moreSelectIV).performClick()
        dialog().findViewById<View>(id).performClick()
    }

    @Test
    fun pendingCountOpensTheTopicsToPassRefuseAndDetail() {
        val home = home()
        // fragments[0] is the tab holding the pending count. Its click starts ReviewListActivity,
        // which is built here from that very intent.
        home.fragments[0].requireView().findViewById<View>(R.id.pendingAuditTV).performClick()
        val review = Robolectric.buildActivity(ReviewListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        HubTestSupport.settle(server)
        val topics = laidOut(review.findViewById(R.id.recyclerView))
        assertEquals(1, topics.adapter!!.itemCount)
        topics.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val topicDialog = dialog()

        // One post's own screen passes it.
        choose(topicDialog, 0, R.id.seeDetailLL)
        // A pass on the detail screen asks for confirmation first. Confirming sends checkPass for
        // post "1" and finishes the screen.
        val detail = Robolectric.buildActivity(ReviewDetailActivity::class.java, shadowOf(review).nextStartedActivity).setup().get()
        detail.findViewById<View>(R.id.passTV).performClick()
        dialog().findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
        assertTrue(body("checkPass").contains("\"pushContentId\":\"1\""))
        assertTrue(detail.isFinishing)
        // Without clearing, the earlier detail pass would still satisfy the next checkPass check
        // even if the menu sent nothing.
        server.clearRequests()

        choose(topicDialog, 0, R.id.passLL)
        dialog().findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
        assertTrue(body("checkPass").contains("\"pushContentId\":\"1\""))
        assertEquals(review.getString(R.string.review_passed), HubTestSupport.latestToastText())

        // After post "1" was passed, row 0 now carries post "2", which is why the refusal goes out
        // with pushContentId "2".
        choose(topicDialog, 0, R.id.refuseLL)
        dialog().findViewById<EditText>(R.id.opinionET).setText("图片不清晰")
        // A real-time wait of 850 ms before tapping send. ReviewOpinionDialogTest waits the same
        // amount before each send tap.
        Thread.sleep(850)
        dialog().findViewById<View>(R.id.sendTV).performClick()
        HubTestSupport.settle(server)
        assertTrue(body("checkNoPass").contains("\"pushContentId\":\"2\""))
        assertTrue(body("checkNoPass").contains("\"rejectedContent\":\"图片不清晰\""))
        assertEquals(review.getString(R.string.review_opinion_send), HubTestSupport.latestToastText())
    }

    @Test
    fun reviewMessageListsThePostsItNames() {
        val posts = Robolectric.buildActivity(ReviewPostListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ReviewPostListActivity::class.java).putExtra("messageId", "m9")).setup().get()
        HubTestSupport.settle(server)
        // The "messageId" extra goes out as "id" in the request body, and the stub's answer gives
        // one row.
        assertTrue(body("querySubmittedPushContents").contains("\"id\":\"m9\""))
        assertEquals(1, posts.findViewById<RecyclerView>(R.id.postsRV).adapter!!.itemCount)
    }

    private fun teamRow(home: IndexActivity): View =
        laidOut(home.findViewById(R.id.workspaceRV)).findViewHolderForAdapterPosition(3)!!.itemView.findViewById(R.id.teamCL)

    /** Chooses [item] in the post tab's title menu. */
    private fun postPage(home: IndexActivity, item: Int): View {
        // fragments[1] is the post tab. Its title opens a popup menu, and the item is tapped only
        // when visible. This lets the same helper check a hidden item, and the item view is
        // returned either way.
        home.fragments[1].requireView().findViewById<View>(R.id.postTitleTV).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item)
        if (menu.visibility == View.VISIBLE) menu.performClick()
        HubTestSupport.settle(server)
        return menu
    }

    @Test
    fun teamWorkspaceOffersHistoryAndFastReview() {
        val home = home()
        home.findViewById<MyViewPager>(R.id.viewPager).currentItem = 1
        HubTestSupport.settle(server)
        // Outside a team workspace the review pages are not offered.
        assertEquals(View.GONE, postPage(home, R.id.submitReviewTV).visibility)
        // The popup is dismissed so the next postPage reads the menu it opens itself, not this
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()
        teamRow(home).performClick()
        HubTestSupport.settle(server)

        postPage(home, R.id.reviewHistoryTV)
        assertTrue(body("queryMyAuditedPushContents").contains("\"teamId\":\"1\""))
        // The review pages are found by fragment tag. As the casts here show, "1003" is history,
        // "1002" is pending and "1001" is submissions.
        assertNotNull(home.supportFragmentManager.findFragmentByTag("1003") as ReviewListFragment)

        // Sets the one-time tip flag, so the first fast review screen shows the tip.
        setFastReviewTipFirstShow(true)
        postPage(home, R.id.pendingReviewTV)
        val pending = home.supportFragmentManager.findFragmentByTag("1002") as ReviewListFragment
        val fast = pending.requireView().findViewById<View>(R.id.fastReviewTV)
        assertEquals(View.VISIBLE, fast.visibility)
        fast.performClick()
        val started = shadowOf(home).nextStartedActivity
        val cards = Robolectric.buildActivity(FastReviewPostActivity::class.java, started).setup().get()
        HubTestSupport.settle(server)
        assertEquals(View.VISIBLE, cards.findViewById<View>(R.id.tipLL).visibility)
        // The count starts at 2 for the topic's two posts and drops to 1 after a single pass.
        assertEquals(cards.getString(R.string.review_surplus_num_post_no).format(2), cards.findViewById<android.widget.TextView>(R.id.surplusPostNumTV).text.toString())
        server.clearRequests()
        cards.findViewById<View>(R.id.passTV).performClick()
        dialog().findViewById<View>(R.id.confirmView).performClick()
        HubTestSupport.settle(server)
        assertTrue(body("checkPass").contains("\"pushContentId\":\"1\""))
        assertEquals(cards.getString(R.string.review_surplus_num_post_no).format(1), cards.findViewById<android.widget.TextView>(R.id.surplusPostNumTV).text.toString())

        // The tip shows only the first time.
        val again = Robolectric.buildActivity(FastReviewPostActivity::class.java, started).setup().get()
        HubTestSupport.settle(server)
        assertEquals(View.GONE, again.findViewById<View>(R.id.tipLL).visibility)
    }

    @Test
    fun fastReviewOfAGroupWithoutPostsOffersTheNextGroup() {
        val answer = JsonParser.parseString(File("stubs/server/data/POST/mo/pushAudit/queryPendingPushTopic.json").readText()).asJsonObject
        // The first topic's posts are replaced with an empty array. Fast review then shows a
        // dialog, and its knowTV asks the server for pending topics again with a "before" bound in
        // the body.
        answer["data"].asJsonObject["list"].asJsonArray[0].asJsonObject.add("pushContents", JsonArray())
        server.put("POST", "mo/pushAudit/queryPendingPushTopic", answer.toString())
        Robolectric.buildActivity(FastReviewPostActivity::class.java).setup()
        HubTestSupport.settle(server)
        server.clearRequests()
        dialog().findViewById<View>(R.id.knowTV).performClick()
        HubTestSupport.settle(server)
        assertTrue(body("queryPendingPushTopic").contains("\"before\":\"2026-01-01T12:00:00.000+08:00\""))
    }

    @Test
    fun labelsAddedAfterTheirClicksAreSwitchedOffLeaveTapsToTheRow() {
        val labels = LineBreakLayout(RuntimeEnvironment.getApplication())
        // Clicks are switched off before any label exists. The check is that a label added
        // afterwards still comes out non-clickable.
        labels.setClickLable(false)
        labels.setLables(listOf("游戏"), true)
        assertFalse(labels.getChildAt(0).isClickable)
    }

    @Test
    fun teamSubmissionsListTheirPostsPageOnAndShowTheirTopics() {
        // Two submitted posts (the shipped one and a copy of it).
        val answer = JsonParser.parseString(File("stubs/server/data/POST/mo/pushAudit/querySubmittedPushContents.json").readText()).asJsonObject
        val posts = answer["data"].asJsonObject["list"].asJsonArray
        posts.add(posts[0].deepCopy().asJsonObject.apply { addProperty("id", "2") })
        server.put("POST", "mo/pushAudit/querySubmittedPushContents", answer.toString())
        val home = home()
        home.findViewById<MyViewPager>(R.id.viewPager).currentItem = 1
        HubTestSupport.settle(server)
        teamRow(home).performClick()
        HubTestSupport.settle(server)
        // The team role is set after entering the team and before the submissions page is opened.
        KrorainaApplication.userInfoEntity.teamRole = 1

        postPage(home, R.id.submitReviewTV)
        val submissions = home.supportFragmentManager.findFragmentByTag("1001") as ExamineFragment
        val rows = submissions.requireView().findViewById<RecyclerView>(R.id.recyclerViewData)
        assertTrue(body("querySubmittedPushContents").contains("\"teamId\":\"1\""))
        // The stub returns two posts. Loading more asks for page 2, and the same answer adds two
        // more, giving 4.
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals(View.GONE, submissions.mNoContentLayout.visibility)

        submissions.mRefreshLayout.autoLoadMore()
        PostTestSupport.refresh(server)
        assertTrue(body("querySubmittedPushContents").contains("\"page\":2"))
        assertEquals(4, rows.adapter!!.itemCount)

        // A range picked by tapping start and end: the request carries it, the label shows it, the arrow clears it.
        val view = submissions.requireView()
        val label = view.findViewById<TextView>(R.id.tvTime)
        view.findViewById<View>(R.id.timeLayout).performClick()
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The picked range comes back as the label text "A - B". The request must carry it as a
        // two-item array: "A - B" becomes "timeRange":["A","B"].
        val range = PostTestSupport.pickRangeFromAYearAgo(pop)
        pop.findViewById<View>(R.id.submitView).performClick()
        PostTestSupport.refresh(server)
        assertTrue(body("querySubmittedPushContents").contains(range.split(" - ").joinToString("\",\"", "\"timeRange\":[\"", "\"]")))
        assertEquals(range, label.text.toString())
        // The arrow clears the range. The request then sends an empty timeRange array, and the
        // label falls back to the choose_time string.
        view.findViewById<View>(R.id.ivTimeArrow).performClick()
        PostTestSupport.refresh(server)
        assertTrue(body("querySubmittedPushContents").contains("\"timeRange\":[]"))
        assertEquals(submissions.getString(R.string.choose_time), label.text.toString())

        // The sort view switches the list to topics. The topic query goes out, and after layout
        // the list shows a single row.
        submissions.mSortView.performClick()
        PostTestSupport.refresh(server)
        assertNotNull(server.lastRequest("POST", "mo/pushAudit/querySubmittedTopic"))
        assertEquals(1, laidOut(rows).childCount)
    }
}
