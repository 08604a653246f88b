package com.solrobex.live

import androidx.recyclerview.widget.RecyclerView
import com.solrobex.HubTestSupport.settle
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.PodcastTestSupport
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.live.detail.LiveDetailActivity
import org.robolectric.Robolectric
import server.StubServer
import java.io.File

/** The live tests' way in: the discover tab's live page, and a room opened from it. */
object LiveTestSupport {

    /** The stand-in's room (list and single answers) with [changes] applied to its JSON text. */
    fun room(server: StubServer, vararg changes: Pair<String, String>) {
        for ((method, path, file) in listOf(
            Triple("POST", "mobile/liveroom/list", "POST/mobile/liveroom/list"),
            Triple("POST", "mobile/liveroom/1", "POST/mobile/liveroom/{id}"))) {
            var json = File("stubs/server/data/$file.json").readText()
            for ((from, to) in changes) json = json.replace(from, to)
            server.put(method, path, json)
        }
    }

    /** A room on the air, with its stream. */
    fun running(server: StubServer) = room(server, "\"status\": 0" to "\"status\": 1",
        "\"liveUrl\": \"\"" to "\"liveUrl\": \"https://live.example/room1.m3u8\"")

    fun openLiveList(server: StubServer): Pair<IndexActivity, RecyclerView> {
        val (hub, discover) = PodcastTestSupport.openDiscover(server)
        discover.mLiveTV.performClick()
        settle(server)
        val live = discover.getMPresenter().fragments.first { it is LiveListFragment }
        return hub to live.requireView().findViewById(R.id.liveListRV)
    }

    /** The first room of the discover tab's live page, opened as a tap opens it. */
    fun openRoom(server: StubServer): LiveDetailActivity {
        val (hub, list) = openLiveList(server)
        PodcastTestSupport.row(list, 0).performClick()
        val room = Robolectric.buildActivity(LiveDetailActivity::class.java, PodcastTestSupport.lastStarted(hub)).setup().get()
        settle(server)
        return room
    }
}
