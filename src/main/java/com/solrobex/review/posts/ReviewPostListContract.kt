/*
 * Shows the posts named by one review message. On view creation the presenter binds a list adapter
 * to the view's RecyclerView and requests the examine list filtered by the message id. A
 * successful reply replaces the shared list in place and refreshes the adapter, and a failed reply
 * toasts the server message. Two small callable classes route the request's result and error back
 * into the presenter.
 */
package com.solrobex.review.posts

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineExamineParameter
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.MineListEntity
import com.solrobex.review.adapter.ReviewListByTopicAdapter

class ReviewPostListContract {

    interface ReviewPostListView : BaseContract.BaseView {
        val mActivity: ReviewPostListActivity
        val mPostsRV: RecyclerView
        val mMessageId: String
    }

    /**
     * The posts a review message names (its id), each with its audit log.
     */
    class ReviewPostListPresenter(val v: ReviewPostListView) : BaseContract.BasePresenter<ReviewPostListView>(v) {

        /**
         * The adapter is built on this same list, so each reply refills it in place.
         */
        val mList: ArrayList<MineListDataEntity> by lazy { arrayListOf() }

        private val mAdapter: ReviewListByTopicAdapter by lazy { ReviewListByTopicAdapter(mList, v.mActivity) }

        override fun onCreateView() {
            v.mPostsRV.layoutManager = LinearLayoutManager(v.mActivity)
            v.mPostsRV.adapter = mAdapter
            getPosts()
        }

        override fun onClick(view: View) {
        }

        fun getPosts() {
            // Only page 1 is requested, with at most 20 entries. Every other filter is null and id
            // is the message id, so the reply holds just that message's posts. The empty lambda
            // goes in the slot after the error handler.
            sendRequest(v.mActivity, false, PostsResult(this), PostsError(this), {},
                v.requestInstance.create(KrorainaService::class.java).mineExamineList(
                    MineExamineParameter(
                        timeRange = null, timeStringRange = null, page = 1, limit = 20, editorId = null,
                        teamId = null, socialAccountId = null, platform = null, id = v.mMessageId
                    )
                )
            )
        }

        fun onPosts(entity: MineListEntity) {
            if (entity.succ) {
                // Clearing before addAll replaces the old rows, so a repeated load never appends
                // duplicates.
                mList.clear()
                mList.addAll(entity.data.list)
                mAdapter.refreshAdapter(mList)
            } else {
                showToast(v.mActivity, entity.msg)
            }
        }

        fun onPostsError(e: Throwable) {
            // A null message counts as an empty string and still shows the toast. Only a message
            // containing "No network" stays silent.
            if (!(e.message ?: "").contains("No network")) {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }
        }
    }

    class PostsResult(private val presenter: ReviewPostListPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            // A reply of any other type is dropped without a toast.
            if (it is MineListEntity) presenter.onPosts(it)
        }
    }

    class PostsError(private val presenter: ReviewPostListPresenter) : (Throwable) -> Unit {
        override fun invoke(e: Throwable) = presenter.onPostsError(e)
    }
}
