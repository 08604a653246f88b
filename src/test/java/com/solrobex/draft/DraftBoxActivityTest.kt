/*
 * Starts from IndexActivity over a Realm holding three drafts of user 1, d1 to d3, whose
 * updateTime falls from 10 to 8, so d1 is listed first. Each test enters DraftBoxActivity through
 * the home screen's draft count. From there it opens a draft in ReleaseActivity, selects and
 * deletes drafts behind a confirmation, or sends a draft. Outcomes are read from adapter counts,
 * the count label and the ids left in Realm, which drafts() gives sorted.
 */
package com.solrobex.draft

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import com.solrobex.release.ReleaseActivity
import io.realm.Realm
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * The draft box, from the home screen: open a draft in the composer, delete several after a
 * confirmation, and see a publish finish.
 */
@RunWith(RobolectricTestRunner::class)
class DraftBoxActivityTest {

    /**
     * Started per test and stopped in tearDown, so recorded requests do not leak between tests.
     */
    private lateinit var server: StubServer
    /**
     * Built once the drafts exist; every test enters the box through it.
     */
    private lateinit var home: IndexActivity

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        workplaceId = ""
        // Cleared to match the empty workplaceId the drafts are saved with.
        IndexActivity.currSelectTeamId = ""
        Realm.getDefaultInstance().executeTransaction {
            // updateTime is 10 minus the index (10, 9 and 8 for d1, d2 and d3), which fixes the
            // list order with d1 first. Each draft has one TWITTER account attached.
            listOf("d1" to "第一条草稿", "d2" to "第二条草稿", "d3" to "第三条草稿").forEachIndexed { i, (id, text) ->
                it.copyToRealmOrUpdate(PushContentRealm(id = id, userId = "1", workplaceId = "", updateTime = 10L - i,
                    text = text, platformInfo = RealmList<OauthInfoEntity>().apply { add(OauthInfoEntity(id = "acc1", oauthType = "TWITTER")) }))
            }
        }
        // Built after the drafts are written, so its draft count reads all three.
        home = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
    }

    @After
    fun tearDown() = server.stop()

    private fun openBox(): DraftBoxActivity {
        val entry = home.findViewById<AppCompatTextView>(R.id.draftNumTV)
        entry.performClick()
        // The home screen's entry must start the box; that intent is then used to build it.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(DraftBoxActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(DraftBoxActivity::class.java, intent).setup().get()
    }

    /**
     * Measures and lays the list out at a fixed 1080 by 1920 so that it binds its visible rows and
     * a view holder exists for the position.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Collects every draft id left in Realm, of any user, sorted so that checks do not depend on
     * storage order.
     */
    private fun drafts(): List<String> {
        val ids = ArrayList<String>()
        Realm.getDefaultInstance().executeTransaction { r -> r.where(PushContentRealm::class.java).findAll().forEach { ids.add(it.id) } }
        return ids.sorted()
    }

    @Test
    fun opensADraftInTheComposer() {
        // The home entry only has to contain the count; the box's own label shows it together with
        // the limit of 50.
        assertTrue(home.findViewById<AppCompatTextView>(R.id.draftNumTV).text.contains("3"))
        val box = openBox()
        val rv = box.findViewById<RecyclerView>(R.id.draftsRV)
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals("草稿（3/50）", box.findViewById<AppCompatTextView>(R.id.draftNumTV).text.toString())

        // Row 1 is d2 by the updateTime order, so the composer must receive draftId d2 and fill
        // contentET with its text.
        rv.row(1).performClick()
        val intent = shadowOf(box).nextStartedActivity
        assertEquals(ReleaseActivity::class.java.name, intent.component!!.className)
        assertEquals("d2", intent.getStringExtra("draftId"))
        val composer = Robolectric.buildActivity(ReleaseActivity::class.java, intent).setup().get()
        assertEquals("第二条草稿", composer.findViewById<AppCompatEditText>(R.id.contentET).text.toString())
    }

    @Test
    fun listsOnlyTheUsersOwnDrafts() {
        Realm.getDefaultInstance().executeTransaction {
            // A draft of user 2, newer than the rest, is left out of the list and the count stays
            // at 3.
            it.copyToRealmOrUpdate(PushContentRealm(id = "o1", userId = "2", workplaceId = "false", updateTime = 20L, text = "别人的草稿"))
        }
        val box = openBox()
        assertEquals(3, box.findViewById<RecyclerView>(R.id.draftsRV).adapter!!.itemCount)
        assertEquals("草稿（3/50）", box.findViewById<AppCompatTextView>(R.id.draftNumTV).text.toString())
    }

    @Test
    fun deletesSeveralDraftsOnlyAfterConfirming() {
        val box = openBox()
        val rv = box.findViewById<RecyclerView>(R.id.draftsRV)
        // editTV enters selection mode and shows bottomLL; row clicks then select rows instead of
        // opening them.
        box.findViewById<View>(R.id.editTV).performClick()
        assertEquals(View.VISIBLE, box.findViewById<View>(R.id.bottomLL).visibility)
        // Rows 0 and 2 are d1 and d3.
        rv.row(0).performClick()
        rv.row(2).performClick()
        box.findViewById<View>(R.id.deleteTV).performClick()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(box.getString(R.string.draft_delete_cannot_restore_tip),
            dialog.findViewById<AppCompatTextView>(R.id.textView).text.toString())
        // cancelling keeps them
        dialog.findViewById<View>(R.id.cancelView).performClick()
        assertEquals(listOf("d1", "d2", "d3"), drafts())

        box.findViewById<View>(R.id.deleteTV).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmView).performClick()
        // Confirming deletes both drafts from Realm and from the adapter, leaving one row, and
        // ends selection mode by hiding bottomLL.
        assertEquals(listOf("d2"), drafts())
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals(View.GONE, box.findViewById<View>(R.id.bottomLL).visibility)
    }

    @Test
    fun theDraftBeingEditedCannotBeSelected() {
        val box = openBox()
        // d1 is opened in the composer, and the box is then reached again through the composer's
        // draftView; in that box, d1's checkbox is hidden.
        box.findViewById<RecyclerView>(R.id.draftsRV).row(0).performClick()
        val composer = Robolectric.buildActivity(ReleaseActivity::class.java, shadowOf(box).nextStartedActivity).setup().get()
        composer.findViewById<View>(R.id.draftView).performClick()
        val fromComposer = Robolectric.buildActivity(DraftBoxActivity::class.java, shadowOf(composer).nextStartedActivity).setup().get()
        val rv = fromComposer.findViewById<RecyclerView>(R.id.draftsRV)
        fromComposer.findViewById<View>(R.id.editTV).performClick()
        assertEquals(View.GONE, rv.row(0).findViewById<View>(R.id.checkBox).visibility)

        // "all" leaves the draft in the composer out
        fromComposer.findViewById<View>(R.id.allCB).performClick()
        fromComposer.findViewById<View>(R.id.deleteTV).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmView).performClick()
        // Select-all took d2 and d3 only, so after confirming, d1 alone remains.
        assertEquals(listOf("d1"), drafts())
    }

    @Test
    fun showsThePublishOfADraftFinishing() {
        // A prepare answer carrying a lockId and preparedId lets the send go on to push_content.
        server.put("POST", "mo/push/2_14/publishPushContentPrepare",
            """{"code":200,"succ":true,"msg":"","oper":"","data":{"resultCode":200,"message":"","data":{"lockId":"L1","preparedId":"P1"}}}""")
        val box = openBox()
        val rv = box.findViewById<RecyclerView>(R.id.draftsRV)
        rv.row(0).performClick()
        val composer = Robolectric.buildActivity(ReleaseActivity::class.java, shadowOf(box).nextStartedActivity).setup().get()
        composer.findViewById<View>(R.id.sendView).performClick()

        // back in the box, the draft being sent (postType 1) is not listed, then the box tells it is published
        assertEquals(2, rv.adapter!!.itemCount)
        // Waited for with a larger idleUntil limit, since the hint appears only after the send
        // completes.
        val hint = box.findViewById<View>(R.id.sendSuccessHint)
        assertTrue(HubTestSupport.idleUntil(10000) { hint.visibility == View.VISIBLE })
        // push_content carries d1's text and d1 is gone from Realm, so the sent draft is removed
        // for good while the list stays at two rows.
        assertTrue(server.lastRequest("POST", "mo/push/2_14/push_content")!!.body.contains("第一条草稿"))
        assertEquals(listOf("d2", "d3"), drafts())
        assertEquals(2, rv.adapter!!.itemCount)
    }
}
