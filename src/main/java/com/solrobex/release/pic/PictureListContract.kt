/*
 * Runs the online picture library: a 3-column grid of paged results, a horizontal strip of chosen
 * items, a counter and a confirm button. The chosen items live in the activity's select list,
 * which the strip adapter shares, while PicListAdapter's selectDataList keys them by picId;
 * deleting from the strip updates both, and setSelectedNum refreshes the counter, the button and
 * both lists. getPicSquareData loads 30 items for the current page and keyword; refresh and search
 * reset to page 1 and replace the list, while load-more increments the page and appends. Tapping a
 * picture opens ImagePreviewActivity over the whole loaded list, and confirming returns select
 * with result code 1.
 */
package com.solrobex.release.pic

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.isPicSquare
import com.luck.picture.lib.fork.picId
import com.luck.picture.lib.fork.picSquareTags
import com.solrobex.api.NetImageSelectEntity
import com.solrobex.image.ImagePreviewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.api.KrorainaService
import com.solrobex.api.PicSquareEntity
import com.solrobex.api.PicSquareInfo
import com.solrobex.api.PicSquareParameter
import com.solrobex.release.adapter.CheckedPicListAdapter
import com.solrobex.release.adapter.PicListAdapter

/**
 * 在线图库: 分页浏览、按关键词搜索、最多选 9 张 (含已选的本地图), 确定后把所选交回 (resultCode 1, "select")
 */
class PictureListContract {

    interface PictureListView : BaseContract.BaseView {
        val mActivity: PictureListActivity
        val mBackIV: AppCompatImageView
        val mSearchIV: AppCompatImageView
        val mTopTitleTV: AppCompatTextView
        val mContentET: AppCompatEditText
        val mSearchTV: AppCompatTextView
        val mSmartRefreshLayout: SmartRefreshLayout
        val mEmptyIV: AppCompatImageView
        val mRecyclerView: RecyclerView
        val mCheckedRecyclerView: RecyclerView
        val mPicSelectNumTV: AppCompatTextView
        val mDefineTV: AppCompatTextView
    }

    class PictureListPresenter(val v: PictureListView) : BaseContract.BasePresenter<PictureListView>(v) {

        /**
         * Holds every loaded page in order; it is the grid adapter's backing list, so it is
         * cleared and appended in place and never replaced.
         */
        private val mList = ArrayList<PicSquareInfo>()
        var mAdapter: PicListAdapter? = null
        private var mCheckedAdapter: CheckedPicListAdapter? = null
        /**
         * 1-based page of the last request; it is rolled back on failure so the next load-more
         * asks for the same page again.
         */
        private var page = 1
        /**
         * Empty means no filter: the request then sends null instead of an empty string.
         */
        private var keyword = ""

        override fun onCreateView() {
            mAdapter = PicListAdapter(v.mActivity, mList).also { it.setOnItemClickListener(PreviewClick()) }
            v.mRecyclerView.layoutManager = GridLayoutManager(v.mActivity, 3)
            v.mRecyclerView.adapter = mAdapter
            mCheckedAdapter = CheckedPicListAdapter(v.mActivity, v.mActivity.select).also {
                it.setOnPicDeleteClickListener(object : CheckedPicListAdapter.OnPicDeleteClickListener {
                    override fun onDelete(position: Int, holder: BaseRecyclerViewAdapter.BaseViewHolder) {
                        // removeAt returns the removed media so its picId can be dropped from the
                        // grid's selection map as well; both must change together or the two
                        // selections disagree.
                        val media = v.mActivity.select.removeAt(position)
                        mAdapter?.selectDataList?.remove(media.picId)
                        setSelectedNum()
                    }
                })
            }
            v.mCheckedRecyclerView.layoutManager = LinearLayoutManager(v.mActivity, RecyclerView.HORIZONTAL, false)
            v.mCheckedRecyclerView.adapter = mCheckedAdapter
            v.mSmartRefreshLayout.setOnRefreshListener {
                page = 1
                getPicSquareData()
            }
            v.mSmartRefreshLayout.setOnLoadMoreListener {
                // Incremented before the request; getPicSquareData decrements it again if this
                // page fails.
                page++
                getPicSquareData()
            }
            v.mBackIV.setOnClickListener(this)
            v.mSearchIV.setOnClickListener(this)
            v.mSearchTV.setOnClickListener(this)
            v.mDefineTV.setOnClickListener(this)
            setSelectedNum()
            getPicSquareData()
        }

        fun setSelectedNum() {
            // For example, three chosen items show 3/9; this method only displays the limit, and
            // the confirm button stays disabled while nothing is chosen.
            v.mPicSelectNumTV.text = "${v.mActivity.select.size}/9"
            v.mDefineTV.isEnabled = v.mActivity.select.isNotEmpty()
            mCheckedAdapter?.notifyDataSetChanged()
            mAdapter?.notifyDataSetChanged()
        }

        private fun getPicSquareData() {
            sendRequest(v.mActivity, false, {
                if (it is PicSquareEntity) {
                    if (it.succ) {
                        // Page 1 replaces the list (refresh or new search) and later pages append.
                        // For example, with pages = 4, load-more stays on through page 3 and turns
                        // off once page 4 arrives.
                        if (page == 1) mList.clear()
                        mList.addAll(it.list)
                        mAdapter?.notifyDataSetChanged()
                        v.mSmartRefreshLayout.setEnableLoadMore(page < it.pages)
                    } else {
                        // A failed later page undoes the increment so the next load-more retries
                        // it; page 1 stays at 1.
                        if (page > 1) page--
                        showToast(v.mActivity, it.msg)
                    }
                    // Checked after both success and a reported failure, so an empty first page
                    // shows the empty image.
                    v.mEmptyIV.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }
            }, {
                // Same rollback for a request that produced no response, so the page count stays
                // on the last page that loaded.
                if (page > 1) page--
                v.mEmptyIV.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
            }, {
                // Runs in every case and ends whichever of the refresh or load-more spinners was
                // active.
                v.mSmartRefreshLayout.finishRefresh()
                v.mSmartRefreshLayout.finishLoadMore()
            }, v.mActivity.retrofit.create(KrorainaService::class.java)
                .getPicSquareData(PicSquareParameter(page, 30, keyword.ifEmpty { null })))
        }

        /** 点图片: 全屏预览这一页的图片, 在预览中也可选 (返回 requestCode 1) */
        private inner class PreviewClick : BaseRecyclerViewAdapter.ItemClickListener {
            override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                // Every loaded picture is converted, not just the tapped one, so position indexes
                // straight into images; all four path fields hold the same web-format URL, and
                // picId and tags mark the item as a library picture.
                val images = ArrayList(mList.map { pic ->
                    LocalMedia().apply {
                        path = pic.webformatURL
                        realPath = pic.webformatURL
                        cutPath = pic.webformatURL
                        compressPath = pic.webformatURL
                        width = pic.webformatWidth
                        height = pic.webformatHeight
                        isPicSquare = true
                        picSquareTags = pic.tags
                        picId = pic.id
                    }
                })
                // The grid's selection map goes as JSON and the full chosen list goes separately;
                // the preview's result comes back to the activity under request code 1.
                v.mActivity.startActivityForResult(
                    Intent(v.mActivity, ImagePreviewActivity::class.java)
                        .putExtra("position", position)
                        .putExtra("data", images)
                        .putExtra("select", Gson().toJson(NetImageSelectEntity(mAdapter?.selectDataList ?: LinkedHashMap())))
                        .putExtra("allSelect", ArrayList(v.mActivity.select)), 1
                )
            }
        }

        override fun onClick(view: View?) {
            when (view) {
                v.mBackIV -> v.mActivity.finish()
                // 搜索框与标题互换
                v.mSearchIV -> {
                    // A visible input means search is open, so this tap closes it and brings the
                    // title back; the search button follows the input's visibility.
                    val searching = v.mContentET.visibility == View.VISIBLE
                    v.mContentET.visibility = if (searching) View.GONE else View.VISIBLE
                    v.mSearchTV.visibility = v.mContentET.visibility
                    v.mTopTitleTV.visibility = if (searching) View.VISIBLE else View.GONE
                }
                v.mSearchTV -> {
                    // The trimmed text becomes the new keyword, and blank input clears the filter;
                    // the page resets so the results replace the list.
                    keyword = v.mContentET.text.toString().trim()
                    page = 1
                    getPicSquareData()
                }
                v.mDefineTV -> {
                    // Returns the activity's select list under "select" with result code 1; the
                    // button is only enabled while that list is non-empty.
                    v.mActivity.setResult(1, Intent().putExtra("select", v.mActivity.select))
                    v.mActivity.finish()
                }
            }
        }
    }
}
