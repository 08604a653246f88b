/*
 * Shows one album's detail screen, reading the album entry, its original attention flag and an
 * entry-source flag from the launching intent. Overridden getters hand these, along with a vlayout
 * DelegateAdapter, its adapter list, the refresh layout and a Retrofit instance, to the base
 * activity contract. onCreate wires the RecyclerView and a scroll listener that shows the album
 * title in the top bar once the header has scrolled away. It registers with EventBus so login and
 * update events re-run presenter work, and it unregisters in onDestroy. On stop it posts the
 * attention state if it changed while the screen was open.
 */
package com.solrobex.album

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AlbumEntry
import com.solrobex.index.IndexActivity
import com.luck.picture.lib.tools.ScreenUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import java.util.LinkedList

class AlbumDetailActivity : KrorainaBaseActivity<AlbumDetailContract.AlbumDetailPresenter, AlbumDetailContract.AlbumDetailView>(), AlbumDetailContract.AlbumDetailView {

    override fun getMActivity(): AlbumDetailActivity = this
    /**
     * Created on first access and then returned as the same instance, so every caller of
     * getMAdapterList shares one list.
     */
    private val adapterListValue: LinkedList<DelegateAdapter.Adapter<*>> by lazy {
        LinkedList<DelegateAdapter.Adapter<*>>()
    }
    override fun getMAdapterList() = adapterListValue
    /**
     * Building the adapter also creates mLayoutManager lazily, because the adapter is bound to
     * that manager.
     */
    private val adapterValue: DelegateAdapter by lazy {
        DelegateAdapter(mLayoutManager, true)
    }
    override fun getMAdapter() = adapterValue
    val mLayoutManager: VirtualLayoutManager by lazy {
        VirtualLayoutManager(this)
    }
    /**
     * Running total of vertical scroll in pixels, summed from each onScrolled dy and never reset.
     */
    var mmRvScrollY = 0

    override fun getData() = dataValue

    /**
     * If the "data" extra is missing or of another type, this cast throws on first access.
     */
    private val dataValue: AlbumEntry by lazy {
        intent.getSerializableExtra("data") as AlbumEntry
    }

    /**
     * Falls back to an empty string when the extra is absent. onStop compares it with the
     * presenter's current value.
     */
    private val attentionedValue: String by lazy {
        intent.getStringExtra("isAttentioned") ?: ""
    }

    override fun isAttentioned() = attentionedValue

    /**
     * Defaults to false. onBackPressed reads it to decide whether to pause playback.
     */
    private val personalEnterValue: Boolean by lazy {
        intent.getBooleanExtra("isPersonalEnter", false)
    }

    private val refreshLayoutValue: SmartRefreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }
    override fun getMRefreshLayout() = refreshLayoutValue
    override fun getRequestInstance(): Retrofit =
        getRetrofit()

    override fun getPresenterInstance(): AlbumDetailContract.AlbumDetailPresenter {
        return AlbumDetailContract.AlbumDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // creation runs.
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)

        setLayoutId(R.layout.activity_album_detail)
        IndexActivity.mInstance.initMusicAgent()

        EventBus.getDefault().register(this)

        // This local manager is captured by the scroll listener below to read the visible item
        // positions.
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.albumDetailRV).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.albumDetailRV).adapter = getMAdapter()
        findViewById<RecyclerView>(R.id.albumDetailRV).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mmRvScrollY += dy

                // Because && binds tighter than ||, the title shows when item 0 is still partly
                // visible, item 1 is fully visible and the total scroll is at least 65dp in
                // pixels. It also shows whenever any later item is first visible. Otherwise the
                // title is cleared. For example, at position 0 with only part of the 65dp
                // scrolled, the title stays empty.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 1 &&
                        ScreenUtils.dip2px(getMActivity(), 65F) <= mmRvScrollY || layoutManager.findFirstVisibleItemPosition() > 0) {
                    // The title is written only when it is empty, so repeated scroll events do not
                    // reset it each time.
                    if (findViewById<AppCompatTextView>(R.id.titleTV).text.toString().isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.titleTV).text = getData().title
                    }
                } else if (findViewById<AppCompatTextView>(R.id.titleTV).text.isNotEmpty()) {
                    findViewById<AppCompatTextView>(R.id.titleTV).text = ""
                }
            }
        })

        findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()

        // Posts the presenter's current value and then "updateAttention", and only when that value
        // differs from the one the screen was opened with.
        if (isAttentioned() != mPresenter.isCurrAttentioned()) {
            EventBus.getDefault().post(mPresenter.isCurrAttentioned())
            EventBus.getDefault().post("updateAttention")
        }
    }

    override fun onDestroy() {
        // Unregistering here matches the register call in onCreate, so no events reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The force-unwrap throws if the music manager is null. Playback is paused only when it is
        // playing and the screen was entered from the personal entry.
        if (IndexActivity.mMusicManager!!.isPlaying && isPersonalEnter()) {
            IndexActivity.mMusicManager?.pause()
        }
        super.onBackPressed()
    }

    fun isPersonalEnter() = personalEnterValue

    /**
     * Delivered on the main thread. Boolean messages trigger a data update, String messages are
     * matched by value, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is Boolean) {
            mPresenter.updateData()
        } else if (message is String) {
            when (message) {
                "loginResult" -> {
                    // After login, album info is reloaded, the shared play state and Realm data on
                    // IndexActivity are refreshed, and then the audio buttons are updated.
                    mPresenter.getAlbumInfo()
                    IndexActivity.mInstance.getPlayStateList()
                    IndexActivity.mInstance.initRealmData()
                    mPresenter.updateCurAudioAllBottonState()
                }
                "updateAlbumData" -> {
                    mPresenter.updateData()
                }
            }
        }
    }
}
