/*
 * Runs a comment-thread detail screen that loads one parent comment and its replies from the
 * backend and lets the user reply, mark or delete them. The presenter reads the view's comment
 * type once and takes one of two paths: FACEBOOK, LINKEDIN and WEIBO share the data list and a
 * CommentDetailAdapter, while GOOGLE uses youtubeData and a YouTubeOneLevelCommentAdapter. Both
 * adapters are built before the first request, because every response handler updates the adapter
 * through a nullable reference. Paging is shared state: mPage starts at 1 and advances only after
 * a non-empty page, and a refresh or resetData sets it back to 1 and clears both lists before
 * reloading. Mark and delete results are sent out over EventBus as CommentStateEntry events.
 */
package com.solrobex.message.comment.detail

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.CommentToPostDetailParameter
import com.solrobex.api.DealMessageParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.FacebookCommentListParameter
import com.solrobex.api.FacebookDetailCommentList
import com.solrobex.api.KrorainaService
import com.solrobex.api.YouTubeCommentListEntity
import com.solrobex.api.YouTubeCommentPostsParameter
import com.solrobex.api.YouTubeNewestCommentInfo
import com.solrobex.message.comment.adapter.CommentDetailAdapter
import com.solrobex.message.comment.adapter.YouTubeOneLevelCommentAdapter
import com.solrobex.message.comment.dialog.ReplyCommentDialog
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

class CommentDetailContract {

    /**
     * Everything the presenter reads from the screen. The presenter only reads these properties
     * and never assigns them, so they must be ready before onCreateView runs.
     */
    interface CommentDetailView : BaseContract.BaseView {
        val mNetworkStatusLayout: LinearLayoutCompat
        val mEmptyIV: AppCompatImageView
        /**
         * Matched exactly against "FACEBOOK", "GOOGLE", "LINKEDIN" and "WEIBO" in initAdapter and
         * getData. Any other value leaves the list without an adapter, and no request is ever
         * sent.
         */
        val mCommentType: String
        val mPostId: String
        /**
         * Copied into the presenter's curId, which is the comment id sent with every FACEBOOK,
         * LINKEDIN and WEIBO page request.
         */
        val mCommentId: String
        val mCommentRV: RecyclerView
        val mCommentSRL: SmartRefreshLayout
        /**
         * Serves as the context for toasts, strings and intents. The presenter casts it to
         * RxAppCompatActivity for every sendRequest call and for the YouTube adapter.
         */
        val mActivity: CommentDetailActivity
        /**
         * Sent as the loulan-workspace header on every request and also passed to
         * CommentDetailAdapter.
         */
        val mTeamId: String
        /**
         * The top-level YouTube comment. Its id is the parent id for reply paging, it is pinned at
         * index 0 of youtubeData, and it is the id reported in every CommentStateEntry.
         */
        val mYoutubeCommentContent: YouTubeNewestCommentInfo
    }

    class CommentDetailPresenter(val v: CommentDetailView) :
        BaseContract.BasePresenter<CommentDetailView>(v) {
        /**
         * Created once when the presenter is built, with the text from R.string.comment_deleting
         * plus "...". Only deleteYouTubeComment shows it, and that request's final callback
         * dismisses it.
         */
        private val loadDialog =
            LoadingFragmentDialog.getInstance("${v.mActivity.getString(R.string.comment_deleting)}...", false)
        /**
         * Next page to request, starting at 1. Every fetch method reads it when it builds its
         * request and moves it forward only after a page that brought results.
         */
        var mPage = 1
        /**
         * Rows for the FACEBOOK, LINKEDIN and WEIBO paths. Index 0 is the parent comment and its
         * child comments follow in page order.
         */
        val data: MutableList<FacebookCommentListBean> by lazy {
            ArrayList<FacebookCommentListBean>()
        }
        /**
         * Rows for the GOOGLE path. Index 0 is always v.mYoutubeCommentContent and the fetched
         * replies follow it.
         */
        val youtubeData: MutableList<YouTubeNewestCommentInfo> by lazy {
            ArrayList<YouTubeNewestCommentInfo>()
        }
        /**
         * Starts as v.mCommentId and is sent as the comment id in every non-YouTube page request.
         */
        var curId: String = v.mCommentId
        var mAdapter: CommentDetailAdapter? = null
        var mYouTubeAdapter: YouTubeOneLevelCommentAdapter? = null
        var mReplyCommentDialog: ReplyCommentDialog? = null
        /**
         * Holds the parent comment from the most recent non-empty Facebook response. Only the
         * FACEBOOK path sets it.
         */
        var mFacebookCommentListBean: FacebookCommentListBean? = null

        /**
         * YouTube reply count. Each successful YouTube page overwrites it with the server total,
         * and each deleted reply lowers it by one.
         */
        private var youtubeCommentNum = 0
        /**
         * Builds the adapter before the first getData, so the first response already has an
         * adapter to update and notify.
         */
        override fun onCreateView() {
            initAdapter()
            getData()
            // Stops touches on the list while a refresh or load-more is running, so no row can be
            // clicked while the list contents are being replaced.
            v.mCommentSRL.setDisableContentWhenRefresh(true)
            v.mCommentSRL.setDisableContentWhenLoading(true)

            // Pull-to-refresh starts over: page 1 and both lists emptied before the fetch.
            // Otherwise the page-1 handlers would add the parent comment a second time.
            v.mCommentSRL.setOnRefreshListener {
                mPage = 1
                data.clear()
                youtubeData.clear()
                getData()
            }
            // Load-more asks for the current mPage. If the last page was empty, mPage did not
            // move, so the same page is requested again.
            v.mCommentSRL.setOnLoadMoreListener {
                getData()
            }

        }

        // Opens the reply screen, putting each pair into the intent by its value type
        private fun startReplyCommentActivity(vararg params: Pair<String, Any?>) {
            // Each pair goes into the intent under its key, using the first branch whose type
            // matches. A null value or a type with no branch matches nothing, so that key is
            // simply left out. The order of the branches matters: a Parcelable that is also
            // Serializable matches the Serializable branch first.
            val intent = Intent(v.mActivity, ReplyCommentActivity::class.java)
            for (pair in params) {
                val key = pair.first
                when (val second = pair.second) {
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
            v.mActivity.startActivity(intent)
        }

        fun initAdapter() {
            // Every comment type uses a vertical LinearLayoutManager. The adapter depends on the
            // type.
            v.mCommentRV.layoutManager = LinearLayoutManager(v.mActivity)
            when (v.mCommentType) {
                "FACEBOOK" -> {
                    mAdapter =
                        CommentDetailAdapter(data, v.mActivity)
                    mAdapter?.setOnReplyCommentListener(object : CommentDetailAdapter.ReplyCommentListener {
                        override fun onReplyCommentListener(mFacebookCommentListBean: FacebookCommentListBean) {
                            startReplyCommentActivity(
                                "commentType" to "commentLocal",
                                "commentData" to mFacebookCommentListBean,
                                "state" to 10,
                                "commentPlatformType" to mFacebookCommentListBean.platformName
                            )
                        }
                    })
                    mAdapter?.setTeamId(v.mTeamId)
                    v.mCommentRV.adapter = mAdapter
                }
                "GOOGLE" -> {
                    // Shares the youtubeData list itself with the adapter. Each change below is
                    // therefore followed by notifyDataSetChanged instead of giving the adapter a
                    // new list.
                    mYouTubeAdapter = YouTubeOneLevelCommentAdapter(
                        youtubeData,
                        v.mActivity as RxAppCompatActivity,
                        true
                    )
                    mYouTubeAdapter?.setOnReplyCommentListener(object :
                        YouTubeOneLevelCommentAdapter.ReplyCommentListener {
                        // Replies start only from index 0, which is the pinned top-level comment.
                        // Taps on reply rows are ignored.
                        override fun onReplyCommentListener(position: Int) {
                            if (position == 0)
                                startReplyCommentActivity(
                                    "commentPlatformType" to "GOOGLE",
                                    "youtubeCommentContent" to youtubeData[position],
                                    "postId" to v.mPostId
                                )
                        }
                    })
                    mYouTubeAdapter?.setOnSignDealListener(object :
                        YouTubeOneLevelCommentAdapter.SignDealListener {
                        override fun onSignDealListener(position: Int) {
                            // Only the pinned top-level comment at index 0 can be marked. Any
                            // other position is ignored.
                            if (position == 0)
                                signYouTubeCommentDeal(position)
                        }
                    })
                    mYouTubeAdapter?.setOnDeleteCommentListener(object :
                        YouTubeOneLevelCommentAdapter.DeleteCommentListener {
                        override fun onDeleteCommentListener(position: Int) {
                            // Any row can be deleted. deleteYouTubeComment treats index 0, the
                            // pinned top-level comment, differently from reply rows.
                            deleteYouTubeComment(position)
                        }
                    })
                    v.mCommentRV.adapter = mYouTubeAdapter
                }
                "LINKEDIN" -> {
                    mAdapter =
                        CommentDetailAdapter(
                            data,
                            v.mActivity
                        )
                    mAdapter?.setOnReplyCommentListener(object : CommentDetailAdapter.ReplyCommentListener {
                        override fun onReplyCommentListener(mFacebookCommentListBean: FacebookCommentListBean) {
                            startReplyCommentActivity(
                                "commentType" to "commentLocal",
                                "commentData" to mFacebookCommentListBean,
                                "state" to 10,
                                "commentPlatformType" to mFacebookCommentListBean.platformName
                            )
                        }
                    })
                    mAdapter?.setTeamId(v.mTeamId)
                    v.mCommentRV.adapter = mAdapter
                }
                "WEIBO" -> {
                    mAdapter =
                        CommentDetailAdapter(
                            data,
                            v.mActivity,
                            true,
                            true
                        )
                    mAdapter?.setOnReplyCommentListener(object : CommentDetailAdapter.ReplyCommentListener {
                        override fun onReplyCommentListener(mFacebookCommentListBean: FacebookCommentListBean) {
                            startReplyCommentActivity(
                                "commentType" to "commentLocal",
                                "commentData" to mFacebookCommentListBean,
                                "state" to 10,
                                "commentPlatformType" to mFacebookCommentListBean.platformName
                            )
                        }
                    })
                    mAdapter?.setTeamId(v.mTeamId)
                    v.mCommentRV.adapter = mAdapter
                }
                else -> {
                }
            }
        }

        /**
         * Sends the page request that matches the comment type. Any type other than the four
         * listed does nothing, so the refresh indicator is never closed by a request.
         */
        fun getData() {
            when (v.mCommentType) {
                "FACEBOOK" -> {
                    getFacebookCommentDetailList()
                }
                "GOOGLE" -> {
                    getYouTubeCommentList()
                }
                "LINKEDIN" -> {
                    getLinkedInCommentDetailList()
                }
                "WEIBO" -> {
                    getWeiboCommentDetailList()
                }
                else -> {
                }
            }
        }

        /**
         * Fetches one page of the Facebook thread. The response holds the parent comment at
         * list[0] and that page's replies in its childComment.
         */
        private fun getFacebookCommentDetailList() {
            // Hides the offline banner before each attempt. The failure callback shows it again if
            // there is still no network.
            v.mNetworkStatusLayout.visibility = View.GONE
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    // Other response types are ignored, and when succ is false only the server's
                    // message is shown.
                    if (it is FacebookDetailCommentList) {
                        if (it.succ) {
                            mAdapter?.run {
                                setTotal(it.data.total)
                            }
                            // Example: page 1 returns a parent with 5 children, so data becomes
                            // [parent, c1..c5] and mPage becomes 2. Page 2 then adds only its
                            // children, because the parent is already at index 0. An empty list
                            // changes nothing and leaves mPage as it was.
                            if (it.data.list.size > 0) {
                                mFacebookCommentListBean = it.data.list[0]
                                if (mPage == 1) {
                                    data.add(it.data.list[0])
                                }
                                data.addAll(it.data.list[0].childComment)
                                mPage += 1

                            }
                            mAdapter?.notifyDataSetChanged()
                            // Shows the empty image instead of the list only when nothing at all
                            // has loaded, counting the parent row too.
                            if (data.size == 0) {
                                v.mCommentSRL.visibility = View.GONE
                                v.mEmptyIV.visibility = View.VISIBLE
                            } else {
                                v.mEmptyIV.visibility = View.GONE
                                v.mCommentSRL.visibility = View.VISIBLE
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // A failure whose message contains "No network" shows the offline banner. Any
                    // other failure, including one with a null message, shows the generic failure
                    // toast.
                    if ((it.message ?: "").contains("No network")) {
                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                    } else {
                        showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                    }
                },
                {
                    // Runs after both success and failure, so the refresh or load-more indicator
                    // always stops.
                    v.mCommentSRL.finishLoadMore()
                    v.mCommentSRL.finishRefresh()
                },
                v.requestInstance.create(KrorainaService::class.java).getCommentDetailList(
                    FacebookCommentListParameter(
                        mPage.toString(), "20", curId, "", "", "", ""
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.userInfoEntity.appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Lets code outside the presenter read and overwrite the YouTube reply count.
         * deleteYouTubeComment reports and decrements this same field.
         */
        fun getYoutubeCommentNum() = youtubeCommentNum
        fun setYoutubeCommentNum(youtubeCommentNum: Int) {
            this.youtubeCommentNum = youtubeCommentNum
        }

        /**
         * Fetches one page of replies under v.mYoutubeCommentContent. Unlike the other three
         * fetches, it neither hides nor shows the offline banner and never switches to the empty
         * image.
         */
        private fun getYouTubeCommentList() {
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is YouTubeCommentListEntity) {
                        if (it.succ) {
                            // The server total overwrites the local count on every page, which
                            // undoes any earlier local decrements.
                            youtubeCommentNum = it.data.pageResult.total
                            mYouTubeAdapter?.run {
                                total = it.data.pageResult.total
                            }
                            // On page 1 the top-level comment is first removed (by equality) and
                            // then inserted at index 0. This keeps it as exactly one pinned row,
                            // even when the list was not cleared.
                            if (mPage == 1) {
                                youtubeData.remove(v.mYoutubeCommentContent)
                                youtubeData.add(0, v.mYoutubeCommentContent)
                            }

                            if (it.data.pageResult.list.size > 0) {
                                youtubeData.addAll(it.data.pageResult.list)
                            }
                            mYouTubeAdapter?.notifyDataSetChanged()
                            // Example: 20 replies on page 1 give youtubeData [root, r1..r20] and
                            // mPage 2. A page with 0 replies leaves mPage unchanged, so load-more
                            // asks for that page again.
                            if (it.data.pageResult.list.size > 0 && it.data.pageResult.list.size <= 20) {
                                mPage += 1
                            }

                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // Every YouTube failure shows the same toast, with no special handling for a
                    // missing network.
                    showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                },
                {
                    v.mCommentSRL.finishLoadMore()
                    v.mCommentSRL.finishRefresh()
                },
                v.requestInstance.create(KrorainaService::class.java).getYouTubeCommentList(
                    YouTubeCommentPostsParameter(
                        mPage,
                        "20", parentCommentId = v.mYoutubeCommentContent.id, pageToken = ""
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.userInfoEntity.appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Same flow as the Facebook fetch, except that mFacebookCommentListBean is not set. It
         * calls the LinkedIn endpoint with the same parameter shape.
         */
        private fun getLinkedInCommentDetailList() {
            v.mNetworkStatusLayout.visibility = View.GONE
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is FacebookDetailCommentList) {
                        if (it.succ) {
                            mAdapter?.run {
                                setTotal(it.data.total)
                            }
                            // Page 1 adds the parent row and then its children. Later pages add
                            // only children, and mPage moves forward only when the list is not
                            // empty.
                            if (it.data.list.size > 0) {
                                if (mPage == 1) {
                                    data.add(it.data.list[0])
                                }
                                data.addAll(it.data.list[0].childComment)
                                mPage += 1

                            }
                            mAdapter?.notifyDataSetChanged()
                            if (data.size == 0) {
                                v.mCommentSRL.visibility = View.GONE
                                v.mEmptyIV.visibility = View.VISIBLE
                            } else {
                                v.mEmptyIV.visibility = View.GONE
                                v.mCommentSRL.visibility = View.VISIBLE
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // The offline banner or a failure toast, chosen by the same "No network" text
                    // check as the Facebook fetch.
                    if ((it.message ?: "").contains("No network")) {
                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                    } else {
                        showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                    }
                },
                {
                    v.mCommentSRL.finishLoadMore()
                    v.mCommentSRL.finishRefresh()
                },
                v.requestInstance.create(KrorainaService::class.java)
                    .getLinkedInCommentDetailList(
                        FacebookCommentListParameter(
                            mPage.toString(), "20", curId, "", "", "", ""
                        ),
                        hashMapOf(
                            Pair(
                                "X-Authorization-With",
                                KrorainaApplication.userInfoEntity.appToken ?: ""
                            ),
                            Pair("c-app-ver", "4.0.0"),
                            Pair("c-app-platform", "android"),
                            Pair("loulan-workspace", v.mTeamId)
                        )
                    )
            )
        }

        /**
         * Same flow as the LinkedIn fetch, sent to the Weibo endpoint with the same paging
         * parameters and headers.
         */
        private fun getWeiboCommentDetailList() {
            v.mNetworkStatusLayout.visibility = View.GONE
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is FacebookDetailCommentList) {
                        if (it.succ) {
                            mAdapter?.run {
                                setTotal(it.data.total)
                            }
                            // Example: page 1 with a parent and 2 children gives data [parent, c1,
                            // c2] and mPage 2. An empty response adds nothing and keeps the page
                            // number.
                            if (it.data.list.size > 0) {
                                if (mPage == 1) {
                                    data.add(it.data.list[0])
                                }
                                data.addAll(it.data.list[0].childComment)
                                mPage += 1

                            }
                            mAdapter?.notifyDataSetChanged()
                            if (data.size == 0) {
                                v.mCommentSRL.visibility = View.GONE
                                v.mEmptyIV.visibility = View.VISIBLE
                            } else {
                                v.mEmptyIV.visibility = View.GONE
                                v.mCommentSRL.visibility = View.VISIBLE
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // Offline banner when the error text contains "No network", otherwise the
                    // generic failure toast.
                    if ((it.message ?: "").contains("No network")) {
                        v.mNetworkStatusLayout.visibility = View.VISIBLE
                    } else {
                        showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                    }
                },
                {
                    v.mCommentSRL.finishLoadMore()
                    v.mCommentSRL.finishRefresh()
                },
                v.requestInstance.create(KrorainaService::class.java)
                    .getWeiboCommentDetailList(
                        FacebookCommentListParameter(
                            mPage.toString(), "20", curId, "", "", "", ""
                        ),
                        hashMapOf(
                            Pair(
                                "X-Authorization-With",
                                KrorainaApplication.userInfoEntity.appToken ?: ""
                            ),
                            Pair("c-app-ver", "4.0.0"),
                            Pair("c-app-platform", "android"),
                            Pair("loulan-workspace", v.mTeamId)
                        )
                    )
            )
        }


        /**
         * Flips the mark flag on the row at position; initAdapter only calls this for index 0. The
         * request sends the flipped value, computed from the same unchanged flag as newDeal, and
         * the row is updated only after the server reply.
         */
        fun signYouTubeCommentDeal(position: Int) {
            val newDeal = !youtubeData[position].isDeal
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            // The local flag is set only after the server accepts the request.
                            // It takes the value that was sent, so both sides agree afterwards.
                            youtubeData[position].isDeal = newDeal
                            // Reports the new flag for the top-level comment so other screens can
                            // update their copy.
                            EventBus.getDefault()
                                .post(
                                    CommentStateEntry(
                                        v.mYoutubeCommentContent.id,
                                        youtubeData[position].isDeal,
                                        1,
                                        "GOOGLE",
                                        v.mPostId,
                                        0
                                    )
                                )
                            mYouTubeAdapter?.notifyDataSetChanged()
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // A failed request only logs and shows a toast. The local flag stays as it was
                    // before the request.
                    Log.e("TAG", "it.cause=${it.cause}   it.message=${it.message}")
                    showToast(v.mActivity, v.mActivity.getString(R.string.comment_sign_failure))
                },
                {

                },
                v.requestInstance.create(KrorainaService::class.java).signYouTubeCommentDeal(
                    DealMessageParameter(
                        youtubeData[position].id,
                        !youtubeData[position].isDeal
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.userInfoEntity.appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * Deletes the row at position. The id is read from youtubeData when the request is built,
         * before any removal, so the position must be a valid index at call time.
         */
        fun deleteYouTubeComment(position: Int) {
            // The loading dialog stays up until the final callback dismisses it, on success and on
            // failure alike.
            loadDialog.show(v.mActivity.supportFragmentManager, "Loading")
            sendRequest(
                v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is EmptyEntity) {
                        if (it.succ) {
                            if (position == 0) {//第一项是当前评论本身
                                // Deleting the top-level comment clears the whole thread. It posts
                                // the deleted comment object and a state event carrying the
                                // current reply count and true, then shows the empty image.
                                youtubeData.clear()
                                mYouTubeAdapter?.notifyDataSetChanged()
                                EventBus.getDefault()
                                    .post(v.mYoutubeCommentContent)
                                EventBus.getDefault()
                                    .post(
                                        CommentStateEntry(
                                            v.mYoutubeCommentContent.id,
                                            false,
                                            3,
                                            "GOOGLE",
                                            v.mPostId, youtubeCommentNum, true
                                        )
                                    )
                                v.mEmptyIV.visibility = View.VISIBLE
                                v.mCommentSRL.visibility = View.GONE
                            } else {
                                // Example: with youtubeCommentNum at 12, deleting the row at index
                                // 3 removes that reply and sets both the count and the adapter
                                // total to 11.
                                youtubeData.removeAt(position)
                                youtubeCommentNum--
                                mYouTubeAdapter?.run {
                                    total = youtubeCommentNum
                                }
                                mYouTubeAdapter?.notifyDataSetChanged()
                                EventBus.getDefault()
                                    .post(//删除的评论或者回复数量为1，传递给number参数
                                        CommentStateEntry(
                                            v.mYoutubeCommentContent.id,
                                            false,
                                            3,
                                            "GOOGLE",
                                            v.mPostId, num = 1
                                        )
                                    )
                            }
                            // The success toast is shown for both kinds of delete, after the lists
                            // and events are updated.
                            showToast(v.mActivity, v.mActivity.getString(R.string.comment_delete_success))
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {
                    // On failure the rows are left untouched, so the deleted row stays visible.
                    showToast(v.mActivity, v.mActivity.getString(R.string.comment_delete_failure))
                },
                {
                    loadDialog.dismiss()
                },
                v.requestInstance.create(KrorainaService::class.java).deleteYouTubeComment(
                    CommentToPostDetailParameter(
                        youtubeData[position].id
                    ),
                    hashMapOf(
                        Pair(
                            "X-Authorization-With",
                            KrorainaApplication.userInfoEntity.appToken ?: ""
                        ),
                        Pair("c-app-ver", "4.0.0"),
                        Pair("c-app-platform", "android"),
                        Pair("loulan-workspace", v.mTeamId)
                    )
                )
            )
        }

        /**
         * No view in this presenter reports clicks here. Rows are handled through the adapter
         * listeners set in initAdapter.
         */
        override fun onClick(v: View?) {
        }

        /**
         * Same reset as pull-to-refresh: page 1, both lists cleared, then a reload. It can be
         * called directly without going through the refresh layout.
         */
        fun resetData() {
            mPage = 1
            data.clear()
            youtubeData.clear()
            getData()

        }
    }
}
