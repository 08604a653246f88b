/*
 * Tests the account picker (PlatformActivity) as reached from the composer's last platform tile.
 * The stub server answers myOauthUserGroupByType with ACCOUNTS: one TWITTER group of three
 * accounts and one DOUYIN group of two. Each test opens the picker through openFromComposer, which
 * also keeps the started intent in pickerIntent so a result can later be fed back to the composer.
 * Rows are found by nickname after a forced layout, and each tick is a tap followed by idling the
 * main looper. Outcomes are read from toasts, checkbox state, the composer's tiles or the
 * PlatformInfoRealm record. douyinUpdateControl is a static flag that some tests turn off;
 * tearDown sets it back to true.
 */
package com.solrobex.platform

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView

import com.solrobex.HubTestSupport
import com.solrobex.HubTestSupport.latestToastText
import com.solrobex.HubTestSupport.settle
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.event.CCTVInfoEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PlatformInfoRealm
import com.solrobex.release.ReleaseActivity
import com.solrobex.service.PushService
import com.solrobex.widget.FlowLayout
import io.realm.Realm

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import server.StubServer

/**
 * The composer's "add platform" tile opens the account picker; expired, frozen and unpaid
 * accounts can't be ticked, one Douyin account at most (Douyin update control off), the picked
 * accounts come back to the composer; a team's accounts are loaded when the team is chosen.
 */
@RunWith(RobolectricTestRunner::class)
class PlatformActivityTest {

    private lateinit var server: StubServer
    private lateinit var pickerIntent: android.content.Intent

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        // The hub binds the publish service before the composer opens.
        IndexActivity.pushService = Robolectric.setupService(PushService::class.java)
        // Every picker in these tests lists the accounts from ACCOUNTS, unless a test overrides
        // this answer.
        server.put("GET", "mo/oauth_user/myOauthUserGroupByType", ACCOUNTS)
    }

    @After
    fun tearDown() {
        // The flag is static on the application and some tests set it false. It is restored here
        // so the next test starts with the control on.
        KrorainaApplication.douyinUpdateControl = true
        server.stop()
    }

    /** From the composer's add tile into the picker, as the app starts it. */
    private fun openFromComposer(
        composer: ReleaseActivity = Robolectric.buildActivity(ReleaseActivity::class.java).setup().get()
    ): Pair<ReleaseActivity, PlatformActivity> {
        // The add tile is the last child of platformLayout. After one pick, the first test expects
        // two children: Ann's tile and then the add tile.
        val tiles = composer.findViewById<FlowLayout>(R.id.platformLayout)
        tiles.getChildAt(tiles.childCount - 1).performClick()
        // The picker is started for a result and must carry a CCTVInfoEventEntity extra. Its
        // intent is saved so receiveResult can later be matched against it.
        val started = shadowOf(composer).nextStartedActivityForResult
        assertEquals(PlatformActivity::class.java.name, started.intent.component!!.className)
        assertNotNull(started.intent.getSerializableExtra("completeCCTVInfo") as CCTVInfoEventEntity)
        pickerIntent = started.intent
        val picker = Robolectric.buildActivity(PlatformActivity::class.java, started.intent).setup().get()
        settle(server)
        return composer to picker
    }

    private fun row(picker: PlatformActivity, nick: String): View {
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView_platform)
        // Exact specs of 1080x4000 leave room for the rows of both groups to be laid out. Rows
        // without a checkbox, such as group headers, are skipped, and first throws if no row has
        // that nickname.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.first {
            it.findViewById<View>(R.id.checkbox) != null &&
                it.findViewById<TextView>(R.id.title).text.toString() == nick
        }
    }

    private fun tick(picker: PlatformActivity, nick: String) {
        row(picker, nick).performClick()
        // Idling the main looper lets work posted by the tap run before the row or the toast is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Picks are read from the PlatformInfoRealm entry whose id is the signed-in user's id. The !!
     * fails the test if no entry was written.
     */
    private fun saved(): List<String> = Realm.getDefaultInstance().where(PlatformInfoRealm::class.java)
        .equalTo("id", KrorainaApplication.userInfoEntity.id).findFirst()!!.platformInfo.map { it.id!! }

    @Test
    fun aPickedAccountGoesBackToTheComposer() {
        val (composer, picker) = openFromComposer()
        tick(picker, "Ann")
        assertTrue(row(picker, "Ann").findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked)
        // complete finishes the picker with RESULT_OK. Robolectric does not deliver that result,
        // so receiveResult hands it to the composer with null data. The composer must then show
        // Ann's tile ahead of the add tile.
        picker.findViewById<AppCompatTextView>(R.id.complete).performClick()

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(composer).receiveResult(pickerIntent, Activity.RESULT_OK, null)
        val tiles = composer.findViewById<FlowLayout>(R.id.platformLayout)
        assertEquals(2, tiles.childCount)
        assertEquals("Ann", tiles.getChildAt(0).findViewById<TextView>(R.id.nickView).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun expiredFrozenUnpaidAndASecondDouyinAccountCannotBeTicked() {
        KrorainaApplication.douyinUpdateControl = false
        val (_, picker) = openFromComposer()

        // With nothing ticked, complete gives the empty-choice toast.
        picker.findViewById<AppCompatTextView>(R.id.complete).performClick()
        assertEquals(picker.getString(R.string.platform_choose_account_empty), latestToastText())

        // Bob carries unAuthorized and Cat carries frozen. Cat is first refused with the package
        // message, because allPerms lacks oauth:twitter. Once allPerms has it, Cat gets the frozen
        // message instead, so the package check comes before the frozen check.
        tick(picker, "Bob")
        assertEquals(picker.getString(R.string.send_post_expired_please_anew_authorize), latestToastText())
        tick(picker, "Cat")
        assertEquals(picker.getString(R.string.send_post_current_package_no_support_this_platform), latestToastText())
        KrorainaApplication.userInfoEntity.allPerms = arrayListOf("oauth:twitter")
        tick(picker, "Cat")
        assertEquals(picker.getString(R.string.send_post_freezing_please_go_to_my_account_to_start_using), latestToastText())

        // With douyinUpdateControl false, a second DOUYIN account is refused with the one-account
        // hint, and its checkbox ends up disabled.
        tick(picker, "Dou1")
        tick(picker, "Dou2")
        assertEquals(picker.getString(R.string.hint_only_select_one_douyin_account), latestToastText())
        assertTrue(!row(picker, "Dou2").findViewById<AppCompatCheckBox>(R.id.checkbox).isEnabled)
        // unticked, ticked and disabled boxes look different
        val looks = listOf("Ann", "Dou1", "Dou2").map {
            // Samples the centre pixel of each box's current drawable state. The test runs in
            // NATIVE graphics mode so the bitmaps hold drawn pixels. Three distinct colours for
            // Ann (unticked), Dou1 (ticked) and Dou2 (disabled) mean the three states look
            // different.
            val box = CompoundButtonCompat.getButtonDrawable(row(picker, it).findViewById<AppCompatCheckBox>(R.id.checkbox))!!
            (box.current as BitmapDrawable).bitmap.let { art -> art.getPixel(art.width / 2, art.height / 2) }
        }
        assertEquals(3, looks.toSet().size)
        HubTestSupport.screenshot(picker.findViewById<RecyclerView>(R.id.recyclerView_platform), "account-picker")

        // Select all followed by complete saves only t1 and d1. Bob and Cat cannot be ticked, and
        // d2 stays out because d1 is already in.
        picker.findViewById<AppCompatTextView>(R.id.tv_all).performClick()
        picker.findViewById<AppCompatTextView>(R.id.complete).performClick()
        assertEquals(listOf("t1", "d1"), saved())
    }

    @Test
    fun selectAllLeavesTheOtherDouyinAccountUnticked() {
        KrorainaApplication.douyinUpdateControl = false
        val (_, picker) = openFromComposer()
        // Dou1 is ticked first, so select all must keep it ticked and leave Dou2 unticked rather
        // than swap the two.
        tick(picker, "Dou1")
        picker.findViewById<AppCompatTextView>(R.id.tv_all).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(row(picker, "Dou1").findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked)
        assertTrue(!row(picker, "Dou2").findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked)
    }

    @Test
    fun onAFreshStartTheHomePagesDouyinSwitchAllowsOneDouyinAccount() {
        // the stand-in's switch/map answers douyinControl false
        val home = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        settle(server)
        // The home page's release button starts the composer. Building the composer from that
        // intent lets the Douyin switch come from the home page's loading, not from the test
        // setting douyinUpdateControl.
        home.findViewById<View>(R.id.releaseTV).performClick()
        val (_, picker) = openFromComposer(
            Robolectric.buildActivity(ReleaseActivity::class.java, shadowOf(home).nextStartedActivity).setup().get())

        tick(picker, "Dou1")
        tick(picker, "Dou2")
        assertEquals(picker.getString(R.string.hint_only_select_one_douyin_account), latestToastText())
    }

    @Test
    fun choosingATeamLoadsItsAccountsAndPostQuota() {
        // With TEAMS answered, the team bar must be visible. Tapping it shows teamRV, which is
        // laid out so the view holder at adapter position 1 exists.
        server.put("GET", "mo/data/queryTeams", TEAMS)
        val (_, picker) = openFromComposer()
        val teamBar = picker.findViewById<ConstraintLayout>(R.id.selectTeamCL)
        assertEquals(View.VISIBLE, teamBar.visibility)
        teamBar.performClick()
        val teams = picker.findViewById<RecyclerView>(R.id.teamRV)
        assertEquals(View.VISIBLE, teams.visibility)
        teams.measure(0, 0); teams.layout(0, 0, 1080, 1000)

        // Clearing the recorded requests before the tap ensures the awaited team request is the
        // one this tap caused. Its teamId must be "7", the id in TEAMS.
        server.clearRequests()
        teams.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(server)

        assertEquals("7", server.awaitRequest("GET", "mo/data/queryOauthUserBasedOnTeam", 5000).params["teamId"])
        assertEquals("市场部", picker.findViewById<AppCompatTextView>(R.id.teamNameTV).text.toString())
        // TEAMS has quota 10 and balance 4, and the label is expected to read 10 − 4 = 6 over 10.
        assertEquals("贴文额度 6/10", picker.findViewById<AppCompatTextView>(R.id.quotaTV).text.toString())
    }

    companion object {
        /**
         * Builds one account JSON object. extra is spliced in after oauthType, so it must start
         * with a comma.
         */
        private fun account(id: String, nick: String, type: String, extra: String = "") =
            "{\"id\":\"$id\",\"nick\":\"$nick\",\"username\":\"$nick\",\"oauthType\":\"$type\"$extra}"

        /**
         * TWITTER holds Ann (plain), Bob (unAuthorized) and Cat (frozen); DOUYIN holds Dou1 and
         * Dou2. row() looks these nicknames up.
         */
        val ACCOUNTS = "{\"code\":200,\"succ\":true,\"data\":[" +
            "{\"type\":\"TWITTER\",\"oauthUsers\":[" + account("t1", "Ann", "TWITTER") + "," +
            account("t2", "Bob", "TWITTER", ",\"unAuthorized\":true") + "," +
            account("t3", "Cat", "TWITTER", ",\"frozen\":true") + "]}," +
            "{\"type\":\"DOUYIN\",\"oauthUsers\":[" + account("d1", "Dou1", "DOUYIN") + "," +
            account("d2", "Dou2", "DOUYIN") + "]}]}"

        const val TEAMS = "{\"code\":200,\"succ\":true,\"data\":[{\"id\":\"7\",\"teamName\":\"市场部\"," +
            "\"createUserId\":\"9\",\"frozen\":false,\"packageQuota\":{\"name\":\"POST\",\"quota\":10,\"balance\":4}}]}"
    }
}
