/*
 * Defines the post editor's view contract and the presenter that holds all state for one post:
 * text, chosen accounts, images or a single video, subject, schedule and per-platform extras.
 * onCreateView wires listeners and adapters, then loads a stored draft or the launching intent's
 * video, the saved account selection and the time zone list. Picker screens feed results back
 * through setters such as setInfoResult and setPictures, each followed by a redraw. Sending checks
 * the schedule, stores the post as a postType 1 draft and hands its id to the publishing service,
 * whose answer reaches ReleaseActivity.eventPost.
 */
package com.solrobex.release

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.chooseImageOrVideoToPhoto
import cn.tortaren.www.frame.util.chooseImageToPhoto
import cn.tortaren.www.frame.util.showToast
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.isPicSquare
import com.luck.picture.lib.fork.picId
import com.luck.picture.lib.fork.picSquareTags
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.constant.CCTV_CLASSIFY_CODE
import com.solrobex.constant.CCTV_TAG_CODE
import com.solrobex.constant.VIDEO_COVER_SELECT
import com.solrobex.constant.haveExamineErrPost
import com.solrobex.constant.isPushContent
import com.solrobex.constant.postDraftId
import com.solrobex.constant.workplaceId
import com.solrobex.draft.DraftBoxActivity
import com.solrobex.event.BiLiInfoEventEntity
import com.solrobex.event.CCTVInfoEventEntity
import com.solrobex.event.DouyinInfoEventEntity
import com.solrobex.event.ScheduleEventEntity
import com.solrobex.event.TikTokInfoEventEntity
import com.solrobex.event.YoutubeInfoEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PlatformInfoRealm
import com.solrobex.realm.PushContentRealm
import com.solrobex.realm.PushMediaPathRealm
import com.solrobex.realm.TimeZoneInfo
import com.solrobex.realm.TimeZoneRealm
import com.solrobex.release.adapter.PlatformAdapter
import com.solrobex.release.adapter.ReleaseActivityAdapter
import com.solrobex.release.bili.BiLiClassifyActivity
import com.solrobex.release.bili.BiLiTagActivity
import com.solrobex.release.bili.ChooseCoverDialog
import com.solrobex.release.cctv.ClassifyActivity
import com.solrobex.release.cctv.TagActivity
import com.solrobex.release.cover.CoverSelectActivity
import com.solrobex.release.douyin.CompleteDouyinInfoActivity
import com.solrobex.release.guide.PostGuidePageActivity
import com.solrobex.release.pic.PictureListActivity
import com.solrobex.release.subject.EditSubjectActivity
import com.solrobex.release.tiktok.CompleteTikTokInfoActivity
import com.solrobex.release.youtube.CompleteYoutubeInfoActivity
import com.solrobex.release.time.ChooseTimeActivity
import com.solrobex.service.PushService
import com.solrobex.widget.FlowLayout
import io.realm.Realm
import io.realm.RealmList
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * 发布(编辑帖子)页面: 文字、账号、图片或视频、主题、定时; 发送时存为草稿并交给 PushService 发布
 */
class ReleaseActivityContract {

    interface ReleaseActivityView : BaseContract.BaseView {
        val mActivity: ReleaseActivity
        val mBackView: AppCompatImageView
        val mDraftView: AppCompatTextView
        val mContentET: AppCompatEditText
        val mTextNumView: AppCompatTextView
        val mPlatformLayout: FlowLayout
        val mMediaRV: RecyclerView
        val mSubjectView: AppCompatTextView
        val mTimeView: AppCompatTextView
        val mSendView: AppCompatTextView
        val mDouyinInfoView: AppCompatTextView
        val mTikTokInfoView: AppCompatTextView
        val mYoutubeInfoView: AppCompatTextView
        val mBiliClassifyView: AppCompatTextView
        val mBiliTagView: AppCompatTextView
        val mBiliCoverView: AppCompatTextView
        val mCCTVClassifyView: AppCompatTextView
        val mCCTVTagView: AppCompatTextView
        val mPicLibraryView: AppCompatTextView
        val mGuideView: AppCompatTextView
        val mRuleLayout: LinearLayoutCompat
        val mRuleView: AppCompatTextView

        /** 打开的草稿 id, 新帖为 "" */
        val draftId: String
    }

    /**
     * mDraftId stays fixed for the presenter's whole life, so repeated saves and sends overwrite
     * the same stored row.
     */
    class ReleaseActivityPresenter(val v: ReleaseActivityView) :
        BaseContract.BasePresenter<ReleaseActivityView>(v) {

        /** 打开的草稿; 上次发布失败或审核未通过 (haveExamineErrPost) 时重新打开那一帖 (postDraftId 形如 "id/重发/编辑") */
        private val mOpenDraftId: String by lazy {
            // An explicit draft id always wins. With none passed in and a pending failed post
            // flagged, the part of postDraftId before the first slash is reopened, e.g. "abc/x/y"
            // gives "abc".
            if (v.draftId.isEmpty() && haveExamineErrPost) postDraftId.substringBefore("/") else v.draftId
        }

        /** 本帖的草稿 id: 打开的草稿沿用其 id, 新帖新建一个 */
        val mDraftId: String by lazy { mOpenDraftId.ifEmpty { UUID.randomUUID().toString() } }
        /**
         * Holds the chosen images. chooseMedia clears it when a video is picked, and the media
         * grid shows one cell more than this list holds.
         */
        val mMediaList = ArrayList<LocalMedia>()
        /**
         * This list, not the shown list, decides whether the send button is enabled and which info
         * rows appear.
         */
        val mPlatformList = ArrayList<OauthInfoEntity>()
        /**
         * Rebuilt by refreshPlatforms as a copy of mPlatformList with an entry whose id is
         * "localAddPlatform" appended at the end.
         */
        private val mPlatformShowList = ArrayList<OauthInfoEntity>()
        private val mPlatformAdapter by lazy { PlatformAdapter(mPlatformShowList, v.mActivity) }
        /**
         * The adapters wrap the lists directly, so list changes show up only after the
         * notifyDataSetChanged calls in refreshPlatforms and refreshMedia.
         */
        val mMediaAdapter by lazy { ReleaseActivityAdapter(mMediaList, v.mActivity) }

        var mSubject = ""
        /**
         * Set by ReleaseActivity.eventPost together with mSchedule, and stored in the draft as
         * scheduleHint.
         */
        var mScheduleHint = ""
        /**
         * Null means publish immediately. send rejects a schedule that is earlier than now.
         */
        var mSchedule: ScheduleEventEntity? = null
        var mVideoPath = ""
        var mVideoDuration = 0L
        var mVideoWidth = 0
        var mVideoHeight = 0
        /**
         * Set only from intent extras for a new post. When sending, it is passed to the publishing
         * service together with mAiCover.
         */
        var isAi = false
        var mAiCover = ""
        var mDouyinInfo = DouyinInfoEventEntity()
        /**
         * The starting cover timestamp of 3000 matches the default of
         * PushContentRealm.tiktokCoverTimestamp.
         */
        var mTikTokInfo = TikTokInfoEventEntity(coverTimestamp = 3000)
        var mYoutubeInfo = YoutubeInfoEventEntity()
        var mBiLiInfo = BiLiInfoEventEntity()
        var mCCTVInfo = CCTVInfoEventEntity()
        val loadingDialog: LoadingFragmentDialog by lazy { LoadingFragmentDialog() }

        override fun onCreateView() {
            v.mBackView.setOnClickListener(this)
            v.mDraftView.setOnClickListener(this)
            v.mSubjectView.setOnClickListener(this)
            v.mTimeView.setOnClickListener(this)
            v.mSendView.setOnClickListener(this)
            v.mDouyinInfoView.setOnClickListener(this)
            v.mTikTokInfoView.setOnClickListener(this)
            v.mYoutubeInfoView.setOnClickListener(this)
            v.mBiliClassifyView.setOnClickListener(this)
            v.mBiliTagView.setOnClickListener(this)
            v.mBiliCoverView.setOnClickListener(this)
            v.mCCTVClassifyView.setOnClickListener(this)
            v.mCCTVTagView.setOnClickListener(this)
            v.mPicLibraryView.setOnClickListener(this)
            v.mGuideView.setOnClickListener(this)
            v.mContentET.addTextChangedListener(ReleaseContentWatcher(this))

            v.mMediaRV.layoutManager = GridLayoutManager(v.mActivity, 3)
            v.mMediaRV.adapter = mMediaAdapter
            mMediaAdapter.setOnItemClickListener(MediaItemClickListener(this))
            mPlatformAdapter.setOnItemClickListener(PlatformItemClickListener(this))
            v.mPlatformLayout.setAdapter(mPlatformAdapter)

            // Loading comes before the refreshes below, so the first render shows the draft's or
            // the intent's content. Loading a draft also fills mPlatformList from that draft.
            if (mOpenDraftId.isNotEmpty()) loadDraft() else loadIntentVideo()
            // The saved selection is read only when the draft brought no accounts, so a draft with
            // accounts keeps its own.
            if (mPlatformList.isEmpty()) loadSelectedPlatforms()
            refreshPlatforms()
            // 审核标记属于发布中的帖子或重新打开的那一帖, 其他帖子从无标记开始
            if (!isPushContent && mOpenDraftId != postDraftId.substringBefore("/")) clearExamineMarks()
            // Runs after the marks may have been cleared, so it pads the mark list back to one
            // entry per media item.
            refreshMedia()
            initTimeZones()
        }

        /** 换了媒体: 旧的审核标记不再对应 */
        private fun clearExamineMarks() = IndexActivity.pushService.examineErrorImgPositionList.clear()

        /** 定时所选的时区列表 (TimeZoneRealm, id ""), 首次用时按系统时区生成, 如 "(+09:00) Japan Standard Time - Tokyo" */
        private fun initTimeZones() {
            // The list is built only once. If a row with id "" already exists, the transaction
            // returns early and the stored list is reused.
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                if (it.where(TimeZoneRealm::class.java).equalTo("id", "").findFirst() != null) return@executeTransaction
                // Keeps only ids of the form Region/City, e.g. "Asia/Tokyo".
                // "America/Argentina/Cordoba" fails because the city part allows no second slash.
                // The kept zones are sorted by raw offset, lowest first.
                val zones = TimeZone.getAvailableIDs().filter { id -> id.matches(Regex("(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/[A-Za-z_]+")) }
                    .map { id -> TimeZone.getTimeZone(id) }.sortedBy { zone -> zone.rawOffset }
                it.copyToRealmOrUpdate(TimeZoneRealm("", RealmList<TimeZoneInfo>().apply {
                    zones.forEach { zone ->
                        val minutes = Math.abs(zone.rawOffset) / 60000
                        // The raw offset ignores daylight time: -12600000 ms gives 210 minutes,
                        // printed as "-03:30". The city is the part of the id after the first
                        // slash with underscores turned into spaces, so "America/St_Johns" becomes
                        // "St Johns".
                        add(TimeZoneInfo(String.format(Locale.ENGLISH, "(%s%02d:%02d) %s - %s", if (zone.rawOffset < 0) "-" else "+",
                            minutes / 60, minutes % 60, zone.getDisplayName(false, TimeZone.LONG, Locale.ENGLISH),
                            zone.id.substringAfter("/").replace("_", " "))))
                    }
                }))
            } }
        }

        /** 打开一条草稿: 读回它的文字、账号、媒体、主题与定时 */
        private fun loadDraft() {
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                // Works on an unmanaged copy so its fields stay readable after the realm closes. A
                // missing draft returns early and leaves all state at its defaults.
                val draft = it.where(PushContentRealm::class.java).equalTo("id", mOpenDraftId).findFirst()
                    ?.let { d -> it.copyFromRealm(d) } ?: return@executeTransaction
                // 重新打开的是发布未成功的那一帖: 显示原因
                if (haveExamineErrPost && mOpenDraftId == postDraftId.substringBefore("/")) IndexActivity.pushService.let { service ->
                    if (service.failedMsg.isNotEmpty()) showToast(v.mActivity, service.failedMsg)
                    // The rule panel opens when the service holds any text or image examine
                    // errors.
                    showPushError(service.examineErrorMsgList.isNotEmpty() || service.examineErrorImgList.isNotEmpty())
                }
                // Cleared whenever a stored draft is loaded, so a failed post is reopened
                // automatically only once.
                haveExamineErrPost = false
                v.mContentET.setText(draft.text)
                mSubject = draft.subjectContent
                mScheduleHint = draft.scheduleHint
                // Appends instead of replacing. A non-empty result makes onCreateView skip
                // loadSelectedPlatforms.
                mPlatformList.addAll(draft.platformInfo)
                // Each stored entry becomes a LocalMedia whose path and realPath both take the
                // stored path, along with the crop, compress, size and square-tag fields.
                draft.imagePaths.forEach { path ->
                    mMediaList.add(LocalMedia().apply {
                        this.path = path.path
                        realPath = path.path
                        cutPath = path.cutPath
                        compressPath = path.compressPath
                        width = path.width
                        height = path.height
                        picId = path.picId
                        picSquareTags = path.picSquareTags
                        isPicSquare = path.isPicSquare
                    })
                }
                mVideoPath = draft.videoPath
                mVideoDuration = draft.videoDuration
                mVideoWidth = draft.videoWidth
                mVideoHeight = draft.videoHeight
                mDouyinInfo = DouyinInfoEventEntity(draft.douyinCover, draft.poiName, draft.poiId)
                // The argument order must match the TikTokInfoEventEntity constructor. The stored
                // Long timestamp is narrowed to Int.
                mTikTokInfo = TikTokInfoEventEntity(
                    draft.tiktokCover, draft.tiktokIsCanComment, draft.tiktokIsCanCooperate, draft.tiktokIsCanMontage,
                    draft.tiktokIsBrandContentCheck, draft.tiktokIsBrandCheck, draft.tiktokWhoWatch, draft.tiktokCoverTimestamp.toInt()
                )
                mYoutubeInfo = YoutubeInfoEventEntity(draft.youtubeTitle, draft.youtubeDesc)
                mBiLiInfo = BiLiInfoEventEntity(draft.biliClassify, draft.biliClassifyName, draft.biliTag, cover = draft.biliCover)
                mCCTVInfo = CCTVInfoEventEntity(draft.cctvClassify, draft.cctvClassifyName, draft.cctvTag)
                // saveDraft writes the schedule onto every account, but only the first account's
                // copy is read back. An empty date there means the post was immediate.
                draft.platformInfo.firstOrNull()?.takeIf { p -> p.data.isNotEmpty() }?.let { p ->
                    mSchedule = ScheduleEventEntity(p.data, p.time, p.timeZone)
                }
            } }
        }

        /** AI 跳舞等页面带着视频进入 */
        private fun loadIntentVideo() {
            // Used only when no draft is opened. Any missing extra leaves its field empty, zero or
            // false.
            val intent: Intent = v.mActivity.intent
            mVideoPath = intent.getStringExtra("videoPath") ?: ""
            // Accepts the duration either as a numeric string or as a Long extra. A missing or
            // non-numeric string falls back to the Long extra, and then to 0.
            mVideoDuration = intent.getStringExtra("video_duration")?.toLongOrNull()
                ?: intent.getLongExtra("video_duration", 0L)
            mVideoWidth = intent.getIntExtra("video_width", 0)
            mVideoHeight = intent.getIntExtra("video_height", 0)
            isAi = intent.getBooleanExtra("isAi", false)
            mAiCover = intent.getStringExtra("cover") ?: ""
        }

        /** 上次选中的发布账号 (选择账号页存于 PlatformInfoRealm, id 为用户 id) */
        fun loadSelectedPlatforms() {
            // Keyed by the logged-in user's id. When nothing is saved, the current list is left as
            // it is rather than cleared.
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                val saved = it.where(PlatformInfoRealm::class.java)
                    .equalTo("id", KrorainaApplication.userInfoEntity.id).findFirst()?.let { s -> it.copyFromRealm(s) }
                if (saved != null) {
                    mPlatformList.clear()
                    mPlatformList.addAll(saved.platformInfo)
                }
            } }
        }

        fun refreshPlatforms() {
            mPlatformShowList.clear()
            mPlatformShowList.addAll(mPlatformList)
            // Appended after the real accounts on every refresh, so the shown list always holds
            // one item more than mPlatformList.
            mPlatformShowList.add(OauthInfoEntity(id = "localAddPlatform"))
            mPlatformAdapter.notifyDataSetChanged()
            // 选了抖音、TikTok、YouTube、B站、央视频时可补充各自的信息
            v.mDouyinInfoView.visibility = platformVisibility("DOUYIN")
            // Each info row is shown only while at least one chosen account has the matching
            // oauthType. For example, removing the last "GOOGLE" account hides its row.
            v.mTikTokInfoView.visibility = platformVisibility("TIKTOK")
            v.mYoutubeInfoView.visibility = platformVisibility("GOOGLE")
            v.mBiliClassifyView.visibility = platformVisibility("BILIBILI")
            v.mBiliTagView.visibility = platformVisibility("BILIBILI")
            v.mBiliCoverView.visibility = platformVisibility("BILIBILI")
            v.mCCTVClassifyView.visibility = platformVisibility("YANGSHIPIN")
            v.mCCTVTagView.visibility = platformVisibility("YANGSHIPIN")
            refreshInfoViews()
            setSendViewIsEnabled()
        }

        /** B站、央视频各行显示已选的分区、标签与封面 */
        fun refreshInfoViews() {
            // Fills the format strings with the current selections. For the cover only the file
            // name after the last slash is shown, e.g. "/a/b/c.jpg" appears as "c.jpg".
            v.mBiliClassifyView.text = v.mActivity.getString(R.string.release_bili_classify, mBiLiInfo.classifyName)
            v.mBiliTagView.text = v.mActivity.getString(R.string.release_bili_tag, mBiLiInfo.tag)
            v.mBiliCoverView.text = v.mActivity.getString(R.string.release_bili_cover, mBiLiInfo.cover.substringAfterLast("/"))
            v.mCCTVClassifyView.text = v.mActivity.getString(R.string.release_cctv_classify, mCCTVInfo.classifyName)
            v.mCCTVTagView.text = v.mActivity.getString(R.string.release_cctv_tag, mCCTVInfo.tag)
        }

        /** 分区页 (276: "id"、"parentName"、"name"、"parentPosition")、标签页 (277 / 0x115: "tag")、视频封面页 (278: "videoCover") 的结果 */
        fun setInfoResult(requestCode: Int, resultCode: Int, data: Intent) {
            val id = data.getStringExtra("id") ?: ""
            // Joins the parent name first, e.g. parentName "Music" and name "Cover" give
            // "Music-Cover". parentPosition falls back to -1 when absent.
            val name = "${data.getStringExtra("parentName")}-${data.getStringExtra("name")}"
            val parentPosition = data.getIntExtra("parentPosition", -1)
            // A result applies only when both the request code and the result code match. Any
            // other pair changes nothing, but the rows are still redrawn.
            when {
                requestCode == ReleaseActivity.BILI_CLASSIFY && resultCode == 276 ->
                    mBiLiInfo.apply { classifyId = id; classifyName = name; this.parentPosition = parentPosition }
                requestCode == ReleaseActivity.CCTV_CLASSIFY && resultCode == CCTV_CLASSIFY_CODE ->
                    mCCTVInfo.apply { classifyId = id; classifyName = name; this.parentPosition = parentPosition }
                requestCode == ReleaseActivity.BILI_TAG && resultCode == 277 -> mBiLiInfo.tag = data.getStringExtra("tag") ?: ""
                requestCode == ReleaseActivity.CCTV_TAG && resultCode == CCTV_TAG_CODE -> mCCTVInfo.tag = data.getStringExtra("tag") ?: ""
                requestCode == ReleaseActivity.BILI_COVER && resultCode == VIDEO_COVER_SELECT -> mBiLiInfo.cover = data.getStringExtra("videoCover") ?: ""
            }
            refreshInfoViews()
        }

        /** B站封面: 1 从相册 (16:9 裁剪), 2 从视频中选取 */
        fun chooseBiliCover(from: Int) {
            if (from == 1) {
                v.mActivity.chooseImageToPhoto("16:9") { result ->
                    result.firstOrNull()?.let {
                        // Takes the compressed file when the image is compressed, otherwise a
                        // non-empty crop path, otherwise the original path.
                        mBiLiInfo.cover = if (it.isCompressed) it.compressPath else it.cutPath?.ifEmpty { null } ?: it.path
                        refreshInfoViews()
                    }
                }
            } else {
                // The result returns through ReleaseActivity.onActivityResult with BILI_COVER, and
                // setInfoResult stores its "videoCover" extra.
                v.mActivity.startActivityForResult(
                    Intent(v.mActivity, CoverSelectActivity::class.java)
                        .putExtra("video_duration", mVideoDuration.toString())
                        .putExtra("video_path", mVideoPath)
                        .putExtra("platform", "BILIBILI"), ReleaseActivity.BILI_COVER
                )
            }
        }

        private fun platformVisibility(type: String) =
            if (mPlatformList.any { it.oauthType == type }) View.VISIBLE else View.GONE

        fun refreshMedia() {
            // 审核标记与媒体一一对应
            val marks = IndexActivity.pushService.examineErrorImgPositionList
            // Pads the shared mark list with zeros until it is at least as long as the media list.
            // Two marks and five images add three zeros; the list is never shrunk here.
            while (marks.size < mMediaList.size) marks.add(0)
            mMediaAdapter.notifyDataSetChanged()
            setSendViewIsEnabled()
        }

        fun refreshSubjectAndTime() {
            v.mSubjectView.text = mSubject.ifEmpty { v.mActivity.getString(R.string.send_post_topic) }
            // Shows the schedule's data, time and timeZone joined by single spaces, or the
            // publish-immediately text when there is no schedule.
            v.mTimeView.text = mSchedule?.let { "${it.data} ${it.time} ${it.timeZone}" }
                ?: v.mActivity.getString(R.string.send_post_immediately)
        }

        /** 有账号, 且有文字或媒体时才可发送 */
        fun setSendViewIsEnabled() {
            // Sending needs at least one account plus non-blank text, images or a video. The
            // counter shows the raw text length, whitespace included.
            v.mSendView.isEnabled = mPlatformList.isNotEmpty() &&
                    (v.mContentET.text.toString().isNotBlank() || mMediaList.isNotEmpty() || mVideoPath.isNotEmpty())
            v.mTextNumView.text = v.mContentET.text.toString().length.toString()
        }

        fun chooseMedia() {
            // The picker starts from the current images and allows up to 9 items, of which at most
            // 1 may be a video.
            v.mActivity.chooseImageOrVideoToPhoto(
                PictureMimeType.ofAll(),
                maxSelectNum = 9,
                maxSelectVideoNum = 1,
                selectData = mMediaList
            ) { result ->
                val video = result.firstOrNull { PictureMimeType.isHasVideo(it.mimeType) }
                // If the picks include a video, only the first video is kept and all images are
                // dropped. Otherwise the picks replace the images and any video path is cleared.
                if (video != null) {
                    mMediaList.clear()
                    mVideoPath = video.realPath ?: video.path
                    mVideoDuration = video.duration
                    mVideoWidth = video.width
                    mVideoHeight = video.height
                } else {
                    mVideoPath = ""
                    mMediaList.clear()
                    mMediaList.addAll(result)
                }
                // Marks refer to old media positions, so they are emptied here and refreshMedia
                // refills them with zeros.
                clearExamineMarks()
                refreshMedia()
            }
        }

        /** 存为草稿 (postType 1: 正在发布) */
        fun saveDraft(postType: Int) {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // Written with copyToRealmOrUpdate under mDraftId, so each save overwrites the
                // same row. contentType is "image" when images exist, otherwise "video" when there
                // is a video, otherwise empty.
                it.copyToRealmOrUpdate(PushContentRealm(
                    id = mDraftId,
                    userId = KrorainaApplication.userInfoEntity.id,
                    workplaceId = workplaceId,
                    teamId = IndexActivity.currSelectTeamId,
                    postType = postType,
                    updateTime = System.currentTimeMillis(),
                    text = v.mContentET.text.toString(),
                    subjectContent = mSubject,
                    contentType = if (mMediaList.isNotEmpty()) "image" else if (mVideoPath.isNotEmpty()) "video" else "",
                    scheduleHint = mScheduleHint,
                    platformInfo = RealmList<OauthInfoEntity>().apply {
                        // The schedule is written onto the account objects in mPlatformList
                        // themselves before they are added, so those entries keep the date fields
                        // afterwards. With no schedule all three fields become empty.
                        mPlatformList.forEach { p ->
                            add(p.apply {
                                data = mSchedule?.data ?: ""
                                time = mSchedule?.time ?: ""
                                timeZone = mSchedule?.timeZone ?: ""
                            })
                        }
                    },
                    imagePaths = RealmList<PushMediaPathRealm>().apply {
                        mMediaList.forEach { m ->
                            add(PushMediaPathRealm(
                                compressPath = m.compressPath ?: "",
                                cutPath = m.cutPath ?: "",
                                path = m.realPath ?: m.path ?: "",
                                width = m.width,
                                height = m.height,
                                picId = m.picId,
                                picSquareTags = m.picSquareTags,
                                isPicSquare = m.isPicSquare
                            ))
                        }
                    },
                    videoPath = mVideoPath,
                    videoDuration = mVideoDuration,
                    videoWidth = mVideoWidth,
                    videoHeight = mVideoHeight,
                    poiId = mDouyinInfo.poi_id,
                    poiName = mDouyinInfo.poi_name,
                    douyinCover = mDouyinInfo.cover,
                    tiktokCover = mTikTokInfo.cover,
                    tiktokIsBrandCheck = mTikTokInfo.isBrandCheck,
                    tiktokIsBrandContentCheck = mTikTokInfo.isBrandContentCheck,
                    tiktokIsCanCooperate = mTikTokInfo.isCanCooperate,
                    tiktokIsCanComment = mTikTokInfo.isCanComment,
                    tiktokIsCanMontage = mTikTokInfo.isCanMontage,
                    tiktokWhoWatch = mTikTokInfo.whoWatch,
                    tiktokCoverTimestamp = mTikTokInfo.coverTimestamp.toLong(),
                    youtubeTitle = mYoutubeInfo.title,
                    youtubeDesc = mYoutubeInfo.desc,
                    biliTag = mBiLiInfo.tag,
                    biliCover = mBiLiInfo.cover,
                    biliClassify = mBiLiInfo.classifyId,
                    biliClassifyName = mBiLiInfo.classifyName,
                    cctvTag = mCCTVInfo.tag,
                    cctvClassify = mCCTVInfo.classifyId,
                    cctvClassifyName = mCCTVInfo.classifyName
                ))
            }
            realm.close()
        }

        /** 在线图库选回的图片 (含原有的图片) 替换媒体 */
        fun setPictures(select: ArrayList<LocalMedia>) {
            mVideoPath = ""
            mMediaList.clear()
            mMediaList.addAll(select)
            clearExamineMarks()
            refreshMedia()
        }

        /** 定时的毫秒数 (日期 "yyyy/MM/dd", 时间 "HH:mm", 时区 "(+08:00) ...") */
        private fun scheduleMillis(schedule: ScheduleEventEntity): Long =
            SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(
                schedule.data + "T" + schedule.time + ":00.000" +
                        schedule.timeZone.substring(1, schedule.timeZone.indexOf(")")).replace(":", "")
            )?.time ?: 0

        /** 发布未成功 ("pushFailed" 时 PushService 已提示原因): 留在本页; 审核未通过时规则栏显示命中的文字 */
        fun showPushError(isShowRuleLayout: Boolean) {
            // Hides the loading dialog that send showed, since the page stays open after a
            // failure.
            loadingDialog.dismiss()
            v.mRuleLayout.visibility = if (isShowRuleLayout) View.VISIBLE else View.GONE
            // The text is set on every call, even when the panel is hidden, and joins all text
            // examine messages with commas.
            v.mRuleView.text = "文字审核结果：" + IndexActivity.pushService.examineErrorMsgList.joinToString(",")
        }

        /** 发送: 存草稿后交给 PushService 走发布流程, 等它的回答 (ReleaseActivity.eventPost) */
        fun send() {
            // 定时时间不能早于当前时间
            if (mSchedule?.let { scheduleMillis(it) < System.currentTimeMillis() } == true) {
                // scheduleMillis reads the offset inside the zone's parentheses, e.g. "+08:00"
                // becomes "+0800". A time earlier than now shows this hint, and send returns
                // before anything is saved.
                showToast(v.mActivity, v.mActivity.getString(R.string.send_post_hint_01))
                return
            }
            // Saved with postType 1 before the service is called, so the stored draft under
            // mDraftId holds the current content when the service reads it.
            saveDraft(1)
            // Tells EventBus subscribers the id of the draft being published, as "pushContent:"
            // followed by the id.
            EventBus.getDefault().post("pushContent:$mDraftId")
            v.mRuleLayout.visibility = View.GONE
            loadingDialog.show(v.mActivity.supportFragmentManager, "loading")
            // The result is not returned here; success or failure comes back later as a string
            // event to ReleaseActivity.eventPost.
            IndexActivity.pushService.getSaveContent(draftId = mDraftId, isAi = isAi, aiCover = mAiCover)
        }

        override fun onClick(view: View?) {
            when (view) {
                // Leaving with text, images or a video saves a postType 0 draft and posts
                // "refreshDraft". An empty page is simply closed.
                v.mBackView -> {
                    // 有内容时留作草稿
                    if (v.mContentET.text.toString().isNotEmpty() || mMediaList.isNotEmpty() || mVideoPath.isNotEmpty()) {
                        saveDraft(0)
                        EventBus.getDefault().post("refreshDraft")
                    }
                    v.mActivity.finish()
                }
                v.mDraftView -> {
                    // Passes the draft id the page was opened with. This is empty for a new post,
                    // even when a failed post was reopened automatically.
                    v.mActivity.startActivity(
                        Intent(v.mActivity, DraftBoxActivity::class.java).putExtra("draftId", v.draftId)
                    )
                }
                v.mSubjectView -> {
                    v.mActivity.startActivity(
                        Intent(v.mActivity, EditSubjectActivity::class.java)
                            .putExtra("hint", mSubject)
                            .putExtra("isHaveCCTV", mPlatformList.any { it.oauthType == "YANGSHIPIN" })
                    )
                }
                v.mTimeView -> {
                    // 已定时则从所定时间打开, 否则从下一个整 5 分钟、北京时间打开;
                    // 选择页在所给时区下显示 "time" 在本机时钟上的日期与时间, 故交给它本机时钟上的这一日期时间
                    val beijing = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                    // Rounds up to the next multiple of 5 minutes and adds a full 5 when already
                    // on one: minute 12 becomes 15, and minute 15 becomes 20. Calendar carries the
                    // change into the hour when needed.
                    beijing.add(Calendar.MINUTE, 5 - beijing[Calendar.MINUTE] % 5)
                    // For example, 09:15 Beijing time is sent as 09:15 on the device clock,
                    // whatever the device's zone is.
                    val shown = mSchedule?.let { "${it.data} ${it.time}" } ?: String.format(Locale.ENGLISH, "%tY/%<tm/%<td %<tH:%<tM", beijing)
                    v.mActivity.startActivity(
                        Intent(v.mActivity, ChooseTimeActivity::class.java)
                            .putExtra("time", SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(shown)!!.time)
                            .putExtra("timeZone", mSchedule?.timeZone ?: "(+08:00) China Time - Beijing")
                    )
                }
                // Request code 1 pairs with result code 1 in ReleaseActivity.onActivityResult. The
                // current images are sent as a copied list.
                v.mPicLibraryView -> v.mActivity.startActivityForResult(
                    Intent(v.mActivity, PictureListActivity::class.java).putExtra("select", ArrayList(mMediaList)), 1
                )
                v.mGuideView -> v.mActivity.startActivity(Intent(v.mActivity, PostGuidePageActivity::class.java))
                v.mSendView -> send()
                // Each info screen gets a copy of its info object, so edits made there change
                // nothing here until they come back by EventBus.
                v.mDouyinInfoView -> v.mActivity.startActivity(
                    Intent(v.mActivity, CompleteDouyinInfoActivity::class.java)
                        .putExtra("mediaType", if (mVideoPath.isNotEmpty()) 1 else 0)
                        .putExtra("videoPath", mVideoPath)
                        .putExtra("saveVideoDuration", mVideoDuration.toInt())
                        .putExtra("saveVideoWidth", mVideoWidth)
                        .putExtra("saveVideoHeight", mVideoHeight)
                        .putExtra("data", mDouyinInfo.copy())
                )
                v.mTikTokInfoView -> v.mActivity.startActivity(
                    Intent(v.mActivity, CompleteTikTokInfoActivity::class.java)
                        .putExtra("videoPath", mVideoPath)
                        .putExtra("saveVideoDuration", mVideoDuration.toInt())
                        .putExtra("saveVideoWidth", mVideoWidth)
                        .putExtra("saveVideoHeight", mVideoHeight)
                        .putExtra("data", mTikTokInfo.copy())
                )
                v.mYoutubeInfoView -> v.mActivity.startActivity(
                    Intent(v.mActivity, CompleteYoutubeInfoActivity::class.java).putExtra("data", mYoutubeInfo.copy())
                )
                v.mBiliClassifyView -> v.mActivity.startActivityForResult(
                    Intent(v.mActivity, BiLiClassifyActivity::class.java).putExtra("data", mBiLiInfo.copy()), ReleaseActivity.BILI_CLASSIFY
                )
                v.mBiliTagView -> v.mActivity.startActivityForResult(
                    Intent(v.mActivity, BiLiTagActivity::class.java).putExtra("tag", mBiLiInfo.tag), ReleaseActivity.BILI_TAG
                )
                // The dialog calls chooseBiliCover with the chosen source.
                v.mBiliCoverView -> ChooseCoverDialog(v.mActivity, ::chooseBiliCover).show()
                v.mCCTVClassifyView -> v.mActivity.startActivityForResult(
                    Intent(v.mActivity, ClassifyActivity::class.java).putExtra("data", mCCTVInfo.copy()), ReleaseActivity.CCTV_CLASSIFY
                )
                v.mCCTVTagView -> v.mActivity.startActivityForResult(
                    Intent(v.mActivity, TagActivity::class.java).putExtra("tag", mCCTVInfo.tag), ReleaseActivity.CCTV_TAG
                )
            }
        }
    }
}
