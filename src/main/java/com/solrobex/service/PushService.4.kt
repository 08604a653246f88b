package com.solrobex.service

import android.annotation.SuppressLint
import android.app.Service
import cn.tortaren.www.frame.api.sendRequest
import com.solrobex.KrorainaApplication
import com.solrobex.api.AuthAccountInfoParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.NewPushContentInfo
import com.solrobex.api.NewPushContentParameter
import com.solrobex.api.OauthInfoEntity
import com.solrobex.api.PushPostEntity
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * 推送内容
 */
class PushService : Service() {
    companion object {
        /**
         * This is shared by every PushService instance and must be assigned before pushContent
         * runs. It supplies the Retrofit instance and runs the request.
         */
        private lateinit var mActivity: IndexActivity
    }

    /**
     * This must be assigned before pushContent. Its emptiness decides between "image" and the
     * other media types.
     */
    private lateinit var data: MutableList<LocalMedia>
    /**
     * This must be assigned before pushContent. Reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoPath: String
    private var saveContentData: PushContentRealm? = null
    private var contentCensorValidToken = ""
    private var isHaveDouyin = false
    private var isHaveVk = false
    private var isAi = false

    /**
     * This is either empty or holds one time per platformInfo entry, in the same order.
     */
    private val timeList: ArrayList<String> = arrayListOf()
    private val timeStrList: ArrayList<String> = arrayListOf()
    private val resourcesList: ArrayList<String> = arrayListOf()
    private val resourceInfos: ArrayList<UploadMediaObjInfoEntity> = arrayListOf()
    /**
     * This is the fallback cover used in AI mode when a platform's own cover is empty.
     */
    private var aiCover = ""
    private var biliCover = ""
    private var cctvCover = ""

    private var linkedinCover = ""
    private var douyinCover = ""
    private var tiktokCover = ""
    private val vkPlatformList = arrayListOf<OauthInfoEntity>()

    //vk发布时先记录平台ID，最后回调再执行发布
    private val vkPlatformTimeList = arrayListOf<String>()
    /**
     * These are pushContentIds from the successful response for VK accounts, collected before
     * vkPost() runs.
     */
    private val vkPushContentIdList = arrayListOf<String>()

    @SuppressLint("CheckResult")
    private fun pushContent(topicId: String) {
        // The name is the subject if it is set. Otherwise it is the first 20 chars of the text (a
        // 25-char text gives chars 0–19), the text itself if it is 1–20 chars long, or "无主题 - "
        // plus today's date in yyyy年M月d日 format if the text is empty.
        val mName = (saveContentData?.subjectContent ?: "")
            .ifEmpty {
                val text = saveContentData?.text ?: ""
                if (text.length > 20) {
                    text.substring(0, 20)
                } else if (text.isEmpty()) {
                    "无主题 - ${SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(Date())}"
                } else {
                    // Here the text is 1–20 chars long, so it is used whole.
                    saveContentData?.text ?: ""
                }
            }

        mActivity.sendRequest(
            true,
            onSuccess = {
                if (it is PushPostEntity) {
                    if (it.succ) {
                        // VK takes precedence. If any VK platform was chosen, the Douyin branch
                        // and pushSuccess() are not reached from this callback.
                        if (isHaveVk) {
                            saveContentData?.platformInfo?.forEachIndexed { index, oauthInfoEntity ->
                                if (oauthInfoEntity.oauthType == "VK") {
                                    vkPlatformList.add(oauthInfoEntity)
                                    if (timeList.isNotEmpty()) {
                                        // This is only filled when timeList is non-empty.
                                        // vkPlatformTimeList can then be empty while
                                        // vkPlatformList is not, and its indexes line up with
                                        // vkPlatformList only in the non-empty case.
                                        vkPlatformTimeList.add(timeList[index])
                                    }
                                    // If reading it.ok fails, cancelPublish is called for this
                                    // platform. The surrounding forEachIndexed keeps going, and
                                    // vkPost() below still runs.
                                    try {
                                        for (okEntity in it.ok) {
                                            // A platform can match several ok entries, so
                                            // vkPushContentIdList is not index-aligned with
                                            // vkPlatformList.
                                            if (okEntity.socialAccountId == oauthInfoEntity.id) {
                                                vkPushContentIdList.add(okEntity.pushContentId)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        cancelPublish("发布失败")
                                    }
                                }
                            }

                            vkPost()
                        } else if (isHaveDouyin && !KrorainaApplication.douyinUpdateControl) {
                            it.ok.forEach { entity ->
                                if (entity.socialPlatform == "DOUYIN") {
                                    KrorainaApplication.douyinGotoShareOrReview = true
                                    EventBus.getDefault().post("showSendSuccessHint")
                                    // The dialog is opened 600 ms after the hint event, on the
                                    // main thread. The Disposable is discarded, which is why
                                    // CheckResult is suppressed.
                                    Observable.timer(600, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            // With no share schema the review dialog is shown.
                                            // Otherwise the entry is stored on the application for
                                            // the share dialog to read.
                                            if(entity.douYinShareSchema.isNullOrEmpty()) {
                                                douyinShareReviewDialogShow()
                                            } else {
                                                KrorainaApplication.douyinMineListDataEntity = MineListDataEntity(
                                                    content = saveContentData?.text ?: "",
                                                    contentMediaType = if (data.isNotEmpty()) {
                                                        "image"
                                                    } else if (videoPath.isNotEmpty()) {
                                                        "video"
                                                    } else {
                                                        ""
                                                    },
                                                    platformType = "0",
                                                    resources = if (data.isNotEmpty()) {
                                                        resourcesList
                                                    } else {
                                                        arrayListOf()
                                                    },
                                                    resourceInfos = if (data.isNotEmpty()) {
                                                        resourceInfos
                                                    } else {
                                                        arrayListOf()
                                                    },
                                                    youtubeType = saveContentData?.poiId ?: "",
                                                    infoType = entity.douYinShareId,
                                                    shareSchema = entity.douYinShareSchema
                                                )

                                                douyinShareDialogShow()
                                            }
                                        }
                                }
                            }
                        } else {
                            pushSuccess()
                        }
                    } else {
                        //没有发布成功
                        if (it.code != 4001) {
                            cancelPublish(it.msg)
                        }
                    }
                }
            }, onError =  {
                cancelPublish("发布失败")
                it.printStackTrace()
            }, onComplete = {
            }, onSubscribe = { disposable ->
                setCurrentDisposable(disposable)
            },
            mActivity.getRetrofit()
                .create(KrorainaService::class.java)
                .pushContent(
                    NewPushContentParameter(arrayListOf<NewPushContentInfo>().apply {
                        // One NewPushContentInfo is built per selected platform, in platformInfo
                        // order. If saveContentData is null the list is empty.
                        saveContentData?.platformInfo?.forEachIndexed { index, entity ->
                            add(
                                NewPushContentInfo(
                                    contentCensorValidToken,
                                    saveContentData?.id ?: "",
                                    IndexActivity.pushContentLockId,
                                    IndexActivity.pushContentPreparedId,
                                    ArrayList<AuthAccountInfoParameter>().apply {
                                        // Each element carries exactly one account, the platform's
                                        // own id, or "" when it is null.
                                        add(AuthAccountInfoParameter(entity.id ?: ""))
                                    },
                                    if (entity.oauthType == "WEIBO") {
                                        // WEIBO gets the media lists only for image posts. For
                                        // video they are sent empty, and its media type falls
                                        // through to "".
                                        if (data.isNotEmpty()) {
                                            resourcesList
                                        } else {
                                            arrayListOf()
                                        }
                                    } else {
                                        resourcesList
                                    },
                                    if (entity.oauthType == "WEIBO") {
                                        if (data.isNotEmpty()) {
                                            resourceInfos
                                        } else {
                                            arrayListOf()
                                        }
                                    } else {
                                        resourceInfos
                                    },
                                    if (entity.oauthType == "BILIBILI") {
                                        // The Bilibili title falls back to the post text when
                                        // biliTitle is null or empty.
                                        if (saveContentData?.biliTitle.isNullOrEmpty())
                                            saveContentData?.text ?: ""
                                        else
                                            saveContentData?.biliTitle ?: ""
                                    } else {
                                        saveContentData?.text ?: ""
                                    },
                                    if (data.isNotEmpty()) {
                                        "image"
                                    } else if (videoPath.isNotEmpty() && entity.oauthType == "FACEBOOK" &&
                                        saveContentData?.contentType == "reels") {
                                        "reels"
                                    } else if (videoPath.isNotEmpty() && entity.oauthType != "WEIBO") {
                                        "video"
                                    } else {
                                        ""
                                    },
                                    if (saveContentData?.scheduleHint ?: "" == "开启") "schedule" else "now",
                                    if (timeList.isNotEmpty()) {
                                        // When timeList is non-empty it must hold one entry per
                                        // platformInfo entry, in the same order. A shorter list
                                        // throws here.
                                        timeList[index]
                                    } else {
                                        ""
                                    },
                                    if (entity.oauthType == "GOOGLE") {
                                        saveContentData?.youtubeTitle ?: ""
                                    } else {
                                        ""
                                    },
                                    topicId,
                                    mName,
                                    if (timeStrList.isNotEmpty()) {
                                        // timeStrList follows the same rule as timeList: either
                                        // empty or one entry per platform, matched by index.
                                        timeStrList[index]
                                    } else {
                                        ""
                                    },
                                    when(entity.oauthType) {
                                        "YANGSHIPIN" -> {
                                            saveContentData?.cctvClassify ?: ""
                                        }
                                        "BILIBILI" -> {
                                            saveContentData?.biliClassify ?: ""
                                        }
                                        else -> {
                                            ""
                                        }
                                    },
                                    saveContentData?.biliPermission ?: "",
                                    when(entity.oauthType) {
                                        "BILIBILI" -> {
                                            saveContentData?.biliTag ?: ""
                                        }
                                        "YANGSHIPIN" -> {
                                            saveContentData?.cctvTag ?: ""
                                        }
                                        else -> {
                                            ""
                                        }
                                    },
                                    saveContentData?.biliType ?: "",
                                    when(entity.oauthType) {
                                        "BILIBILI" -> {
                                            saveContentData?.biliClassifyName ?: ""
                                        }
                                        "YANGSHIPIN" -> {
                                            saveContentData?.cctvClassifyName ?: ""
                                        }
                                        else -> {
                                            ""
                                        }
                                    },
                                    saveContentData?.biliSource ?: "",
                                    when(entity.oauthType) {
                                        "GOOGLE" -> {
                                            saveContentData?.youtubeDesc ?: ""
                                        }
                                        "BILIBILI" -> {
                                            saveContentData?.biliDesc ?: ""
                                        }
                                        else -> {
                                            ""
                                        }
                                    },
                                    when(entity.oauthType) {
                                        "DOUYIN" -> {
                                            // Each platform with its own cover field uses that
                                            // cover. aiCover replaces it only when isAi is set and
                                            // the platform's cover is empty.
                                            if (isAi && douyinCover.isEmpty()) {
                                                aiCover
                                            } else {
                                                douyinCover
                                            }
                                        }
                                        "BILIBILI" -> {
                                            if (isAi && biliCover.isEmpty()) {
                                                aiCover
                                            } else {
                                                biliCover
                                            }
                                        }
                                        "YANGSHIPIN" -> {
                                            if (isAi && cctvCover.isEmpty()) {
                                                aiCover
                                            } else {
                                                cctvCover
                                            }
                                        }
                                        "TIKTOK" -> {
                                            if (isAi && tiktokCover.isEmpty()) {
                                                aiCover
                                            } else {
                                                tiktokCover
                                            }
                                        }
                                        "LINKEDIN" -> {
                                            if (isAi && linkedinCover.isEmpty()) {
                                                aiCover
                                            } else {
                                                linkedinCover
                                            }
                                        }
                                        else -> {
                                            // Platforms without their own cover field get aiCover
                                            // only in AI mode, and "" otherwise.
                                            if (isAi) {
                                                aiCover
                                            } else {
                                                ""
                                            }
                                        }
                                    },
                                    null,
                                    if (entity.oauthType == "YANGSHIPIN") {
                                        // A YANGSHIPIN platform requires at least one entry in
                                        // resourcesList. If the list is empty, building the
                                        // request throws before anything is sent.
                                        resourcesList[0]
                                    } else {
                                        ""
                                    },
                                    if (entity.oauthType == "YANGSHIPIN") {
                                        saveContentData?.cctvClassify ?: ""
                                    } else {
                                        ""
                                    },
                                    if (entity.oauthType == "YANGSHIPIN") {
                                        saveContentData?.cctvClassifyName ?: ""
                                    } else {
                                        ""
                                    },
                                    null,
                                    saveContentData?.poiId ?: "",
                                    saveContentData?.poiName ?: "",
                                    saveContentData?.tiktokIsCanCooperate != true,
                                    saveContentData?.tiktokIsCanComment != true,
                                    saveContentData?.tiktokIsCanMontage != true,
                                    saveContentData?.tiktokIsBrandContentCheck == true,
                                    saveContentData?.tiktokIsBrandCheck == true,
                                    saveContentData?.tiktokWhoWatch ?: "",
                                    saveContentData?.tiktokCoverTimestamp ?: 3000,
                                ).apply {
                                    // Replaces the schedule/now value passed to the constructor.
                                    // The result depends only on whether the built object's
                                    // scheduleTimeStr is empty, so an empty string means "now"
                                    // even when scheduleHint is "开启".
                                    pushType = if (scheduleTimeStr.isEmpty()) { "now" } else { "schedule" }
                                }
                            )
                        }
                    })
                )
        )
    }
}
