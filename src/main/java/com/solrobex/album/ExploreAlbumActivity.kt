/*
 * Lists albums in a vlayout RecyclerView with pull-to-refresh; the presenter fills mAdapterList
 * and mAdapter. The language row opens SelectListActivity. A result with SELECT_LAN_CODE stores
 * the chosen language in the presenter, shows it, and makes the presenter reload. addToList puts
 * an episode into the shared play queue in IndexActivity and then has the list redrawn.
 */
package com.solrobex.album

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AudioInfoEntry
import com.solrobex.constant.SELECT_LAN_CODE
import com.solrobex.index.IndexActivity
import com.solrobex.select.SelectListActivity
import com.solrobex.utils.saveAudioInfo
import com.solrobex.utils.selectAudioDataIsExist
import retrofit2.Retrofit
import java.util.LinkedList

/**
 * Explore albums, optionally filtered by a language picked in SelectListActivity (type 0).
 */
class ExploreAlbumActivity : KrorainaBaseActivity<ExploreAlbumContract.ExploreAlbumPresenter, ExploreAlbumContract.ExploreAlbumView>(),
    ExploreAlbumContract.ExploreAlbumView {

    override val mActivity: ExploreAlbumActivity by lazy { this }
    override val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }
    val mLayoutManager: VirtualLayoutManager by lazy { VirtualLayoutManager(this) }
    /**
     * The DelegateAdapter is tied to the same layout manager that is set on the RecyclerView, so
     * the two must stay one instance.
     */
    override val mAdapter: DelegateAdapter by lazy { DelegateAdapter(mLayoutManager, true) }
    override val mAlbumRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.albumRV) }
    override val mRefreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }

    override fun getPresenterInstance() = ExploreAlbumContract.ExploreAlbumPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_explore_album)
        // The layout manager is set before the adapter so the adapter's rows are laid out by
        // vlayout from the first pass.
        mAlbumRV.layoutManager = mLayoutManager
        mAlbumRV.adapter = mAdapter
        setTitle(getString(R.string.discover_explore_album))
        findViewById<AppCompatTextView>(R.id.languageTV).setOnClickListener {
            // The current language goes along, or an empty string when there is none.
            startActivityForResult(Intent(this, SelectListActivity::class.java)
                .putExtra("type", 0).putExtra("lan", mPresenter.lan ?: ""), LANGUAGE_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's SELECT_LAN_CODE result counts; if data is missing, lan becomes null
        // and the label is cleared.
        if (requestCode == LANGUAGE_REQUEST && resultCode == SELECT_LAN_CODE) {
            mPresenter.lan = data?.getStringExtra("lan")
            findViewById<AppCompatTextView>(R.id.languageTV).text = mPresenter.lan
            mPresenter.selectLanUpdateData()
        }
    }

    /**
     * Adds an episode to the play queue (saved, and waiting after the current one) unless it is
     * already there; the rows are redrawn so its add button shows the added state.
     */
    fun addToList(audioInfoEntry: AudioInfoEntry, type: String) {
        // A duplicate id is not saved or queued again, but the rows are still redrawn.
        if (!selectAudioDataIsExist(audioInfoEntry.id)) {
            saveAudioInfo(audioInfoEntry)
            IndexActivity.mAudioList[audioInfoEntry.id] = audioInfoEntry
            IndexActivity.mWaitingForPlayId.add(audioInfoEntry.id)
        }
        mPresenter.updateData()
    }

    companion object {
        /**
         * Request code that matches the language picker's result in onActivityResult.
         */
        const val LANGUAGE_REQUEST = 100
    }
}
