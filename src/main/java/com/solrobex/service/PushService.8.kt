package com.solrobex.service

import android.app.Service
import cn.tortaren.www.frame.api.sendRequest
import com.solrobex.KrorainaApplication
import com.solrobex.api.AuthAccountInfoParameter
import com.solrobex.api.EditPostEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.NewPushContentInfo
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.constant.currTeamId
import com.solrobex.constant.intoMomentId
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

// Excerpt: this file shows one part of the PushService class. This part covers
// the edit-post flow: it sends the edit request and handles the success, Douyin
// share and failure paths.
//
// Members declared elsewhere in the class that this part uses:
//   var currentDisposable: Disposable?
//   fun cancelPublish(msg: String)
//   fun douyinShareDialogShow(z: Boolean), z has a default value
//   fun douyinShareReviewDialogShow()
//   fun pushSuccess(z: Boolean), z has a default value
class PushService : Service() {

    companion object {
        /**
         * This must be assigned before pushEditPost runs. Reading an unassigned lateinit throws.
         */
        private lateinit var mActivity: IndexActivity
    }

    /**
     * A non-empty list marks an image post. It is read in both the request and the Douyin share
     * entity, so it must be initialised even for video posts.
     */
    private lateinit var data: List<LocalMedia>
    // 是否是抖音
    private var isHaveDouyin = false
    /** 暂存的发布内容 */
    private var saveContentData: PushContentRealm? = null
    /** 视频路径 */
    private lateinit var videoPath: String
    /** 定时发布 时间戳 */
    private val timeList = arrayListOf<String>()
    /** 定时发布 时间字符串 */
    private val timeStrList = arrayListOf<String>()
    /** 上传资源成功后的路径 */
    private val resourcesList = arrayListOf<String>()
    /** 上传图片资源成功后的信息 */
    private val resourceInfos = arrayListOf<UploadMediaObjInfoEntity>()
    /** 内容安全检测后的 token */
    private var contentCensorValidToken = ""
    /** 上传 B站 封面成功后的 新的封面链接 */
    private var biliCover = ""
    /** 上传 央视频 封面成功后的 新的封面链接 */
    private var cctvCover = ""
    /**
     * LinkedIn has no field of its own; this cover is sent in bililiCoverUrl when the platform is
     * LINKEDIN.
     */
    private var linkedinCover = ""
    /** 上传 DOUYIN 封面成功后的 新的封面链接 */
    private var douyinCover = ""
    /**
     * TikTok's cover is also sent in bililiCoverUrl, chosen by platform "TIKTOK".
     */
    private var tiktokCover = ""

    private fun pushEditPost() {
        // Both ids are cleared before the request is built, so whatsAppAccount and
        // whatsAppTemplate below are always sent empty.
        IndexActivity.pushContentLockId = ""
        IndexActivity.pushContentPreparedId = ""
        sendRequest(mActivity, true, { mEditPostEntity ->
            if (mEditPostEntity is EditPostEntity){
                // Read the team before the entity is cleared on the next line. "false" is stored
                // when no entity is held.
                currTeamId = IndexActivity.tempMineListDataEntity?.teamId ?: "false"

                // Cleared only once a response arrives. The error path below leaves it set.
                IndexActivity.tempMineListDataEntity = null
                if (mEditPostEntity.succ){
                    // The Douyin follow-up runs only when Douyin is selected and
                    // douyinUpdateControl is off. Every other success goes straight to
                    // pushSuccess.
                    if (isHaveDouyin && !KrorainaApplication.douyinUpdateControl) {
                        // A response without data cannot carry a share id, so that case always
                        // goes to review.
                        if (mEditPostEntity.data != null){
                            if (mEditPostEntity.data?.socialPlatform == "DOUYIN") {
                                KrorainaApplication.douyinGotoShareOrReview = true
                                EventBus.getDefault().post("showSendSuccessHint")
                                // The 600 ms delay lets the success hint show before the dialog.
                                // The timer's disposable is not kept in currentDisposable.
                                Observable.timer(600L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                        // An empty or null share id means the post still needs
                                        // review. Otherwise it can be shared at once.
                                        if (mEditPostEntity.data?.douYinShareId.isNullOrEmpty()) {
                                            // 去审核
                                            douyinShareReviewDialogShow()
                                        } else {
                                            // 去分享
                                            KrorainaApplication.douyinMineListDataEntity =
                                                MineListDataEntity(
                                                    content = saveContentData?.text ?: "",
                                                    contentType = if (data.isNotEmpty()) "image" else if (videoPath.isNotEmpty()) "video" else "",
                                                    files = if (data.isNotEmpty()) resourcesList else arrayListOf(),
                                                    multipleFile = if (data.isNotEmpty()) resourceInfos else arrayListOf(),
                                                    status = "0",
                                                    poiId = saveContentData?.poiId ?: "",
                                                    douYinShareId = mEditPostEntity.data?.douYinShareId,
                                                    douYinShareSchema = mEditPostEntity.data?.douYinShareSchema,
                                                )
                                            // douyinMineListDataEntity is filled first so the
                                            // dialog finds the post to share.
                                            douyinShareDialogShow()
                                        }
                                    }
                            }
                        } else {
                            // Same steps as the DOUYIN branch above, but the dialog is always the
                            // review one.
                            KrorainaApplication.douyinGotoShareOrReview = true
                            EventBus.getDefault().post("showSendSuccessHint")
                            Observable.timer(600L, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                    // 抖音去审核
                                    douyinShareReviewDialogShow()
                                }
                        }
                    } else pushSuccess()
                } else if (mEditPostEntity.code != 4001) {
                    // This is reached only when the code is not 4001. A 4001 failure ends
                    // silently, with no cancelPublish.
                    cancelPublish(mEditPostEntity.msg)
                }
            }
        }, {
            // Transport or parsing errors get a generic message instead of a server msg.
            it.printStackTrace()
            cancelPublish("发布失败")
        },{
        }, {
            // The subscription is kept in the class field so the running request can be disposed
            // from elsewhere.
            currentDisposable = it
        },
                mActivity.retrofit.create(KrorainaService::class.java)
                    .editPushContent(
                        NewPushContentInfo(
                            contentCensorValidToken,
                            resourceAuthInfoList = "",
                            whatsAppAccount = IndexActivity.pushContentLockId,
                            whatsAppTemplate = IndexActivity.pushContentPreparedId,
                            // 发布社交媒体选的账号
                            authAccountInfoList = arrayListOf(AuthAccountInfoParameter(IndexActivity.tempMineListDataEntity?.socialAccountId ?: "")),
                            // 发布图片
                            files = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "WEIBO"){
                                // For Weibo, files are sent only for image posts. Every other
                                // platform gets resourcesList whatever was picked.
                                if (data.isNotEmpty()) resourcesList else arrayListOf()
                            } else resourcesList,
                            multipleFile = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "WEIBO"){
                                // Same rule as files: Weibo drops the media info unless images
                                // were picked.
                                if (data.isNotEmpty()) resourceInfos else arrayListOf()
                            } else resourceInfos,
                            // 文章内容
                            content = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "BILIBILI") { // B站
                                // Bilibili sends its title as content when one is set, and falls
                                // back to the plain text otherwise.
                                if (saveContentData?.biliTitle.isNullOrEmpty()) saveContentData?.text ?: "" else saveContentData?.biliTitle ?: ""
                            } else {
                                saveContentData?.text ?: ""
                            },
                            // 发布类型
                            contentType = if (data.isNotEmpty()) "image" else {
                                // Facebook Reels 和微博的处理
                                if (videoPath.isNotEmpty() && IndexActivity.tempMineListDataEntity?.socialPlatform == "FACEBOOK" &&
                                    saveContentData?.contentType == "reels") "reels"
                                else if (videoPath.isNotEmpty() && IndexActivity.tempMineListDataEntity?.socialPlatform != "WEIBO") "video"
                                else ""
                            },
                            shareType = if (saveContentData?.scheduleHint ?: "" == "开启") "schedule" else "now",
                            bilibiliFileDuration = if (timeList.isNotEmpty()) timeList[0] else "",
                            // YouTube 视频标题
                            youtubeTitle = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "GOOGLE"){
                                // Only GOOGLE (YouTube) posts carry a title. For example, a
                                // BILIBILI post sends "" here.
                                saveContentData?.youtubeTitle ?: ""
                            } else "",
                            // topic
                            topicId = IndexActivity.tempMineListDataEntity?.topicId ?: "",
                            topicTitle = IndexActivity.tempMineListDataEntity?.topicTitle ?: "",
                            // 定时发布
                            crontabTime = if (timeStrList.isNotEmpty()) timeStrList[0] else "",
                            channelId = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "BILIBILI") saveContentData?.biliClassify ?: ""
                            else if (IndexActivity.tempMineListDataEntity?.socialPlatform == "YANGSHIPIN") saveContentData?.cctvClassify ?: "" else "",
                            bilibiliPermission = saveContentData?.biliPermission ?: "",
                            bilibiliTags = when (IndexActivity.tempMineListDataEntity?.socialPlatform) {
                                "BILIBILI" -> saveContentData?.biliTag ?: ""
                                "YANGSHIPIN" -> saveContentData?.cctvTag ?: ""
                                else -> ""
                            },
                            bilibiliType = saveContentData?.biliType ?: "",
                            bilibiliTid = when (IndexActivity.tempMineListDataEntity?.socialPlatform) {
                                "BILIBILI" -> saveContentData?.biliClassifyName ?: ""
                                "YANGSHIPIN" -> saveContentData?.cctvClassifyName ?: ""
                                else -> ""
                            },
                            bilibiliSource = saveContentData?.biliSource ?: "",
                            description = when (IndexActivity.tempMineListDataEntity?.socialPlatform) {
                                "GOOGLE" -> saveContentData?.youtubeDesc ?: ""
                                "BILIBILI"-> saveContentData?.biliDesc ?: ""
                                else -> ""
                            },
                            // 封面
                            bililiCoverUrl = when (IndexActivity.tempMineListDataEntity?.socialPlatform) {
                                "BILIBILI" -> biliCover
                                "YANGSHIPIN" -> cctvCover
                                "LINKEDIN" -> linkedinCover
                                "DOUYIN" -> douyinCover
                                "TIKTOK" -> tiktokCover
                                else -> ""
                            },
                            // 自媒体空间
                            mediaSpaceId = IndexActivity.tempMineListDataEntity?.id ?: "",
                            // 央视频视频地址
                            videoUrl = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "YANGSHIPIN"){
                                // Yangshipin posts need at least one uploaded resource. An empty
                                // resourcesList throws IndexOutOfBoundsException here.
                                resourcesList[0]
                            } else "",
                            // 央视频分类
                            cctvChannelId = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "YANGSHIPIN"){
                                saveContentData?.cctvClassify ?: ""
                            } else "",
                            // 央视分类 id
                            tidName = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "YANGSHIPIN"){
                                saveContentData?.cctvClassifyName ?: ""
                            } else "",
                            locationId = saveContentData?.poiId ?: "",
                            locationName = saveContentData?.poiName ?: "",
                            isCanCooperate = !(saveContentData?.tiktokIsCanCooperate ?: false),
                            isCanComment = !(saveContentData?.tiktokIsCanComment ?: false),
                            isBrandContentCheck = !(saveContentData?.tiktokIsCanMontage ?: false),
                            isAdContent = saveContentData?.tiktokIsBrandContentCheck ?: false,
                            isSpecialBrand = saveContentData?.tiktokIsBrandCheck ?: false,
                            privacyLevel = saveContentData?.tiktokWhoWatch ?: "",
                            videoCoverStartMs = saveContentData?.tiktokCoverTimestamp ?: 3000,
                        ), hashMapOf(
                            "X-Authorization-With" to KrorainaApplication.userInfoEntity.appToken.orEmpty(),
                            "c-app-ver" to "4.0.0",
                            "c-app-platform" to "android",
                            "loulan-workspace" to (IndexActivity.tempMineListDataEntity?.teamId
                                ?: ""),
                            "loulan-group" to intoMomentId,
                        )
                    )
        )
    }

}
