/*
 * Walks from the composer (ReleaseActivity) into CompleteDouyinInfoActivity and back. It checks
 * that send in the extras stays disabled until a location or cover is chosen, and that the choice
 * ends up in the saved PushContentRealm draft. setUp signs in, builds IndexActivity, settles the
 * server and stores one DOUYIN account in Realm so the composer shows its Douyin entry. Results
 * between screens are passed by hand: each started intent is read from a shadow and the answer is
 * fed back with receiveResult. KrorainaApplication.douyinUpdateControl decides whether the cover
 * rows show.
 */
package com.solrobex.release

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PlatformInfoRealm
import com.solrobex.realm.PushContentRealm
import com.solrobex.release.cover.CoverSelectActivity
import com.solrobex.release.douyin.CompleteDouyinInfoActivity
import com.solrobex.release.douyin.DouyinAddLocationInfoActivity
import io.realm.Realm
import io.realm.RealmList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * Douyin extras. With Douyin among the accounts the composer offers them; send stays off until
 * a cover or a location is set; the location comes from the stand-in; the choice is kept in the draft.
 */
@RunWith(RobolectricTestRunner::class)
class CompleteDouyinInfoActivityTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        // Built and settled first so the requests it makes on start are answered before the
        // composer opens.
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        HubTestSupport.settle(server)
        // Stores the platform info under id 1 with a single DOUYIN account, dy1;
        // copyToRealmOrUpdate replaces any earlier entry with that id.
        Realm.getDefaultInstance().executeTransaction {
            it.copyToRealmOrUpdate(PlatformInfoRealm("1", RealmList<OauthInfoEntity>().apply {
                add(OauthInfoEntity(id = "dy1", nick = "抖音号", oauthType = "DOUYIN"))
            }))
        }
    }

    @After
    fun tearDown() {
        server.stop()
        // The switch is read through the application class, so it outlives the test; setting it
        // back to true keeps one test's value from reaching the next.
        KrorainaApplication.douyinUpdateControl = true
    }

    /**
     * Asserts the Douyin entry is visible and opens the extras from the composer's started intent.
     * It checks that send starts disabled, then returns both screens so the test can finish the
     * flow.
     */
    private fun openExtras(): Pair<ReleaseActivity, CompleteDouyinInfoActivity> {
        val composer = Robolectric.buildActivity(ReleaseActivity::class.java).setup().get()
        val entry = composer.findViewById<View>(R.id.douyinInfoView)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        val intent = shadowOf(composer).nextStartedActivity
        assertEquals(CompleteDouyinInfoActivity::class.java.name, intent.component!!.className)
        val extras = Robolectric.buildActivity(CompleteDouyinInfoActivity::class.java, intent).setup().get()
        assertFalse(extras.findViewById<View>(R.id.sendView).isEnabled)
        return composer to extras
    }

    /**
     * Feeds the result code and intent that from set on finishing into to's onActivityResult.
     * Passing the original request intent lets the request code match.
     */
    private fun returnResult(from: Activity, to: Activity, request: Intent) {
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /** Done on the extras, then back out of the composer, which keeps the post as a draft. */
    private fun finish(composer: ReleaseActivity, extras: CompleteDouyinInfoActivity): PushContentRealm {
        // Send on the extras must finish it; after that the composer gets text and is backed out
        // of, and the test expects the choice in the draft.
        extras.findViewById<View>(R.id.sendView).performClick()
        assertTrue(extras.isFinishing)
        composer.findViewById<android.widget.EditText>(R.id.contentET).setText("抖音帖子")
        composer.findViewById<View>(R.id.backView).performClick()
        var draft: PushContentRealm? = null
        // The query runs inside a transaction. findFirst gives null if no draft was saved, and the
        // !! below then fails the test.
        Realm.getDefaultInstance().executeTransaction { draft = it.where(PushContentRealm::class.java).findFirst() }
        return draft!!
    }

    @Test
    fun aLocationFromTheStandInEnablesSendAndIsKeptWithThePost() {
        // With the switch off the extras hide the cover rows, so only a location can enable send.
        KrorainaApplication.douyinUpdateControl = false
        val (composer, extras) = openExtras()
        // with the switch off the cover rows are hidden
        assertEquals(View.GONE, extras.findViewById<View>(R.id.coverCL).visibility)

        extras.findViewById<View>(R.id.locationCL).performClick()
        val toLocation = shadowOf(extras).nextStartedActivityForResult
        assertEquals(DouyinAddLocationInfoActivity::class.java.name, toLocation.intent.component!!.className)
        // The location screen is built from the intent the extras started, and settling delivers
        // the answer to its POI request.
        val location = Robolectric.buildActivity(DouyinAddLocationInfoActivity::class.java, toLocation.intent).setup().get()
        HubTestSupport.settle(server)
        assertTrue(server.lastRequest("POST", "mo/douyin/poi/infos") != null)
        val rv = location.findViewById<RecyclerView>(R.id.addressRV)
        // EXACTLY specs give the list a real size so it binds its first row; clicking row 0 picks
        // that place and sets the screen's result.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        returnResult(location, extras, toLocation.intent)

        assertEquals("北京天安门", extras.findViewById<AppCompatTextView>(R.id.locationInfoTV).text.toString())
        assertTrue(extras.findViewById<View>(R.id.sendView).isEnabled)
        val draft = finish(composer, extras)
        // The draft should hold row 0's POI: id "1" and the same name shown in the extras.
        assertEquals("1", draft.poiId)
        assertEquals("北京天安门", draft.poiName)
    }

    @Test
    fun aChosenCoverEnablesSendAndIsKeptWithThePost() {
        KrorainaApplication.douyinUpdateControl = true
        val (composer, extras) = openExtras()
        extras.findViewById<View>(R.id.coverCL).performClick()
        val toCover = shadowOf(extras).nextStartedActivityForResult
        assertEquals(CoverSelectActivity::class.java.name, toCover.intent.component!!.className)
        assertEquals("DOUYIN", toCover.intent.getStringExtra("platform"))
        // the cover screen answers as it does when a frame is picked
        shadowOf(extras).receiveResult(toCover.intent, 278, Intent().putExtra("videoCover", "/sdcard/cover.jpg"))
        assertTrue(extras.findViewById<View>(R.id.sendView).isEnabled)
        assertEquals("/sdcard/cover.jpg", finish(composer, extras).douyinCover)
    }
}
