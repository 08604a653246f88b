/*
 * Hosts the post editor screen and resolves its views lazily for the presenter, which owns all
 * editing state and logic. onCreate sets the layout, asks the presenter to fill the subject and
 * time rows, then registers on EventBus; onDestroy unregisters. Picker screens that return results
 * come back through onActivityResult, which routes them by request code. Subject, schedule and
 * per-platform info screens report back as EventBus messages to eventPost, which also receives the
 * publishing service's answer for this post.
 */
package com.solrobex.release

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.constant.postDraftId
import com.solrobex.event.DouyinInfoEventEntity
import com.solrobex.event.ScheduleEventEntity
import com.solrobex.event.SubjectEventEntity
import com.solrobex.event.TikTokInfoEventEntity
import com.solrobex.event.YoutubeInfoEventEntity
import com.solrobex.release.ReleaseActivityContract.ReleaseActivityPresenter
import com.solrobex.release.ReleaseActivityContract.ReleaseActivityView
import com.solrobex.service.PushService
import com.solrobex.widget.FlowLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

/**
 * 发布帖子 (从首页、草稿箱、AI 跳舞、兑换成功页进入; 草稿箱带 "draftId")
 */
class ReleaseActivity : KrorainaBaseActivity<ReleaseActivityPresenter, ReleaseActivityView>(), ReleaseActivityView {

    override fun getPresenterInstance(): ReleaseActivityPresenter = ReleaseActivityPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()

    /**
     * Each view is looked up on first access, so none may be read before the layout is set in
     * onCreate.
     */
    override val mActivity: ReleaseActivity by lazy { this }
    override val mBackView: AppCompatImageView by lazy { findViewById(R.id.backView) }
    override val mDraftView: AppCompatTextView by lazy { findViewById(R.id.draftView) }
    override val mContentET: AppCompatEditText by lazy { findViewById(R.id.contentET) }
    override val mTextNumView: AppCompatTextView by lazy { findViewById(R.id.textNumView) }
    override val mPlatformLayout: FlowLayout by lazy { findViewById(R.id.platformLayout) }
    override val mMediaRV: RecyclerView by lazy { findViewById(R.id.mediaRV) }
    override val mSubjectView: AppCompatTextView by lazy { findViewById(R.id.subjectView) }
    override val mTimeView: AppCompatTextView by lazy { findViewById(R.id.timeView) }
    override val mSendView: AppCompatTextView by lazy { findViewById(R.id.sendView) }
    override val mDouyinInfoView: AppCompatTextView by lazy { findViewById(R.id.douyinInfoView) }
    override val mTikTokInfoView: AppCompatTextView by lazy { findViewById(R.id.tiktokInfoView) }
    override val mYoutubeInfoView: AppCompatTextView by lazy { findViewById(R.id.youtubeInfoView) }
    override val mBiliClassifyView: AppCompatTextView by lazy { findViewById(R.id.biliClassifyView) }
    override val mBiliTagView: AppCompatTextView by lazy { findViewById(R.id.biliTagView) }
    override val mBiliCoverView: AppCompatTextView by lazy { findViewById(R.id.biliCoverView) }
    override val mCCTVClassifyView: AppCompatTextView by lazy { findViewById(R.id.cctvClassifyView) }
    override val mCCTVTagView: AppCompatTextView by lazy { findViewById(R.id.cctvTagView) }
    override val mPicLibraryView: AppCompatTextView by lazy { findViewById(R.id.picLibraryView) }
    override val mGuideView: AppCompatTextView by lazy { findViewById(R.id.guideView) }
    override val mRuleLayout: LinearLayoutCompat by lazy { findViewById(R.id.ruleLayout) }
    override val mRuleView: AppCompatTextView by lazy { findViewById(R.id.ruleView) }
    /**
     * Empty when no draft id was passed in; the presenter may then reopen a pending post or start
     * a new one.
     */
    override val draftId: String by lazy { intent.getStringExtra("draftId") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_release)
        // With no subject or schedule chosen yet, the rows show the default topic prompt and the
        // publish-immediately text.
        mPresenter.refreshSubjectAndTime()
        // Registration here and unregistration in onDestroy mean events reach this activity only
        // while it exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** 选择账号页完成后读回它存下的账号 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker stores its choice itself, so the accounts are reread from storage rather than
        // taken from the result intent. They are then redrawn, which also updates the info rows
        // and the send button.
        if (requestCode == CHOOSE_PLATFORM && resultCode == RESULT_OK) {
            mPresenter.loadSelectedPlatforms()
            mPresenter.refreshPlatforms()
        }
        // 在线图库 (resultCode 1, "select")
        if (requestCode == 1 && resultCode == 1 && data != null) {
            // The cast is unchecked. The extra holds the whole list picked from the library, and
            // setPictures replaces the current media with it rather than appending.
            @Suppress("UNCHECKED_CAST")
            mPresenter.setPictures(data.getSerializableExtra("select") as ArrayList<LocalMedia>)
        }
        // B站、央视频的分区、标签与封面
        if (requestCode in BILI_CLASSIFY..CCTV_TAG && data != null) mPresenter.setInfoResult(requestCode, resultCode, data)
    }

    /**
     * BILI_CLASSIFY through CCTV_TAG are consecutive, so onActivityResult forwards any of the five
     * with a single range check. setInfoResult then pairs each request code with its expected
     * result code. CHOOSE_PLATFORM lies outside that range.
     */
    companion object {
        const val CHOOSE_PLATFORM = 1001
        const val BILI_CLASSIFY = 276
        const val BILI_TAG = 277
        const val BILI_COVER = 278
        const val CCTV_CLASSIFY = 279
        const val CCTV_TAG = 280
    }

    /** 删除图片后刷新发送按钮 */
    fun setSendViewIsEnabled() = mPresenter.setSendViewIsEnabled()

    /** 媒体变化后重排账号区 (FlowLayout 显示全部行, maxLines 不限制) */
    fun changePlatformMaxLines(maxLines: Int) = mPresenter.refreshPlatforms()

    /**
     * Runs on the main thread, so handlers may touch views and presenter state directly. It
     * accepts Any and dispatches by type, so unrelated posts fall through the when.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        when {
            message is SubjectEventEntity -> {
                mPresenter.mSubject = message.subject
                mPresenter.refreshSubjectAndTime()
            }
            message is ScheduleEventEntity -> {
                // 立即发布时日期为空
                if (message.time.isEmpty()) {
                    // An empty time means publish immediately, so both the schedule and its hint
                    // are cleared. Otherwise the hint becomes the service's scheduled marker,
                    // which saveDraft stores.
                    mPresenter.mSchedule = null
                    mPresenter.mScheduleHint = ""
                } else {
                    mPresenter.mSchedule = message
                    mPresenter.mScheduleHint = PushService.PUSH_SCHEDULE_USE
                }
                mPresenter.refreshSubjectAndTime()
            }
            // The per-platform info screens post their results here. The presenter keeps each
            // object, and saveDraft copies its fields into the draft.
            message is DouyinInfoEventEntity -> mPresenter.mDouyinInfo = message
            message is TikTokInfoEventEntity -> mPresenter.mTikTokInfo = message
            message is YoutubeInfoEventEntity -> mPresenter.mYoutubeInfo = message
            // PushService 对本帖 (postDraftId) 的回答: 成功则关闭, 否则留在本页; 审核不通过的图片在列表中标出
            message is String && postDraftId.substringBefore("/") == mPresenter.mDraftId -> when {
                // A string answer counts only when the part of postDraftId before the first slash
                // equals this page's draft id, so answers meant for other posts are ignored.
                message == "showSendSuccessHint" -> finish()
                message == "pushFailed" -> mPresenter.showPushError(false)
                // For any examineError answer the media grid is redrawn to show the flagged
                // images. The rule panel opens only for "examineError:true"; any other suffix
                // leaves it hidden.
                message.startsWith("examineError") -> {
                    mPresenter.refreshMedia()
                    mPresenter.showPushError(message == "examineError:true")
                }
            }
        }
    }
}
