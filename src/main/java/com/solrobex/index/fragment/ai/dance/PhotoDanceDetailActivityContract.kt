/*
 * Shows finished dance videos one per page in a swipeable pager, starting at the record the caller
 * chose, and loads more records as the user nears the end. onCreateView keeps only records with
 * status "SUCCEEDED", moves the chosen position to match, and wires the pager to a page-change
 * callback. That callback starts the video on the new page and may call getList. getList shares
 * mRecordList and page with the callback: it moves page back when a request fails or returns an
 * empty page, and adds only finished records.
 */
package com.solrobex.index.fragment.ai.dance

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.JzvdStd
import com.solrobex.R
import com.solrobex.api.AiPhotoDanceRecordInfo
import com.solrobex.api.AiPhotoDanceRecordResp
import com.solrobex.api.KrorainaService
import com.solrobex.api.TemplateListParameter
import com.solrobex.index.fragment.ai.dance.adapter.PhotoDanceDetailAdapter
import com.solrobex.widget.AiVideoPlayer
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PhotoDanceDetailActivityContract {

    interface PhotoDanceDetailActivityView : BaseContract.BaseView {
        val mActivity: PhotoDanceDetailActivity
        val mRecordList: ArrayList<AiPhotoDanceRecordInfo>

        val mRecordChoosePosition: Int

        val page: Int
    }

    class PhotoDanceDetailActivityPresenter(val v: PhotoDanceDetailActivityView) : BaseContract.BasePresenter<PhotoDanceDetailActivityView>(v) {

        /**
         * Number of unfinished records that sit before the chosen position; it is subtracted from
         * the position once filtering is done.
         */
        private var mLoadingCount = 0
        private lateinit var mRecordList: ArrayList<AiPhotoDanceRecordInfo>
        private var mRecordChoosePosition = v.mRecordChoosePosition

        private var page = 1

        override fun onCreateView() {
            this.v.mActivity.findViewById<AppCompatImageView>(R.id.backView).setOnClickListener(this)
            this.page = this.v.page
            // Only finished records are shown, so the chosen position skips the unfinished ones before it
            mRecordList = this.v.mRecordList.filterIndexed { index, it ->
                if (it.status != "SUCCEEDED") {
                    // Strictly before: if the chosen record is itself unfinished, it is dropped
                    // and the same position then points at the next finished record.
                    if (mRecordChoosePosition > index) {
                        mLoadingCount++
                    }
                }
                it.status == "SUCCEEDED"
            }.toCollection(ArrayList<AiPhotoDanceRecordInfo>())
            // Example: statuses [SUCCEEDED, RUNNING, SUCCEEDED] with chosen position 2 gives a
            // count of 1, so the pager opens at index 1 of the two-item list.
            mRecordChoosePosition -= mLoadingCount
            this.v.mActivity.findViewById<ViewPager2>(R.id.viewPager).adapter = PhotoDanceDetailAdapter(this.v.mActivity, mRecordList, mRecordChoosePosition)
            this.v.mActivity.findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
            this.v.mActivity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(mRecordChoosePosition, false)
            this.v.mActivity.findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Stops any playing video before the new page's player starts, so that only
                    // one plays.
                    JzvdStd.releaseAllVideos()
                    if (mRecordList.isNotEmpty()) {
                        // Finds the page whose tag equals the record object, so the adapter must
                        // tag each page view with its record.
                        val view = this@PhotoDanceDetailActivityPresenter.v.mActivity.findViewById<ViewPager2>(R.id.viewPager).findViewWithTag<View>(mRecordList[position])
                        view.findViewById<AiVideoPlayer>(R.id.videoView).startVideo()
                        // 加载更多
                        if (position == mRecordList.size - 3) {
                            // page is raised before the request, and each failure branch in
                            // getList lowers it again.
                            page++
                            getList()
                        }
                    }
                }
            })
        }

        override fun onClick(v: View) {
            if (v == this.v.mActivity.findViewById<AppCompatImageView>(R.id.backView)) {
                this.v.mActivity.onBackPressedDispatcher.onBackPressed()
            }
        }

        private fun getList() {
            sendRequest(this.v.mActivity, false, {
                if (it is AiPhotoDanceRecordResp) {
                    // A response counts as good only when code is 200 and succ is set; anything
                    // else takes the error branch.
                    if (it.code == 200 && it.succ) {
                        val list = it.data.list.filter {
                            it.status == "SUCCEEDED"
                        }
                        // If the page had records but none finished, page stays raised, so the
                        // next trigger asks for the page after it.
                        if (list.isNotEmpty()) {
                            mRecordList.addAll(list)
                            (this.v.mActivity.findViewById<ViewPager2>(R.id.viewPager).adapter as PhotoDanceDetailAdapter).refreshAdapter(mRecordList)
                        } else if (it.data.list.isEmpty()) {
                            // Step the page back when the page came back empty, so the next
                            // trigger asks for the same page again.
                            page--
                        }
                    } else {
                        page--
                        this.v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                // Request failure: page is rolled back so the same page is asked for again later.
                page--
            }, {
                // Stops both the refresh and the load-more indicators.
                this.v.mActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                this.v.mActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }, v.getRequestInstance().create(KrorainaService::class.java).getVideoHistoryList(
                mTemplateListParameter = TemplateListParameter(page, 10)
            ))
        }

    }

}
