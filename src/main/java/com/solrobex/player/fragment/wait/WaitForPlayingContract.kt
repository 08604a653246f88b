/*
 * Runs the waiting-for-playing queue screen. The presenter loads stored audio entries into `list`,
 * wraps that list in one `WaitingForPlayingAdapter`, and wires its handlers for play, delete,
 * download and drag. Every handler indexes `list` by adapter position, so `list` is the shared
 * state. Drag moves swap `list` together with `IndexActivity.mWaitingForPlayId` and save the new
 * order. `onCreateView` must run before any drag, since it creates `itemTouchHelper`. Download
 * callbacks find their entry again through `downloadInfoMap`, keyed by audio id.
 */
package com.solrobex.player.fragment.wait

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewVlayoutAdapter
import cn.tortaren.www.frame.ui.adapter.CriViewHolder
import cn.tortaren.www.frame.ui.contract.BaseContract

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.DownLoadData
import com.solrobex.download.cancelDownload
import com.solrobex.download.downView
import com.solrobex.download.download
import com.solrobex.download.downloadingPath
import com.solrobex.index.IndexActivity
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.player.fragment.wait.adapter.WaitingForPlayingAdapter
import com.solrobex.utils.deleteAudioInfoData
import com.solrobex.utils.getAudioListData
import com.solrobex.utils.getDownloadPath
import com.solrobex.utils.saveAllAudioInfo
import com.solrobex.utils.saveAudioDownLoadInfo
import com.solrobex.utils.saveAudioHistoryInfo
import com.solrobex.utils.setCurrAudioInfo
import com.solrobex.widget.CompletedView
import com.solrobex.widget.drag.DefaultItemTouchHelpCallback
import com.solrobex.widget.drag.DefaultItemTouchHelper

import java.util.Collections
import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class WaitForPlayingContract {

    interface WaitForPlayingView : BaseContract.BaseView {
        val mAdapter: DelegateAdapter
        val mWaitForPlayingRV: RecyclerView
        val mFragment: WaitForPlayingFragment
        val mEmptyLL: LinearLayoutCompat
        /**
         * Backing list passed to `mAdapter.setAdapters`; `updateData` clears it and adds one new
         * adapter on each non-empty load.
         */
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
    }

    class WaitForPlayingPresenter(val v: WaitForPlayingView) : BaseContract.BasePresenter<WaitForPlayingView>(v) {

        /**
         * The same instance is handed to `WaitingForPlayingAdapter`, so removals and swaps made
         * here are what the adapter shows.
         */
        val list: ArrayList<AudioInfoEntry> = ArrayList()

        /**
         * Assigned only in `onCreateView`; the drag-handle listener calls `startDrag` on it, which
         * throws if `onCreateView` has not run yet.
         */
        lateinit var itemTouchHelper: DefaultItemTouchHelper
        /**
         * Incremented on every download-button press, for both starting and cancelling.
         */
        var downloadNum:Int=0
        /**
         * The JVM names are changed because the property already generates
         * `getDownloadNum`/`setDownloadNum`, and identical signatures would clash.
         */
        @JvmName("getDownloadNumValue") fun getDownloadNum() = downloadNum
        @JvmName("setDownloadNumValue") fun setDownloadNum(value: Int) { downloadNum = value }

        override fun onCreateView() {
            //Add drag & drop
            itemTouchHelper = DefaultItemTouchHelper(onItemTouchCallbackListener)
            // Rows can be reordered by drag but not swiped away, so `onSwiped` is left empty.
            itemTouchHelper.attachToRecyclerView(v.mWaitForPlayingRV)
            itemTouchHelper.setDragEnable(true)
            itemTouchHelper.setSwipeEnable(false)

            // Loads data only after the helper is attached to the RecyclerView.
            updateData()
        }

        override fun onClick(iv: View) {
        }

        fun updateData() {

            getAudioListData {
                // Cleared first so that repeated loads replace entries instead of appending
                // duplicates.
                list.clear()
                for(data in it){
                    list.add(data.setCurrAudioInfo("waitForPlaying"))
                }
                // An empty result only shows the empty layout; the adapter is rebuilt only when
                // there are entries.
                if (list.size > 0) {
                    v.mEmptyLL.visibility = View.GONE
                    v.mAdapterList.clear()
                    val adapter = WaitingForPlayingAdapter(list,LinearLayoutHelper())
                    adapter.setItemOnClickListener(object : BaseRecyclerViewVlayoutAdapter.ItemOnClickListener{
                        override fun onClick(position: Int, holder: CriViewHolder) {
                            //点击播放条目时，记录之前播放的音频信息
                            IndexActivity.mInstance.setOldAudioInfoEntry(KrorainaApplication.currAudioInfoEntry)
                            IndexActivity.mInstance.pauseMedia()
                            KrorainaApplication.waitingForPlayList = true
                            KrorainaApplication.currAudioInfoEntry = list[position]
                            IndexActivity.mInstance.playMedia()
                            v.mAdapter.notifyDataSetChanged()

                            saveAudioHistoryInfo()
                            KrorainaApplication.mInstance.startTimer()

                            // Entries with `channelType` "1" also switch the parent activity to
                            // page 0.
                            if (list[position].channelType == "1") {
                                v.mFragment.parentActivity.setCurrentItem(0)
                            }
                        }

                    })

                    adapter.setOnDeleteAlbumListener(object : WaitingForPlayingAdapter.DeleteAlbumListener{
                        override fun onDeleteAlbumClick(position: Int, mData: List<AudioInfoEntry>) {
                            // Returns silently if the tapped row is the one currently playing;
                            // both `!!` throw if the music manager or current entry is null.
                            if (IndexActivity.mMusicManager!!.isPlaying && list[position].id == KrorainaApplication.currAudioInfoEntry!!.id)  return
                            //播放时不能删除当前正在播放的item
                            DeleteItemDialog(v.mFragment.parentActivity) {
                                IndexActivity.mAudioList.remove(list[position].id)
                                IndexActivity.mWaitingForPlayId.remove(list[position].id)
                                deleteAudioInfoData(list[position])
                                list.removeAt(position)
                                adapter.notifyItemRemoved(position)
                                v.mAdapter.notifyDataSetChanged()
                                EventBus.getDefault().post("updateWaitingData")
                            }.show()
                        }
                    })

                    adapter.setOnDownLoadClickListener(object : WaitingForPlayingAdapter.DownLoadClickListener {
                        override fun onDownLoadClickListener(
                            position: Int,
                            mData: List<AudioInfoEntry>,
                            downloadIV: AppCompatImageView,
                            completedView: CompletedView,
                            isDownloading: Boolean
                        ) {
                            downloadNum++
                            if (isDownloading) {
                                //当前正处于下载中, 删除--> 中断下载
                                cancelDownload(list[position].id)
                                completedView.setProgress(0)
                                completedView.visibility = View.GONE
                                downloadIV.setImageResource(R.mipmap.icon_player_download)
                            }else{
                                // Start branch runs only inside the `checkChannelItemState`
                                // callback.
                                IndexActivity.mInstance.checkChannelItemState(list[position].id) {
                                    // Stored by id so the first download callback, which receives
                                    // only an id, can locate and save this entry.
                                    downloadInfoMap[list[position].id] = list[position]
                                    downloadIV.setImageResource(R.mipmap.icon_player_downloading)
                                    // Registers the progress view under the audio id so the
                                    // download code can update it.
                                    downView[list[position].id!!] = completedView
                                    downView[list[position].id!!]!!.visibility = View.VISIBLE

                                    val path = list[position].getDownloadPath(v.mFragment.parentActivity)
                                    // Captured now for the second callback, which removes this id
                                    // from `mAudioDownloadList`.
                                    val audioId = list[position].id
                                    KrorainaApplication.mAudioDownloadList!![list[position].id] = path
                                    download(v.mFragment.parentActivity,DownLoadData(list[position].resourceUrl!!, path ,list[position].id!!),{
                                        // First callback: copies `downloadingPath` for the id into
                                        // the entry, saves it, drops it from the map and
                                        // refreshes.
                                        downloadInfoMap[it]!!.downloadPath = downloadingPath[it]
                                        saveAudioDownLoadInfo(downloadInfoMap[it]!!)
                                        downloadInfoMap.remove(it)
                                        notifyAdapter()
                                    },{
                                        KrorainaApplication.mAudioDownloadList!!.remove(audioId)
                                        notifyAdapter()
                                    })
                                }
                            }
                        }

                    })

                    adapter.setOnDragAlbumListener(object :WaitingForPlayingAdapter.DragAlbumListener{
                        override fun onDragAlbumClick(position: Int, mData: List<AudioInfoEntry>, holder: CriViewHolder) {
                            // Drag starts from the row's handle rather than from a long press.
                            itemTouchHelper.startDrag(holder)
                        }

                    })
                    v.mAdapterList.add(adapter)
                    // Installs the rebuilt list, which holds exactly one adapter at this point.
                    v.mAdapter.setAdapters(v.mAdapterList)
                    v.mAdapter.notifyDataSetChanged()
                } else {
                    v.mEmptyLL.visibility = View.VISIBLE
                }

            }
        }

        /**
         * Full refresh of the outer adapter, used by the download callbacks.
         */
        fun notifyAdapter(){
            v.mAdapter.notifyDataSetChanged()
        }


        private val onItemTouchCallbackListener = object : DefaultItemTouchHelpCallback.OnItemTouchCallbackListener {
            override fun onSwiped(adapterPosition: Int) {
            }

            // Called for each step of a drag; moving row 2 down two rows calls it with (2,3) and
            // then (3,4). Each call swaps neighbours in both `list` and `mWaitingForPlayId`, which
            // assumes the two stay in the same order and length.
            override fun onMove(srcPosition: Int, targetPosition: Int): Boolean {

                // 此处进行移动adapter里数据的位置

                Collections.swap(list, srcPosition, targetPosition)
                Collections.swap(IndexActivity.mWaitingForPlayId, srcPosition, targetPosition)

                // The whole list is saved on every step, so the stored order follows each swap.
                saveAllAudioInfo(list)

                // Only `WaitingForPlayingAdapter` entries get the move notification.
                for (i in v.mAdapterList.indices) {
                    val adapter = v.mAdapterList[i]
                    if (adapter is WaitingForPlayingAdapter) {
                        adapter.notifyItemMoved(srcPosition, targetPosition)
                    }
                }

                // Returning true accepts the move.
                return true
            }

            override fun onBeginMove(srcPosition: Int) //开始移动的时候
            {
                // Both `!!` throw if the row at `srcPosition` has no laid-out view.
                val view: View = v.mWaitForPlayingRV.layoutManager!!.findViewByPosition(srcPosition)!!
                view.setBackgroundColor(Color.parseColor("#ECECEC"))
            }

            override fun onEndMove(viewHolder: RecyclerView.ViewHolder) { //结束移动的时候

                // Colour 0 is transparent, which clears the highlight set in `onBeginMove`.
                viewHolder.itemView.setBackgroundColor(0)
                v.mAdapter.notifyDataSetChanged()
            }
        }

        /**
         * Created on first use; keys are nullable audio ids, and entries stay only while a
         * download is pending.
         */
        val downloadInfoMap:MutableMap<String?,AudioInfoEntry> by lazy { mutableMapOf<String?,AudioInfoEntry>() }
    }
}
