/*
 * Shows one live room, starting from the LiveInfoEntry passed in the intent. The entry is then
 * replaced by the server's answer or by an edited room sent over EventBus. mLiveInfoEntry drives
 * the screen: showLiveInfo and setVideo redraw the title, the host's controls and the player from
 * it, and isHost compares its userId with the signed-in user. Clicks and setting codes go to the
 * presenter, which owns the requests, and callbacks such as onLiveRoomInfo, showWatchCount and
 * copyShareUrl bring the answers back. The EventBus registration made in onCreate is undone in
 * onDestroy, where the players are also released.
 */
package com.solrobex.live.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import cn.tortaren.www.frame.util.showToast
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.solrobex.KrorainaApplication.Companion.userInfoEntity
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.LiveInfoEntry
import com.solrobex.constant.isLogin
import com.solrobex.live.detail.LiveDetailContract.LiveDetailPresenter
import com.solrobex.live.detail.LiveDetailContract.LiveDetailView
import com.solrobex.live.dialog.LiveCommentTextInputDialog
import com.solrobex.live.dialog.LiveDetailCommentMoreDialog
import com.solrobex.live.dialog.LiveDetailSettingDialog
import com.solrobex.live.release.LiveReleaseActivity
import com.solrobex.login.LoginActivity
import com.solrobex.widget.JzvdStdAutoOrizental
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

/**
 * A live room: the stream (or, once ended, the replay) on top, the room's messages below, a bar to
 * write a message and like the room; the host also gets the settings (edit, end, delete, share).
 * Opened with the room under "mLiveInfoEntry".
 */
class LiveDetailActivity : KrorainaBaseActivity<LiveDetailPresenter, LiveDetailView>(), LiveDetailView,
    View.OnClickListener {

    override val mActivity: LiveDetailActivity get() = this
    override val mVideoView: JzvdStdAutoOrizental by lazy { findViewById(R.id.videoPlayerView) }
    override val mContentView: AppCompatTextView by lazy { findViewById(R.id.liveContentView) }
    override val mCloseLiveView: AppCompatImageView by lazy { findViewById(R.id.closeLiveView) }
    override val mSettingView: AppCompatImageView by lazy { findViewById(R.id.settingView) }
    override val mDetailShareView: AppCompatImageView by lazy { findViewById(R.id.detailShareView) }
    override val mRefreshLayout: SmartRefreshLayout by lazy { findViewById(R.id.refreshLayout) }
    override val mRecyclerView: RecyclerView by lazy { findViewById(R.id.recyclerView) }
    override val mScrollView: NestedScrollView by lazy { findViewById(R.id.scrollView) }
    override val mGoToLoginLL: LinearLayoutCompat by lazy { findViewById(R.id.goToLoginLL) }
    override val mGoToLoginTV: AppCompatTextView by lazy { findViewById(R.id.goToLoginTV) }
    /**
     * mPresenter::deleteContent is bound when the dialog is first used, so the presenter must
     * exist before that.
     */
    override val liveDetailCommentMoreDialog by lazy { LiveDetailCommentMoreDialog(this, mPresenter::deleteContent) }

    val liveDetailSettingDialog by lazy { LiveDetailSettingDialog(this, this::onSettingClick) }

    /**
     * Starts as the intent's copy, then is replaced by the server's answer or by an edited room
     * with the same id. It stays null if the intent carries no room.
     */
    var mLiveInfoEntry: LiveInfoEntry? = null

    /** The picture chosen for the next message (null: none). */
    var resourceData: List<LocalMedia>? = null

    var commentDialog: LiveCommentTextInputDialog? = null

    /** The room's own user hosts it. */
    val isHost: Boolean
        get() = isLogin() && mLiveInfoEntry?.userId == userInfoEntity.id

    /** While a picture of the room is previewed the stream keeps playing. */
    private var isPreviewImg = false

    override fun getPresenterInstance() = LiveDetailPresenter(this)

    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read before any view work so that showLiveInfo, a few lines below, can draw the
        // room at once. A missing extra leaves it null, and showLiveInfo then draws nothing.
        mLiveInfoEntry = intent.getSerializableExtra("mLiveInfoEntry") as LiveInfoEntry?
        setLayoutId(R.layout.activity_live_detail)
        EventBus.getDefault().register(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mVideoView.setIsLiveLayout(true)
        showLiveInfo()
        mContentView.setOnClickListener(this)
        mCloseLiveView.setOnClickListener(this)
        mSettingView.setOnClickListener(this)
        mDetailShareView.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.likeView).setOnClickListener(this)
        // The room is fetched again so the intent's copy gives way to the server's current state.
        mPresenter.getLiveRoomInfo(this::onLiveRoomInfo)
        mPresenter.setWatchCount("1", this::showWatchCount)
        mPresenter.refreshContentList()
    }

    private fun onLiveRoomInfo(entry: LiveInfoEntry?) {
        // A null answer keeps the current entry, but the view is redrawn either way.
        if (entry != null) mLiveInfoEntry = entry
        showLiveInfo()
    }

    private fun showWatchCount(count: String) {
        // An empty count leaves the text that was shown before.
        if (count.isNotEmpty()) findViewById<AppCompatTextView>(R.id.watchNumberView).text = count
    }

    /** Title, the host's controls and the video, from mLiveInfoEntry. */
    private fun showLiveInfo() {
        val entry = mLiveInfoEntry ?: return
        setTitle(entry.title)
        // Settings show for the host only. The end button also needs status 1, the same value
        // setVideo treats as a running live.
        mSettingView.visibility = if (isHost) View.VISIBLE else View.GONE
        mCloseLiveView.visibility = if (isHost && entry.status == 1) View.VISIBLE else View.GONE
        setVideo()
    }

    /** A running live plays its stream; otherwise the replay, when there is one. */
    private fun setVideo() {
        val entry = mLiveInfoEntry ?: return
        // For example, status 1 plays liveUrl, while any other status, such as 2, plays replayUrl.
        // An empty URL leaves the player as it was.
        val url = if (entry.status == 1) entry.liveUrl else entry.replayUrl
        mVideoView.setIsLiveLayout(entry.status == 1)
        if (url.isNotEmpty()) mVideoView.setUp(url, entry.title)
    }

    /** The live was ended here: the room now offers its replay. */
    fun setLiveClose() {
        mCloseLiveView.visibility = View.GONE
        // setVideo chooses by mLiveInfoEntry.status, so the player switches to replayUrl only once
        // that entry holds a status other than 1.
        setVideo()
    }

    fun setPreviewImg(isPreviewImg: Boolean) {
        this.isPreviewImg = isPreviewImg
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.liveContentView -> showCommentDialog()
            R.id.likeView -> mPresenter.setLike()
            R.id.closeLiveView -> mPresenter.closeLive()
            R.id.settingView -> liveDetailSettingDialog.show()
            R.id.detailShareView -> shareLive()
        }
    }

    private fun showCommentDialog() {
        if (!isLogin()) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        // One dialog is made on first use and kept in commentDialog, and initDialogData runs
        // before every showing.
        val dialog = commentDialog ?: LiveCommentTextInputDialog(this).also { commentDialog = it }
        dialog.initDialogData()
        dialog.show()
    }

    /** Codes of LiveDetailSettingDialog: 1 settings, 2 end, 3 delete, 4 share. */
    private fun onSettingClick(code: Int) {
        when (code) {
            1 -> startActivity(Intent(this, LiveReleaseActivity::class.java)
                .putExtra("isLiveEdit", true)
                .putExtra("liveInfo", mLiveInfoEntry))
            2 -> mPresenter.closeLive()
            3 -> mPresenter.deleteLive()
            4 -> shareLive()
        }
    }

    /** Copies the room's share link. */
    private fun shareLive() {
        mPresenter.getShareUrl(this::copyShareUrl) {
            showToast(this, getString(R.string.live_get_share_url_failure))
        }
    }

    private fun copyShareUrl(url: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The room's id is appended to the link the presenter returns. With no room, the link is
        // copied as it is.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, url + (mLiveInfoEntry?.id ?: "")))
        showToast(this, getString(R.string.live_copy_success))
    }

    /** The room edited in LiveReleaseActivity comes back here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveInfoChanged(entry: LiveInfoEntry) {
        // The bus delivers every LiveInfoEntry event to this subscriber, so rooms with another id
        // are ignored.
        if (entry.id == mLiveInfoEntry?.id) {
            mLiveInfoEntry = entry
            showLiveInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        // While a picture is previewed, the pause is skipped so the stream keeps playing behind
        // the preview.
        if (!isPreviewImg) Jzvd.goOnPlayOnPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isPreviewImg) Jzvd.goOnPlayOnResume()
        // The flag covers only one pause-and-resume pair. It is cleared here, after the check, so
        // the next pause pauses the player again.
        isPreviewImg = false
    }

    override fun onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // This pairs with the register call in onCreate. Until it runs, the default bus keeps a
        // reference to this activity and delivers events to it.
        EventBus.getDefault().unregister(this)
        JzvdStd.releaseAllVideos()
        super.onDestroy()
    }
}
