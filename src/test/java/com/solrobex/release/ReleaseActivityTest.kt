/*
 * Robolectric tests that drive the composer from the home screen against a stub HTTP server and
 * check the request bodies it sends on the way to a publish. A test chooses accounts by writing a
 * PlatformInfoRealm row, builds home() so its startup requests settle, and opens the composer from
 * home's publish button. After sending, HubTestSupport.settle or idleUntil lets the service's
 * requests finish before body() reads them. Static state that outlives a test (workplaceId,
 * IndexActivity.currSelectTeamId, KrorainaApplication.douyinUpdateControl and the VK SDK's token)
 * is reset in setUp, tearDown or finally blocks, so one test's choices do not leak into the next.
 */
package com.solrobex.release

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.fork.failed
import com.solrobex.HubTestSupport
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.constant.workplaceId
import com.solrobex.detail.PostTestSupport
import com.solrobex.event.ScheduleEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.platform.PlatformActivity
import com.solrobex.realm.PlatformInfoRealm
import com.solrobex.realm.PushContentRealm
import com.solrobex.realm.PushMediaPathRealm
import com.solrobex.release.guide.PostGuidePageActivity
import com.solrobex.release.time.ChooseTimeActivity
import com.solrobex.release.time.adapter.SetTimingAdapter
import com.solrobex.select.SelectListActivity
import com.solrobex.widget.FlowLayout
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.VKInitProvider
import io.realm.Realm
import io.realm.RealmList
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/**
 * Compose and publish from the home screen through PushService's pipeline; the send time;
 * the posting guide. The stand-in's free account is refused at the prepare (quota 0); a test
 * that gets past it answers the prepare itself.
 */
@RunWith(RobolectricTestRunner::class)
class ReleaseActivityTest {

    /**
     * Assigned in setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so it always reads Robolectric's application for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Prepare reply carrying lockId L1 and preparedId P1; later checks expect L1 in the push body
     * and in the lock release after a failed push.
     */
    private val prepared =
        """{"code":200,"succ":true,"msg":"","oper":"","data":{"resultCode":200,"message":"","data":{"lockId":"L1","preparedId":"P1"}}}"""

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        // Both values are static and shared across tests, so they are set before each test, and
        // the team id is set again in tearDown.
        workplaceId = ""
        IndexActivity.currSelectTeamId = "false"
    }

    @After
    fun tearDown() {
        server.stop()
        IndexActivity.currSelectTeamId = "false"
        // The Douyin test sets this to false; restoring true gives later tests the starting value.
        KrorainaApplication.douyinUpdateControl = true
    }

    /** The accounts the picker leaves for the composer. */
    private fun chooseAccounts(vararg accounts: Pair<String, String>) = Realm.getDefaultInstance().executeTransaction {
        it.copyToRealmOrUpdate(PlatformInfoRealm("1", RealmList<OauthInfoEntity>().apply {
            accounts.forEach { (id, type) -> add(OauthInfoEntity(id = id, nick = "账号$id", oauthType = type)) }
        }))
    }

    private fun home(): IndexActivity {
        // Settling here lets home's startup requests finish before the composer opens.
        val home = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        HubTestSupport.settle(server)
        return home
    }

    /** The home screen's publish button opens the composer. */
    private fun openComposer(home: IndexActivity): ReleaseActivity {
        // The composer is built from the intent that home actually started, so the test fails if
        // the button opens anything else.
        home.findViewById<View>(R.id.releaseTV).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ReleaseActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ReleaseActivity::class.java, intent).setup().get()
    }

    /**
     * The send button must already be enabled after typing, or the test fails before the click.
     */
    private fun send(composer: ReleaseActivity, text: String) {
        composer.findViewById<AppCompatEditText>(R.id.contentET).setText(text)
        val send = composer.findViewById<AppCompatTextView>(R.id.sendView)
        assertTrue(send.isEnabled)
        send.performClick()
    }

    /** The VK API answers from the stand-in, for a signed-in VK user. */
    private fun signInToVk() {
        // Registers the VK SDK's init provider as Android would at app start, so the SDK is set up
        // before its config is changed.
        Robolectric.setupContentProvider(VKInitProvider::class.java, "com.solrobex.VKInitProvider")
        // apiManager is read by reflection as a static field, and its config is rebuilt with an
        // endpoint of server.baseUrl() + "method", so VK API calls land on the stub server.
        val manager = VK::class.java.getField("apiManager").get(null) as VKApiManager
        VK.setConfig(manager.config.buildUpon().setCustomApiEndpoint(server.baseUrl() + "method").build())
        // Saves a token for user 77 so the SDK counts as signed in; the finally blocks call
        // VK.logout to remove it.
        VK.saveAccessToken(app, 77, "vk-token", "")
        // wall.post answers post_id 123, which reappears in the reported result as -11_123 or
        // -22_123.
        server.put("POST", "method/wall.post", """{"response":{"post_id":123}}""")
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
    }

    /**
     * openId is the community's id; for example, openId 11 is expected as owner_id=-11 on the wall
     * post.
     */
    private fun keepVkCommunity(id: String, nick: String, openId: String) = Realm.getDefaultInstance().executeTransaction {
        it.copyToRealmOrUpdate(PlatformInfoRealm("1", RealmList<OauthInfoEntity>().apply {
            add(OauthInfoEntity(id = id, nick = nick, oauthType = "VK", openId = openId))
        }))
    }

    /**
     * Yields an empty string when no such request was made, so contains checks fail instead of
     * throwing.
     */
    private fun body(path: String) = server.lastRequest("POST", path)?.body ?: ""

    /** A wall clock of [zone]. */
    private fun clock(pattern: String, zone: String) =
        SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone(zone) }

    @Test
    fun publishesNowToSeveralAccountsFromTheHomeScreen() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        chooseAccounts("acc1" to "TWITTER", "acc2" to "FACEBOOK")
        val composer = openComposer(home())
        // A new composer with no schedule shows the send-now label.
        assertEquals("立即发布", composer.findViewById<AppCompatTextView>(R.id.timeView).text.toString())
        send(composer, "第一条帖子")
        // the composer waits for the service's answer, and closes on success
        assertFalse(composer.isFinishing)
        HubTestSupport.settle(server)
        assertTrue(composer.isFinishing)

        assertTrue(body("mo/push/censorPushContentText").contains("第一条帖子"))
        // Both account ids go out together, in the chosen order, as one JSON array fragment.
        assertTrue(body("mo/push/2_14/publishPushContentPrepare").contains("\"acc1\",\"acc2\""))
        assertTrue(body("mo/push/push_topic/1").contains("\"title\":\"第一条帖子\""))
        val push = body("mo/push/2_14/push_content")
        assertTrue(push, push.contains("acc1") && push.contains("acc2") && push.contains("\"lockId\":\"L1\""))
        // A post sent now must carry the "now" push type and never "schedule".
        assertTrue(push.contains("\"pushType\":\"now\"") && !push.contains("\"pushType\":\"schedule\""))
        // a sent post leaves no draft behind
        Realm.getDefaultInstance().executeTransaction { assertEquals(0, it.where(PushContentRealm::class.java).findAll().size) }
    }

    @Test
    fun schedulesThroughTheTimePickerAndRefusesAPastTime() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        chooseAccounts("acc1" to "TWITTER")
        val composer = openComposer(home())

        // a time already gone is refused before anything is sent
        EventBus.getDefault().post(ScheduleEventEntity("2020/01/01", "08:00", "(+08:00) China Time - Beijing"))
        send(composer, "定时帖子")
        // The refusal is checked through the latest toast's text.
        assertEquals(composer.getString(R.string.send_post_hint_01), HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "mo/push/censorPushContentText"))
        // the picker's "close" goes back to sending now
        composer.findViewById<View>(R.id.timeView).performClick()
        // The picker is built from the intent the composer just started, and its close control
        // clears the schedule.
        Robolectric.buildActivity(ChooseTimeActivity::class.java, shadowOf(composer).nextStartedActivity).setup().get()
            .findViewById<View>(R.id.closeScheduleTimeView).performClick()
        assertEquals("立即发布", composer.findViewById<AppCompatTextView>(R.id.timeView).text.toString())

        // then the picker opens on the next whole 5 minutes of Beijing time, whatever the machine's zone,
        // and hands its choice back (clear of a 5-minute boundary, so that this slot is still ahead when sent)
        val toBoundary = 300_000 - System.currentTimeMillis() % 300_000
        if (toBoundary < 20_000) Thread.sleep(toBoundary + 100)
        composer.findViewById<View>(R.id.timeView).performClick()
        val intent = shadowOf(composer).nextStartedActivity
        assertEquals(ChooseTimeActivity::class.java.name, intent.component!!.className)
        // With no zone chosen yet, the picker is handed the Beijing label whatever the machine's
        // zone.
        assertEquals("(+08:00) China Time - Beijing", intent.getStringExtra("timeZone"))
        val picker = Robolectric.buildActivity(ChooseTimeActivity::class.java, intent).setup().get()
        // The shown date is parsed as Asia/Shanghai time back to epoch milliseconds.
        val slot = clock("yyyy年MM月dd日 HH:mm", "Asia/Shanghai")
            .parse(picker.findViewById<AppCompatTextView>(R.id.dataView).text.toString())!!.time
        // The slot must lie on a 5-minute boundary within the next 5 minutes; for example, at
        // 12:03:10 it must be 12:05:00.
        assertTrue(slot % 300_000 == 0L && slot - System.currentTimeMillis() in 1..300_000)

        // the time zone is changed to Tokyo's in the list
        picker.findViewById<View>(R.id.timeZoneLayout).performClick()
        val toZones = shadowOf(picker).nextStartedActivity
        assertEquals(SelectListActivity::class.java.name, toZones.component!!.className)
        // The zone list is built from the picker's intent, and the search action filters it to a
        // single entry.
        val zones = Robolectric.buildActivity(SelectListActivity::class.java, toZones).setup().get()
        zones.findViewById<AppCompatEditText>(R.id.searchView).apply {
            setText("Tokyo")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val rv = zones.findViewById<RecyclerView>(R.id.selectlistRV)
        // Laid out so that the one row is bound before it is clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        assertEquals(1, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // complete ends the choice; the picker's zone label is then read with no result handed
        // over by the test.
        zones.findViewById<View>(R.id.complete).performClick()
        val zone = picker.findViewById<AppCompatTextView>(R.id.timeZoneView).text.toString()
        assertTrue(zone, zone.startsWith("(+09:00)") && zone.contains("Tokyo"))

        // The picker's send makes the composer show the chosen time followed by the zone label.
        picker.findViewById<View>(R.id.sendView).performClick()
        val shown = composer.findViewById<AppCompatTextView>(R.id.timeView).text.toString()
        assertTrue(shown, shown.endsWith(zone))
        // opened again, the picker shows that moment in that zone
        composer.findViewById<View>(R.id.timeView).performClick()
        val again = Robolectric.buildActivity(ChooseTimeActivity::class.java, shadowOf(composer).nextStartedActivity).setup().get()
        // The same instant formatted in Tokyo time, one hour ahead of Beijing: 12:05 in Beijing
        // reads 13:05.
        assertEquals(clock("yyyy年MM月dd日 HH:mm", "Asia/Tokyo").format(slot), again.findViewById<AppCompatTextView>(R.id.dataView).text.toString())

        composer.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
        // a personal post is prepared as scheduled
        assertTrue(body("mo/push/2_14/publishPushContentPrepare").contains("\"pushType\":\"schedule\""))
        assertTrue(body("mo/push/push_topic/1").contains("\"schedule\":true"))
        val push = body("mo/push/2_14/push_content")
        // The push carries the slot as Tokyo local time with seconds, milliseconds and the offset,
        // for example T13:05:00.000+09:00.
        assertTrue(push, push.contains("\"pushType\":\"schedule\"") &&
            push.contains(clock("yyyy-MM-dd'T'HH:mm", "Asia/Tokyo").format(slot) + ":00.000+09:00\""))
    }

    @Test
    fun aTeamPickedInTheAccountPickerGoesOutWithThePost() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        // The team's account query answers two TWITTER accounts, m1 and m2.
        server.put("GET", "mo/data/queryOauthUserBasedOnTeam", """{"code":200,"succ":true,"data":[""" +
            """{"id":"m1","nick":"甲","oauthType":"TWITTER"},{"id":"m2","nick":"乙","oauthType":"TWITTER"}]}""")
        val composer = openComposer(home())
        val tiles = composer.findViewById<FlowLayout>(R.id.platformLayout)
        // The last tile of the platform layout opens the account picker for a result.
        tiles.getChildAt(tiles.childCount - 1).performClick()
        val toPicker = shadowOf(composer).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(PlatformActivity::class.java, toPicker).setup().get()
        HubTestSupport.settle(server)
        // the stand-in's team "1", then both of its accounts
        picker.findViewById<View>(R.id.selectTeamCL).performClick()
        // Picks row 1 of the team list; that team's accounts load on the following settle.
        PostTestSupport.row(picker.findViewById(R.id.teamRV), 1).performClick()
        HubTestSupport.settle(server)
        // Ticks rows 1 and 2 of the account list; the prepare is then expected to name m1 and m2.
        listOf(1, 2).forEach { PostTestSupport.row(picker.findViewById(R.id.recyclerView_platform), it).performClick() }
        picker.findViewById<View>(R.id.complete).performClick()
        // The result comes back with RESULT_OK and no data intent, yet the prepare still names m1,
        // m2 and team 1.
        shadowOf(composer).receiveResult(toPicker, Activity.RESULT_OK, null)
        send(composer, "团队帖子")
        HubTestSupport.settle(server)
        val prepare = body("mo/push/2_14/publishPushContentPrepare")
        assertTrue(prepare, prepare.contains("\"m1\",\"m2\"") && prepare.contains("\"teamId\":\"1\""))
        // a team's post asks whether it may go out without review
        assertTrue(body("mo/pushAudit/checkOneClickRelease").contains("m1"))
        assertTrue(body("mo/push/2_14/push_content").contains("m2"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the wheels' own lists, not Robolectric's stand-in for them
    fun thePickerOpensLateInTheDayAndTurnsToTheNextDaysFullHours() {
        // a zone (offset in half hours) where it is now 23:00 to 23:29: today keeps only the hour 23
        val now = (System.currentTimeMillis() / 60_000 % 1440).toInt()
        // Offset in whole half hours, from -12:00 to +11:30, that puts local time between 23:00
        // and 23:29. For example, now = 850 (14:10 UTC): 850/30*30 = 840, then 1380 - 840 + 720 =
        // 1260, floorMod gives 1260, minus 720 gives 540, which is +09:00 and 23:10 local.
        val offset = Math.floorMod(23 * 60 - now / 30 * 30 + 720, 1440) - 720
        // Formats the offset as the zone label's prefix; for example, 540 becomes (+09:00) and
        // -150 becomes (-02:30).
        val zone = String.format(Locale.ENGLISH, "(%s%02d:%02d)", if (offset < 0) "-" else "+", abs(offset) / 60, abs(offset) % 60)
        val composer = openComposer(home())
        // scheduled for the day's last slot, the last of the short minute list
        EventBus.getDefault().post(ScheduleEventEntity(clock("yyyy/MM/dd", "GMT" + zone.substring(1, 7)).format(Date()), "23:55", zone))
        composer.findViewById<View>(R.id.timeView).performClick()
        val picker = Robolectric.buildActivity(ChooseTimeActivity::class.java, shadowOf(composer).nextStartedActivity).setup().get()
        val hours = picker.findViewById<NumberPicker>(R.id.hourView)
        // displayedValues is the wheel's list, so a single entry means the earlier hours are gone.
        assertEquals(listOf("23"), hours.displayedValues.toList())
        // the date wheel turned one day on (as a screen reader turns it): the whole next day is offered
        val dates = picker.findViewById<NumberPicker>(R.id.dateView)
        // The scroll goes through the wheel's accessibility provider, which returns true when the
        // action is accepted.
        assertTrue(dates.accessibilityNodeProvider.performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null))
        // Idling for a second lets the scroll run, and computeScroll completes it, so the hour
        // wheel shows the new day's values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dates.computeScroll()
        assertEquals((0..23).map { "$it" }, hours.displayedValues.toList())
        // Twelve minute entries, one for each 5 minutes of an hour.
        assertEquals(12, picker.findViewById<NumberPicker>(R.id.minuteView).displayedValues.size)
    }

    @Test
    fun theFreeAccountIsRefusedAtThePrepareAndThePostStaysInTheComposer() {
        // No prepare reply is registered here, so the prepare gets the server's default answer.
        chooseAccounts("acc1" to "TWITTER")
        val home = home()
        val composer = openComposer(home)
        send(composer, "免费账号")
        // the top of the app's task as Android reports it: the composer while it stays open
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = (if (composer.isFinishing) home else composer).componentName
        }))
        HubTestSupport.settle(server)
        // The prepare is sent, but neither later step follows it.
        assertNotNull(server.lastRequest("POST", "mo/push/2_14/publishPushContentPrepare"))
        assertNull(server.lastRequest("POST", "mo/push/push_topic/1"))
        assertNull(server.lastRequest("POST", "mo/push/2_14/push_content"))
        // the service's refusal shows over the composer, which keeps the post
        assertEquals(IndexActivity.pushService.failedMsg, HubTestSupport.latestToastText())
        assertFalse(composer.isFinishing)
        // The typed text is still in the composer.
        assertEquals("免费账号", composer.findViewById<AppCompatEditText>(R.id.contentET).text.toString())
    }

    @Test
    fun aFailedPushReleasesTheQuotaLock() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        // After a successful prepare, the push answers succ false with an empty ok list.
        server.put("POST", "mo/push/2_14/push_content",
            """{"code":200,"succ":false,"msg":"账号已失效","oper":"","data":[],"ok":[]}""")
        chooseAccounts("acc1" to "TWITTER")
        send(openComposer(home()), "发布失败的帖子")
        HubTestSupport.settle(server)
        val release = body("mo/push/releasePushContentQuotaLock")
        // The release names account acc1 and the lockId L1 from the prepare.
        assertTrue(release, release.contains("\"socialAccountId\":\"acc1\"") && release.contains("\"lockId\":\"L1\""))
    }

    @Test
    fun aTextReviewHitShowsTheFlaggedWordsAndTheComposerReopensThePostWithThemAndTheFlaggedImage() {
        // Text review answers code 5000 with one flagged word; the upload below answers one
        // errorInfo for the image.
        server.put("POST", "mo/push/censorPushContentText",
            """{"code":5000,"succ":true,"msg":"","oper":"","data":{"censorInfos":["敏感词"],"contentCensorValidToken":""}}""")
        server.put("POST", "mo/resources/upload/{userId}",
            """{"code":200,"succ":true,"msg":"","oper":"","success":[{"url":"u","obj":{"title":"x","url":"u"},"errorInfo":["图片违规"],"runtimeErrorInfo":""}]}""")
        // A 16-byte file in filesDir gives the draft a real image path to upload.
        val image = File(app.filesDir, "a.jpg").apply { writeBytes(ByteArray(16)) }
        Realm.getDefaultInstance().executeTransaction {
            // Draft d1 holds the flagged text, one TWITTER account and the image; userId 1 matches
            // the upload path mo/resources/upload/1 checked below.
            it.copyToRealmOrUpdate(PushContentRealm(id = "d1", userId = "1", updateTime = 1, text = "敏感词",
                platformInfo = RealmList<OauthInfoEntity>().apply { add(OauthInfoEntity(id = "acc1", oauthType = "TWITTER")) },
                imagePaths = RealmList<PushMediaPathRealm>().apply { add(PushMediaPathRealm(path = image.path)) }))
        }
        val home = home()
        // the draft opens in the composer, as the draft box opens it
        val composer = Robolectric.buildActivity(ReleaseActivity::class.java,
            Intent(app, ReleaseActivity::class.java).putExtra("draftId", "d1")).setup().get()
        // The draft already has text and an account, so send is clicked with no typing.
        composer.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)

        // The image was uploaded, but nothing was prepared or pushed.
        assertTrue(server.lastRequest("POST", "mo/resources/upload/1") != null)
        assertNull(server.lastRequest("POST", "mo/push/2_14/publishPushContentPrepare"))
        assertNull(server.lastRequest("POST", "mo/push/2_14/push_content"))
        // the composer stays, its rule layout showing the flagged words
        val rule = "文字审核结果：敏感词"
        assertFalse(composer.isFinishing)
        assertEquals(View.VISIBLE, composer.findViewById<View>(R.id.ruleLayout).visibility)
        assertEquals(rule, composer.findViewById<AppCompatTextView>(R.id.ruleView).text.toString())

        // Android reports no screen of the app in front here, as when the user has left the app during the
        // publish: the service keeps the post, and back on the home screen the composer opens it again,
        // with the words and the image marked
        composer.findViewById<View>(R.id.backView).performClick()
        // Opening from the same home screen gives a new composer that loads the post the service
        // kept.
        val again = openComposer(home)
        assertEquals(rule, again.findViewById<AppCompatTextView>(R.id.ruleView).text.toString())
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.ruleLayout).visibility)
        val media = again.findViewById<RecyclerView>(R.id.mediaRV)
        // Laid out at full size so the media list binds its row.
        media.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        media.layout(0, 0, 1080, 1920)
        assertEquals("敏感词", again.findViewById<AppCompatEditText>(R.id.contentET).text.toString())
        // single() also requires exactly one media item; failed marks the image that the upload
        // flagged.
        assertTrue(again.mPresenter.mMediaList.single().failed)
    }

    @Test
    fun aDouyinPostEndsWithTheSharePrompt() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        // The push succeeds with one DOUYIN entry that carries a share id and a share link.
        server.put("POST", "mo/push/2_14/push_content", """{"code":200,"succ":true,"msg":"","oper":"","data":[],"ok":[""" +
            """{"pushContentId":"9","socialAccountId":"dy1","socialPlatform":"DOUYIN","douYinShareId":"s1","douYinShareSchema":"snssdk1128://share"}]}""")
        chooseAccounts("dy1" to "DOUYIN")
        val home = home()
        // Set after home() is built and before sending; tearDown restores it.
        KrorainaApplication.douyinUpdateControl = false
        send(openComposer(home), "抖音帖子")
        val prompt = home.getString(R.string.hint_douyin_manual_sharing)
        // Waits up to 15 000 ms for the latest dialog's quotaTipTV to show the manual-sharing
        // hint.
        assertTrue(HubTestSupport.idleUntil(15000) {
            ShadowDialog.getLatestDialog()?.findViewById<AppCompatTextView>(R.id.quotaTipTV)?.text?.toString() == prompt
        })
        // the share reads the post's Douyin share id, link and text from this entry
        val entry = KrorainaApplication.douyinMineListDataEntity!!
        assertEquals(listOf("s1", "snssdk1128://share", "抖音帖子"), listOf(entry.shareId, entry.douYinShareSchema, entry.content))
    }

    @Test
    fun aVkPostGoesToTheCommunityWallAndItsResultIsReported() {
        // The VK token and endpoint are global to the SDK, so the finally block logs out even when
        // an assertion fails.
        signInToVk()
        try {
            // The push reply reports pushContentId p9 for account vk1.
            server.put("POST", "mo/push/2_14/push_content",
                """{"code":200,"succ":true,"msg":"","oper":"","data":[],"ok":[{"pushContentId":"p9","socialAccountId":"vk1","socialPlatform":"VK"}]}""")
            keepVkCommunity("vk1", "社区", "11")
            send(openComposer(home()), "VK帖子")
            // The status report follows the wall post, so waiting for the report also waits for
            // wall.post.
            assertTrue(HubTestSupport.idleUntil(15000) { server.lastRequest("POST", "vk/post/postIsSuccess") != null })
            val wall = server.lastRequest("POST", "method/wall.post")!!.body
            // owner_id is the negated openId, and from_group=1 asks VK to post as the community.
            assertTrue(wall, wall.contains("owner_id=-11") && wall.contains("from_group=1"))
            val status = server.lastRequest("POST", "vk/post/postIsSuccess")!!.body
            // The report carries the pushContentId and the post id as owner_post, -11_123.
            assertTrue(status, status.contains("\"id\":\"p9\"") && status.contains("-11_123"))
        } finally {
            VK.logout()
        }
    }

    @Test
    fun aSecondVkPostGoesToItsOwnCommunity() {
        signInToVk()
        try {
            val home = home()
            // Two rounds, each with its own push reply, community and cleared request log, so the
            // last requests read below belong to the second round.
            listOf("11" to "p9", "22" to "p10").forEach { (openId, contentId) ->
                server.put("POST", "mo/push/2_14/push_content", """{"code":200,"succ":true,"msg":"","oper":"","data":[],""" +
                    """"ok":[{"pushContentId":"$contentId","socialAccountId":"vk$openId","socialPlatform":"VK"}]}""")
                keepVkCommunity("vk$openId", "社区$openId", openId)
                // Clearing makes idleUntil wait for this round's report rather than the previous
                // one.
                server.clearRequests()
                send(openComposer(home), "VK帖子$openId")
                assertTrue(HubTestSupport.idleUntil(15000) { server.lastRequest("POST", "vk/post/postIsSuccess") != null })
            }
            // the second post goes to its own community, and its own result is reported
            val wall = server.lastRequest("POST", "method/wall.post")!!.body
            assertTrue(wall, wall.contains("owner_id=-22"))
            val status = server.lastRequest("POST", "vk/post/postIsSuccess")!!.body
            // The report carries p10 and the second community's post id, -22_123.
            assertTrue(status, status.contains("\"id\":\"p10\"") && status.contains("-22_123"))
        } finally {
            VK.logout()
        }
    }

    @Test
    fun accountsTickedOneByOneForTheSendTimeStayTickedWhenTheListRebinds() {
        // A bare AppCompatActivity with the app theme hosts the adapter; no composer is involved.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // Two VK accounts, a and b, given to the adapter as query results.
        val accounts = RealmList<OauthInfoEntity>().apply {
            add(OauthInfoEntity(id = "a", nick = "账号a", oauthType = "VK")); add(OauthInfoEntity(id = "b", nick = "账号b", oauthType = "VK"))
        }.where().findAll()
        val timing = SetTimingAdapter(accounts, false, screen, null)
        val list = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); adapter = timing }
        // Multiple selection is switched on before the first layout.
        timing.isMultiple(true)
        // measure(0, 0) is UNSPECIFIED in both dimensions, and layout then binds both rows.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Rebinding every row must keep the tick, so getCheckIds still lists only a.
        timing.notifyDataSetChanged()
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("a"), timing.getCheckIds())
    }

    @Test
    fun thePostingGuideOpensFromTheComposer() {
        val composer = openComposer(home())
        composer.findViewById<View>(R.id.guideView).performClick()
        val intent = shadowOf(composer).nextStartedActivity
        assertEquals(PostGuidePageActivity::class.java.name, intent.component!!.className)
        val guide = Robolectric.buildActivity(PostGuidePageActivity::class.java, intent).setup().get()
        // getTopTitle must return the push_post_guide string.
        assertEquals(guide.getString(R.string.push_post_guide), guide.getTopTitle())
        // The guide image has a drawable once the screen is set up.
        assertNotNull(guide.findViewById<AppCompatImageView>(R.id.guideView).drawable)
    }
}
