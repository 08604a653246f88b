/*
 * Drives a podcast discovery screen: it loads the user's followed albums and then pages of
 * recommended audio, and builds the screen as a vlayout DelegateAdapter from a list of
 * sub-adapters. A successful album request with at least one album adds a horizontal album row and
 * then calls getAudioList, so the album row always comes first and each audio page is added after
 * it. The presenter holds the page counter, the accumulated audio items and the capped album list,
 * and shares the view's mAdapterList, which both requests append to. Refresh and resetData clear
 * all of that state before requesting albums again, so no rows are repeated. Row callbacks start
 * playback, queue items and start or cancel downloads through shared state in KrorainaApplication
 * and IndexActivity.
 */
package com.solrobex.index.fragment.discover.podcast

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.album.ExploreAlbumActivity
import com.solrobex.api.AlbumEntry
import com.solrobex.api.AttentionListEntry
import com.solrobex.api.AudioInfoEntry
import com.solrobex.api.DiscoverListEntry
import com.solrobex.api.DiscoverListParameter
import com.solrobex.api.DownLoadData
import com.solrobex.api.KrorainaService
import com.solrobex.api.MyAttentionParameter
import com.solrobex.constant.isLogin
import com.solrobex.download.cancelDownload
import com.solrobex.download.download
import com.solrobex.download.downView
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.discover.adapter.BottomAdapter
import com.solrobex.index.fragment.discover.adapter.DiscoverRecommendAdapter
import com.solrobex.index.fragment.discover.adapter.HorizontalAdapter
import com.solrobex.player.PlayerActivity
import com.solrobex.utils.getDownloadPath
import com.solrobex.utils.isFastDoubleClick
import com.solrobex.utils.saveAudioDownLoadInfo
import com.solrobex.utils.saveAudioHistoryInfo
import com.solrobex.utils.saveAudioInfo
import com.solrobex.utils.selectAudioDataIsExist
import com.solrobex.widget.CompletedView
import com.solrobex.widget.MyClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yalantis.ucrop.util.ScreenUtils
import java.util.LinkedList

class PodcastFragmentContract {
    /**
     * The presenter reads and writes the widgets and adapter containers exposed here. The view
     * owns mAdapter and mAdapterList; the presenter fills and clears them.
     */
    interface PodcastFragmentView : BaseContract.BaseView {
        val mGoToAlbum : AppCompatImageView
        val mExploreAlbumIV : AppCompatImageView
        val mRefreshLayout : SmartRefreshLayout
        val mNetworkStatusLayout : LinearLayoutCompat
        val mAttentionRV : RecyclerView
        val mAdapter : DelegateAdapter
        val mFragment : PodcastFragment
        val mAdapterList : LinkedList<DelegateAdapter.Adapter<*>>
        val mFooter : MyClassicsFooter
        val mNodata : View
    }

    /**
     * Keeps the paging and list state for one view and handles refresh, load-more and click events
     * on its widgets.
     */
    class PodcastFragmentPresenter constructor(val v: PodcastFragmentView) : BaseContract.BasePresenter<PodcastFragmentView>(v) {

        /**
         * One-based page number sent with the discover request; load-more raises it and a failed
         * request lowers it again.
         */
        private var page = 1
        /**
         * Holds the audio items of every page loaded so far; a single DiscoverRecommendAdapter is
         * bound to this whole list.
         */
        val data : MutableList<AudioInfoEntry> by lazy {
            mutableListOf<AudioInfoEntry>()
        }
        /**
         * Holds at most the first 10 followed albums and is shown by the HorizontalAdapter row.
         */
        val albumlist : MutableList<AlbumEntry> by lazy {
            mutableListOf<AlbumEntry>()
        }
        /**
         * Set by each successful audio response; false once a page comes back empty, after which
         * load-more no longer requests pages.
         */
        var isHaveMoreData  = true

        override fun onCreateView() {
            v.mRefreshLayout.setDisableContentWhenLoading(true)//在加载数据的时候禁止列表的操作
            v.mRefreshLayout.setDisableContentWhenRefresh(true)//在刷新的时候禁止列表的操作
            initListener()
            // The no-data view shows until an album request succeeds with albums. If the user is
            // not logged in, no request is made and it stays visible.
            v.mNodata.visibility = View.VISIBLE
            v.mRefreshLayout.visibility = View.GONE
            setFooterHeight()
            if (isLogin()){

                getFollowedAlbumList()
            }
        }

        fun initListener(){

            v.mGoToAlbum.setOnClickListener(this)
            v.mExploreAlbumIV.setOnClickListener(this)
            v.mNetworkStatusLayout.setOnClickListener(this)

            // When isHaveMoreData is false, load-more sends no request and page stays unchanged.
            v.mRefreshLayout.setOnLoadMoreListener {
                if (isHaveMoreData) {
                    page++
                    getAudioList()
                }
            }

            v.mRefreshLayout.setOnRefreshListener {

                // Everything is cleared before getFollowedAlbumList because it appends a new album
                // row, and the audio list then appends after it. Leftover adapters would repeat the
                // rows.
                v.mRefreshLayout.setEnableLoadMore(true)
                // Unlike resetData, refresh leaves isHaveMoreData as it is; the next getAudioList
                // response sets it again.
                page = 1
                v.mAdapter.clear()
                v.mAdapterList.clear()
                data.clear()
                getFollowedAlbumList()
            }

        }

        fun getFollowedAlbumList() {

            // Of the three lambdas, the first handles the response, the second handles a thrown
            // error, and the third only ends both loading indicators.
            sendRequest(
                    v.mFragment,
                    false,
                    {
                        if (it is AttentionListEntry) {
                            if (it.succ) {
                                v.mNetworkStatusLayout.visibility = View.GONE
                                albumlist.clear()
                                // An empty followed list shows the no-data view, and no audio is
                                // requested, so recommendations only load when at least one album
                                // is followed.
                                if (it.data.list.size>0) {
                                    // Caps the row at 10 albums; for example, 15 returned albums
                                    // keep indices 0 to 9, and 4 keep all 4.
                                    albumlist.addAll(it.data.list.subList(0,
                                            if (it.data.list.size < 10)  it.data.list.size else 10))

                                    v.mNodata.visibility = View.GONE
                                    v.mRefreshLayout.visibility = View.VISIBLE


                                    // Added before getAudioList runs, so the album row sits above
                                    // the recommendations.
                                    v.mAdapterList.add(HorizontalAdapter(albumlist, LinearLayoutHelper(),v.mFragment))

                                    getAudioList()
                                }else{
                                    v.mNodata.visibility = View.VISIBLE
                                    v.mRefreshLayout.visibility = View.GONE

                                }
                            } else {
                                showToast(v.mFragment.parentActivity, it.msg)
                            }
                        }
                    },
                    {
                        v.mRefreshLayout.finishLoadMore()
                        v.mRefreshLayout.finishRefresh()
                        // An error whose message contains "No network" shows the clickable network
                        // status layout, and a tap on it runs resetData. Any other error only
                        // shows a toast and leaves the layout as it is.
                        when((it.message?:"").contains("No network")){
                            true ->{
                                v.mNetworkStatusLayout.visibility = View.VISIBLE
                                v.mNodata.visibility = View.GONE
                                v.mRefreshLayout.visibility = View.GONE
                            }
                            else ->{
                                showToast(v.mFragment.parentActivity, v.mFragment.getString(R.string.request_failure))
                            }
                        }
                    },
                    {

                        v.mRefreshLayout.finishLoadMore()
                        v.mRefreshLayout.finishRefresh()
                    },
                    v.getRequestInstance().create(KrorainaService::class.java).getMyAttentionList(MyAttentionParameter(0,10))
            )

        }

        fun getAudioList(){

            sendRequest(v.mFragment,
                            false,
                            {
                                if (it is DiscoverListEntry) {
                                    if (it.succ) {
                                        // Both indicators are finished whether the request came
                                        // from a refresh or a load-more.
                                        v.mRefreshLayout.finishRefresh(true)
                                        v.mRefreshLayout.finishLoadMore(true)

                                        // An empty page turns load-more off; refresh and resetData
                                        // turn it back on.
                                        when (it.data.size == 0) {
                                            true -> v.mRefreshLayout.setEnableLoadMore(false)
                                            else -> {}
                                        }

                                        // After a non-empty later page, the adapters are rebuilt
                                        // as the album row plus one recommendation adapter over
                                        // all of data. For example, page 2 with 10 items ends as
                                        // the album row and one adapter over 20 items. A later
                                        // page that comes back empty keeps the existing adapters
                                        // and only appends the bottom marker.
                                        when (page > 1 && it.data.size > 0) {
                                            true -> {
                                                v.mAdapterList.clear()
                                                v.mAdapter.clear()
                                                v.mAdapterList.add(HorizontalAdapter(albumlist, LinearLayoutHelper(),v.mFragment))
                                            }
                                            else -> {}
                                        }

                                        if (it.data.size > 0) {
                                            data.addAll(it.data)
                                            // The adapter receives the shared data list itself, so
                                            // later pages added to data are shown by whichever
                                            // adapter is currently set.
                                            v.mAdapterList.add(DiscoverRecommendAdapter(data, LinearLayoutHelper(),5).apply {
                                                setOnMyItemClickListener(object : DiscoverRecommendAdapter.MyItemClickListener{
                                                    override fun onMyItemClickListener(position: Int, mData: List<AudioInfoEntry>) {
                                                        // A tap on the item that is already playing only
                                                        // opens PlayerActivity, so playback is not
                                                        // restarted.
                                                        KrorainaApplication.waitingForPlayList = false
                                                        if (IndexActivity.mMusicManager!!.isPlaying) {
                                                            if (KrorainaApplication.currAudioInfoEntry!!.id == mData[position].id) {
                                                                v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, PlayerActivity::class.java))
                                                                return
                                                            }
                                                        }
                                                        // The order is: record the previous entry, pause it,
                                                        // switch currAudioInfoEntry, then play. playMedia
                                                        // runs after the current entry has been replaced.
                                                        IndexActivity.mInstance.setOldAudioInfoEntry(KrorainaApplication.currAudioInfoEntry)
                                                        IndexActivity.mInstance.pauseMedia()
                                                        KrorainaApplication.currAudioInfoEntry = mData[position]
                                                        IndexActivity.mInstance.playMedia()
                                                        // Rebinds every row, not just the tapped one.
                                                        v.mAdapter.notifyDataSetChanged()
                                                        v.mFragment.showSmallPlayer()
                                                        saveAudioHistoryInfo()
                                                        KrorainaApplication.mInstance.startTimer()
                                                        // Runs after currAudioInfoEntry has been set, so the
                                                        // footer can now grow to 90dp.
                                                        setFooterHeight()
                                                    }
                                                })
                                                setOnAddClickListener(object :DiscoverRecommendAdapter.AddClickListener{
                                                    override fun onAddClickListener(position: Int, mData: List<AudioInfoEntry>,add: AppCompatImageView) {

                                                        // The item is stored and queued only when it is not
                                                        // already saved; repeat taps on a saved item do
                                                        // nothing.
                                                        if (selectAudioDataIsExist(mData[position].id) == false){
                                                            add.setImageResource(R.mipmap.icon_player_added)
                                                            saveAudioInfo(mData[position])
                                                            // Adds the item to IndexActivity's audio map under
                                                            // its id and appends its id to the waiting-to-play
                                                            // id list.
                                                            IndexActivity.mAudioList.put(mData[position].id, mData[position])
                                                            IndexActivity.mWaitingForPlayId.add(mData[position].id)
                                                        }
                                                    }

                                                })
                                                setOnDownLoadClickListener(object :DiscoverRecommendAdapter.DownLoadClickListener{
                                                    override fun onDownLoadClickListener(position: Int, mData: List<AudioInfoEntry>, downloadIV: AppCompatImageView, completedView: CompletedView, isDownloading: Boolean) {

                                                        // The row reports whether its item is downloading,
                                                        // and the tap either cancels that download or starts
                                                        // one.
                                                        when(isDownloading){
                                                            true ->{

                                                                cancelDownload(mData[position].id)
                                                                // Resets the progress view to 0 and hides it, then
                                                                // puts back the plain download icon.
                                                                completedView.setProgress(0)
                                                                completedView.visibility = View.GONE
                                                                downloadIV.setImageResource(R.mipmap.icon_player_download)

                                                            }
                                                            false ->{

                                                                // The download setup in this block runs only inside
                                                                // the callback given to checkChannelItemState.
                                                                IndexActivity.mInstance.checkChannelItemState(mData[position].id) {

                                                                    downloadIV.setImageResource(R.mipmap.icon_player_downloading)
                                                                    // Registers this row's progress view in downView
                                                                    // under the audio id, then shows it.
                                                                    downView[mData[position].id!!] = completedView
                                                                    downView[mData[position].id!!]!!.visibility = View.VISIBLE

                                                                    val path = getDownloadPath(mData[position], v.mFragment.parentActivity)
                                                                    // The path is recorded in mAudioDownloadList and on
                                                                    // the item before the download starts; the second
                                                                    // download lambda removes the entry again.
                                                                    KrorainaApplication.mAudioDownloadList!![mData[position].id] = path
                                                                    mData[position].downloadPath = path

                                                                    download(v.mFragment.parentActivity,
                                                                            DownLoadData(mData[position].resourceUrl!!, path, mData[position].id!!),
                                                                            {

                                                                                v.mAdapter.notifyDataSetChanged()
                                                                                // The first download lambda rebinds the list and
                                                                                // saves the item's download info.
                                                                                saveAudioDownLoadInfo(mData[position])
                                                                            },
                                                                            {

                                                                                KrorainaApplication.mAudioDownloadList!!.remove(mData[position].id)
                                                                                v.mAdapter.notifyDataSetChanged()
                                                                            })
                                                                }
                                                            }
                                                        }
                                                    }

                                                })
                                            })
                                            // A non-empty page means another page may exist, so
                                            // load-more keeps requesting.
                                            isHaveMoreData = true
                                        } else {

                                            isHaveMoreData = false
                                            // Appended once when a page returns no items, after
                                            // whatever rows are already in the list.
                                            v.mAdapterList.add(BottomAdapter("BOTTOM", LinearLayoutHelper()))
                                        }

                                        // 1.同步列表和适配器
                                        v.mAdapter.setAdapters(v.mAdapterList)

                                        //2.刷新数据
                                        v.mAdapter.notifyDataSetChanged()
                                    } else {
                                        showToast(v.mFragment.parentActivity, it.msg)
                                    }
                                }
                            },
                            {
                                v.mRefreshLayout.finishLoadMore()
                                v.mRefreshLayout.finishRefresh()
                                when((it.message?:"").contains("No network")){
                                    true ->{
                                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                                        v.mNodata.visibility = View.GONE
                                        v.mRefreshLayout.visibility = View.GONE
                                    }
                                    else ->{
                                        // Steps page back by one, so the next load-more asks for
                                        // the same page again.
                                        page--
                                        showToast(v.mFragment.parentActivity, v.mFragment.getString(R.string.request_failure))
                                    }
                                }

                            },
                            {
                                v.mRefreshLayout.finishLoadMore()
                                v.mRefreshLayout.finishRefresh()
                            },
                            v.getRequestInstance().create(KrorainaService::class.java).getDiscoverList(DiscoverListParameter(page, 10)))


        }

        /**
         * A full reset: it restores load-more and isHaveMoreData, returns to page 1, and clears
         * adapters and items before requesting albums again. The network status layout calls it.
         */
        fun resetData(){

            v.mRefreshLayout.setEnableLoadMore(true)
            isHaveMoreData  = true
            page = 1
            v.mAdapter.clear()
            v.mAdapterList.clear()
            data.clear()
            getFollowedAlbumList()
        }

        /**
         * Rebinds all rows and restarts the application timer when the user is logged in.
         */
        fun updateData(){

            v.mAdapter.notifyDataSetChanged()
            when(isLogin()){
                true -> KrorainaApplication.mInstance.startTimer()
                else -> {}
            }
        }

        fun setFooterHeight(){
            // The footer grows only when an audio entry is current and the footer is shorter than
            // 90dp. For example, on a density-3 screen 90dp is 270px, so a 0px or 150px footer is
            // set to 270px, and a 270px footer is left unchanged.
            when(KrorainaApplication.currAudioInfoEntry != null && v.mFooter.height<ScreenUtils.dip2px(v.mFragment.parentActivity, 90.toFloat())){
                true -> {
                    val footerParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(v.mFragment.parentActivity, 90.toFloat()))
                    v.mFooter.layoutParams = footerParams
                }
                else -> {}
            }
        }

        /**
         * Both album icons open ExploreAlbumActivity unless isFastDoubleClick reports a rapid
         * repeat tap. A tap on the network status layout reloads everything.
         */
        override fun onClick(view: View?) {

            when(view){
                v.mGoToAlbum -> {
                    when(isFastDoubleClick()){
                        false ->{
                            v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, ExploreAlbumActivity::class.java))
                        }
                        else -> {}
                    }
                }
                v.mExploreAlbumIV ->{
                    when(isFastDoubleClick()){
                        false ->{
                            v.mFragment.parentActivity.startActivity(Intent(v.mFragment.parentActivity, ExploreAlbumActivity::class.java))
                        }
                        else -> {}
                    }
                }
                v.mNetworkStatusLayout->{
                    resetData()
                }
            }
        }
    }
}
