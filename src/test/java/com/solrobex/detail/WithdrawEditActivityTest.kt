/*
 * Tests WithdrawEditActivity, which takes a published post back for editing and sends it again,
 * against a fresh StubServer in each test. A send runs a chain that the tests follow through the
 * requests it leaves. First censorPushContentText checks the text, then publishPushContentPrepare
 * must answer with a lockId and preparedId, and only then does revokedUpdate carry the edited
 * post. A refusal at any step stops the chain before the later requests, keeps the screen open and
 * shows a toast or the rule layout. Other tests cover per-platform length gates on the send
 * button, a schedule chosen in ChooseTimeActivity or sent over EventBus, and the Douyin share that
 * follows a resend.
 */
package com.solrobex.detail

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseApplication
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.constant.workplaceId
import com.solrobex.event.ScheduleEventEntity
import com.solrobex.release.WithdrawEditActivity
import com.solrobex.release.time.ChooseTimeActivity
import com.solrobex.select.SelectListActivity
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone

/**
 * Withdraw and edit a published post: the way in from the detail, the resend chain and its
 * per-platform rules; sharing the edited Douyin post to Douyin.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawEditActivityTest {

    /**
     * Created per test so that lastRequest only ever sees this test's traffic.
     */
    private lateinit var server: StubServer
    /**
     * Read through a getter so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The prepare step of a team that still has posts left (the shipped account has none). */
    private val prepared = """{"code":200,"succ":true,"msg":"","data":{"resultCode":200,"message":"","data":{"lockId":"1","preparedId":"1"}}}"""

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        BaseApplication.loginExpiration = false
        // workplaceId is cleared here; aFailedReleaseCheckClosesTheLoadingDialog sets it to 1 for
        // its own case, which brings checkOneClickRelease into the send.
        workplaceId = ""
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(post: MineListDataEntity): WithdrawEditActivity {
        // Builds the screen straight from a post, skipping the detail. fromDetail uses the intent
        // the detail itself starts, so both ways in are covered.
        val intent = Intent(app, WithdrawEditActivity::class.java).putExtra("postData", post)
        val screen = Robolectric.buildActivity(WithdrawEditActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        return screen
    }

    /**
     * Taps send and lets the server answer. How far the chain got is judged by the requests
     * recorded afterward.
     */
    private fun send(screen: WithdrawEditActivity) {
        screen.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
    }

    /** The post's detail → more → 撤回并编辑: the screen it opens. */
    private fun fromDetail(): WithdrawEditActivity {
        val detailIntent = Intent(app, DetailActivity::class.java)
            .putExtra("data", PostTestSupport.post("socialPlatform" to "FACEBOOK"))
        val detail = Robolectric.buildActivity(DetailActivity::class.java, detailIntent).setup().get()
        HubTestSupport.settle(server)
        detail.findViewById<View>(R.id.moreIV).performClick()
        detail.mDialog.dialog.findViewById<View>(R.id.withdrawAndEditView).performClick()
        // The intent the detail would start is captured and checked to target this screen, then
        // used as is, so the extras are exactly those the detail puts.
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(WithdrawEditActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(WithdrawEditActivity::class.java, intent).setup().get()
        HubTestSupport.settle(server)
        return screen
    }

    @Test
    fun editedPostIsResentFromTheDetailOnceTheQuotaAllowsIt() {
        val screen = fromDetail()
        // The content field starts with the stub post's text.
        assertEquals("示例内容", screen.findViewById<EditText>(R.id.contentView).text.toString())

        screen.findViewById<EditText>(R.id.contentView).setText("改过的内容")
        send(screen)
        // the free account's team has no posts left: the prepare step refuses with its message
        assertEquals("改过的内容",
            JSONObject(server.lastRequest("POST", "mo/push/censorPushContentText")!!.body).getJSONArray("contents").getString(0))
        assertEquals("示例内容", HubTestSupport.latestToastText())
        // The refusal lands after the censor step has seen the edited text and before
        // revokedUpdate, and the screen stays open for another try.
        assertNull(server.lastRequest("POST", "mo/push/revokedUpdate"))
        assertFalse(screen.isFinishing)

        // From here on the prepare step answers with a lockId and preparedId, so the same screen's
        // second send reaches revokedUpdate.
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        send(screen)
        val resent = JSONObject(server.lastRequest("POST", "mo/push/revokedUpdate")!!.body)
        // revokedUpdate carries the original id 1 with the new content and pushType now, since no
        // schedule was chosen. A resend that goes through finishes the screen.
        assertEquals("1", resent.getString("id"))
        assertEquals("改过的内容", resent.getString("content"))
        assertEquals("now", resent.getString("pushType"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun flaggedTextStopsTheResendAndShowsTheRule() {
        // Outer code 5000 with a censorInfos list marks the text as flagged. The screen then shows
        // ruleLayout and never calls the prepare step.
        server.put("POST", "mo/push/censorPushContentText",
            """{"code":5000,"succ":true,"msg":"","data":{"censorInfos":["违禁词"],"contentCensorValidToken":""}}""")
        val screen = open(PostTestSupport.post("socialPlatform" to "FACEBOOK"))
        send(screen)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ruleLayout).visibility)
        assertNull(server.lastRequest("POST", "mo/push/2_14/publishPushContentPrepare"))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun lengthRulesOfEachPlatformGateTheSend() {
        // For YANGSHIPIN, a three-character topicTitle leaves send disabled and a six-character
        // title enables it, so the shortest allowed title lies between four and six characters.
        val cctv = open(PostTestSupport.post("socialPlatform" to "YANGSHIPIN", "topicTitle" to "短标题"))
        val cctvSend = cctv.findViewById<View>(R.id.sendView)
        assertFalse(cctvSend.isEnabled)
        cctv.findViewById<EditText>(R.id.videoTitleContentView).setText("六个字的标题")
        assertTrue(cctvSend.isEnabled)

        // Eighty characters in content leave send enabled, while a title of 81 characters disables
        // it.
        val bili = open(PostTestSupport.post("socialPlatform" to "BILIBILI", "content" to "标".repeat(80)))
        assertTrue(bili.findViewById<View>(R.id.sendView).isEnabled)
        bili.findViewById<EditText>(R.id.videoTitleContentView).setText("标".repeat(81))
        assertFalse(bili.findViewById<View>(R.id.sendView).isEnabled)

        // Twitter counts GBK bytes: 140 Chinese characters fill its 280
        val twitter = open(PostTestSupport.post("socialPlatform" to "TWITTER", "content" to "字".repeat(140)))
        // Each of the 140 Chinese characters is 2 GBK bytes, giving 280 and showing 280/280, which
        // is still allowed. One more ASCII letter makes 281, which disables send and turns the
        // counter red.
        val count = twitter.findViewById<TextView>(R.id.countView)
        assertEquals("280/280", count.text.toString())
        assertTrue(twitter.findViewById<View>(R.id.sendView).isEnabled)
        twitter.findViewById<EditText>(R.id.contentView).setText("字".repeat(140) + "a")
        assertFalse(twitter.findViewById<View>(R.id.sendView).isEnabled)
        assertEquals(Color.parseColor("#ff4a4a"), count.currentTextColor)
    }

    @Test
    fun aTimePickedOnTheTimeRowIsSentWithTheResend() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        val screen = fromDetail()
        // Scheduling is switched on first, so that timingLayout opens ChooseTimeActivity.
        screen.findViewById<View>(R.id.switchView).performClick()
        screen.findViewById<View>(R.id.timingLayout).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ChooseTimeActivity::class.java.name, intent.component!!.className)
        val picker = Robolectric.buildActivity(ChooseTimeActivity::class.java, intent).setup().get()
        // the date wheel is turned one day on (as a screen reader turns it), which is ahead at any hour in any zone
        val dates = picker.findViewById<NumberPicker>(R.id.dateView)
        // The accessibility scroll moves the wheel by one value with an animation. The main looper
        // is run for a second, and computeScroll applies the last step before the label is read.
        assertTrue(dates.accessibilityNodeProvider.performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dates.computeScroll()
        // "yyyy年MM月dd日 HH:mm", Beijing time as the zone row says
        val picked = picker.findViewById<TextView>(R.id.dataView).text.toString()
        // The zone row must show Beijing, since the conversion checks below assume +08:00.
        assertEquals("(+08:00) China Time - Beijing", picker.findViewById<TextView>(R.id.timeZoneView).text.toString())
        // Confirms the picked time on the picker; the resend below is expected to carry it.
        picker.findViewById<View>(R.id.sendView).performClick()

        send(screen)
        val resent = JSONObject(server.lastRequest("POST", "mo/push/revokedUpdate")!!.body)
        assertEquals("schedule", resent.getString("pushType"))
        // In the picked label, 年 and 月 become dashes and 日 with its space becomes T. Seconds,
        // milliseconds and the +08:00 offset are then appended, giving the expected
        // scheduleTimeStr.
        assertEquals(picked.replace("年", "-").replace("月", "-").replace("日 ", "T") + ":00.000+08:00", resent.getString("scheduleTimeStr"))
        val beijing = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
        // scheduleTime is the same instant as epoch milliseconds. It is checked by parsing the
        // label in Asia/Shanghai, so the test machine's own zone does not change the result.
        assertEquals(beijing.parse(picked)!!.time.toString(), resent.getString("scheduleTime"))
    }

    @Test
    fun theZoneListOpensBeforeAnyZoneIsKept() {
        // no zone list is kept until the composer first builds one
        val screen = open(PostTestSupport.post("socialPlatform" to "FACEBOOK"))
        screen.findViewById<View>(R.id.switchView).performClick()
        screen.findViewById<View>(R.id.timingLayout).performClick()
        val picker = Robolectric.buildActivity(ChooseTimeActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        picker.findViewById<View>(R.id.timeZoneLayout).performClick()
        val zones = Robolectric.buildActivity(SelectListActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        // The zone list opened this way builds and shows zero rows.
        assertEquals(0, zones.findViewById<RecyclerView>(R.id.selectlistRV).adapter!!.itemCount)
    }

    @Test
    fun scheduledTimeInThePastIsRefused() {
        // scheduleStr is empty, so the post brings no saved time; the EventBus event below
        // supplies one.
        val screen = open(PostTestSupport.post("socialPlatform" to "FACEBOOK", "pushType" to "schedule", "scheduleStr" to ""))
        // The event gives date, time and zone as separate strings. A time already past must be
        // refused on the device with send_post_hint_01, before any censor request.
        EventBus.getDefault().post(ScheduleEventEntity("2020/01/01", "10:00", "(+08:00) China Time - Beijing"))
        HubTestSupport.settle(server)
        send(screen)
        assertEquals(screen.getString(R.string.send_post_hint_01), HubTestSupport.latestToastText())
        assertNull(server.lastRequest("POST", "mo/push/censorPushContentText"))
    }

    @Test
    fun aSavedScheduleIsResentAtItsOwnOffsetWhenNoKeptZoneNamesIt() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        // With no kept zone list, the offset in parentheses at the end of scheduleStr is kept in
        // scheduleTimeStr instead of +08:00. The dotted date is rewritten in dashed form, with
        // seconds and milliseconds added.
        val screen = open(PostTestSupport.post("socialPlatform" to "FACEBOOK", "pushType" to "schedule",
            "scheduleStr" to "2099.01.01 10:00(+05:30)"))
        send(screen)
        val resent = JSONObject(server.lastRequest("POST", "mo/push/revokedUpdate")!!.body)
        assertEquals("2099-01-01T10:00:00.000+05:30", resent.getString("scheduleTimeStr"))
    }

    @Test
    fun aFailedReleaseCheckClosesTheLoadingDialog() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        // an empty answer fails the request as a dropped connection does
        server.put("POST", "mo/pushAudit/checkOneClickRelease", "")
        // A non-empty workplaceId brings checkOneClickRelease into the send, and its empty answer
        // must end in the failure toast.
        workplaceId = "1"
        val screen = open(PostTestSupport.post("socialPlatform" to "FACEBOOK"))
        send(screen)
        assertEquals("发布失败", HubTestSupport.latestToastText())
        // findFragmentByTag returns null only once the loading fragment is removed, so a dialog
        // left up after the failure fails this check.
        assertNull(screen.supportFragmentManager.findFragmentByTag("loading"))
    }

    /** Resends a Douyin post whose edit comes back with a share link, and confirms "share now". */
    private fun resendAndShare(): WithdrawEditActivity {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare", prepared)
        // revokedUpdate answers with douYinShareSchema, which makes the screen offer a share
        // dialog whose knowTV confirms.
        server.put("POST", "mo/push/revokedUpdate",
            """{"code":200,"succ":true,"msg":"","data":{"douYinShareSchema":"snssdk1128://openplatform/share?id=1"}}""")
        val screen = open(PostTestSupport.post("socialPlatform" to "DOUYIN"))
        send(screen)
        // Waited for with idleUntil, since the dialog need not be showing yet when send returns.
        assertTrue(HubTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.knowTV) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.knowTV).performClick()
        return screen
    }

    @Test
    fun sharingToDouyinNeedsDouyinInstalled() {
        // With no Douyin package installed, the screen toasts please_download_install_douyin and
        // still finishes.
        val withoutDouyin = resendAndShare()
        assertEquals(withoutDouyin.getString(R.string.please_download_install_douyin), HubTestSupport.latestToastText())
        assertTrue(withoutDouyin.isFinishing)

        // Once this package name is registered with the shadow package manager, the second resend
        // starts an activity whose data is exactly the share schema.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.ss.android.ugc.aweme" })
        val withDouyin = resendAndShare()
        assertEquals("snssdk1128://openplatform/share?id=1", shadowOf(withDouyin).nextStartedActivity.dataString)
    }
}
