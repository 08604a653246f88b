/*
 * Shows the detail screen for one published post as the view side of CommentToPostDetailContract,
 * where the presenter fills the lazily looked-up views declared here. Which platform the post
 * belongs to comes from the launching intent, and it picks both the platform name shown in the
 * dialog and which presenter delete call runs. The more-options sheet exists only after
 * createMoreDialog has run, so the app-bar icon does nothing until then. Video playback is paused,
 * resumed and released alongside the activity lifecycle through the Jzvd static calls.
 */
package com.solrobex.detail

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.jzvd.Jzvd

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.widget.MoreHtmlSpannableTextView
import com.solrobex.widget.MyVideoPlayerView

import retrofit2.Retrofit

/**
 * 评论到发布的文案
 */

class CommentToPostDetailActivity : KrorainaBaseActivity<CommentToPostDetailContract.CommentToPostDetailPresenter, CommentToPostDetailContract.CommentToPostDetailView>(),
    CommentToPostDetailContract.CommentToPostDetailView {

    /**
     * 发到哪一个平台  WEIBO | FACEBOOK | LINKEDIN
     */
    override val platformType: String by lazy {
        // Read on first access, and "FACEBOOK" is used whenever the launcher passed no
        // "commentPlatformType" extra.
        intent.getStringExtra("commentPlatformType") ?: "FACEBOOK"
    }

    override fun getPresenterInstance(): CommentToPostDetailContract.CommentToPostDetailPresenter {
        return CommentToPostDetailContract.CommentToPostDetailPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    /**
     * Exposes the activity itself so the presenter can reach context and views through the
     * contract.
     */
    override val mActivity: CommentToPostDetailActivity by lazy {
        this
    }

    override val mFaceView: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.faceView)
    }

    override val mNicknameView: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.nicknameView)
    }

    override val mTimeView: AppCompatTextView by lazy {
        findViewById<AppCompatTextView>(R.id.timeView)
    }

    override val mContentView: MoreHtmlSpannableTextView by lazy {
        findViewById<MoreHtmlSpannableTextView>(R.id.contentView)
    }


    override val mVideoLayout: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.videoLayout)
    }

    override val mVideoView: MyVideoPlayerView by lazy {
        findViewById<MyVideoPlayerView>(R.id.videoView)
    }

    /**
     * Built on first use and shown only when a delete is confirmed, labelled with the fixed
     * deleting text.
     */
    val loadingDialog: LoadingFragmentDialog by lazy {
        LoadingFragmentDialog.getInstance("正在删除")
    }

    val postId: String? by lazy {
        intent.getStringExtra("id")
    }

    override val mTypeView: AppCompatImageView by lazy {
        findViewById<AppCompatImageView>(R.id.typeView)
    }

    /**
     * Stays null until createMoreDialog runs; the app-bar click relies on the safe call for that
     * case.
     */
    private var mDialog: CommentToPostDetailMoreDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("")
        setRightAppBarIcon(R.mipmap.icon_more)
        setLayoutId(R.layout.activity_comment_to_post_detail)

        //更多选项
        mRightAppBarView.setOnClickListener {
            mDialog?.show()
        }

    }

    /**
     * Builds the sheet once: after the first call, later calls are ignored even with a different
     * enableDelete. On confirmed delete it shows the loading dialog, then picks the presenter
     * method by platformType; a value other than the three listed makes no presenter call.
     */
    fun createMoreDialog(enableDelete: Boolean) {
        if (mDialog == null) {
            val dialog = CommentToPostDetailMoreDialog(this, enableDelete) {
                loadingDialog.show(supportFragmentManager, "loading")
                when (platformType) {
                    "FACEBOOK" -> mPresenter.deletePost()
                    "WEIBO" -> mPresenter.deleteWeiboPost()
                    "LINKEDIN" -> mPresenter.deleteLinkedInPost()
                }
            }
            // Hides these two rows from the activity side after the sheet's own setup, so they
            // stay hidden whatever the dialog set.
            dialog.dialog.findViewById<AppCompatTextView>(R.id.editAndRepostView).visibility = View.GONE
            dialog.dialog.findViewById<AppCompatTextView>(R.id.editView).visibility = View.GONE
            mDialog = dialog

        }
    }

    /**
     * Releases every Jzvd player before the activity finishes, so playback does not continue after
     * leaving.
     */
    override fun onBackPressed() {
        Jzvd.releaseAllVideos()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the active player while the screen is hidden; onResume resumes it through the
        // matching Jzvd call.
        Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onDestroy() {
        // Releases players again here to cover exits that do not pass through onBackPressed.
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }
}
