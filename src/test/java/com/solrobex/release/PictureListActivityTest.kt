/*
 * Robolectric test of the picture-library path against a stub server. The composer starts the list
 * for a result, and the list loads two pictures. One picture is ticked in the list and one in the
 * full-screen preview, and confirming returns both to the composer's media list. Each screen is
 * built from the intent the previous one started, and results are carried back by hand through
 * returnResult, so building, clicking and returning follow Android's order. setUp starts the
 * server and signs in before any screen exists.
 */
package com.solrobex.release

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.fork.isPicSquare
import com.luck.picture.lib.fork.picId
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.image.ImagePreviewActivity
import com.solrobex.index.IndexActivity
import com.solrobex.release.pic.PictureListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * Pictures from the online library, picked in the list and in the full-screen preview, go back
 * to the composer.
 */
@RunWith(RobolectricTestRunner::class)
class PictureListActivityTest {

    /**
     * Assigned in setUp and stopped in tearDown, so each test runs against its own server.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = HubTestSupport.startServer()
        HubTestSupport.signIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Measures and lays out the list at 1080×1920 so the adapter binds its rows; without this,
     * findViewHolderForAdapterPosition finds no holder and the !! throws.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Hands the screen's result back to the one that started it, as Android does. */
    private fun returnResult(from: Activity, to: Activity, request: Intent) {
        // resultCode and resultIntent are whatever the finishing screen passed to setResult.
        val result = shadowOf(from)
        // receiveResult pairs the result with the earlier startActivityForResult through the
        // request intent, so the intent that was actually started must be passed.
        shadowOf(to).receiveResult(request, result.resultCode, result.resultIntent)
    }

    @Test
    fun picksPicturesInTheListAndThePreviewForTheComposer() {
        // The home screen is set up and its requests settled before the composer is built.
        Robolectric.buildActivity(IndexActivity::class.java).setup()
        HubTestSupport.settle(server)
        val composer = Robolectric.buildActivity(ReleaseActivity::class.java).setup().get()
        composer.findViewById<View>(R.id.picLibraryView).performClick()
        // Takes the composer's pending start; its intent builds the list and is later used to
        // match the list's result.
        val toList = shadowOf(composer).nextStartedActivityForResult
        assertEquals(PictureListActivity::class.java.name, toList.intent.component!!.className)

        // Built from the composer's exact intent so that any extras it set reach the list.
        val list = Robolectric.buildActivity(PictureListActivity::class.java, toList.intent).setup().get()
        HubTestSupport.settle(server)
        // Loading is confirmed by the request reaching the server at that path.
        assertTrue(server.lastRequest("POST", "mo/resources/getOnlineResourceInfos") != null)
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, rv.adapter!!.itemCount)
        val count = list.findViewById<AppCompatTextView>(R.id.picSelectNumTV)

        // the first picture is ticked in the list
        rv.row(0).findViewById<View>(R.id.selectIV).performClick()
        // The counter reads selected/maximum: one of nine after the first tick.
        assertEquals("1/9", count.text.toString())

        // the second is opened full screen and ticked there
        rv.row(1).performClick()
        val toPreview = shadowOf(list).nextStartedActivityForResult
        assertEquals(ImagePreviewActivity::class.java.name, toPreview.intent.component!!.className)
        // The preview opens at index 1, the position of the row that was tapped.
        assertEquals(1, toPreview.intent.getIntExtra("position", 0))
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java, toPreview.intent).setup().get()
        preview.findViewById<View>(R.id.selectIV).performClick()
        // The preview's mark shows the selection's number, 2, because the first picture was
        // already ticked.
        assertEquals("2", preview.findViewById<AppCompatTextView>(R.id.selectIV).text.toString())
        // Back closes the preview, and its result is then handed to the list, after which the
        // counter reads 2/9.
        preview.onBackPressed()
        returnResult(preview, list, toPreview.intent)
        assertEquals("2/9", count.text.toString())

        // "确定" hands both to the composer
        list.findViewById<View>(R.id.defineTV).performClick()
        // Confirming finishes the list; its result reaches the composer only through returnResult.
        assertTrue(list.isFinishing)
        returnResult(list, composer, toList.intent)
        val media = composer.mPresenter.mMediaList
        // picId keeps the library ids in the order they were picked.
        assertEquals(listOf("1", "2"), media.map { it.picId })
        assertTrue(media.all { it.isPicSquare && it.path.startsWith("https://") })
        // The media adapter shows three items for the two pictures.
        assertEquals(3, composer.findViewById<RecyclerView>(R.id.mediaRV).adapter!!.itemCount)
    }
}
