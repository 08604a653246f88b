/*
 * Drives an album detail screen: it checks with the server whether the album can be shown, then
 * fills one shared DelegateAdapter with a header adapter followed by one list adapter per loaded
 * page of audio. The view supplies the album, the initial follow flag, the adapter, its backing
 * adapter list and the refresh layout; the presenter changes the list and pushes it back with
 * setAdapters. Pull-to-refresh empties both and starts again at page 1, while load-more moves the
 * page counter forward. Row taps play, queue or download an audio. When the user is not logged in,
 * the tapped item and the chosen action are kept in curAudioInfo and clickLoginState so that
 * updateCurAudioAllBottonState can finish the action afterwards.
 */
package com.solrobex.album

import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.album.adapter.AlbumDetailTopAdapter
import com.solrobex.api.AlbumEntry
import com.solrobex.api.AlbumInfoEntry
import com.solrobex.api.AlbumInfoParameter
import com.solrobex.api.AttentionAlbumParameter
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.CancelAttentionAlbumParameter
import com.solrobex.api.DownLoadData
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SingleAlbumAudioEntry
import com.solrobex.api.SingleAlbumAudioParameter
import com.solrobex.constant.isLogin
import com.solrobex.download.cancelDownload
import com.solrobex.download.download
import com.solrobex.download.getDownView
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.adapter.DiscoverRecommendAdapter
import com.solrobex.login.LoginActivity
import com.solrobex.player.PlayerActivity
import com.solrobex.utils.getDownloadPath
import com.solrobex.utils.saveAudioDownLoadInfo
import com.solrobex.utils.saveAudioHistoryInfo
import com.solrobex.utils.saveAudioInfo
import com.solrobex.utils.selectAudioDataIsExist
import com.solrobex.widget.CompletedView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class AlbumDetailContract {
    /**
     * Everything the presenter reads from its screen; getMAdapterList is the list the presenter
     * changes, and getMAdapter is the adapter that list gets pushed into.
     */
    interface AlbumDetailView : BaseContract.BaseView {
        fun getMActivity(): AlbumDetailActivity
        fun getData(): AlbumEntry
        fun isAttentioned(): String
        fun getMAdapter(): DelegateAdapter
        fun getMAdapterList(): LinkedList<DelegateAdapter.Adapter<*>>
        fun getMRefreshLayout(): SmartRefreshLayout
    }

    class AlbumDetailPresenter(val v: AlbumDetailView) : BaseContract.BasePresenter<AlbumDetailView>(v) {
        /**
         * Filled from v.getData() in onCreateView, which must run before checkAlbumState because
         * that request reads this entry's id.
         */
        lateinit var curAlbumEntry: AlbumEntry
        /**
         * Item whose add or download was cut short by the login screen; null when nothing is
         * pending.
         */
        var curAudioInfo: AudioInfoEntry? = null

        /**
         * Page requested by getData: 1 on first load and on refresh, raised by load-more before
         * the request and lowered again when a request fails.
         */
        private var page = 1
        /**
         * Holds "0" or "1"; the attention calls update it on success, so it follows the latest
         * follow state rather than the value the screen opened with.
         */
        var isCurrAttentioned: String = ""
        /**
         * A String property whose name starts with "is" already has a JVM getter named
         * isCurrAttentioned, so this function gets a different JVM name to avoid a signature
         * clash.
         */
        @JvmName("isCurrAttentionedValue") fun isCurrAttentioned() = isCurrAttentioned

        /**
         * Id of the first audio on the most recently loaded non-empty page; getAlbumInfo sends it
         * as its request key.
         */
        var audioId: String = ""

        /**
         * Pending action after login: 1 means add to the play list, 2 means download, and 0 means
         * none.
         */
        var clickLoginState = 0

        override fun onCreateView() {
            curAlbumEntry = v.getData()
            // Only an exact "0" counts as not followed; any other value, such as "" or "2",
            // becomes "1".
            isCurrAttentioned = if (v.isAttentioned() == "0") {
                "0"
            } else {
                "1"
            }
            // Blocks touches on the content while a refresh or load-more is running, so rows
            // cannot be tapped while the adapter list is being rebuilt.
            v.getMRefreshLayout().setDisableContentWhenLoading(true)
            v.getMRefreshLayout().setDisableContentWhenRefresh(true)
            // The counter is raised before getData, so the request asks for the next page;
            // getData's error handler lowers it again.
            v.getMRefreshLayout().setOnLoadMoreListener {
                page++
                getData()
            }
            // Both the backing list and the DelegateAdapter are emptied because checkAlbumState
            // adds the header again and getData appends page 1; without clearing, the header and
            // the rows would appear twice.
            v.getMRefreshLayout().setOnRefreshListener {
                page = 1
                v.getMAdapterList().clear()
                v.getMAdapter().clear()
                checkAlbumState()
            }
            checkAlbumState()
        }

        override fun onClick(v: View) {

        }

        /**
         * Gate for every full load: a successful EmptyEntity adds the header and then requests the
         * current page. An unsuccessful one shows the server message and stops the refresh
         * spinner, as does a request error. A response of any other type does nothing here.
         */
        fun checkAlbumState() {
            sendRequest(v.getMActivity(), false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        initAlbumDetail()
                        getData()
                    } else {
                        showToast(v.getMActivity(), it.msg)
                        v.getMRefreshLayout().finishRefresh()
                    }
                }
            }, { v.getMRefreshLayout().finishRefresh() }, {}, v.requestInstance.create(
                KrorainaService::class.java
            ).checkAlbumState(AlbumInfoParameter(curAlbumEntry.id))
            )
        }

        /**
         * Looks up channel info keyed by audioId and copies its concern flag into curAlbumEntry,
         * then redraws only the header adapters so the follow icon matches. The !! throws if the
         * server leaves that flag null.
         */
        fun getAlbumInfo() {
            sendRequest(v.getMActivity(), false, {
                if (it is AlbumInfoEntry) {
                    if (it.succ) {
                        curAlbumEntry.setConcern(it.data.isChannelConcern()!!)
                        for (item in v.getMAdapterList()) {
                            if (item is AlbumDetailTopAdapter) {
                                item.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }, {
                if ((it.message ?: "").contains("No network")) {
                } else {
                }
            }, {
            }, v.requestInstance.create(
                KrorainaService::class.java
            ).getChannelInfo(AlbumInfoParameter(audioId))
            )
        }

        /**
         * Loads one page and appends it as a new DiscoverRecommendAdapter instead of merging rows,
         * so after two load-mores the list holds the header plus three page adapters. Each
         * adapter's click listeners capture that page's own list.
         */
        fun getData() {
            sendRequest(v.getMActivity(), false, {
                if (it is SingleAlbumAudioEntry) {
                    if (it.succ) {
                        // An empty page leaves audioId at its previous value but still appends an
                        // adapter with no rows.
                        if (it.list.size > 0) {
                            audioId = it.list[0].id
                        }
                        v.getMAdapterList().add(
                            DiscoverRecommendAdapter(
                                it.list,
                                LinearLayoutHelper(),
                                6
                            ).apply {
                                // An album without its own type falls back to the channel type
                                this.setChannelType(
                                    if (v.getData().type.isEmpty()) {
                                        v.getData().channelType
                                    } else {
                                        v.getData().type
                                    }
                                )
                                // Tapping the audio that is already playing only opens the player.
                                // Any other tap records the old entry, pauses, makes the tapped
                                // item current and starts playback.
                                this.setOnMyItemClickListener(object :
                                    DiscoverRecommendAdapter.MyItemClickListener {
                                    override fun onMyItemClickListener(
                                        position: Int,
                                        mData: List<AudioInfoEntry>
                                    ) {
                                        KrorainaApplication.setWaitingForPlayList(false)
                                        // Both !! assume the music manager exists, and that a
                                        // current entry exists while something is playing; either
                                        // null throws here.
                                        if (IndexActivity.mMusicManager!!.isPlaying()) {
                                            if (KrorainaApplication.currAudioInfoEntry!!.id == mData[position].id) {
                                                v.getMActivity()
                                                    .startActivity(
                                                        Intent(
                                                            v.getMActivity(),
                                                            PlayerActivity::class.java
                                                        )
                                                    )
                                                return
                                            }
                                        }
                                        // The outgoing entry is handed over before pauseMedia and
                                        // before currAudioInfoEntry is replaced, while it still
                                        // refers to the old audio.
                                        IndexActivity.mInstance.setOldAudioInfoEntry(
                                            KrorainaApplication.currAudioInfoEntry
                                        )
                                        IndexActivity.mInstance.pauseMedia()
                                        // This assigns the list item itself, so the album fields
                                        // set next also change the row's data in mData.
                                        KrorainaApplication.currAudioInfoEntry = mData[position]
                                        KrorainaApplication.currAudioInfoEntry!!.channelCover =
                                            v.getData().cover
                                        KrorainaApplication.currAudioInfoEntry!!.channelTitle =
                                            v.getData().title
                                        KrorainaApplication.currAudioInfoEntry!!.channelType =
                                            if (v.getData().type.isEmpty()) v.getData().channelType else v.getData().type
                                        IndexActivity.mInstance.playMedia()
                                        // Redraws every section of the DelegateAdapter now that
                                        // the current entry has changed.
                                        v.getMAdapter().notifyDataSetChanged()
                                        // The timer starts only for logged-in users;
                                        // saveAudioHistoryInfo runs either way.
                                        if (isLogin()) {
                                            KrorainaApplication.mInstance.startTimer()
                                        }
                                        saveAudioHistoryInfo()
                                    }
                                })

                                this.setOnAddClickListener(object : DiscoverRecommendAdapter.AddClickListener {
                                    override fun onAddClickListener(
                                        position: Int,
                                        mData: List<AudioInfoEntry>,
                                        add: AppCompatImageView
                                    ) {
                                        // Album cover, type and title are stamped onto the item
                                        // before saving, so a stored entry carries its album
                                        // details even outside this screen.
                                        mData[position].channelCover = v.getData().cover
                                        mData[position].channelType = if (v.getData().type.isEmpty()) v.getData().channelType else v.getData().type
                                        mData[position].channelTitle = v.getData().title
                                        if (isLogin()) {
                                            // Already stored items are skipped, so a second tap
                                            // neither saves again nor adds a duplicate id to
                                            // mWaitingForPlayId.
                                            if (!selectAudioDataIsExist(mData[position].id)) {
                                                add.setImageResource(R.mipmap.icon_player_added)
                                                saveAudioInfo(mData[position])
                                                IndexActivity.mAudioList[mData[position].id] = mData[position]
                                                IndexActivity.mWaitingForPlayId.add(mData[position].id)
                                            }
                                        } else {
                                            // The add is replayed by updateCurAudioAllBottonState
                                            // with state 1 once the user comes back logged in.
                                            clickLoginState = 1
                                            curAudioInfo = mData[position]
                                            v.getMActivity().startActivity(
                                                Intent(
                                                    v.getMActivity(),
                                                    LoginActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                })

                                this.setOnDownLoadClickListener(object : DiscoverRecommendAdapter.DownLoadClickListener {
                                    override fun onDownLoadClickListener(
                                        position: Int,
                                        mData: List<AudioInfoEntry>,
                                        downloadIV: AppCompatImageView,
                                        completedView: CompletedView,
                                        isDownloading: Boolean
                                    ) {
                                        // isDownloading comes from the row; cancelling hides and
                                        // zeroes that row's progress view and restores the plain
                                        // download icon.
                                        if (isDownloading) {
                                            cancelDownload(mData[position].id)
                                            completedView.setProgress(0)
                                            completedView.visibility = View.GONE
                                            downloadIV.setImageResource(R.mipmap.icon_player_download)
                                        } else {
                                            // The download setup below is passed as a block to
                                            // checkChannelItemState and runs only when that call
                                            // invokes it.
                                            IndexActivity.mInstance.checkChannelItemState(
                                                mData[position].id
                                            ) {
                                                // The progress view is registered under the audio id
                                                // before the login check, so it is already there
                                                // when updateCurAudioAllBottonState looks it up with
                                                // !! after login.
                                                getDownView()[mData[position].id] = completedView
                                                val downloadPath = getDownloadPath(
                                                    mData[position],
                                                    v.getMActivity() as AppCompatActivity
                                                )
                                                mData[position].channelCover =
                                                    v.getData().cover
                                                mData[position].channelType =
                                                    if (v.getData().type.isEmpty()) v.getData().channelType else v.getData().type
                                                mData[position].channelTitle =
                                                    v.getData().title
                                                // downloadPath is kept on the item because the
                                                // replay after login reads it back with !! instead
                                                // of computing it again.
                                                mData[position].downloadPath =
                                                    downloadPath
                                                if (isLogin()) {
                                                    // The id to path entry is added before the download
                                                    // starts and is removed by the second callback
                                                    // below, which also redraws through updateData.
                                                    KrorainaApplication.mAudioDownloadList!![mData[position].id] =
                                                        downloadPath
                                                    getDownView()[mData[position].id]!!.visibility =
                                                        View.VISIBLE
                                                    downloadIV.setImageResource(R.mipmap.icon_player_downloading)
                                                    // The first callback redraws the list and saves the
                                                    // item's download info; the second only drops the id
                                                    // from mAudioDownloadList and redraws.
                                                    download(
                                                        v.getMActivity(),
                                                        DownLoadData(
                                                            mData[position].resourceUrl,
                                                            downloadPath,
                                                            mData[position].id
                                                        ), {
                                                            v.getMAdapter().notifyDataSetChanged()
                                                            saveAudioDownLoadInfo(mData[position])
                                                        }, {
                                                            KrorainaApplication.mAudioDownloadList!!.remove(
                                                                mData[position].id
                                                            )
                                                            updateData()
                                                        })
                                                } else {
                                                    clickLoginState = 2
                                                    curAudioInfo = mData[position]
                                                    v.getMActivity()
                                                        .startActivity(
                                                            Intent(
                                                                v.getMActivity(),
                                                                LoginActivity::class.java
                                                            )
                                                        )
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                        )
                        // The whole list, header included, is given to setAdapters after each
                        // page, because the DelegateAdapter does not pick up additions to the list
                        // by itself.
                        v.getMAdapter().setAdapters(v.getMAdapterList())
                        v.getMAdapter().notifyDataSetChanged()
                        // Page 1 means this request came from the first load or a refresh, so that
                        // indicator is finished; later pages end a load-more.
                        if (page == 1) {
                            v.getMRefreshLayout().finishRefresh(true)
                        } else {
                            v.getMRefreshLayout().finishLoadMore(true)
                        }
                    } else {
                        // A response that is not succ only shows its message; both spinners are
                        // still stopped by the last callback.
                        showToast(v.getMActivity(), it.msg)
                    }
                }
            }, {
                // Any failure undoes the increment from load-more, so the next load-more asks for
                // the same page again.
                if ((it.message ?: "").contains("No network")) {
                    // A "No network" error only rolls the page back and shows nothing, while other
                    // errors also show the generic failure toast.
                    page -= 1
                } else {
                    page -= 1
                    showToast(
                        v.getMActivity(),
                        v.getMActivity().getString(R.string.request_failure)
                    )
                }
            }, {
                // Both indicators are finished because this block does not know whether a refresh
                // or a load-more started the request.
                v.getMRefreshLayout().finishLoadMore()
                v.getMRefreshLayout().finishRefresh()
            }, v.requestInstance.create(
                KrorainaService::class.java
            ).getSingleAlbumAudioListNoToken(SingleAlbumAudioParameter(v.getData().id, page))
            )
        }

        /**
         * Redraws every section; the download failure callback in getData uses it.
         */
        fun updateData() {
            v.getMAdapter().notifyDataSetChanged()
        }

        /**
         * Adds the header to the adapter list only; it shows up once getData calls setAdapters.
         * checkAlbumState calls this first, so the header stays at index 0.
         */
        fun initAlbumDetail() {
            v.getMAdapterList().add(
                AlbumDetailTopAdapter(
                    curAlbumEntry,
                    LinearLayoutHelper(),
                    v.isAttentioned()
                ).apply {
                    this.setOnAttentionClickListener(object :
                        AlbumDetailTopAdapter.AttentionClickListener {
                        override fun onAttentionClick(
                            position: Int,
                            attentionIV: AppCompatImageView,
                            mData: AlbumEntry
                        ) {
                            // The entry's own concern flag decides the action: "1" unfollows, any
                            // other value follows.
                            if (isLogin()) {
                                if (mData.isConcern() == "1") {
                                    cancelAttention(mData, attentionIV)
                                } else {
                                    attention(mData, attentionIV)
                                }
                            } else {
                                // Unlike add and download, nothing is recorded here, so the user
                                // has to tap follow again after logging in.
                                v.getMActivity().startActivity(
                                    Intent(
                                        v.getMActivity(),
                                        LoginActivity::class.java
                                    )
                                )
                            }
                        }
                    })
                }
            )
        }

        /*关注播客*/
        fun attention(mData: AlbumEntry, attentionTV: AppCompatImageView) {
            // Only a successful EmptyEntity changes the icon, the entry's flag and
            // isCurrAttentioned; an unsuccessful one shows the server message. A "No network"
            // error shows nothing, and other errors show the follow failure text.
            sendRequest(v.getMActivity(), false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        attentionTV.setImageResource(R.mipmap.icon_explore_album_attentioned)
                        mData.setConcern("1")
                        isCurrAttentioned = "1"
                    } else {
                        showToast(v.getMActivity(), it.msg)
                    }
                }
            }, {
                if ((it.message ?: "").contains("No network")) {
                } else {
                    showToast(
                        v.getMActivity(),
                        v.getMActivity().getString(R.string.podcast_attention_album_failure)
                    )
                }
            }, {

            }, v.requestInstance.create(
                KrorainaService::class.java
            ).attentionAlbum(AttentionAlbumParameter(mData.id))
            )
        }

        /*取消关注播客*/
        fun cancelAttention(mData: AlbumEntry, attentionTV: AppCompatImageView) {
            // Mirror of attention: success sets the flags back to "0" and restores the unfollowed
            // icon, and errors are reported the same way with the unfollow failure text.
            sendRequest(v.getMActivity(), false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        attentionTV.setImageResource(R.mipmap.icon_explore_album_attention)
                        mData.setConcern("0")
                        isCurrAttentioned = "0"
                    } else {
                        showToast(v.getMActivity(), it.msg)
                    }
                }
            }, {
                if ((it.message ?: "").contains("No network")) {
                } else {
                    showToast(
                        v.getMActivity(),
                        v.getMActivity()
                            .getString(R.string.podcast_cancel_attention_failure)
                    )
                }
            }, {
            }, v.requestInstance.create(
                KrorainaService::class.java
            ).cancelAttentionAlbum(CancelAttentionAlbumParameter(mData.id))
            )
        }

        /**
         * Replays the action that was interrupted by login. It does nothing, and leaves
         * clickLoginState unchanged, when curAudioInfo is null, and it does not check the login
         * state itself.
         */
        fun updateCurAudioAllBottonState() {
            curAudioInfo?.apply {
                if (clickLoginState == 1) {
                    // Uses the same existence check as the add button, so an item saved in the
                    // meantime is not stored twice.
                    if (!selectAudioDataIsExist(curAudioInfo!!.id)) {
                        saveAudioInfo(curAudioInfo!!)
                        IndexActivity.mAudioList[curAudioInfo!!.id] = curAudioInfo!!
                        IndexActivity.mWaitingForPlayId.add(curAudioInfo!!.id)
                    }
                    for (item in v.getMAdapterList()) {
                        if (item is DiscoverRecommendAdapter) {
                            item.notifyDataSetChanged()
                        }
                    }
                    // For an add, the pending item is cleared at once; for a download it stays
                    // until the download's first callback.
                    curAudioInfo = null
                } else if (clickLoginState == 2) {
                    // Relies on downloadPath and the progress view set up in the download block
                    // before the login screen opened; if either is missing, the !! throws.
                    KrorainaApplication.mAudioDownloadList!![curAudioInfo!!.id] =
                        curAudioInfo!!.downloadPath!!
                    getDownView()[curAudioInfo!!.id]!!.visibility =
                        View.VISIBLE
                    for (item in v.getMAdapterList()) {
                        if (item is DiscoverRecommendAdapter) {
                            item.notifyDataSetChanged()
                        }
                    }
                    download(
                        v.getMActivity(),
                        DownLoadData(
                            curAudioInfo!!.resourceUrl!!,
                            curAudioInfo!!.downloadPath!!,
                            curAudioInfo!!.id
                        ), {
                            saveAudioDownLoadInfo(curAudioInfo!!)
                            for (item in v.getMAdapterList()) {
                                if (item is DiscoverRecommendAdapter) {
                                    item.notifyDataSetChanged()
                                }
                            }
                            // The pending item is cleared only in this callback; the other
                            // callback removes the id but leaves curAudioInfo set.
                            curAudioInfo = null
                            // Posts a Boolean true on the default EventBus for any subscriber
                            // listening for that type.
                            EventBus.getDefault().post(true)
                        }, {
                            KrorainaApplication.mAudioDownloadList!!.remove(
                                curAudioInfo!!.id
                            )
                            for (item in v.getMAdapterList()) {
                                if (item is DiscoverRecommendAdapter) {
                                    item.notifyDataSetChanged()
                                }
                            }
                        })
                }
                // Reset right after the download has been started, before either of its callbacks
                // runs, so a second call finds state 0 and replays nothing.
                clickLoginState = 0
            }
        }
    }
}
