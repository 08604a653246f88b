/*
 * Shows one of three audio lists, picked by the view's type: 1 is local play history, 2 is the
 * server-side collection list and 3 is local downloads. The presenter gets the fragment, the outer
 * DelegateAdapter, its list of sub-adapters, the refresh layout and the empty-state views from the
 * view interface. It builds one sub-adapter over one of its own backing lists and passes the
 * sub-adapter list to the outer adapter. Row taps switch playback through IndexActivity and
 * KrorainaApplication state, while add, download and delete taps update local storage, the
 * waiting-to-play queue and the download maps.
 */
package com.solrobex.player.fragment.other

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.CancelCollectParameter
import com.solrobex.api.CollectionListEntry
import com.solrobex.api.DownLoadData
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MyAttentionParameter
import com.solrobex.download.cancelDownload
import com.solrobex.download.download
import com.solrobex.download.downView
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.adapter.DiscoverRecommendAdapter
import com.solrobex.player.fragment.other.adapter.MyCollectionAdapter
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.utils.deleteAudioDownLoadData
import com.solrobex.utils.deleteAudioHistoryData
import com.solrobex.utils.getAudioDownLoadData
import com.solrobex.utils.getAudioHistoryData
import com.solrobex.utils.getDownloadPath
import com.solrobex.utils.saveAudioDownLoadInfo
import com.solrobex.utils.saveAudioHistoryInfo
import com.solrobex.utils.saveAudioInfo
import com.solrobex.utils.selectAudioDataIsExist
import com.solrobex.utils.setCurrAudioInfo
import com.solrobex.widget.CompletedView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxFragment
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import java.util.LinkedList

/**
 * Suppressed because both list paths redraw whole adapters with notifyDataSetChanged, often right
 * after notifyItemRemoved, which lint otherwise flags.
 */
@SuppressLint("NotifyDataSetChanged")
class OtherListContract {

    /**
     * Presenter bound to one OtherListView; which list getData builds, and which listeners it
     * attaches, depends entirely on v.type.
     */
    class OtherListPresenter(val v: OtherListView) : BaseContract.BasePresenter<OtherListView>(v) {

        /**
         * Backing list for the history sub-adapter, newest first; it is the same object handed to
         * DiscoverRecommendAdapter, so reordering it here reorders the rows shown.
         */
        val historyList by lazy { arrayListOf<AudioInfoEntry>() }

        /**
         * Counts download taps (start or cancel) and confirmed download-list deletions since the
         * last getData, which resets it to 0 in every branch. Example: in the download list,
         * confirming two deletes gives 2; in history, starting then cancelling one download also
         * gives 2.
         */
        var downloadNum = 0
        /**
         * The explicit accessor pair gets different JVM names so it does not clash with the
         * getDownloadNum and setDownloadNum methods Kotlin already generates for the property.
         */
        @JvmName("getDownloadNumValue") fun getDownloadNum() = downloadNum
        @JvmName("setDownloadNumValue") fun setDownloadNum(value: Int) { downloadNum = value }

        /**
         * Backing list for the download sub-adapter (type 3), newest first.
         */
        val list by lazy { arrayListOf<AudioInfoEntry>() }

        /**
         * Accumulates every page of collection results; only getData and pull-to-refresh clear it.
         */
        val collectList by lazy {  arrayListOf<AudioInfoEntry>() }

        /**
         * Loads the list as soon as the view is created.
         */
        override fun onCreateView() {
            getData()
        }

        /**
         * No view clicks are handled here; row actions go through the listeners attached in
         * getData and getCollectData.
         */
        override fun onClick(v: View) {

        }

        /**
         * Resets downloadNum and the empty-state icon, then fills the list for v.type. Types 1 and
         * 3 read local data through callbacks, reverse it so the newest entry comes first, and
         * disable refresh and load-more because the whole list arrives at once. Type 2 wires
         * pull-to-refresh and load-more to getCollectData. Any other type loads nothing.
         */
        fun getData() {
            when(v.type) {
                3 -> {
                    downloadNum = 0
                    v.mEmptyIV.setImageResource(R.mipmap.empty_download)
                    v.mRefreshLayout.setEnableRefresh(false)
                    v.mRefreshLayout.setEnableLoadMore(false)
                    // The backing list and the sub-adapter list are both cleared before reloading,
                    // so calling getData again rebuilds one sub-adapter instead of stacking a
                    // second copy.
                    list.clear()
                    v.mAdapterList.clear()
                    // Stored downloads come back in saved order; reversing puts the last saved
                    // first, e.g. [a, b, c] is shown as c, b, a.
                    getAudioDownLoadData {
                        list.addAll(it.reversed())
                        // With no downloads the sub-adapter list stays empty and only the
                        // empty-state view is shown.
                        if (list.size > 0) {
                            v.mEmptyLL.visibility = View.GONE
                            v.mAdapterList.add(DiscoverRecommendAdapter(list, LinearLayoutHelper(), v.type).apply {
                                setItemOnClickListener(object : BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
                                    override fun onClick(position: Int, holder: CriViewHolder) {
                                        // The previous entry is captured before currAudioInfoEntry
                                        // is replaced, so it still refers to what was playing;
                                        // pause, flag reset, new entry and play then follow in
                                        // that order.
                                        IndexActivity.mInstance.oldAudioInfoEntry = KrorainaApplication.currAudioInfoEntry
                                        IndexActivity.mInstance.pauseMedia()
                                        KrorainaApplication.waitingForPlayList = false
                                        // setCurrAudioInfo builds the new current entry from the
                                        // tapped row; unlike history, the download list is not
                                        // reordered.
                                        KrorainaApplication.currAudioInfoEntry = setCurrAudioInfo(list[position])
                                        IndexActivity.mInstance.playMedia()
                                        v.mAdapter.notifyDataSetChanged()
                                        // History is saved only after currAudioInfoEntry has been
                                        // replaced.
                                        saveAudioHistoryInfo()
                                        KrorainaApplication.mInstance.startTimer()
                                        // Channel type "1" switches the parent activity to its
                                        // first page after playback has started.
                                        if (list[position].channelType == "1") {
                                            // 首页
                                            v.mFragment.parentActivity.setCurrentItem(0)
                                        }
                                    }
                                })
                                // Queues the row only when selectAudioDataIsExist reports its id
                                // absent, so repeated taps do not queue the same id twice; the
                                // icon, local store, IndexActivity id map and id list change
                                // together, then the string "updateWaitingData" is posted on the
                                // default EventBus for any subscriber.
                                setOnAddClickListener(object: DiscoverRecommendAdapter.AddClickListener {
                                    override fun onAddClickListener(
                                        position: Int,
                                        mData: List<AudioInfoEntry>,
                                        add: AppCompatImageView
                                    ) {
                                        if (!selectAudioDataIsExist(mData[position].id)) {
                                            add.setImageResource(R.mipmap.icon_player_added)
                                            saveAudioInfo(mData[position])
                                            IndexActivity.mAudioList[mData[position].id] = setCurrAudioInfo(mData[position])
                                            IndexActivity.mWaitingForPlayId.add(mData[position].id)
                                            EventBus.getDefault().post("updateWaitingData")
                                        }
                                    }
                                })
                                // The guard needs both conditions: when nothing is playing, even
                                // the current entry can be deleted. Otherwise deletion waits for
                                // confirmation in DeleteItemDialog.
                                setOnDeleteAlbumListener(object : DiscoverRecommendAdapter.DeleteAlbumListener {
                                    override fun onDeleteAlbumClick(
                                        position: Int,
                                        mData: List<AudioInfoEntry>
                                    ) {
                                        // 正在播放的条目不能删除
                                        if (IndexActivity.mMusicManager!!.isPlaying) {
                                            if (mData[position].id == KrorainaApplication.currAudioInfoEntry!!.id) return
                                        }
                                        // On confirm the stored download is removed first, then
                                        // the row; notifyItemRemoved updates this sub-adapter and
                                        // the outer notify refreshes the DelegateAdapter's
                                        // combined positions. downloadNum rises by one per
                                        // confirmed delete.
                                        DeleteItemDialog(v.mFragment.parentActivity) {
                                            deleteAudioDownLoadData(mData[position])
                                            downloadNum++
                                            (mData as MutableList).removeAt(position)
                                            notifyItemRemoved(position)
                                            v.mAdapter.notifyDataSetChanged()
                                        }.show()
                                    }
                                })
                            })
                            // The outer adapter gets the rebuilt sub-adapter list only after the
                            // new sub-adapter has been added to it.
                            v.mAdapter.setAdapters(v.mAdapterList)
                            v.mAdapter.notifyDataSetChanged()
                        } else {
                            v.mEmptyLL.visibility = View.VISIBLE
                        }
                    }
                }
                // Collections come from the server in pages, so refresh and load-more stay enabled
                // and content is blocked while either runs.
                2 -> {
                    downloadNum = 0
                    v.mEmptyIV.setImageResource(R.mipmap.empty_collect)
                    collectList.clear()
                    v.mRefreshLayout.setDisableContentWhenLoading(true)
                    v.mRefreshLayout.setDisableContentWhenRefresh(true)
                    // Load-more asks for the page starting at the current row count, as worked out
                    // by startItem.
                    v.mRefreshLayout.setOnLoadMoreListener {
                        getCollectData(false)
                    }
                    // Refresh drops every sub-adapter and all loaded entries before asking for
                    // page 0, so old and new pages are never merged.
                    v.mRefreshLayout.setOnRefreshListener {
                        v.mAdapterList.clear()
                        collectList.clear()
                        getCollectData(true)
                    }
                    // Initial load of the first page.
                    getCollectData(true)
                }
                1 -> {
                    downloadNum = 0
                    v.mEmptyIV.setImageResource(R.mipmap.empty_history)
                    v.mRefreshLayout.setEnableRefresh(false)
                    v.mRefreshLayout.setEnableLoadMore(false)
                    historyList.clear()
                    v.mAdapterList.clear()
                    getAudioHistoryData {
                        // Reversed like the downloads so the latest entry is on top.
                        historyList.addAll(it.reversed())
                        if (historyList.size > 0) {
                            v.mEmptyLL.visibility = View.GONE
                            // Unlike the download list, history rows also get a download-button
                            // handler.
                            v.mAdapterList.add(DiscoverRecommendAdapter(historyList, LinearLayoutHelper(), v.type).apply {
                                setItemOnClickListener(object : BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
                                    override fun onClick(position: Int, holder: CriViewHolder) {
                                        IndexActivity.mInstance.oldAudioInfoEntry = KrorainaApplication.currAudioInfoEntry
                                        IndexActivity.mInstance.pauseMedia()
                                        KrorainaApplication.waitingForPlayList = false
                                        KrorainaApplication.currAudioInfoEntry = setCurrAudioInfo(historyList[position])
                                        IndexActivity.mInstance.playMedia()
                                        // 把刚播放的条目移到历史记录的最前面
                                        if (position != 0) {
                                            // Example: tapping position 3 removes that entry and
                                            // inserts the new current entry at 0, shifting old
                                            // rows 0–2 to 1–3. History is saved only when this
                                            // reorder happens, and the inserted object is
                                            // currAudioInfoEntry, not the original row.
                                            historyList.removeAt(position)
                                            historyList.add(0, KrorainaApplication.currAudioInfoEntry!!)
                                            saveAudioHistoryInfo()
                                        }
                                        // this@apply targets the history sub-adapter itself, so
                                        // its rows redraw to show the reorder.
                                        this@apply.notifyDataSetChanged()
                                        KrorainaApplication.mInstance.startTimer()
                                        // historyList[0] is the played entry whether or not it
                                        // moved, so the channel-type check reads index 0 rather
                                        // than position.
                                        if (historyList[0].channelType == "1") {
                                            // 首页
                                            v.mFragment.parentActivity.setCurrentItem(0)
                                        }
                                    }
                                })
                                setOnAddClickListener(object: DiscoverRecommendAdapter.AddClickListener {
                                    override fun onAddClickListener(
                                        position: Int,
                                        mData: List<AudioInfoEntry>,
                                        add: AppCompatImageView
                                    ) {
                                        if (!selectAudioDataIsExist(mData[position].id)) {
                                            add.setImageResource(R.mipmap.icon_player_added)
                                            saveAudioInfo(mData[position])
                                            IndexActivity.mAudioList[mData[position].id] = setCurrAudioInfo(mData[position])
                                            IndexActivity.mWaitingForPlayId.add(mData[position].id)
                                            EventBus.getDefault().post("updateWaitingData")
                                        }
                                    }
                                })
                                // Handles both starting and cancelling a download from a history
                                // row; isDownloading comes from the adapter and picks the branch,
                                // and downloadNum counts every tap either way.
                                setOnDownLoadClickListener(object : DiscoverRecommendAdapter.DownLoadClickListener {
                                    override fun onDownLoadClickListener(
                                        position: Int,
                                        mData: List<AudioInfoEntry>,
                                        downloadIV: AppCompatImageView,
                                        completedView: CompletedView,
                                        isDownloading: Boolean
                                    ) {
                                        downloadNum++
                                        if (isDownloading) {
                                            // Cancelling resets the progress view to 0, hides it
                                            // and restores the idle icon.
                                            cancelDownload(mData[position].id)
                                            completedView.progress = 0
                                            completedView.visibility = View.GONE
                                            downloadIV.setImageResource(R.mipmap.icon_player_download)
                                        } else {
                                            // The download starts only inside the
                                            // checkChannelItemState callback, so nothing is
                                            // registered unless that check calls back.
                                            IndexActivity.mInstance.checkChannelItemState(mData[position].id) {
                                                downloadIV.setImageResource(R.mipmap.icon_player_downloading)
                                                // The progress view is stored in downView under the
                                                // item id before the download starts, so it can be
                                                // found by id while the download runs.
                                                downView[mData[position].id!!] = completedView
                                                downView[mData[position].id!!]!!.visibility = View.VISIBLE
                                                val path = getDownloadPath(mData[position], v.mFragment.parentActivity)
                                                // The target path is recorded in mAudioDownloadList
                                                // under the item id before the download; the failure
                                                // callback removes it again.
                                                KrorainaApplication.mAudioDownloadList!![mData[position].id] = path
                                                val entry = mData[position]
                                                // download takes the request data, a success
                                                // callback and a failure callback; both callbacks
                                                // end with updateData so the icons refresh.
                                                v.mFragment.parentActivity.download(
                                                    DownLoadData(entry.resourceUrl!!, path, entry.id!!), {
                                                        // The path is written inside a Realm transaction,
                                                        // which Realm requires when entry is a managed
                                                        // object; use closes the instance afterwards. The
                                                        // collection handler writes directly because
                                                        // setAudioData returns a new unmanaged object.
                                                        Realm.getDefaultInstance().use { realm ->
                                                            realm.executeTransaction {
                                                                entry.downloadPath = path
                                                            }
                                                        }
                                                        // Saved to the download store after the path is set,
                                                        // so the stored record carries it.
                                                        saveAudioDownLoadInfo(entry)
                                                        updateData()
                                                    }, {
                                                        KrorainaApplication.mAudioDownloadList!!.remove(entry.id)
                                                        updateData()
                                                    }
                                                )
                                            }
                                        }
                                    }
                                })
                                // Same guard as the download list, but confirming deletes from
                                // history and leaves downloadNum unchanged.
                                setOnDeleteAlbumListener(object : DiscoverRecommendAdapter.DeleteAlbumListener {
                                    override fun onDeleteAlbumClick(
                                        position: Int,
                                        mData: List<AudioInfoEntry>
                                    ) {
                                        // 正在播放的条目不能删除
                                        if (IndexActivity.mMusicManager!!.isPlaying) {
                                            if (mData[position].id == KrorainaApplication.currAudioInfoEntry!!.id) return
                                        }
                                        DeleteItemDialog(v.mFragment.parentActivity) {
                                            deleteAudioHistoryData(mData[position])
                                            (mData as MutableList).removeAt(position)
                                            notifyItemRemoved(position)
                                            v.mAdapter.notifyDataSetChanged()
                                        }.show()
                                    }
                                })
                            })
                            v.mAdapter.setAdapters(v.mAdapterList)
                            v.mAdapter.notifyDataSetChanged()
                        } else {
                            v.mEmptyLL.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * Requests ten collection entries starting at startItem(isFirstPage). On a non-empty page
         * it appends them to collectList and rebuilds the single MyCollectionAdapter over the
         * whole list. Success, error and final callbacks are passed to sendRequest along with the
         * fragment cast to RxFragment.
         */
        fun getCollectData(isFirstPage: Boolean) {
            sendRequest(v.mFragment as RxFragment, false, {
                // Responses of any other type are ignored.
                if (it is CollectionListEntry) {
                    if (it.data.list.size > 0) {
                        v.mEmptyLL.visibility = View.GONE
                        // Each non-empty page clears the sub-adapter list and adds a fresh adapter
                        // over all of collectList, so pages build up in collectList rather than as
                        // separate adapters. Example: after pages of 10 and 4 entries, one adapter
                        // holds 14.
                        v.mAdapterList.clear()
                        collectList.addAll(it.data.list)
                        v.mAdapterList.add(MyCollectionAdapter(collectList, LinearLayoutHelper()).apply {
                            setItemOnClickListener(object : BaseRecyclerViewVlayoutAdapter.ItemOnClickListener {
                                override fun onClick(position: Int, holder: CriViewHolder) {
                                    IndexActivity.mInstance.oldAudioInfoEntry = KrorainaApplication.currAudioInfoEntry
                                    IndexActivity.mInstance.pauseMedia()
                                    // Collection entries keep the audio id in itemId, so
                                    // setAudioData maps them to a playable entry before it becomes
                                    // current; here the waiting flag is cleared after the new
                                    // entry is set rather than before.
                                    KrorainaApplication.currAudioInfoEntry = setAudioData(collectList[position])
                                    KrorainaApplication.waitingForPlayList = false
                                    IndexActivity.mInstance.playMedia()
                                    v.mAdapter.notifyDataSetChanged()
                                    saveAudioHistoryInfo()
                                    KrorainaApplication.mInstance.startTimer()
                                    if (collectList[position].channelType == "1") {
                                        // 首页
                                        v.mFragment.parentActivity.setCurrentItem(0)
                                    }
                                }
                            })
                            setOnAddClickListener(object: MyCollectionAdapter.AddClickListener {
                                override fun onAddClickListener(
                                    position: Int,
                                    mData: MutableList<AudioInfoEntry>,
                                    add: AppCompatImageView
                                ) {
                                    // Existence is checked by itemId, which is the id that
                                    // setAudioData gives data.
                                    if (!selectAudioDataIsExist(mData[position].itemId)) {
                                        add.setImageResource(R.mipmap.icon_player_added)
                                        val data = setAudioData(mData[position])
                                        saveAudioInfo(data)
                                        IndexActivity.mAudioList[data.id] = data
                                        IndexActivity.mWaitingForPlayId.add(data.id)
                                        EventBus.getDefault().post("updateWaitingData")
                                    }
                                }
                            })
                            setOnDownLoadClickListener(object : MyCollectionAdapter.DownLoadClickListener {
                                override fun onDownLoadClickListener(
                                    position: Int,
                                    mData: MutableList<AudioInfoEntry>,
                                    downloadIV: AppCompatImageView,
                                    completedView: CompletedView,
                                    isDownloading: Boolean
                                ) {
                                    // Counts each download tap, as in history.
                                    downloadNum++
                                    if (isDownloading) {
                                        // Cancelling uses itemId, the same value used as data.id
                                        // when the download started.
                                        cancelDownload(mData[position].itemId)
                                        completedView.progress = 0
                                        completedView.visibility = View.GONE
                                        downloadIV.setImageResource(R.mipmap.icon_player_download)
                                    } else {
                                        // A fresh converted entry is built on each tap, and its
                                        // downloadPath is set directly on success.
                                        val data = setAudioData(mData[position])
                                        IndexActivity.mInstance.checkChannelItemState(data.id) {
                                            downloadIV.setImageResource(R.mipmap.icon_player_downloading)
                                            downView[data.id!!] = completedView
                                            downView[data.id!!]!!.visibility = View.VISIBLE
                                            val path = getDownloadPath(data, v.mFragment.parentActivity)
                                            KrorainaApplication.mAudioDownloadList!![data.id] = path
                                            v.mFragment.parentActivity.download(
                                                DownLoadData(data.resourceUrl!!, path, data.id!!), {
                                                    data.downloadPath = path
                                                    saveAudioDownLoadInfo(data)
                                                    updateData()
                                                }, {
                                                    KrorainaApplication.mAudioDownloadList!!.remove(data.id)
                                                    updateData()
                                                }
                                            )
                                        }
                                    }
                                }
                            })
                            // Confirming calls cancelCollect, which removes the row only after the
                            // server reports success.
                            setOnDeleteAlbumListener(object : MyCollectionAdapter.DeleteAlbumListener {
                                override fun onDeleteAlbumClick(
                                    position: Int,
                                    mData: MutableList<AudioInfoEntry>
                                ) {
                                    // 正在播放的条目不能取消收藏
                                    if (IndexActivity.mMusicManager!!.isPlaying) {
                                        if (mData[position].itemId == KrorainaApplication.currAudioInfoEntry!!.id) return
                                    }
                                    DeleteItemDialog(v.mFragment.parentActivity) {
                                        cancelCollect(mData, position)
                                    }.show()
                                }
                            })
                        })
                        v.mAdapter.setAdapters(v.mAdapterList)
                        v.mAdapter.notifyDataSetChanged()
                    }
                    when {
                        // The row count picks which indicator to finish: 10 or fewer rows is
                        // treated as the first page (refresh), more as a load-more. Example: if
                        // each entry is one row, 10 rows after the first page finishes refresh and
                        // 17 after the second finishes load-more.
                        v.mAdapter.itemCount <= 10 -> {
                            v.mRefreshLayout.finishRefresh(true)
                        }
                        else -> {
                            v.mRefreshLayout.finishLoadMore(true)
                        }
                    }
                    // An empty page leaves the old adapters in place, so the empty view appears
                    // only when the outer adapter has no rows at all.
                    if (v.mAdapter.itemCount == 0) {
                        v.mEmptyLL.visibility = View.VISIBLE
                    }
                }
            }, {
                // Errors whose message contains "No network" stay silent; any other error shows
                // the request-failure toast.
                if ((it.message ?: "").contains("No network")) {
                    // 没有网络时不提示
                } else {
                    showToast(
                        v.mFragment.parentActivity,
                        v.mFragment.getString(R.string.request_failure)
                    )
                }
            }, {
                // The third callback stops both indicators, including when the success branch
                // never reached finishRefresh or finishLoadMore.
                v.mRefreshLayout.finishLoadMore()
                v.mRefreshLayout.finishRefresh()
            },
                v.mFragment.parentActivity.requestInstance.create(KrorainaService::class.java)
                .getMyCollectionList(MyAttentionParameter(startItem(isFirstPage), 10))
            )
        }

        /**
         * Copies ten fields from a collection entry into a new AudioInfoEntry: itemId becomes id
         * and channelImage becomes channelCover, while the others keep their names. Fields not
         * listed are left as a new AudioInfoEntry sets them.
         */
        fun setAudioData(data: AudioInfoEntry): AudioInfoEntry {
            val audioInfoEntry = AudioInfoEntry()
            audioInfoEntry.id = data.itemId
            audioInfoEntry.userId = data.userId
            audioInfoEntry.title = data.title
            audioInfoEntry.resourceUrl = data.resourceUrl
            audioInfoEntry.channelId = data.channelId
            audioInfoEntry.channelTitle = data.channelTitle
            audioInfoEntry.channelCover = data.channelImage
            audioInfoEntry.createdTime = data.createdTime
            audioInfoEntry.channelType = data.channelType
            audioInfoEntry.duration = data.duration
            return audioInfoEntry
        }

        /**
         * Redraws every list sub-adapter and then the outer adapter; the download callbacks use it
         * because they do not know which row changed.
         */
        fun updateData() {
            v.mAdapterList.forEach { adapter ->
                if (adapter is DiscoverRecommendAdapter) adapter.notifyDataSetChanged()
                if (adapter is MyCollectionAdapter) adapter.notifyDataSetChanged()
            }
            v.mAdapter.notifyDataSetChanged()
        }

        /**
         * Sends the cancel request with the row's itemId and channelId. On success it removes the
         * row from data at position and notifies the collection adapter; otherwise it shows the
         * server's msg. position is the index at confirmation time and is used unchanged when the
         * response arrives.
         */
        fun cancelCollect(data: MutableList<AudioInfoEntry>, position: Int) {
            val request = v.requestInstance.create(KrorainaService::class.java)
                .cancelCollect(CancelCollectParameter(data[position].itemId, data[position].channelId))
            sendRequest(v.mFragment as RxFragment, false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        data.removeAt(position)
                        v.mAdapterList.forEach { adapter ->
                            if (adapter is MyCollectionAdapter) adapter.notifyItemRemoved(position)
                        }
                        v.mAdapter.notifyDataSetChanged()
                    } else {
                        showToast(v.mFragment.parentActivity, it.msg)
                    }
                }
            }, {
                // Network errors stay silent as in getCollectData; other errors show the
                // cancel-failure toast.
                if ((it.message ?: "").contains("No network")) {
                    // 没有网络时不提示
                } else {
                    showToast(v.mFragment.parentActivity, v.mFragment.getString(R.string.podcast_cancel_attention_failure))
                }
            }, {
            }, request)
        }


        /**
         * Offset for the next request: 0 for the first page, else the outer adapter's current row
         * count. Example: after a first page of 10 rows, load-more asks from item 10 with page
         * size 10.
         */
        fun startItem(isFirstPage: Boolean): Int {
            return if (isFirstPage) 0
            else v.mAdapter.itemCount
        }

    }

    /**
     * Gives the presenter the fragment, adapters, list type and views it drives.
     */
    interface OtherListView: BaseContract.BaseView {

        /**
         * Used as the RxFragment for requests, for strings, and through its parentActivity for
         * dialogs, downloads and page switching.
         */
        val mFragment: OtherListFragment

        /**
         * Outer adapter; its itemCount drives paging offsets and the empty-state check.
         */
        val mAdapter: DelegateAdapter

        /**
         * Sub-adapters passed to mAdapter.setAdapters; the presenter clears and refills this list
         * whenever it rebuilds a list.
         */
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>

        /**
         * Selects the list: 1 is history, 2 is collections, 3 is downloads; other values load
         * nothing.
         */
        val type: Int

        /**
         * Pull-to-refresh and load-more are used only for type 2.
         */
        val mRefreshLayout: SmartRefreshLayout

        /**
         * Empty-state container, shown when a list has no entries.
         */
        val mEmptyLL: LinearLayoutCompat

        /**
         * Empty-state image, set per type in getData.
         */
        val mEmptyIV: AppCompatImageView

    }
}
