/*
 * Shows the YouTube comments of one post as a paged list and lets the user sign comments as
 * handled, undo that, reply, open a reply thread or delete a comment. The presenter builds the
 * adapter over its own `data` list and sends each request through `sendRequest`. Each success
 * callback changes the list, the adapter's id lists and the dealt and not-dealt counters together.
 * Batch mode is switched by the text of `mOperateTV`, which shows or hides the operate bar and the
 * row checkboxes.
 */
package com.solrobex.message.comment.list

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.CommentBatchDealEntity
import com.solrobex.api.CommentBatchParameter
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.CommentToPostDetailParameter
import com.solrobex.api.DealMessageParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.YouTubeCommentListEntity
import com.solrobex.api.YouTubeCommentPostsParameter
import com.solrobex.api.YouTubeNewestCommentInfo
import com.solrobex.message.comment.adapter.YouTubeOneLevelCommentAdapter
import com.solrobex.message.comment.detail.CommentDetailActivity
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

/**
 * Groups the presenter and the view interface that it drives.
 */
class YouTubeCommentListContract {

    /**
     * Owns the list data and the counters, and handles every click in the operate bar through its
     * own `onClick`.
     */
    class YouTubeCommentListPresenter(val v: YouTubeCommentListView) :
        BaseContract.BasePresenter<YouTubeCommentListView>(v), View.OnClickListener {

        /**
         * Created in `initAdapter`; all later uses go through `?.`, so they do nothing until it
         * exists.
         */
        var mAdapter: YouTubeOneLevelCommentAdapter? = null

        /**
         * Set from the server on each page load, then changed locally by single and batch signing
         * and by deletes, so they stay in step without a reload.
         */
        var notDealNum = 0
        var dealNum = 0
        /**
         * Server total of comments, used to choose the empty view and to test whether every
         * comment is dealt or none is; a delete lowers it by one.
         */
        var total = 0

        /**
         * Assigned in the `init` block because its text needs a string resource from the activity.
         */
        private val loadDialog: LoadingFragmentDialog

        /**
         * Next page to ask for; it only moves forward after a non-empty page of at most 20 items.
         */
        var mPage = 1
        /**
         * The same list object is handed to the adapter, so changes made here appear after a
         * `notifyDataSetChanged`.
         */
        val data: MutableList<YouTubeNewestCommentInfo> by lazy { mutableListOf<YouTubeNewestCommentInfo>() }
        val deleteList: ArrayList<YouTubeNewestCommentInfo> by lazy { ArrayList<YouTubeNewestCommentInfo>() }

        /**
         * Row last opened in the detail screen; when `isGetMultiPageData` is set, `getCommentData`
         * uses it to scroll back near that row.
         */
        var clickPosition = -1

        /**
         * Listeners are set up before the adapter and before the first load, so that the rows and
         * the load-more callback have somewhere to go.
         */
        override fun onCreateView() {
            v.mOperateTV.setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV).setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV).setOnClickListener(this)
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentDeleteTV).setOnClickListener(this)

            // Pull-to-refresh is off and only load-more is used, so `finishRefresh` later does
            // nothing in practice.
            v.mRefreshLayout.setDisableContentWhenLoading(true)
            v.mRefreshLayout.setEnableRefresh(false)    //不支持下拉刷新
            v.mOperateView.findViewById<AppCompatTextView>(R.id.commentDeleteTV).visibility = View.GONE

            //initAdapter
            initAdapter()

            //加载更多
            v.mRefreshLayout.setOnLoadMoreListener { getCommentData() }

            // When the view reports `isRefreshed`, the post is signed as read before the first
            // page is requested.
            if (v.isRefreshed) {
                youTubeCommentPostSign()
            }
            getCommentData()
        }

        /**
         * 初始化 Adapter
         */
        fun initAdapter() {
            // The adapter receives the activity as an `RxAppCompatActivity`, so the view's
            // activity must be of that type or this cast throws.
            v.mRecyclerView.layoutManager = LinearLayoutManager(v.mActivity)
            mAdapter =
                YouTubeOneLevelCommentAdapter(data, v.mActivity as RxAppCompatActivity, false)
            mAdapter!!.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    // A row opens the detail screen only when it has replies; a click on a row
                    // with zero replies does nothing.
                    if (data[position].totalReplyCount > 0) {
                        // The chosen row is stored both in the adapter and in `clickPosition`, for
                        // scroll restore.
                        mAdapter!!.choosePosition = position
                        clickPosition = position
                        startActivityWithExtras(
                            v.mActivity as AppCompatActivity,
                            CommentDetailActivity::class.java,
                            "commentPlatformType" to "GOOGLE",
                            "youtubeCommentContent" to data[position],
                            "postId" to v.mPostId
                        )
                    }
                }
            })
            // Reply, sign and delete events from a row come back as positions into `data` and are
            // sent on to the matching method here.
            mAdapter!!.setOnReplyCommentListener(object :
                YouTubeOneLevelCommentAdapter.ReplyCommentListener {
                override fun onReplyCommentListener(position: Int) {
                    startActivityWithExtras(
                        v.mActivity as AppCompatActivity,
                        ReplyCommentActivity::class.java,
                        "commentPlatformType" to "GOOGLE",
                        "youtubeCommentContent" to data[position],
                        "postId" to v.mPostId
                    )
                }
            })
            mAdapter!!.setOnSignDealListener(object : YouTubeOneLevelCommentAdapter.SignDealListener {
                override fun onSignDealListener(position: Int) {
                    signYouTubeCommentDeal(position)
                }
            })
            mAdapter!!.setOnDeleteCommentListener(object :
                YouTubeOneLevelCommentAdapter.DeleteCommentListener {
                override fun onDeleteCommentListener(position: Int) {
                    deleteYouTubeComment(position)
                }
            })
            v.mRecyclerView.adapter = mAdapter
        }

        /**
         * 按参数值类型写入 Intent 后启动页面
         */
        private fun startActivityWithExtras(
            activity: AppCompatActivity,
            cls: Class<*>,
            vararg pairs: Pair<String, Any?>
        ) {
            // Each value is placed by the first `when` branch that matches its runtime type. A
            // null, or a value of any type not listed, adds no extra. An array whose element type
            // is not one of the three checked adds nothing either.
            val intent = Intent(activity, cls)
            for ((key, second) in pairs) {
                when (second) {
                    is Int -> intent.putExtra(key, second)
                    is Long -> intent.putExtra(key, second)
                    is CharSequence -> intent.putExtra(key, second)
                    is String -> intent.putExtra(key, second)
                    is Float -> intent.putExtra(key, second)
                    is Double -> intent.putExtra(key, second)
                    is Char -> intent.putExtra(key, second)
                    is Short -> intent.putExtra(key, second)
                    is Boolean -> intent.putExtra(key, second)
                    is Serializable -> intent.putExtra(key, second)
                    is Bundle -> intent.putExtra(key, second)
                    is Parcelable -> intent.putExtra(key, second)
                    is Array<*> -> when {
                        // Typed arrays are stored as `Serializable` and not with the typed array
                        // overloads.
                        second.isArrayOf<CharSequence>() -> intent.putExtra(key, second as Serializable)
                        second.isArrayOf<String>() -> intent.putExtra(key, second as Serializable)
                        second.isArrayOf<Parcelable>() -> intent.putExtra(key, second as Serializable)
                    }
                    is IntArray -> intent.putExtra(key, second)
                    is LongArray -> intent.putExtra(key, second)
                    is FloatArray -> intent.putExtra(key, second)
                    is DoubleArray -> intent.putExtra(key, second)
                    is CharArray -> intent.putExtra(key, second)
                    is ShortArray -> intent.putExtra(key, second)
                    is BooleanArray -> intent.putExtra(key, second)
                }
            }
            // Started from the activity passed in, not through the view.
            activity.startActivity(intent)
        }

        /**
         * Requests page `mPage` with a page size of 20 for `mPostId` and appends the result to
         * `data`; it does not clear the list, so `resetData` has to do that first.
         */
        fun getCommentData() {

            v.mActivity.sendRequest(false, {
                // Only a `YouTubeCommentListEntity` response is handled; any other type is ignored
                // without a message.
                if (it is YouTubeCommentListEntity) {
                    if (it.succ) {
                        notDealNum = it.data.notDeal
                        dealNum = it.data.isDeal
                        total = it.data.pageResult.total
                        if (it.data.pageResult.list.isNotEmpty()) {
                            data.addAll(it.data.pageResult.list)

                            //加载更多时，批量选择装载全部评论ID
                            for (item in it.data.pageResult.list) {
                                // Only comments with `enableInteraction` can be selected. An id is
                                // added once, and because of `== false` nothing is added while the
                                // adapter or its list is null.
                                if (item.enableInteraction && mAdapter?.allOptionalCommentIdList?.contains(
                                        item.id
                                    ) == false
                                ) {
                                    mAdapter?.allOptionalCommentIdList?.add(item.id)
                                }
                            }

                            // When "select all" is checked, the selection is rebuilt from every
                            // selectable id, so the rows that just loaded start out selected.
                            if (v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked) {
                                mAdapter?.selectCommentIdList?.clear()
                                mAdapter?.allOptionalCommentIdList?.let { allIds ->
                                    mAdapter?.selectCommentIdList?.addAll(allIds)
                                }
                            }
                        }
                        mAdapter?.notifyDataSetChanged()
                        // For example, 20 items move page 3 to 4, but 0 items keep page 3, so the
                        // next load-more asks for the same page again.
                        if (it.data.pageResult.list.size in 1..20) {
                            mPage++
                        }
                        // Needs `clickPosition` to be at least 1 and inside the list; it scrolls
                        // to the row above it and then clears the flag so this runs only once.
                        if (isGetMultiPageData && data.size > clickPosition && (clickPosition - 1) >= 0) {
                            v.mRecyclerView.scrollToPosition(clickPosition - 1)
                            isGetMultiPageData = false
                        }


                        // The empty image is chosen from the server total, not from the size of
                        // the local list.
                        if (total == 0) {
                            v.mRefreshLayout.visibility = View.GONE
                            v.mEmptyIV.visibility = View.VISIBLE
                        } else {
                            v.mEmptyIV.visibility = View.GONE
                            v.mRefreshLayout.visibility = View.VISIBLE
                        }

                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {

            }, {
                // The third callback is where the load-more spinner stops.
                v.mRefreshLayout.finishLoadMore()
                v.mRefreshLayout.finishRefresh()
            },
                v.getRequestInstance().create(KrorainaService::class.java).getYouTubeCommentList(
                    YouTubeCommentPostsParameter(
                        mPage, "20", null, null, null,
                        null, null, "0", v.mPostId
                    )
                )
            )
        }

        /**
         * Set when `getCommentData` should scroll back near `clickPosition` after loading.
         */
        var isGetMultiPageData = false

        /**
         * Clears the rows and restarts at page 1. The adapter's id lists are left as they are.
         */
        fun resetData() {
            data.clear()
            mPage = 1
            getCommentData()
        }

        /**
         * 帖子阅读签收
         */
        fun youTubeCommentPostSign() {
            // On success, a string event is posted on the default EventBus so that subscribers can
            // update the read state of the post.
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity && it.succ) {
                    //发送帖子阅读签收成功通知
                    EventBus.getDefault().post("updateYouTubeCommentPostReadState")
                }
            }, {

            }, {

            },
                v.getRequestInstance().create(KrorainaService::class.java).youTubeCommentPostSign(
                    CommentToPostDetailParameter(
                        v.mPostId
                    )
                )
            )
        }

        /**
         * 签收处理评论
         */
        fun signYouTubeCommentDeal(position: Int) {
            // The item is read before the request starts, so the success callback flips that
            // object even if the list changes in the meantime.
            val item = data[position]
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        // For example, dealt 3 and not dealt 7 of 10: signing an undealt item
                        // gives 4 and 6, and undoing it gives 3 and 7 again.
                        if (item.isDeal) {
                            item.isDeal = false
                            dealNum--
                            notDealNum++
                        } else {
                            item.isDeal = true
                            dealNum++
                            notDealNum--
                        }
                        // The events are posted only when every comment or no comment is dealt,
                        // which is when the dealt or not-dealt lists need to refresh.
                        if (dealNum == total) {    //更新已处理评论数据
                            EventBus.getDefault().post("updateDealData")
                        }
                        if (notDealNum == total) {   //更新未处理评论数据
                            EventBus.getDefault().post("updateNoDealData")
                        }
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                // The second callback covers a failed request, apart from a response with `succ`
                // false.
                v.mActivity.showToast(v.mActivity.getString(R.string.comment_sign_failure))
            }, {

            },
                v.getRequestInstance().create(KrorainaService::class.java).signYouTubeCommentDeal(
                    DealMessageParameter(
                        data[position].id, !data[position].isDeal
                    )
                )
            )
        }

        /**
         * 删除
         */
        fun deleteYouTubeComment(position: Int) {
            // The dialog is shown before the request and closed in the third callback, after the
            // response and after a failure alike.
            loadDialog.show(v.mActivity.supportFragmentManager, "Loading")
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity) {
                    if (it.succ) {
                        // The state event is posted before the row is removed, because it reads
                        // `totalReplyCount` from the row still at `position`.
                        EventBus.getDefault().post(
                            CommentStateEntry(
                                "", false, 3,
                                "GOOGLE", v.mPostId, data[position].totalReplyCount,
                                true
                            )
                        )
                        // The id leaves both adapter lists, so neither "select all" nor a batch
                        // request can still include the removed comment.
                        val removed = data.removeAt(position)
                        mAdapter?.allOptionalCommentIdList?.remove(removed.id)
                        mAdapter?.selectCommentIdList?.remove(removed.id)
                        // The total and the counter matching the removed comment's state each drop
                        // by one, which keeps dealt plus not dealt equal to the total.
                        total--
                        if (removed.isDeal) dealNum-- else notDealNum--
                        mAdapter?.notifyDataSetChanged()
                        v.mActivity.showToast(v.mActivity.getString(R.string.comment_delete_success))
                        // Uses the local list size here, whereas a page load checks the server
                        // total.
                        if (data.size == 0) {
                            v.mRefreshLayout.visibility = View.GONE
                            v.mEmptyIV.visibility = View.VISIBLE
                        }

                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.comment_delete_failure))
            }, {
                loadDialog.dismiss()
            },
                v.getRequestInstance().create(KrorainaService::class.java).deleteYouTubeComment(
                    CommentToPostDetailParameter(data[position].id)
                )
            )
        }

        /**
         * 清除批量状态
         */
        fun clearOperateState() {
            // Leaves batch mode and empties the selection but does not redraw; callers must call
            // `notifyDataSetChanged`.
            v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
            v.mOperateView.visibility = View.GONE
            v.mOperateTV.text = v.mActivity.getString(R.string.comment_batch_processing)
            mAdapter?.selectCommentIdList?.clear()
            mAdapter?.isShowCheckbox = false
        }

        init {
            // Runs after the properties above, so the `val` is set before any method can show the
            // dialog.
            loadDialog = LoadingFragmentDialog.getInstance(v.mActivity.getString(R.string.comment_deleting) + "...", false)
        }


        /**
         * The mode is read from the button text, so both strings must keep matching these
         * resources.
         */
        override fun onClick(view: View) {
            if (view == v.mOperateTV) {
                if (v.mOperateTV.text == v.mActivity.getString(R.string.comment_batch_processing)) {
                    v.mOperateView.visibility = View.VISIBLE
                    v.mOperateTV.text = v.mActivity.getString(R.string.complete)
                    mAdapter?.isShowCheckbox = true
                    mAdapter?.notifyDataSetChanged()
                } else if (v.mOperateTV.text == v.mActivity.getString(R.string.complete)) {
                    clearOperateState()
                    mAdapter?.notifyDataSetChanged()
                }
            } else if (view == v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB)) {
                // A checkbox changes its checked state before its click listener runs, so
                // `isChecked` already holds the new value here.
                if (v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked) {
                    v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = true
                    mAdapter?.selectCommentIdList?.clear()
                    mAdapter?.allOptionalCommentIdList?.let { allIds ->
                        mAdapter?.selectCommentIdList?.addAll(allIds)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    mAdapter?.selectCommentIdList?.clear()
                    mAdapter?.notifyDataSetChanged()
                }
            } else if (view == v.mOperateView.findViewById<AppCompatTextView>(R.id.commentSignTV)) {
                // A batch sign needs at least one selected id; an empty selection only shows a
                // prompt.
                if ((mAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                    commentBatchSign(true)
                } else {
                    //请先选择需要签收评论
                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_please_choose))
                }
            } else if (view == v.mOperateView.findViewById<AppCompatTextView>(R.id.commentCancelSignTV)) {
                if ((mAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                    commentBatchSign(false)
                } else {
                    //请先选择需要取消签收评论
                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_please_choose))
                }

            } else if (view == v.mOperateView.findViewById<AppCompatTextView>(R.id.commentDeleteTV)) {
                if ((mAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                    commentBatchDelete()
                } else {
                    //请先选择需要删除评论
                    v.mActivity.showToast(v.mActivity.getString(R.string.comment_please_choose))
                }
            }
        }

        /**
         * Comment batch operate
         */
        private fun commentBatchSign(isSign: Boolean) {
            // The response lists the ids that the server changed; an empty list counts as a
            // failure and changes nothing locally.
            v.mActivity.sendRequest(false, {
                if (it is CommentBatchDealEntity) {
                    if (it.succ) {
                        if (it.data.size > 0) {
                            batchOperate(1, isSign, it.data)
                        } else {
                            //签收失败
                            v.mActivity.showToast(
                                v.mActivity.getString(R.string.comment_sign_failure)
                            )
                        }
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                v.mActivity.showToast(v.mActivity.getString(R.string.comment_sign_failure))
            }, {

            },
                v.getRequestInstance().create(KrorainaService::class.java).youTubeBatchDealMessge(
                    CommentBatchParameter(
                        mAdapter?.selectCommentIdList ?: arrayListOf(),
                        null, isSign
                    )
                )
            )
        }

        /**
         * Only state 1 (sign or undo signing) changes rows. The checkbox sync at the end runs for
         * any state.
         */
        private fun batchOperate(
            batchState: Int,
            isSign: Boolean,
            commentIds: ArrayList<String>
        ) {
            if (batchState == 1) {
                if ((mAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                    var changed = 0
                    for (item in data) {
                        if (commentIds.contains(item.id)) {  //修改签收/取消签收成功的评论
                            // Only rows whose state really flips are counted. For example, 3
                            // returned ids with one already dealt, signed: `changed` is 2, so
                            // dealt rises by 2.
                            if (item.isDeal != isSign) changed++
                            item.isDeal = isSign
                            // Ids that succeeded leave the selection, while ids the server did not
                            // return stay selected for another try.
                            mAdapter?.selectCommentIdList?.remove(item.id)//踢出已处理/未处理评论ID
                        }
                    }
                    if (isSign) {
                        dealNum += changed
                        notDealNum -= changed
                    } else {
                        dealNum -= changed
                        notDealNum += changed
                    }
                    mAdapter?.notifyDataSetChanged()
                    if (dealNum == total) {    //更新已处理评论数据
                        EventBus.getDefault().post("updateDealData")
                    }
                    if (notDealNum == total) {   //更新未处理评论数据
                        EventBus.getDefault().post("updateNoDealData")
                    }
                }
            }

            // "Select all" stays checked only while the remaining selection is as large as the
            // selectable list; this compares sizes only.
            if ((mAdapter?.selectCommentIdList?.size ?: 0) > 0) {
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked =
                    mAdapter?.selectCommentIdList?.size == mAdapter?.allOptionalCommentIdList?.size
            } else {
                v.mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = false
            }
        }

        private fun commentBatchDelete() {
        }
    }

    /**
     * What the presenter needs from the screen: the activity, the list and refresh views, the
     * empty image, the batch bar and its toggle, the post id and the read-sign flag.
     */
    interface YouTubeCommentListView : BaseContract.BaseView {
        val mActivity: YouTubeCommentListActivity
        val mRecyclerView: RecyclerView
        val mRefreshLayout: SmartRefreshLayout
        val mEmptyIV: AppCompatImageView
        val mOperateView: View
        val mOperateTV: AppCompatTextView
        /**
         * Sent as the post id in the list request and the post-sign request, and as an extra to
         * the detail and reply screens.
         */
        val mPostId: String
        /**
         * Read once in `onCreateView` to decide whether the post is signed as read.
         */
        val isRefreshed: Boolean
    }
}
