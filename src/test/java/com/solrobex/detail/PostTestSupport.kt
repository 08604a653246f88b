package com.solrobex.detail

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solrobex.HubTestSupport
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/** What the post-list and post-detail tests share: a post as the stand-in lists it, rows, refreshes. */
object PostTestSupport {

    /** The stand-in's post-list answer with the first post's [fields] changed. */
    fun postsAnswer(vararg fields: Pair<String, Any>): JSONObject {
        val json = JSONObject(File("stubs/server/data/POST/mo/push/query_push_contents.json").readText())
        val item = json.getJSONObject("data").getJSONArray("list").getJSONObject(0)
        fields.forEach { item.put(it.first, it.second) }
        return json
    }

    /** The first post of [postsAnswer], as the list hands it to the detail screen. */
    fun post(vararg fields: Pair<String, Any>): MineListDataEntity = Gson().fromJson(
        postsAnswer(*fields).getJSONObject("data").getJSONArray("list").getJSONObject(0).toString(),
        MineListDataEntity::class.java)

    /** Lays [list] out on a phone-sized screen and gives the row at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Lets two seconds of the main thread's clock pass, as they pass for a user between taps: the
     * pull-to-refresh layout finishes a load with delayed steps that would otherwise cut short the
     * next refresh.
     */
    fun pass() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Lets the pull-to-refresh animation run (it starts the reload), then the network. */
    fun refresh(server: StubServer) {
        pass()
        HubTestSupport.settle(server)
        pass()
    }

    /**
     * Picks a range in the time-range popup ([pop], pop_post_time) as a user does: taps the start,
     * drags its year wheel down one row (a year back), taps the end (today). Both fields take room
     * once the popup is laid out. Gives the range as the label shows it.
     */
    fun pickRangeFromAYearAgo(pop: View): String {
        HubTestSupport.idleUntil { pop.width > 0 }
        val end = pop.findViewById<TextView>(R.id.endDateView)
        assertTrue(pop.findViewById<View>(R.id.startDateView).width > 0 && end.width > 0)
        pop.findViewById<View>(R.id.startDateView).performClick()
        val wheel = pop.findViewById<NumberPicker>(R.id.dateView)
        val x = wheel.width / 2f
        val y = wheel.height / 2f
        val slop = android.view.ViewConfiguration.get(wheel.context).scaledTouchSlop + 1f
        val t = SystemClock.uptimeMillis()
        // down, past the touch slop, one row further, then a rest before lifting (no fling)
        listOf(Triple(MotionEvent.ACTION_DOWN, y, t), Triple(MotionEvent.ACTION_MOVE, y + slop, t + 50),
            Triple(MotionEvent.ACTION_MOVE, y + slop + wheel.height / 3f, t + 100),
            Triple(MotionEvent.ACTION_UP, y + slop + wheel.height / 3f, t + 1000)).forEach {
            val event = MotionEvent.obtain(t, it.third, it.first, x, it.second, 0)
            wheel.dispatchTouchEvent(event)
            event.recycle()
        }
        end.performClick()
        val day = SimpleDateFormat("yyyy.M.d")
        val today = Calendar.getInstance()
        val yearAgo = (today.clone() as Calendar).apply { set(Calendar.YEAR, get(Calendar.YEAR) - 1) }
        return "${day.format(yearAgo.time)} - ${day.format(today.time)}"
    }
}
