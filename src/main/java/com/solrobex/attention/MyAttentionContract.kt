/*
 * Shows the albums the user follows in one vlayout list that pages by offset. The presenter owns
 * `data`, the same list instance handed to MyAttentionAdapter, so every load or unfollow edits it
 * in place and then calls updateUI. Refresh and load-more listeners call getData with fromStart
 * true or false. The adapter's row and long-press listeners lead to openAlbum and
 * askCancelAttention, and a confirmed dialog leads on to cancelAttention. The four small listener
 * classes each forward one callback to one presenter method.
 */
package com.solrobex.attention

import android.content.Intent
import android.view.View
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.solrobex.R
import com.solrobex.album.ALBUM_ENTRY
import com.solrobex.album.AlbumDetailActivity
import com.solrobex.api.AlbumEntry
import com.solrobex.api.AttentionListEntry
import com.solrobex.api.CancelAttentionAlbumParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MyAttentionParameter
import com.solrobex.attention.adapter.MyAttentionAdapter
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import java.util.LinkedList

/**
 * The followed albums, ten at a time; a row opens its album, a long press unfollows it after asking.
 */
class MyAttentionContract {
    /**
     * The host screen supplies the refresh layout, the list of sub-adapters and the delegate that
     * draws them.
     */
    interface MyAttentionView : BaseContract.BaseView {
        val mRefreshLayout: RefreshLayout
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
        val mActivity: MyAttentionActivity
    }

    /**
     * `data` is a val, so it is never replaced. The adapter keeps reading this same list and sees
     * each change once updateUI runs.
     */
    class MyAttentionPersenter(val v: MyAttentionView) : BaseContract.BasePresenter<MyAttentionView>(v) {
        val data = mutableListOf<AlbumEntry>()

        /** Unfollowed here; when above 0 the podcast page reloads its followed albums on leaving. */
        var deleteAttentionNum = 0

        /**
         * Wires both refresh callbacks and registers the single album adapter with its two
         * listeners. The first page is requested only after the delegate holds that adapter.
         */
        override fun onCreateView() {
            v.mRefreshLayout.setOnRefreshListener(AttentionRefresh(this))
            v.mRefreshLayout.setOnLoadMoreListener(AttentionLoadMore(this))
            v.mAdapterList.add(MyAttentionAdapter(data, LinearLayoutHelper()).apply {
                setOnAlbumDetailListener(AlbumOpen(this@MyAttentionPersenter))
                setOnDeleteAlbumListener(AlbumDelete(this@MyAttentionPersenter))
            })
            v.mAdapter.setAdapters(v.mAdapterList)
            getData(true)
        }

        /**
         * Pages by offset rather than page number. With fromStart the offset is 0. Otherwise it is
         * data.size: after two full pages of 10 the offset is 20, so the next request asks for
         * rows 20 to 29. Responses of any other type are ignored.
         */
        fun getData(fromStart: Boolean) {
            sendRequest(v.mActivity, false, {
                if (it is AttentionListEntry) {
                    if (it.succ) {
                        // The list is cleared only inside the success branch, so a failed refresh
                        // keeps showing the previous rows.
                        if (fromStart) data.clear()
                        data.addAll(it.data.list)
                        // 10 is the requested page size. A page of 7 turns load-more off. A full
                        // page of 10 leaves it on, and the next request, if it returns nothing,
                        // turns it off.
                        v.mRefreshLayout.setEnableLoadMore(it.data.list.size >= 10)
                        updateUI()
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, {
                // Both spinners are stopped here because the failure may belong to either a
                // refresh or a load-more.
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
            }, {
                v.mRefreshLayout.finishRefresh()
                v.mRefreshLayout.finishLoadMore()
            }, v.getRequestInstance().create(KrorainaService::class.java)
                .getMyAttentionList(MyAttentionParameter(if (fromStart) 0 else data.size, 10)))
        }

        override fun onClick(view: View?) {}

        /**
         * Runs after every change to `data`: a page arriving or an album being unfollowed.
         */
        fun updateUI() {
            // the delegate counts its rows when its adapters are set, so they are set again
            v.mAdapter.setAdapters(v.mAdapterList)
            v.mAdapter.notifyDataSetChanged()
        }

        /**
         * Passes the whole entry, plus the isPersonalEnter flag, to the album screen.
         */
        fun openAlbum(album: AlbumEntry) {
            v.mActivity.startActivity(Intent(v.mActivity, AlbumDetailActivity::class.java)
                .putExtra(ALBUM_ENTRY, album).putExtra("isPersonalEnter", true))
        }

        /**
         * No request is sent here. Only the dialog's confirm callback calls cancelAttention.
         */
        fun askCancelAttention(album: AlbumEntry) {
            DeleteItemDialog(v.mActivity) { cancelAttention(album) }.show()
        }

        /**
         * Removes the entry by equality, not by position, so a list reloaded while the request was
         * pending still loses that album if it is present. Because paging uses data.size as its
         * offset, each removal also lowers the next load-more offset by one.
         */
        fun cancelAttention(album: AlbumEntry) {
            sendRequest(v.mActivity, false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        data.remove(album)
                        deleteAttentionNum++
                        updateUI()
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.podcast_cancel_attention_failure))
            }, {
            }, v.getRequestInstance().create(KrorainaService::class.java)
                .cancelAttentionAlbum(CancelAttentionAlbumParameter(album.id)))
        }
    }

    class AttentionRefresh(private val presenter: MyAttentionPersenter) : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) = presenter.getData(true)
    }

    class AttentionLoadMore(private val presenter: MyAttentionPersenter) : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) = presenter.getData(false)
    }

    /**
     * The position indexes the list that the adapter passes in, not the presenter's field
     * directly.
     */
    class AlbumOpen(private val presenter: MyAttentionPersenter) : MyAttentionAdapter.AlbumDetailClickListener {
        override fun onAlbumDetailClick(position: Int, mData: MutableList<AlbumEntry>) = presenter.openAlbum(mData[position])
    }

    class AlbumDelete(private val presenter: MyAttentionPersenter) : MyAttentionAdapter.DeleteAlbumListener {
        override fun onDeleteAlbumClick(position: Int, mData: MutableList<AlbumEntry>) = presenter.askCancelAttention(mData[position])
    }
}
