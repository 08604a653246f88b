/*
 * Screen for one comment and its replies: it reads the comment, platform, post and team from
 * intent extras on first use and exposes them through the view contract for the presenter. It
 * listens on EventBus from onCreate until onDestroy, reloading or closing on string events and
 * passing YouTube state changes to the presenter's YouTube adapter. On back it posts the first
 * comment's handling state so other screens can update.
 */
package com.solrobex.message.comment.detail

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.util.formatterNumber
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.FacebookCommentListBean
import com.solrobex.api.YouTubeNewestCommentInfo
import com.solrobex.constant.workplaceId
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class CommentDetailActivity : KrorainaBaseActivity<CommentDetailContract.CommentDetailPresenter, CommentDetailContract.CommentDetailView>(),
    CommentDetailContract.CommentDetailView {
    /**
     * 当前的Activity
     */
    private val mActivityLazy by lazy {
        // Gives the presenter the activity itself through the contract.
        this@CommentDetailActivity
    }

    /**
     * 获取点击的评论的ID
     */
    private val mCommentIdLazy by lazy {
        // A missing extra becomes an empty id rather than null.
        intent.getStringExtra("commentId") ?: ""
    }

    private val mEmptyIVLazy by lazy {
        findViewById<AppCompatImageView>(R.id.emptyIV)
    }

    private val mCommentSRLLazy by lazy {
        findViewById<SmartRefreshLayout>(R.id.commentSRL)
    }

    private val mCommentRVLazy by lazy {
        findViewById<RecyclerView>(R.id.commentRV)
    }

    private val mNetworkStatusLayoutLazy by lazy {
        findViewById<LinearLayoutCompat>(R.id.networkStatusLayout)
    }

    /**
     * 获取评论的平台
     */
    private val mCommentTypeLazy by lazy {
        // The platform falls back to FACEBOOK when the caller sends none.
        intent.getStringExtra("commentPlatformType") ?: "FACEBOOK"
    }

    /**
     * 获取youtube的评论数据
     */
    private val mYoutubeCommentContentLazy by lazy {
        // Casting a missing extra to a non-null type throws, so this extra must be present before
        // anything reads mYoutubeCommentContent.
        intent.getSerializableExtra("youtubeCommentContent") as YouTubeNewestCommentInfo
    }

    /**
     * 帖子的ID
     */
    private val mPostIdLazy by lazy {
        intent.getStringExtra("postId") ?: ""
    }

    private val mTeamIdLazy by lazy {
        // Example: with no extra, workplaceId is used; the text "false" gives an empty team id;
        // "abc" gives "abc".
        if ((intent.getStringExtra("currPostTeamId") ?: workplaceId) != "false") {
            intent.getStringExtra("currPostTeamId") ?: workplaceId
        } else {
            ""
        }
    }

    override fun getPresenterInstance(): CommentDetailContract.CommentDetailPresenter {
        return CommentDetailContract.CommentDetailPresenter(this)
    }

    /**
     * Each override reads a lazy, so every extra and view lookup happens once, on the presenter's
     * first access.
     */
    override val mActivity: CommentDetailActivity get() = mActivityLazy

    override val mCommentId: String get() = mCommentIdLazy

    override val mEmptyIV: AppCompatImageView get() = mEmptyIVLazy

    override val mCommentSRL: SmartRefreshLayout get() = mCommentSRLLazy

    override val mCommentRV: RecyclerView get() = mCommentRVLazy

    override val mNetworkStatusLayout: LinearLayoutCompat get() = mNetworkStatusLayoutLazy

    override val mCommentType: String get() = mCommentTypeLazy

    override val mYoutubeCommentContent: YouTubeNewestCommentInfo get() = mYoutubeCommentContentLazy

    override val mPostId: String get() = mPostIdLazy

    override val mTeamId: String get() = mTeamIdLazy

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_comment_detail)
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        setTitle(getString(R.string.comment_detail))
    }

    /**
     * 设置顶部的标题
     */
    fun setTopTitle(num: Int) {
        // The count is formatted by formatterNumber and followed by the replies suffix string.
        setTitle("${num.formatterNumber()}${getString(R.string.comment_several_replies)}")
    }

    /**
     * 返回时把当前评论的处理状态通知给其他页面
     */
    override fun onBackPressed() {
        // Only these three platforms report state on back; other platforms just close.
        if (mCommentType == "FACEBOOK" || mCommentType == "WEIBO" || mCommentType == "LINKEDIN") {
            // The first entry in the presenter's data supplies the id and handled flag, and
            // nothing is posted while the data is empty.
            if (mPresenter.data.size > 0) {
                EventBus.getDefault().post(
                    CommentStateEntry(
                        mPresenter.data[0].id,
                        mPresenter.data[0].isDeal, 5, mCommentType, "", 0, false, "",
                        mPresenter.mAdapter!!.getTotal(), false, false
                    )
                )
            }
        }
        // The event is posted before super so other screens receive it before this one finishes.
        super.onBackPressed()
    }

    /**
     * 移除接收事件的总线
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 接受事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(eventContent: Any) {
        when (eventContent) {
            is String -> {
                when (eventContent) {
                    "updateCommentList" -> {
                        // Reloads the comment data through the presenter.
                        mPresenter.resetData()
                    }
                    else -> {
                        // Any string containing this marker closes the screen through
                        // onBackPressed, so the state event is still posted first.
                        if (eventContent.contains("deleteCommentToPostDetailPost")) {
                            onBackPressed()
                        }
                    }
                }
            }
            is CommentStateEntry -> {
                /**
                 * 当前评论数据变化时要通知youtube评论的adapter也跟着变化
                 */
                if (eventContent.platform == "GOOGLE") {
                    // Only GOOGLE entries are applied, so the FACEBOOK, WEIBO or LINKEDIN entry
                    // this screen posts on back is ignored here, and a null YouTube adapter makes
                    // this a no-op.
                    mPresenter.mYouTubeAdapter?.mCommentStateEntry = eventContent
                    mPresenter.mYouTubeAdapter?.notifyDataSetChanged()
                }
            }
        }

    }
}
