/*
 * Checks that VideoDetailActivity, started with a "url" extra while a connected Wi-Fi network is
 * reported, gives that address to its JzvdStdAutoOrizental player. The player must already be
 * preparing when setup() returns, and a single back press must finish the screen.
 */
package com.solrobex.live

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import cn.jzvd.Jzvd
import com.solrobex.R
import com.solrobex.video.VideoDetailActivity
import com.solrobex.widget.JzvdStdAutoOrizental
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** A video address plays at once, full screen; back leaves it. */
@RunWith(RobolectricTestRunner::class)
class VideoDetailActivityTest {

    @Test
    fun theVideoStartsAtOnceAndBackLeaves() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The shadowed ConnectivityManager reports a connected Wi-Fi network before the activity
        // is built, so the whole setup runs with that network in place.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val url = "https://video.example/clip.mp4"
        val video = Robolectric.buildActivity(VideoDetailActivity::class.java,
            Intent(app, VideoDetailActivity::class.java).putExtra("url", url)).setup().get()
        val player = video.findViewById<JzvdStdAutoOrizental>(R.id.videoView)
        assertEquals(url, player.jzDataSource.currentUrl.toString())
        // The player is already in STATE_PREPARING straight after setup(), so playback began
        // without any further call from the test.
        assertEquals(Jzvd.STATE_PREPARING, player.state)

        // One back press is enough: isFinishing shows that this single call closes the activity.
        video.onBackPressed()
        assertTrue(video.isFinishing)
    }
}
