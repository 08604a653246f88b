package com.solrobex.detail

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solrobex.HubTestSupport
import com.solrobex.api.MineListDataEntity
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.time.Duration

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
}
