/*
 * Shows a paged list of items waiting for review and lets the reviewer approve an item or send
 * back an opinion. The presenter attaches pull-to-refresh and load-more listeners that both go
 * through getData. getData asks for pages of 10 and appends them to mList, which is the list the
 * adapter displays. Tapping an item opens a topic dialog whose callbacks lead to passReview or
 * sendReviewOpinion. On success, both of those refresh the adapter and update the dialog held in
 * mReviewListByTopicDialog. onCreateView must run before any request, because later code
 * dereferences mAdapter with !!.
 */
package com.solrobex.review

import android.app.Dialog
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AuthAccountHeaderEntity
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListByTopicDataEntity
import com.solrobex.api.MineListByTopicEntity
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.ReviewListParameter
import com.solrobex.api.ReviewParameter
import com.solrobex.player.fragment.other.dialog.DeleteItemDialog
import com.solrobex.review.adapter.ReviewListAdapter
import com.solrobex.review.dialog.ReviewListByTopicDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ReviewListContract {

    interface ReviewListView : BaseContract.BaseView {

        val mActivity: ReviewListActivity

        val mRecyclerView: RecyclerView

        val mRefreshLayout: SmartRefreshLayout

        val mNetworkStatusLayout: LinearLayoutCompat

        val mNoContentLayout: LinearLayoutCompat

        val onScrollListener: RecyclerView.OnScrollListener?
    }

    class ReviewListPresenter(val v: ReviewListView) : BaseContract.BasePresenter<ReviewListView>(v) {

        private var authAccountHeaderEntity: AuthAccountHeaderEntity? = null

        var mAdapter: ReviewListAdapter? = null

        var mReviewListByTopicDialog: ReviewListByTopicDialog? = null

        /**
         * The adapter is built on this same instance, so clear and addAll show up in the list once
         * the adapter is notified.
         */
        val mList: ArrayList<MineListByTopicDataEntity> by lazy {
            ArrayList<MineListByTopicDataEntity>()
        }

        /**
         * The page number starts at 1, and getData treats page 1 as a refresh rather than an
         * append.
         */
        var page: Int = 1

        /**
         * Holds the adapter position of the item whose detail dialog was opened most recently.
         */
        var currPosition: Int = -1

        override fun onCreateView() {
            // A refresh resets to page 1 and empties the list before the request, so the
            // first-page branch in getData fills an empty list instead of duplicating rows.
            v.mRefreshLayout.setOnRefreshListener {
                page = 1
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                getData()
            }
            v.mRefreshLayout.setOnLoadMoreListener {
                // The page is advanced before the request, so getData fetches the next page. A
                // failed load-more steps it back.
                page++
                getData()
            }
            // The adapter has to exist before getData, because the success branch for page 1 calls
            // mAdapter!!.
            initAdapter()
            getData()
        }

        override fun onClick(v: View) {

        }

        fun initAdapter() {
            // The list is cleared so a second call starts empty, even though the new adapter wraps
            // the same instance.
            mList.clear()
            v.mRecyclerView.layoutManager = LinearLayoutManager(v.mActivity)

            mAdapter = ReviewListAdapter(mList)
            // Each detail tap creates a new dialog and replaces the stored reference. The approve
            // callback first shows a confirmation dialog and calls passReview only from its
            // callback. The opinion callback passes the text and the dialog itself straight to
            // sendReviewOpinion.
            mAdapter!!.setOnDetailClickListener(object : ReviewListAdapter.OnDetailClickListener {
                override fun onDetailClick(position: Int, mData: MineListByTopicDataEntity) {
                    currPosition = position
                    mReviewListByTopicDialog =
                        ReviewListByTopicDialog(v.mActivity, { data ->
                            val deleteItemDialog =
                                DeleteItemDialog(v.mActivity) {
                                    passReview(data)
                                }
                            deleteItemDialog.setContentShow(
                                v.mActivity.getString(R.string.review_pass_immediately_publish_tip)
                            )
                            deleteItemDialog.show()
                        }, { data, opinion, mDialog ->
                            sendReviewOpinion(data, opinion, mDialog)
                        })
                    mReviewListByTopicDialog!!.setData(mData)
                    mReviewListByTopicDialog!!.show()
                }
            })

            v.mRecyclerView.adapter = mAdapter
        }

        fun getData() {
            // The no-network layout is hidden at the start of every request and shown again only
            // if this request fails that way.
            v.mNetworkStatusLayout.visibility = View.GONE
            v.mActivity.sendRequest(
                false,
                {
                    if (it is MineListByTopicEntity) {
                        if (it.succ) {
                            // Page 1 notifies the whole data set and ends the refresh. Later pages
                            // go through refreshAdapter and end the load-more.
                            if (page == 1) {
                                page = 1
                                mList.addAll(it.data.list)
                                mAdapter!!.notifyDataSetChanged()
                                v.mRefreshLayout.finishRefresh(true)
                            } else {
                                mList.addAll(it.data.list)
                                if (mAdapter != null) mAdapter!!.refreshAdapter(mList)
                                v.mRefreshLayout.finishLoadMore(true)
                            }
                            // The empty-state layout replaces the refresh layout only when the
                            // list is still empty after the results are appended.
                            if (mList.size > 0) {
                                v.mNoContentLayout.visibility = View.GONE
                                v.mRefreshLayout.visibility = View.VISIBLE
                            } else {
                                v.mNoContentLayout.visibility = View.VISIBLE
                                v.mRefreshLayout.visibility = View.GONE
                            }
                        } else {
                            // A failure reported by the server also undoes the page advance. For
                            // example, a failed load of page 3 leaves page at 2, so the next
                            // load-more asks for page 3 again. Page 1 is never decremented.
                            if (page > 1) page--
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    if (page > 1) page--
                    if ((it.message ?: "").contains("No network")) {
                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                    } else {
                        showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                    }
                },
                {
                    // Both indicators are finished here, so whichever gesture started the request
                    // stops its animation.
                    v.mRefreshLayout.finishLoadMore(true)
                    v.mRefreshLayout.finishRefresh(true)
                },
                v.getRequestInstance().create(KrorainaService::class.java).getReviewList(
                    ReviewListParameter(
                        page,
                        10,
                        KrorainaApplication.userInfoEntity.id
                    )
                )
            )
        }

        /**
         * Returns a new list containing only entities whose pushContents is non-empty, and leaves
         * the input list unchanged. For example, sizes [2, 0, 1] keep the first and third
         * entities.
         */
        fun deleteEmptyData(data: ArrayList<MineListByTopicDataEntity>): ArrayList<MineListByTopicDataEntity> {
            val result = ArrayList<MineListByTopicDataEntity>()
            for (entity in data) {
                if (entity.pushContents.size > 0) result.add(entity)
            }
            return result
        }

        /**
         * Approves one item. The opinion is sent as an empty string, and any null id or name field
         * throws at the !! before the request is built.
         */
        fun passReview(data: MineListDataEntity) {
            v.mActivity.sendRequest(
                false,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            showToast(v.mActivity, v.mActivity.getString(R.string.review_passed))
                            mAdapter!!.notifyDataSetChanged()
                            // The open topic dialog receives the reviewed item so it can update
                            // that entry. This line requires a detail dialog to have been opened
                            // first.
                            mReviewListByTopicDialog!!.updateData(data)
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // Without a network the failure passes silently. Other errors show an
                    // approval-failure toast.
                    if (!(it.message ?: "").contains("No network")) {
                        showToast(
                            v.mActivity,
                            v.mActivity.getString(R.string.review_pass_examine_failure)
                        )
                    }
                },
                {},
                v.getRequestInstance().create(KrorainaService::class.java).passReview(
                    ReviewParameter(
                        data.editorId!!,
                        data.editorNickName!!,
                        data.id!!,
                        data.topicId!!,
                        ""
                    )
                )
            )
        }

        /**
         * Sends the reviewer's opinion through refuseReview, using the same fields as passReview
         * plus the opinion text.
         */
        fun sendReviewOpinion(
            data: MineListDataEntity,
            opinion: String,
            mDialog: Dialog
        ) {
            v.mActivity.sendRequest(
                false,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            showToast(
                                v.mActivity,
                                v.mActivity.getString(R.string.review_opinion_send)
                            )
                            mAdapter!!.notifyDataSetChanged()
                            mReviewListByTopicDialog!!.updateData(data)
                            // The input dialog closes only on success, so after a failure the user
                            // keeps their text and can retry.
                            mDialog.dismiss()
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // As in passReview, network-loss errors show no toast, and other errors show
                    // the post-error message.
                    if (!(it.message ?: "").contains("No network")) {
                        showToast(v.mActivity, v.mActivity.getString(R.string.error_post))
                    }
                },
                {},
                v.mActivity.getRetrofit().create(KrorainaService::class.java).refuseReview(
                    ReviewParameter(
                        data.editorId!!,
                        data.editorNickName!!,
                        data.id!!,
                        data.topicId!!,
                        opinion
                    )
                )
            )
        }

    }
}
