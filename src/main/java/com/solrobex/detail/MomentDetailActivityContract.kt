/*
 * Runs the moment detail screen. The presenter puts the activity's single moment into a one-row
 * list, shows its like and comment counts and header, and loads its comments ten at a time into a
 * second list. The `page` counter is shared by the refresh and load-more listeners and by
 * `groupCommentList`, and `commentType` is read when the reply screen opens. `onCreateView` must
 * run first, because it installs the layout managers and listeners and starts the first fetch.
 * Liking a comment reads the comment adapter, which exists only after a successful fetch. Every
 * like, unlike or delete changes local state only after the server reply reports `succ` and code
 * 200.
 */
package com.solrobex.detail

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.formatterNumber
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AMomentComment
import com.solrobex.api.EmptyEntity
import com.solrobex.api.GroupCommentEntity
import com.solrobex.api.GroupCommentListParameter
import com.solrobex.api.GroupDoLikeParameter
import com.solrobex.api.KrorainaService
import com.solrobex.detail.adapter.GroupCommentAdapter
import com.solrobex.index.fragment.moment.adapter.MomentAdapter
import com.solrobex.message.comment.reply.ReplyCommentActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

/**
 * Holds the view contract and presenter for the moment detail screen, so both are referred to
 * through this one outer name.
 */
class MomentDetailActivityContract {

    /**
     * The presenter reaches every view, the moment data and the launching intent only through
     * `mActivity`.
     */
    interface MomentDetailActivityView : BaseContract.BaseView {
        val mActivity: MomentDetailActivity
    }

    /**
     * Also acts as the click listener for the close, send-comment and praise views, and `onClick`
     * routes each by view id.
     */
    class MomentDetailActivityPresenter(val v: MomentDetailActivityView) : BaseContract.BasePresenter<MomentDetailActivityView>(v),
        View.OnClickListener {

        /**
         * Comment page number, starting at 1. Refresh resets it to 1, load-more adds one before
         * fetching, and the failure callback of `groupCommentList` takes it back down while it is
         * above 1.
         */
        private var page = 1
        /**
         * Passed to the reply screen as the "commentType" extra. The shown code only ever assigns
         * "moment".
         */
        private var commentType = "moment"

        /**
         * Binds the views, fills them from `mActivity.data`, and starts the first comment fetch
         * with `page` still at 1.
         */
        override fun onCreateView() {
            v.mActivity.findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener(this)
            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(v.mActivity)
            v.mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).layoutManager = LinearLayoutManager(v.mActivity)
            // With a cache size of 0, comment rows that scroll off screen are not kept bound and
            // are rebound through the adapter when they return.
            v.mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).setItemViewCacheSize(0)

            // If `data` is null, the moment row, counts and header stay unset, but the listeners
            // and the comment fetch below still run, and the fetch then sends an empty moment id.
            v.mActivity.data?.let {
                // The moment list always has one row. Its delete callback routes to
                // `deleteMoment`, and its four-argument callback does nothing.
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    MomentAdapter(arrayListOf(it), v.mActivity, true, { data, _ ->
                        deleteMoment(data.id)
                    }, { _, _, _, _ ->
                    })

                if (it.isLike) {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.praiseView).setImageResource(R.mipmap.icon_moment_praise)
                } else {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.praiseView).setImageResource(R.mipmap.icon_moment_no_praise)
                }
                // Both count labels use the same `commentCount`. The small badge is hidden at
                // zero, and its visibility later decides what a tap on `commentLayout` does.
                v.mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).text = "${it.commentCount.formatterNumber()}"
                v.mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).text = "评论·${it.commentCount.formatterNumber()}"
                if (it.commentCount > 0) {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility = View.VISIBLE
                } else {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility = View.GONE
                }
                // The praise count is hidden when `likeCount` is 0. `doLike` applies the same rule
                // after each toggle.
                v.mActivity.findViewById<AppCompatTextView>(R.id.praiseCountView).text = "${it.likeCount.formatterNumber()}"
                if (it.likeCount > 0) {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.praiseCountView).visibility = View.VISIBLE
                } else {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.praiseCountView).visibility = View.GONE
                }

                if (it.commentCount > 0) {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility = View.VISIBLE
                } else {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility = View.GONE
                }

                // The nickname and avatar are only filled in here. The scroll listener below
                // decides when they are shown in place of `titleTV`.
                v.mActivity.findViewById<AppCompatTextView>(R.id.titleNicknameView).text = it.memberNickname
                Glide.with(v.mActivity)
                    .load(it.memberAvatar)
                    .circleCrop()
                    .error(R.mipmap.icon_default_video)
                    .placeholder(R.mipmap.icon_default_video)
                    .into(v.mActivity.findViewById<AppCompatImageView>(R.id.titleFaceView))
            }

            v.mActivity.findViewById<AppCompatTextView>(R.id.sendCommentView).setOnClickListener(this)
            v.mActivity.findViewById<FrameLayout>(R.id.praiseLayout).setOnClickListener(this)

            groupCommentList()

            // Pull-to-refresh resets to the first page. `groupCommentList` then clears and
            // replaces the adapter data instead of appending.
            v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
                page = 1
                groupCommentList()
            }

            // `page` is raised before the request. If the request fails, the failure callback
            // lowers it again, so a retried load-more asks for the same page.
            v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
                page++
                groupCommentList()
            }

            // Past the `dp2px(v.mActivity, 45f)` offset, the plain title is swapped for the
            // author's avatar and nickname. Scrolling back within that offset restores the title.
            v.mActivity.findViewById<NestedScrollView>(R.id.scrollLayout).setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > dp2px(v.mActivity, 45f)) {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.titleFaceView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.titleNicknameView).visibility = View.VISIBLE
                } else {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.titleFaceView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.titleNicknameView).visibility = View.GONE
                }
            }
        }

        /**
         * 删除动态
         */
        private fun deleteMoment(momentId: String) {
            // The cast throws unless the activity is an `RxAppCompatActivity`, and the same holds
            // for every `sendRequest` call in this presenter.
            sendRequest(v.mActivity as RxAppCompatActivity, false, {
                when (it) {
                    is EmptyEntity -> {
                        if (it.succ && it.code == 200) {
                            // Posts the whole current moment object on the default EventBus. The
                            // toast then goes through the application instance rather than the
                            // activity, which is closed right after by `onBackPressed`.
                            EventBus.getDefault().post(v.mActivity.data)
                            KrorainaApplication.mInstance.showToast(v.mActivity.getString(R.string.comment_delete_success))
                            v.mActivity.onBackPressed()
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                }
            }, {}, {}, v.requestInstance.create(KrorainaService::class.java).deleteMoment(momentId))
        }

        /**
         * 点赞/取消点赞
         */
        fun doLike(targetId: String, targetType: String, iconView: AppCompatImageView, countView: AppCompatTextView, position: Int = -1) {
            // Chooses unlike when the target is liked locally and like otherwise. For "comment",
            // `position` must index `mData` of an already created comment adapter. Any other
            // `targetType` reads the moment's own `isLike` and ignores `position` here.
            val observable = if (targetType == "comment") {
                val adapter = v.mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter as GroupCommentAdapter
                if (adapter.mData[position].isLike) {
                    v.requestInstance.create(KrorainaService::class.java)
                        .groupDisLike(GroupDoLikeParameter(targetId, targetType))
                } else {
                    v.requestInstance.create(KrorainaService::class.java)
                        .groupDoLike(GroupDoLikeParameter(targetId, targetType))
                }
            } else {
                if (v.mActivity.data?.isLike == true) {
                    v.requestInstance.create(KrorainaService::class.java)
                        .groupDisLike(GroupDoLikeParameter(targetId, targetType))
                } else {
                    v.requestInstance.create(KrorainaService::class.java)
                        .groupDoLike(GroupDoLikeParameter(targetId, targetType))
                }
            }
            // Local state changes only on a successful reply. The success branch reads `isLike`
            // again and flips it, adjusting `likeCount` by one and swapping the icon in the same
            // step.
            sendRequest(v.mActivity as RxAppCompatActivity, false, {
                when (it) {
                    is EmptyEntity -> {
                        if (it.succ && it.code == 200) {
                            if (targetType == "comment") {
                                val data = (v.mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter as GroupCommentAdapter).mData[position]
                                // For example, a liked comment with `likeCount` 1 becomes unliked
                                // with 0. Its label becomes "赞" and then the check below hides it.
                                // A comment at 4 that is not liked becomes liked at 5 and shows
                                // "5".
                                data.isLike = if (data.isLike) {
                                    data.likeCount = data.likeCount - 1
                                    iconView.setImageResource(R.mipmap.comment_no_praise)
                                    countView.text = if (data.likeCount != 0) "${data.likeCount.formatterNumber()}" else "赞"
                                    v.mActivity.showToast("取消成功")
                                    false
                                } else {
                                    data.likeCount = data.likeCount + 1
                                    iconView.setImageResource(R.mipmap.comment_praise)
                                    countView.text = if (data.likeCount != 0) "${data.likeCount.formatterNumber()}" else "赞"
                                    v.mActivity.showToast("点赞成功")
                                    true
                                }

                                // The count view is hidden whenever the new count is 0 or less,
                                // whatever text was just set.
                                if (data.likeCount > 0) {
                                    countView.visibility = View.VISIBLE
                                } else {
                                    countView.visibility = View.GONE
                                }
                            } else {
                                // If the moment data is null, a successful reply changes no views
                                // and posts nothing.
                                val data = v.mActivity.data
                                if (data != null) {
                                    data.isLike = if (data.isLike) {
                                        data.likeCount = data.likeCount - 1

                                        /**
                                         * 更新本地动态信息
                                         */
                                        EventBus.getDefault().post("refreshMoment,${position},0,0")

                                        iconView.setImageResource(R.mipmap.icon_moment_no_praise)
                                        // Unlike the comment branch, the moment count is never
                                        // replaced by "赞", and a count of 0 is hidden below
                                        // instead.
                                        countView.text = "${data.likeCount.formatterNumber()}"
                                        v.mActivity.showToast("取消成功")
                                        false
                                    } else {
                                        data.likeCount = data.likeCount + 1

                                        /**
                                         * 更新本地动态信息
                                         */
                                        EventBus.getDefault().post("refreshMoment,${position},1,0")

                                        iconView.setImageResource(R.mipmap.icon_moment_praise)
                                        countView.text = "${data.likeCount.formatterNumber()}"
                                        v.mActivity.showToast("点赞成功")
                                        true
                                    }

                                    if (data.likeCount > 0) {
                                        countView.visibility = View.VISIBLE
                                    } else {
                                        countView.visibility = View.GONE
                                    }
                                }
                            }
                        } else {
                            v.mActivity.showToast(it.msg)
                        }
                    }
                }
            }, {}, {}, observable)
        }

        /**
         * Fetches one page of comments for the current moment, sorted by "-createdTime", with a
         * page size of 10. The moment id is sent as an empty string when `data` is null.
         */
        private fun groupCommentList() {
            sendRequest(v.mActivity as RxAppCompatActivity, false, {
                when (it) {
                    is GroupCommentEntity -> {
                        if (it.succ && it.code == 200) {
                            // The adapter is created on the first successful reply, whatever
                            // `page` is by then. It wraps `it.list` directly, and its like
                            // callback calls `doLike` with type "comment" and the row position.
                            if (v.mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter == null) {
                                v.mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter =
                                    GroupCommentAdapter(it.list, v.mActivity) { data, position, iconView, countView ->
                                        doLike(data.id, "comment", iconView, countView,position)
                                    }

                                // An empty first result hides the "评论·" total label and both
                                // separator lines. A non-empty one shows them.
                                if (it.list.isEmpty()) {
                                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility = View.GONE
                                    v.mActivity.findViewById<View>(R.id.line03).visibility = View.GONE
                                    v.mActivity.findViewById<View>(R.id.line04).visibility = View.GONE
                                } else {
                                    v.mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility = View.VISIBLE
                                    v.mActivity.findViewById<View>(R.id.line03).visibility = View.VISIBLE
                                    v.mActivity.findViewById<View>(R.id.line04).visibility = View.VISIBLE
                                }
                            } else {
                                val adapter = v.mActivity.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter as GroupCommentAdapter
                                // On page 1, the old rows are cleared and the header visibility is
                                // recomputed. For later pages, the existing rows stay and only the
                                // new ones are appended.
                                if (page == 1) {
                                    adapter.mData.clear()

                                    if (it.list.isEmpty()) {
                                        v.mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility = View.GONE
                                        v.mActivity.findViewById<View>(R.id.line03).visibility = View.GONE
                                        v.mActivity.findViewById<View>(R.id.line04).visibility = View.GONE
                                    } else {
                                        v.mActivity.findViewById<AppCompatTextView>(R.id.commentTotalCountView).visibility = View.VISIBLE
                                        v.mActivity.findViewById<View>(R.id.line03).visibility = View.VISIBLE
                                        v.mActivity.findViewById<View>(R.id.line04).visibility = View.VISIBLE
                                    }
                                }
                                adapter.mData.addAll(it.list)
                                if (page == 1) {
                                    // A page-1 reload hands the adapter its own cleared and
                                    // refilled `mData`, while appended pages use a range insert
                                    // instead.
                                    adapter.refreshAdapter(adapter.mData)
                                } else {
                                    // An empty later page adds no rows and sends no notification,
                                    // and `page` keeps its raised value.
                                    if (it.list.isNotEmpty()) {
                                        // Notification starts at the first row appended from the
                                        // new page.
                                        adapter.notifyItemRangeInserted(adapter.mData.size - it.list.size, it.list.size)
                                    }
                                }
                            }

                            // The `commentLayout` click listener is set again after every
                            // successful reply, and each setting replaces the previous one. `post`
                            // defers it until the moment list's pending layout has run.
                            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).post {
                                v.mActivity.findViewById<FrameLayout>(R.id.commentLayout).setOnClickListener {
                                    // When the comment badge is visible, meaning `commentCount` is
                                    // above 0, a tap scrolls to just below the moment row, at its
                                    // height plus `dp2px` of 20. Otherwise it opens the reply
                                    // screen through the send-comment click.
                                    if (v.mActivity.findViewById<AppCompatTextView>(R.id.commentCountView).visibility == View.VISIBLE) {
                                        v.mActivity.findViewById<NestedScrollView>(R.id.scrollLayout).smoothScrollTo(0,
                                            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).height + dp2px(v.mActivity, 20f))
                                    } else {
                                        commentType = "moment"
                                        v.mActivity.findViewById<AppCompatTextView>(R.id.sendCommentView).callOnClick()
                                    }
                                }
                            }
                        }
                    }
                }
            }, { if (page > 1) page-- }, {
                // This third callback stops both the refresh and the load-more indicators, so it
                // does not matter which one started the request.
                v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                v.mActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
            }, v.requestInstance.create(KrorainaService::class.java)
                .groupCommentList(GroupCommentListParameter("-createdTime", page, 10, v.mActivity.data?.id ?: "", "moment")))
        }

        /**
         * A null view, or an id not listed here, does nothing.
         */
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.closeIV -> {
                    v.mActivity.onBackPressed()
                }

                // Opens `ReplyCommentActivity`. Its fixed extras are "state" 12, "momentPosition"
                // 0 and platform "MOMENT", and "position" is passed on from this screen's intent.
                R.id.sendCommentView -> {
                    val mActivity = v.mActivity as AppCompatActivity
                    val pairs = arrayOf<Pair<String, Any?>>(
                        "commentType" to commentType,
                        "state" to 12,
                        "position" to v.mActivity.intent.getIntExtra("position", -1),
                        "momentPosition" to 0,
                        "commentPlatformType" to "MOMENT",
                        "momentCommentData" to AMomentComment(v.mActivity.data?.id ?: "", "", "moment"))
                    val intent = Intent(mActivity, ReplyCommentActivity::class.java)
                    // copy each pair into the intent by its value type
                    for (pair in pairs) {
                        // The first matching branch wins. A String is a CharSequence, so it is
                        // stored through the CharSequence branch. `AMomentComment` lands in the
                        // Serializable or the Parcelable branch, depending on which it implements
                        // first in this order. Null values match no branch and are left out.
                        when (val second = pair.second) {
                            is Int -> intent.putExtra(pair.first, second)
                            is Long -> intent.putExtra(pair.first, second)
                            is CharSequence -> intent.putExtra(pair.first, second)
                            is String -> intent.putExtra(pair.first, second)
                            is Float -> intent.putExtra(pair.first, second)
                            is Double -> intent.putExtra(pair.first, second)
                            is Char -> intent.putExtra(pair.first, second)
                            is Short -> intent.putExtra(pair.first, second)
                            is Boolean -> intent.putExtra(pair.first, second)
                            is Serializable -> intent.putExtra(pair.first, second)
                            is Bundle -> intent.putExtra(pair.first, second)
                            is Parcelable -> intent.putExtra(pair.first, second)
                            is Array<*> -> when {
                                // Arrays of CharSequence, String or Parcelable are stored as a
                                // single Serializable extra. Arrays of any other element type are
                                // left out.
                                second.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, second as Serializable)
                                second.isArrayOf<String>() -> intent.putExtra(pair.first, second as Serializable)
                                second.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, second as Serializable)
                            }
                            is IntArray -> intent.putExtra(pair.first, second)
                            is LongArray -> intent.putExtra(pair.first, second)
                            is FloatArray -> intent.putExtra(pair.first, second)
                            is DoubleArray -> intent.putExtra(pair.first, second)
                            is CharArray -> intent.putExtra(pair.first, second)
                            is ShortArray -> intent.putExtra(pair.first, second)
                            is BooleanArray -> intent.putExtra(pair.first, second)
                        }
                    }
                    mActivity.startActivity(intent)
                }

                // The moment's praise toggle passes the launching intent's "position", or -1, and
                // this value only reaches the "refreshMoment" event string.
                R.id.praiseLayout -> {
                    doLike(
                        v.mActivity.data?.id ?: "",
                        "moment",
                        v.mActivity.findViewById<AppCompatImageView>(R.id.praiseView),
                        v.mActivity.findViewById<AppCompatTextView>(R.id.praiseCountView),
                        v.mActivity.intent.getIntExtra("position", -1))
                }
            }
        }

    }

}
