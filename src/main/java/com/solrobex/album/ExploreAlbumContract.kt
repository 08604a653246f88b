/*
 * Runs the explore-albums screen. The presenter loads album pages from the service, keeps every
 * loaded page in albumEntryList and rebuilds the whole vlayout adapter chain from that list after
 * each successful response. Play, download and follow taps are stored in clickLoginState together
 * with the tapped item. A reload through selectLanUpdateData then lets the next successful getData
 * carry out that stored action. Follow and unfollow requests reload from page one when they
 * succeed, and download callbacks refresh the list through updateData.
 */
package com.solrobex.album

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.album.adapter.AlbumLineAdapter
import com.solrobex.album.adapter.ExploreAlbumFirstAdapter
import com.solrobex.album.adapter.ExploreAlbumSecondAdapter
import com.solrobex.api.AlbumEntry
import com.solrobex.api.AttentionAlbumParameter
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.CancelAttentionAlbumParameter
import com.solrobex.api.DownLoadData
import com.solrobex.api.EmptyEntity
import com.solrobex.api.ExploreAlbumEntry
import com.solrobex.api.ExploreAlbumParameter
import com.solrobex.api.KrorainaService
import com.solrobex.constant.isLogin
import com.solrobex.download.download
import com.solrobex.download.getDownView
import com.solrobex.index.IndexActivity
import com.solrobex.utils.getDownloadPath
import com.solrobex.utils.saveAudioInfo
import com.solrobex.utils.selectAudioDataIsExist
import com.solrobex.widget.CompletedView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.LinkedList

class ExploreAlbumContract {

    interface ExploreAlbumView : BaseContract.BaseView {

        val mActivity: ExploreAlbumActivity
        /**
         * Holds the sub-adapters passed to mAdapter through setAdapters; it is cleared and
         * refilled on every successful load, so anything added elsewhere is lost on the next
         * response.
         */
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
        val mAlbumRV: RecyclerView
        val mRefreshLayout: SmartRefreshLayout
    }

    class ExploreAlbumPresenter(val v: ExploreAlbumView) : BaseContract.BasePresenter<ExploreAlbumView>(v) {

        /**
         * Next page to request; starts at 1, is set back to 1 by a refresh and by
         * selectLanUpdateData, and is advanced only when a response brings at least one album.
         */
        private var page = 1

        /**
         * Holds albums from every page loaded so far; the adapters are rebuilt from all of it, so
         * it must be cleared before any page-one reload or albums would appear twice.
         */
        val albumEntryList: MutableList<AlbumEntry> by lazy { mutableListOf<AlbumEntry>() }
        var lan: String? = null

        /**
         * Id of the audio whose add-to-list tap was last accepted; another tap on the same id is
         * ignored until updateData sets this back to empty.
         */
        var clickItemId: String = ""
        var clickAttentionNum = 0
        var clickItemConcern: Boolean = false

        var clickLoginState = 0                     // 0 初始状态，1点item进入登录，2点download进入登录，3点attention进入登录
        /**
         * Audio kept for a stored play (state 1) or download (state 2); the next successful
         * getData reads it.
         */
        var curAudioInfo: AudioInfoEntry? = null
        /**
         * Album kept for a stored follow (state 3).
         */
        var curClickAlbumData: AlbumEntry? = null

        override fun onClick(view: View) {

        }

        /**
         * Content is blocked while a refresh or load-more runs, the load-more and refresh
         * listeners are wired to getData, and the first page is requested at once.
         */
        override fun onCreateView() {
            v.mRefreshLayout.setDisableContentWhenLoading(true)
            v.mRefreshLayout.setDisableContentWhenRefresh(true)
            v.mRefreshLayout.setOnLoadMoreListener {
                getData()
            }
            v.mRefreshLayout.setOnRefreshListener {
                // A pull-to-refresh starts again from page one with empty lists, so the rebuild
                // does not repeat albums already shown.
                page = 1
                v.mAdapterList.clear()
                albumEntryList.clear()
                getData()
            }
            getData()
        }

        /**
         * Requests page `page` for `lan`. On success it merges the new albums, rebuilds the
         * adapters, updates the refresh state and page, and then carries out any stored tap. A
         * response with succ false shows its msg as a toast instead.
         */
        fun getData() {
            v.mActivity.sendRequest(false, {

                if(it is ExploreAlbumEntry) {
                    if(it.succ) {

                        // The adapter chain is emptied and built again from every stored album, so
                        // after page 3 arrives the rows for pages 1 to 3 are all recreated, not
                        // just the new ones.
                        v.mAdapterList.clear()
                        v.mAdapter.clear()

                        if(it.data.size > 0) {
                            albumEntryList.addAll(it.data)
                        }

                        albumEntryList.forEach { data->
                            if(data.channelItems.size > 0) {

                                v.mAdapterList.add(
                                    ExploreAlbumFirstAdapter(data, LinearLayoutHelper()).apply {
                                        setOnAlbumDetailClickListener(object: ExploreAlbumFirstAdapter.AlbumDetailClickListener {
                                            override fun onAlbumDetailClick(position: Int, albumEntry: AlbumEntry) {
                                                checkVisitor {
                                                    v.mActivity.startActivity(Intent(v.mActivity, AlbumDetailActivity::class.java).apply {
                                                        putExtra(ALBUM_ENTRY, albumEntry)
                                                    })
                                                }
                                            }
                                        })
                                        setOnAttentionClickListener(object : ExploreAlbumFirstAdapter.AttentionClickListener {
                                            override fun onAttentionClick(position: Int, albumEntry: AlbumEntry, view: AppCompatImageView) {
                                                // A signed-in user tapping an album whose isConcern
                                                // is "1" unfollows it directly. Any other tap stores
                                                // state 3 with the album, and the follow is sent
                                                // after the reload.
                                                if (isLogin && albumEntry.isConcern == "1") return cancelAttention(albumEntry, view)
                                                checkVisitor(view) {
                                                    clickLoginState = 3
                                                    curClickAlbumData = albumEntry
                                                }
                                            }
                                        })
                                    }
                                )
                                v.mAdapterList.add(
                                    ExploreAlbumSecondAdapter(data.channelItems, LinearLayoutHelper(), data.type)
                                        .apply {
                                            setMyItemOnClickListener(object : ExploreAlbumSecondAdapter.MyItemOnClickListener {
                                                override fun onItemOnClickClick(position: Int, mData: ArrayList<AudioInfoEntry>) {
                                                    val albumEntry = mData[position]
                                                    checkVisitor() {
                                                        // Playing is not started here: the audio is kept as
                                                        // state 1, and after the reload it is saved and
                                                        // queued for play.
                                                        clickLoginState = 1
                                                        curAudioInfo = albumEntry
                                                    }
                                                }
                                            })
                                            setOnAddToListListener(object : ExploreAlbumSecondAdapter.AddToListListener {
                                                override fun onAddToListClick(position: Int, mData: ArrayList<AudioInfoEntry>, state: Int, view: AppCompatImageView) {
                                                    val audioEntry = mData[position]
                                                    if(clickItemId != audioEntry.id) {                    // 连续点【加入列表】按钮视为一次点击
                                                        // The id is recorded before the visitor check, so a
                                                        // repeated tap on the same audio is ignored whether
                                                        // or not the action ran.
                                                        clickItemId = audioEntry.id!!
                                                        checkVisitor(view) {
                                                            v.mActivity.addToList(audioEntry, "1")
                                                        }
                                                    }
                                                }
                                            })
                                            setOnDownloadListener(object : ExploreAlbumSecondAdapter.DownloadListener {
                                                override fun onDownloadClick(position: Int, mData: ArrayList<AudioInfoEntry>, completedView: CompletedView, view: AppCompatImageView, isDownloading: Boolean) {
                                                    val audioInfoEntry = mData[position]
                                                    // The path is worked out before the check and stored
                                                    // with the audio, so the state 2 handler can
                                                    // register and pass it to the download.
                                                    val downloadPath = getDownloadPath(audioInfoEntry, v.mActivity)
                                                    checkVisitor(view) {
                                                        // Without a network connection no state is stored,
                                                        // so the reload that follows performs no download.
                                                        if(NetworkUtil.getNetWorkStatus(v.mActivity as Context)) {
                                                            clickLoginState = 2
                                                            curAudioInfo = audioInfoEntry
                                                            curAudioInfo!!.downloadPath = downloadPath
                                                        } else {
                                                            println("没网")
                                                        }
                                                    }
                                                }
                                            })
                                        }
                                )
                                v.mAdapterList.add(
                                    AlbumLineAdapter("1", LinearLayoutHelper())
                                )
                            }
                        }
                        v.mAdapter.setAdapters(v.mAdapterList)
                        v.mAdapter.notifyDataSetChanged()

                        // page still holds the number just requested, so a value of 1 means this
                        // response answers a first load or a refresh.
                        if(page == 1) {
                            v.mRefreshLayout.finishRefresh(true)
                        } else {
                            v.mRefreshLayout.finishLoadMore(true)
                        }
                        // Example: page 2 returning ten albums moves page to 3, while an empty
                        // page 2 leaves it at 2, so the next load-more asks for page 2 again.
                        if(it.data.size > 0) {
                            page++
                        }

                        if(clickLoginState == 3 && curClickAlbumData != null) {
                            // the clicked album is cleared inside the loop, so keep its id
                            val clickAlbumId = curClickAlbumData!!.id
                            var clickAlbumFound = false
                            // Matching by id picks up the fresh isConcern from the reloaded data.
                            // If the album already shows "1" after signing in, no request is sent
                            // and the block below clears the state.
                            albumEntryList.forEachIndexed { index, album->
                                if(album.id == clickAlbumId) {
                                    clickAlbumFound = true
                                    // The follow request is only sent when the album is not
                                    // already marked "1". A successful follow reloads the list.
                                    if(album.isConcern != "1") {
                                        clickLoginState = 0
                                        curClickAlbumData = null
                                        attention(album, index)
                                    }
                                }
                            }
                            // A state still at 3 means no matching album caused a request. The
                            // stored copy is followed only when no loaded album had its id.
                            if(clickLoginState == 3) {
                                // The album is not in the loaded pages, or it is already followed.
                                val clickAlbum = curClickAlbumData
                                clickLoginState = 0
                                curClickAlbumData = null
                                if(!clickAlbumFound && clickAlbum != null && clickAlbum.isConcern != "1") {
                                    attention(clickAlbum, -1)
                                }
                            }
                        }
                        // State 1: the audio is stored and queued for play. State 2: its download
                        // starts. Either branch resets the state first so a later reload does not
                        // repeat the action.
                        if(clickLoginState == 1 && curAudioInfo != null) {
                            clickLoginState = 0
                            // An audio that is already stored is neither saved nor queued a second
                            // time, but the state and curAudioInfo are still cleared.
                            if (!selectAudioDataIsExist(curAudioInfo!!.id)) {
                                curAudioInfo!!.saveAudioInfo()
                                IndexActivity.mAudioList[curAudioInfo!!.id] = curAudioInfo!!
                                IndexActivity.mWaitingForPlayId.add(curAudioInfo!!.id)
                            }
                            curAudioInfo = null
                            v.mAdapter.notifyDataSetChanged()
                        } else if(clickLoginState == 2 && curAudioInfo != null) {
                            clickLoginState = 0
                            // Registers the download path under the audio id and shows that
                            // audio's download view; the item-row adapters are then redrawn to
                            // reflect it.
                            KrorainaApplication.mAudioDownloadList!![curAudioInfo!!.id] = curAudioInfo!!.downloadPath!!
                            getDownView()[curAudioInfo!!.id!!]!!.visibility = View.VISIBLE
                            v.mAdapterList.forEach { adapterList->
                                if(adapterList is ExploreAlbumSecondAdapter) {
                                    adapterList.notifyDataSetChanged()
                                }
                            }
                            // The id is copied before the download starts, so the callbacks do not
                            // read curAudioInfo, which later taps can overwrite.
                            val downloadId = curAudioInfo!!.id
                            (v.mActivity as Context).download(DownLoadData(curAudioInfo!!.resourceUrl!!, KrorainaApplication.mAudioDownloadList!![curAudioInfo!!.id]!!, curAudioInfo!!.id!!), {
                                // Both callbacks do the same cleanup: remove the path entry, hide
                                // the download view and call updateData, which also lets an audio
                                // be added to the list again.
                                Thread.sleep(100)
                                if(downloadId != null) {
                                    KrorainaApplication.mAudioDownloadList!!.remove(downloadId)
                                    getDownView()[downloadId]!!.visibility = View.GONE
                                    updateData()
                                }
                            }, {
                                Thread.sleep(100)
                                if(downloadId != null) {
                                    KrorainaApplication.mAudioDownloadList!!.remove(downloadId)
                                    getDownView()[downloadId]!!.visibility = View.GONE
                                    updateData()
                                }
                            })
                        }
                    } else {
                        (v.mActivity as Context).showToast(it.msg)
                    }
                }

            }, {
                // Failures are logged. A toast is shown unless the message mentions "No network";
                // a null message counts as empty and so does get the toast.
                Log.e("TAG", "it.message=${it.message}")
                if(!it.message.orEmpty().contains("No network")) {
                    (v.mActivity as Context).showToast(v.mActivity.getString(R.string.request_failure))
                }
            }, {
                // Both finish calls are made, so this callback does not need to know whether a
                // refresh or a load-more started the request.
                v.mRefreshLayout.finishLoadMore()
                v.mRefreshLayout.finishRefresh()
            }, v.requestInstance.create(KrorainaService::class.java).getExploreAlbumListNoToken(ExploreAlbumParameter(lan, page)))
        }

        /**
         * A tap that needs the account is kept in clickLoginState; a visitor signs in first, a
         * signed-in user has the list reloaded at once, which finishes the kept tap.
         */
        private fun checkVisitor(view: View? = null, action: () -> Unit) {
            // The top-level function of the same name is called through its package name, because
            // an unqualified call here would resolve to this member itself.
            com.solrobex.album.checkVisitor(view, action)
            // When the user is signed in and a stored state is set, the list reloads from page one
            // so getData carries out the stored action. Actions that set no state, such as
            // add-to-list or opening details, cause no reload.
            if (isLogin && clickLoginState != 0) selectLanUpdateData()
        }

        // 更新界面列表
        fun updateData() {
            // Only redraws the list and clears the add-to-list guard; no data is requested.
            v.mAdapter.notifyDataSetChanged()
            clickItemId = ""
        }

        // 关注脱口秀专辑接口
        fun attention(mData: AlbumEntry, position: Int) {
            // Sends the follow request for the album's id. On success the list reloads from page
            // one so the new follow state is shown; on failure a toast appears unless the message
            // mentions "No network".
            v.mActivity.sendRequest(false, {
                if(it is EmptyEntity) {
                    if(it.succ) {
                        selectLanUpdateData()
                    }
                }
            }, {
                if(!it.message.orEmpty().contains("No network")) {
                    (v.mActivity as Context).showToast(v.mActivity.getString(R.string.podcast_attention_album_failure))
                }
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).attentionAlbum(AttentionAlbumParameter(mData.id)))
        }

        // 取消脱口秀专辑接口
        fun cancelAttention(mData: AlbumEntry, attentionTV: AppCompatImageView) {
            // Sends the unfollow request for the album's id. On success the list reloads from page
            // one; on failure a toast appears unless the message mentions "No network".
            v.mActivity.sendRequest(false, {
                if(it is EmptyEntity) {
                    if(it.succ) {
                        selectLanUpdateData()
                    }
                }
            }, {
                if(!it.message.orEmpty().contains("No network")) {
                    (v.mActivity as Context).showToast(v.mActivity.getString(R.string.podcast_cancel_attention_failure))
                }
            }, {
            }, v.requestInstance.create(KrorainaService::class.java).cancelAttentionAlbum(CancelAttentionAlbumParameter(mData.id)))
        }

        /**
         * Resets the screen fully and reloads page one. Unlike the refresh listener it also clears
         * mAdapter at once, before the response arrives.
         */
        fun selectLanUpdateData() {
            page = 1
            v.mAdapter.clear()
            v.mAdapterList.clear()
            albumEntryList.clear()
            getData()
        }
    }
}
