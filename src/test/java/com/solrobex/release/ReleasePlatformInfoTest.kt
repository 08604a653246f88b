/*
 * Drives the post composer through its Bilibili and CCTV detail rows against a stub server, then
 * checks what the publish request carries. The test writes a Realm draft for one Bilibili and one
 * CCTV account, sets up the home screen, then builds the composer on that draft. For each row,
 * `open` taps it, reads the intent it started and builds that screen from it. `pickFirstChild` or
 * `addTags` then makes a choice on the screen, and `answer` hands the screen's result back to the
 * composer. The shared `composer` field must be set before `open` or `answer` run.
 */
package com.solrobex.release

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.constant.workplaceId
import com.solrobex.event.BiLiInfoEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import com.solrobex.realm.PushMediaPathRealm
import com.solrobex.release.bili.BiLiClassifyActivity
import com.solrobex.release.bili.BiLiTagActivity
import com.solrobex.release.cctv.ClassifyActivity
import com.solrobex.release.cctv.TagActivity
import com.solrobex.release.cover.CoverSelectActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File

/**
 * Bilibili category, tags and cover and CCTV category and tags, filled in from the composer's
 * rows; what the screens hand back is shown on the rows and sent with the post.
 */
@RunWith(RobolectricTestRunner::class)
class ReleasePlatformInfoTest {

    /**
     * A new stub server for each test, started in setUp and stopped in tearDown.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
        // Resets globals that outlive a test, so an earlier test's workspace or team choice does
        // not carry over.
        workplaceId = ""
        IndexActivity.currSelectTeamId = ""
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Assigned inside the test once the composer is built. `open` and `answer` read it, so calling
     * them earlier fails on the uninitialized lateinit property.
     */
    private lateinit var composer: ReleaseActivity

    /** Clicks a composer row and opens the screen it starts, as the app does. */
    private fun <T : Activity> open(rowId: Int, screen: Class<T>): Pair<Intent, T> {
        composer.findViewById<View>(rowId).performClick()
        // The row must start its screen for a result. If it starts nothing,
        // nextStartedActivityForResult is null and this line fails.
        val intent = shadowOf(composer).nextStartedActivityForResult.intent
        assertEquals(screen.name, intent.component!!.className)
        // The screen is built from the very intent the composer sent, so it sees the same extras
        // as at runtime. The intent is also returned, so `answer` can match the result to this
        // request.
        return intent to Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** Hands the screen's own result back to the composer and returns the row's text. */
    private fun answer(rowId: Int, intent: Intent, screen: Activity): String {
        // The result is delivered for the original request intent, using the resultCode and
        // resultIntent the screen set on itself when send was tapped.
        shadowOf(composer).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return composer.findViewById<AppCompatTextView>(rowId).text.toString()
    }

    private fun pickFirstChild(screen: Activity) {
        // RecyclerView creates no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition(0) would return null. The list is given a fixed
        // 1080×1920 size, then its first child is tapped, then send.
        val children = screen.findViewById<RecyclerView>(R.id.childListView)
        children.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        children.layout(0, 0, 1080, 1920)
        children.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.sendView).performClick()
    }

    private fun addTags(screen: Activity, vararg tags: String) {
        // Each tag is typed into the same field and added before the next one, so the row text
        // keeps this order: "猫", "狗" gives "猫,狗".
        tags.forEach {
            screen.findViewById<AppCompatEditText>(R.id.textView).setText(it)
            screen.findViewById<View>(R.id.addView).performClick()
        }
        screen.findViewById<View>(R.id.sendView).performClick()
    }

    @Test
    fun bilibiliAndCctvDetailsFromTheComposerRowsGoOutWithThePost() {
        server.put("POST", "mo/push/2_14/publishPushContentPrepare",
            """{"code":200,"succ":true,"msg":"","oper":"","data":{"resultCode":200,"message":"","data":{"lockId":"L1","preparedId":"P1"}}}""")
        // Each category stub has one parent with one child, so the first child picked is "日常"
        // under "生活" (id 21) for Bilibili and "联播头条" under "时政" (value 10001) for CCTV.
        server.put("POST", "mo/bilibili/types", """{"code":200,"succ":true,"msg":"","oper":"","data":[""" +
            """{"id":"160","name":"生活","parent":"","description":"","children":[{"id":"21","name":"日常","parent":"160","description":""}]}]}""")
        server.put("GET", "mo/yangshipin/category",
            """{"code":200,"succ":true,"msg":"","oper":"","data":[{"name":"时政","data":[{"value":"10001","name":"联播头条"}]}]}""")
        // a post with a picture for a Bilibili and a CCTV account, opened as the draft box opens it
        val image = File(app.filesDir, "b.jpg").apply { writeBytes(ByteArray(16)) }
        // copyToRealmOrUpdate stores the draft under id "d1", replacing any stored row with that
        // id. The composer is opened on that id below.
        Realm.getDefaultInstance().executeTransaction {
            it.copyToRealmOrUpdate(PushContentRealm(id = "d1", userId = "1", updateTime = 1, text = "视频帖子",
                platformInfo = RealmList<OauthInfoEntity>().apply {
                    add(OauthInfoEntity(id = "bl1", oauthType = "BILIBILI"))
                    add(OauthInfoEntity(id = "ys1", oauthType = "YANGSHIPIN"))
                },
                imagePaths = RealmList<PushMediaPathRealm>().apply { add(PushMediaPathRealm(path = image.path)) }))
        }
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        HubTestSupport.settle(server)
        composer = Robolectric.buildActivity(ReleaseActivity::class.java,
            Intent(app, ReleaseActivity::class.java).putExtra("draftId", "d1")).setup().get()
        // The draft has no YouTube account, so the YouTube info row stays hidden.
        assertEquals(View.GONE, composer.findViewById<View>(R.id.youtubeInfoView).visibility)

        val (toBiliClassify, biliClassify) = open(R.id.biliClassifyView, BiLiClassifyActivity::class.java)
        // Lets the Bilibili category screen's request to the stub finish, so its child list has
        // rows before one is picked.
        HubTestSupport.settle(server)
        pickFirstChild(biliClassify)
        // The row shows its label followed by parent and child joined with a hyphen: "生活" and "日常"
        // give "生活-日常".
        assertEquals("哔哩哔哩分区：生活-日常", answer(R.id.biliClassifyView, toBiliClassify, biliClassify))
        // the category screen opens again on the chosen one
        composer.findViewById<View>(R.id.biliClassifyView).performClick()
        // Tapping the row again sends the current choice in the "data" extra as a
        // BiLiInfoEventEntity, whose classifyName holds the joined name.
        assertEquals("生活-日常", (shadowOf(composer).nextStartedActivityForResult.intent
            .getSerializableExtra("data") as BiLiInfoEventEntity).classifyName)

        val (toBiliTag, biliTag) = open(R.id.biliTagView, BiLiTagActivity::class.java)
        addTags(biliTag, "猫", "狗")
        assertEquals("哔哩哔哩标签：猫,狗", answer(R.id.biliTagView, toBiliTag, biliTag))

        // the cover is taken from the video, through the source dialog
        composer.findViewById<View>(R.id.biliCoverView).performClick()
        // The cover row first shows a source dialog. Its from-video entry starts
        // CoverSelectActivity with the platform passed as an extra.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.fromVideoView).performClick()
        val toCover = shadowOf(composer).nextStartedActivityForResult.intent
        assertEquals(CoverSelectActivity::class.java.name, toCover.component!!.className)
        assertEquals("BILIBILI", toCover.getStringExtra("platform"))
        // The cover screen is never built. A result with code 278 and a videoCover extra is
        // delivered directly. The row then shows only the file name, "b1.jpg", while the full URL
        // goes out with the post.
        shadowOf(composer).receiveResult(toCover, 278, Intent().putExtra("videoCover", "http://cover/b1.jpg"))
        assertEquals("哔哩哔哩封面：b1.jpg", composer.findViewById<AppCompatTextView>(R.id.biliCoverView).text.toString())

        val (toCctvClassify, cctvClassify) = open(R.id.cctvClassifyView, ClassifyActivity::class.java)
        pickFirstChild(cctvClassify)
        assertEquals("央视频分类：时政-联播头条", answer(R.id.cctvClassifyView, toCctvClassify, cctvClassify))

        val (toCctvTag, cctvTag) = open(R.id.cctvTagView, TagActivity::class.java)
        addTags(cctvTag, "新闻", "联播")
        assertEquals("央视频标签：新闻,联播", answer(R.id.cctvTagView, toCctvTag, cctvTag))

        composer.findViewById<View>(R.id.sendView).performClick()
        HubTestSupport.settle(server)
        // Falls back to an empty string when no push_content request was recorded, so each check
        // below fails with the body in its message instead of throwing.
        val push = server.lastRequest("POST", "mo/push/2_14/push_content")?.body ?: ""
        // The ids are matched with their quotes, so "21" and "10001" must appear as JSON strings
        // and not just as digits inside other values.
        listOf("\"21\"", "生活-日常", "猫,狗", "http://cover/b1.jpg", "\"10001\"", "时政-联播头条", "新闻,联播").forEach {
            assertTrue("$it in $push", push.contains(it))
        }
    }
}
