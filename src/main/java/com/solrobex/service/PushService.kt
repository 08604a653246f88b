/*
 * Publishes a saved draft from a bound service. getSaveContent loads the draft from Realm and
 * resets per-run state, then a chain of network callbacks runs in order: text censoring, cover
 * uploads, media uploads, a prepare request, and then either topic creation plus a per-account
 * push or an edit of one existing post. Each callback starts the next step, so cover URLs, media
 * lists and schedule lists live in fields that later steps read. Outcomes are reported through
 * pushSuccess, pushFailed (directly or through cancelPublish) or examineError, which clear the
 * posting flags and post string events on EventBus. VK and DOUYIN accounts add a device-side post
 * or a share or review dialog before the end.
 */
package com.solrobex.service

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.util.Log

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.BaseApplication

import com.solrobex.KrorainaApplication
import com.solrobex.api.KrorainaService
import com.solrobex.api.OauthInfoEntity
import com.solrobex.api.ReleasePushContentQuotaLock
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.constant.currTeamId
import com.solrobex.constant.haveExamineErrPost
import com.solrobex.constant.postDraftId
import com.solrobex.constant.pushContent
import com.solrobex.constant.selectTeamName
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.isPicSquare
import com.luck.picture.lib.fork.picId
import com.luck.picture.lib.fork.picSquareTags
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.Realm

import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.solrobex.api.CheckOneClickReleaseEntity
import com.solrobex.api.CheckOneClickReleaseParameter
import com.solrobex.api.PushTopicEntity
import com.solrobex.api.PushTopicParameter
import java.util.ArrayList
import android.annotation.SuppressLint
import com.solrobex.api.AuthAccountInfoParameter
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.NewPushContentInfo
import com.solrobex.api.NewPushContentParameter
import com.solrobex.api.PushPostEntity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import android.view.View
import cn.tortaren.www.frame.util.getFormatSize
import com.solrobex.R
import com.solrobex.api.CensorPushContentTextEntity
import com.solrobex.api.CensorPushContentTextParameter
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.release.dialog.FileDownloadDialog
import cn.tortaren.www.frame.util.showToast
import com.solrobex.api.UploadEntity
import okhttp3.RequestBody.Companion.toRequestBody
import com.solrobex.api.UploadPicSquareResourceEntity
import com.solrobex.api.UploadPicSquareResourceParameter
import com.solrobex.api.EditPostEntity
import com.solrobex.constant.intoMomentId
import android.net.Uri
import cn.tortaren.www.frame.util.isForeground
import com.solrobex.api.PublishPushContentPrepareParameter
import com.solrobex.api.VKPostStatusParameter
import com.solrobex.realm.EditPostDataRealm
import com.solrobex.vk.VKWallPostCommand
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException

/**
 * 推送内容
 * Background service that creates a topic on the server for saved content and, on success, hands
 * the new topic id to pushContent.
 */
class PushService : Service() {
    companion object {
        /**
         * Matched against the draft's scheduleHint by the when in uploadPicSquareMedia to pick the
         * scheduled branch; the other steps compare scheduleHint with an inline literal rather
         * than with this constant.
         */
        const val PUSH_SCHEDULE_USE = "\u5f00\u542f"

        /**
         * Held statically and set only by startService, so every request and dialog in this class
         * that uses mActivity needs startService to have run first; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mActivity: IndexActivity
        private lateinit var conn: ServiceConnection

        /**
         * Must be called before any publish method: it stores the activity and connection that
         * stopService later needs. Calling it again replaces the stored pair, so a later
         * stopService unbinds only the most recent connection.
         */
        fun startService(mActivity: IndexActivity, conn: ServiceConnection) {
            this.mActivity = mActivity
            this.conn = conn
            // BIND_AUTO_CREATE creates the service on bind; the connection then receives the
            // PushServiceBinder from onBind and can reach this instance through getService.
            mActivity.bindService(Intent(mActivity, PushService::class.java), conn, BIND_AUTO_CREATE)
        }

        /**
         * Unbinds the connection saved by startService; both fields are lateinit, so calling this
         * before startService throws UninitializedPropertyAccessException.
         */
        fun stopService() {
            mActivity.unbindService(conn)
        }
    }

    /**
     * Receives the Disposable of the request in flight from the subscribe callback of the requests
     * in this class; the one-click check in createTopic does not set it. pushSuccess, pushFailed
     * and examineError set it back to null.
     */
    var currentDisposable: Disposable? = null

    /** 暂存的发布内容 */
    private var saveContentData: PushContentRealm? = null //草稿原始数据

    /**
     * Set by the caller of getSaveContent. When true, publishPushContentPrepare skips its request
     * and the chain ends in pushEditPost, which edits the post held in
     * IndexActivity.tempMineListDataEntity instead of creating a topic.
     */
    internal var isEdit = false //是否为编辑草稿

    private var isRePost = false //是否为重发
    /**
     * Set in getSaveContent when any account of the draft has oauthType "VK"; pushContent then
     * collects the VK accounts and calls vkPost before success is reported.
     */
    private var isHaveVk = false //是否有VK平台
    // 是否是抖音
    private var isHaveDouyin = false //是否有抖音平台
    /**
     * Set whenever uploadMediaResource hands an item to uploadPicSquareMedia. It stops
     * uploadMediaResource from finishing directly when its own upload map is empty, because that
     * image's result arrives later in uploadPicSquareMedia.
     */
    private var isHavePicSquareUrl = false //处理媒体资源文件，判断是否有图片九宫格图片地址生成出错

    /**
     * Filled in pushContent's response with each VK account in platformInfo order; vkPost reads
     * only entry 0, so only the first VK account is posted from the device.
     */
    internal val vkPlatformList = ArrayList<OauthInfoEntity>() //vk平台账号
    /**
     * Takes the pushContentId of each ok entry in the push response whose socialAccountId matches
     * a VK account; vkPost reports the device-side result against entry 0.
     */
    internal val vkPushContentIdList = ArrayList<String>()
    //vk发布时先记录平台ID，最后回调再执行发布
    internal val vkPlatformTimeList = ArrayList<String>()
    /**
     * 成员变量
     */
    private lateinit var data: MutableList<LocalMedia>

    /** 定时发布 时间戳 */
    private val timeList = ArrayList<String>() //定时发布时间列表（时间戳）
    /** 定时发布 时间字符串 */
    private val timeStrList = ArrayList<String>() //定时发布时间列表（时间字符串）
    /**
     * Starts true on each run. getSaveContent sets it to false when scheduling is off, or when any
     * account has no date or the "立即发布" date. It is sent as the last PushTopicParameter argument
     * in createTopic.
     */
    private var isAllPostSchedule = true //是否为全部账号定时

    /**
     * Used only in getSaveContent, to turn the joined date, time and zone text into epoch
     * milliseconds. SimpleDateFormat keeps parse state, so this instance should not be shared
     * across threads.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSZ", Locale.getDefault())

    //媒体资源
    /** 上传资源成功后的路径 */
    private val resourcesList = ArrayList<String>()
    /** 上传图片资源成功后的信息 */
    private val resourceInfos = ArrayList<UploadMediaObjInfoEntity>()
    /**
     * Item indexes of the files in the current upload map, in ascending order, so entry i of the
     * upload response belongs to item editContentImagePositions[i]. Example: item 0 remote and
     * items 1 and 2 local give [1, 2]; response entry 0 is stored for item 1 and entry 1 for item
     * 2. A local video adds index 0.
     */
    private val editContentImagePositions = ArrayList<Int>() //编辑图片位置

    /** 视频路径 */
    private lateinit var videoPath: String

    /** 内容安全检测后的 token */
    private var contentCensorValidToken = ""

    /**
     * When true, each account whose platform has its own cover field falls back to aiCover if that
     * field is empty, and every other account gets aiCover. A remote video is then taken as it is,
     * with aiCover as its cover.
     */
    private var isAi = false
    //上传媒体资源记录
    private val uploadedMediaResourcePosition = ArrayList<Int>()
    /**
     * Maps item index to its uploaded object. Because it is a TreeMap, iteration runs in ascending
     * index, so resourcesList follows the draft's image order even when results arrive out of
     * order. Example: results for items 2, 0 and 1 arrive in that order, and iteration yields 0,
     * 1, 2. A step moves on once its size equals data.size.
     */
    private val uploadedPicSquareResourceMap = TreeMap<Int, UploadMediaObjInfoEntity>()
    /**
     * Upload results without errors. uploadMediaResource does not clear it, so on a later run an
     * item whose path, with "-" removed, contains a kept object's title reuses that object instead
     * of being uploaded again.
     */
    private val uploadedMediaResourceObj = ArrayList<UploadMediaObjInfoEntity>()
    /**
     * Censor messages from a code 5000 reply in censorPushContentText. When it is non-empty, the
     * media step calls examineError(true) instead of publishing. getSaveContent clears it.
     */
    val examineErrorMsgList = ArrayList<String>() //审核内容集合
    /**
     * Review messages returned for images by the upload requests; getSaveContent clears it at the
     * start of each run.
     */
    val examineErrorImgList = ArrayList<String>() //审核图片集合
    /**
     * One slot per media item, rebuilt in uploadMediaResource: 0 for no problem, 1 for a review
     * error, 2 for a runtime error. uploadMediaResource writes it through
     * IndexActivity.pushService, which reaches this field only when that reference holds this
     * instance.
     */
    val examineErrorImgPositionList = ArrayList<Int>() //审核图片位置
    /**
     * Cover URL passed in for AI content. pushContent uses it as the fallback cover, and
     * uploadMediaResource uses it as the cover of a remote AI video.
     */
    private var aiCover: String = "" //ai封面

    /**
     * Message of the last failure. pushFailed sets it; getSaveContent and pushSuccess clear it.
     */
    var failedMsg = ""//最终追加失败状态

    /** 上传 B站 封面成功后的 新的封面链接 */
    private var biliCover = "" //BILI封面
    /** 上传 央视频 封面成功后的 新的封面链接 */
    private var cctvCover = "" //CCTV封面
    /**
     * Like the other cover fields, reset to empty in getSaveContent. uploadSnapshotUrl treats an
     * empty value as still to resolve and fills it from the draft's linkedCover, uploading the
     * file first when the value does not start with http.
     */
    private var linkedinCover = "" // linkedin 封面
    /** 上传 DOUYIN 封面成功后的 新的封面链接 */
    private var douyinCover = "" // 抖音 封面
    private var tiktokCover = "" // tik_tok_global 封面
    /**
     * Runtime error text from an image upload. A non-empty value makes the upload handler in
     * uploadMediaResource show it as a toast and delete the marked images from the draft.
     */
    private var uploadImgRuntimeErrorInfo = ""//上传图片出现异常 上报后端信息

    /**
     * Returned from onBind so that the client's ServiceConnection can reach this same instance
     * through getService.
     */
    inner class PushServiceBinder : Binder() {
        fun getService(): PushService {
            return this@PushService
        }
    }

    /**
     * Builds a new binder on each bind; every binder points at this one service instance.
     */
    override fun onBind(intent: Intent?): IBinder {
        return PushServiceBinder()
    }

    /**
     * 获取草稿中数据保存到List
     */
    fun getSaveContent(
        isRePost: Boolean = false, isEdit: Boolean = false, draftId: String, isAi: Boolean = false, aiCover: String = ""
    ) {
        // Starts one publish run. It resets each per-run flag, list and cover so that nothing
        // carries over from the last run, reads the draft by id inside a Realm transaction, and
        // derives the per-account schedule times. It then takes one of two entry paths: text
        // censoring, or straight to cover uploads. Globals such as pushContent, postDraftId and
        // currTeamId are set here for other screens.
        selectTeamName = IndexActivity.mInstance.getWorkplaceTeamName(workplaceId)
        BaseApplication.posting = true
        failedMsg = ""
        this.isEdit = isEdit
        this.aiCover = aiCover
        this.isRePost = isRePost
        isHaveVk = false
        isHaveDouyin = false
        // Raised for the whole run; pushSuccess, pushFailed and examineError lower it again.
        pushContent = true
        haveExamineErrPost = false
        // Joins the three run keys with "/". Example: draft "d1", reposted and not an edit, gives
        // "d1/true/false".
        postDraftId = draftId + "/" + isRePost + "/" + isEdit
        isAllPostSchedule = true
        timeList.clear()
        timeStrList.clear()
        examineErrorMsgList.clear()
        examineErrorImgList.clear()
        vkPlatformList.clear()
        vkPushContentIdList.clear()
        vkPlatformTimeList.clear()
        currTeamId = IndexActivity.currSelectTeamId
        cctvCover = ""
        biliCover = ""
        linkedinCover = ""
        douyinCover = ""
        tiktokCover = ""

        this.isAi = isAi
        // The draft read here stays a live Realm object in saveContentData, and later steps read
        // it after the transaction ends; pushSuccess deletes it. If no draft has this id,
        // saveContentData stays null and later steps fall back to empty strings.
        Realm.getDefaultInstance().executeTransaction {
            saveContentData = it.where(PushContentRealm::class.java).equalTo("id", draftId).findFirst() //获取草稿原始数据
            // Only the "VK" and "DOUYIN" account types set flags here; the checks are exact string
            // matches on oauthType.
            saveContentData?.platformInfo?.forEach { it2 ->
                if (it2.oauthType == "VK") {
                    isHaveVk = true
                } else if (it2.oauthType == "DOUYIN") {
                    isHaveDouyin = true
                }
            }

            // Schedule times are built only when the draft's scheduleHint equals the literal.
            // Otherwise timeList and timeStrList stay empty, and each account's time fields in
            // pushContent become empty strings.
            if (saveContentData?.scheduleHint ?: "" == "开启") {
                saveContentData?.platformInfo?.forEachIndexed { index, it ->
                    if (it.data.isNotEmpty() && it.data != "立即发布") {
                        // Parses data + "T" + time + ":00.000" + zone, where zone is timeZone from
                        // its second character up to the first ")" with colons removed, and stores
                        // the epoch milliseconds as a string. Example: timeZone "(GMT+08:00) X"
                        // gives "GMT+0800". A timeZone without ")" makes substring throw.
                        // add(index, …) inserts at the account's position; the list was cleared
                        // and indexes rise by one, so entry i belongs to platformInfo[i].
                        timeList.add(
                            index, sdf.parse(
                                it.data + "T" + it.time + ":00.000" + it.timeZone.substring(
                                    1, it.timeZone.indexOf(")")
                                ).replace(":", "")
                            )?.time.toString()
                        )
                        // Keeps the same joined text as a string, with "/" turned into "-" and the
                        // zone colons left in, so timeStrList[i] also lines up with
                        // platformInfo[i].
                        timeStrList.add(
                            (it.data + "T" + it.time + ":00.000" + it.timeZone.substring(
                                1, it.timeZone.indexOf(")")
                            )).replace("/", "-")
                        )
                    } else {
                        // An account without a date, or with the "立即发布" date, counts as immediate:
                        // it stores the current time and an empty time string. One such account
                        // makes isAllPostSchedule false for the whole run.
                        isAllPostSchedule = false
                        timeList.add(index, Date().time.toString())
                        timeStrList.add("")
                    }
                }
            } else {
                isAllPostSchedule = false
            }
        }

        // For a new post the subject is subjectContent when that is non-empty. Otherwise it is the
        // first 20 characters of text, the full text, or a "无主题 - <date>" title when text is
        // empty, so a new post's subject is never empty. An edit uses the topic title of the post
        // being edited. Example: a 25-character text gives its first 20 characters.
        val subject = if (!isEdit) saveContentData?.subjectContent?.takeIf { it.isNotEmpty() } ?: (saveContentData?.text
            ?: "").let {
            if (it.length > 20) it.substring(0, 20)
            else if (it.isEmpty()) "无主题 - " + SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(Date())
            else saveContentData?.text ?: ""
        }
        else IndexActivity.tempMineListDataEntity?.topicTitle ?: ""
        val content = saveContentData?.text ?: ""

        Log.e("suaobo",
            "${saveContentData?.tiktokIsBrandCheck}  ${saveContentData?.tiktokIsBrandContentCheck}")

        // Both can be empty only for an edit whose topic title and text are both empty; censoring
        // is then skipped and the run goes straight to cover uploads.
        if (subject.isEmpty() && content.isEmpty()) {
            //无文字内容
            uploadSnapshotUrl()
        } else {
            //有内容，有文字发布
            censorPushContentText()
        }
    }

    internal fun cancelPublish(msg: String) {
        // Ends a failed run. A scheduled draft only reports the failure. An immediate draft first
        // asks the server to release the quota lock for the first account with
        // IndexActivity.pushContentLockId, and pushFailed runs whether that request succeeds or
        // fails.
        if (saveContentData?.scheduleHint ?: "" == "开启") {
            {//失败通知
                pushFailed(msg)
            }.invoke()
        } else {//失败通知
            sendRequest(mActivity as RxAppCompatActivity, true, cancelPublish1@{
                //失败通知
                pushFailed(msg)
            }, cancelPublish2@{
                //失败通知
                pushFailed(msg)
                it.printStackTrace()
            }, cancelPublish3@{
            }, cancelPublish4@{
                // Kept so that the release request is the tracked in-flight call while it runs.
                currentDisposable = it
            }, mActivity.retrofit.create(KrorainaService::class.java).releasePushContentQuotaLock(
                ReleasePushContentQuotaLock(
                    saveContentData?.platformInfo?.get(0)?.id ?: "", IndexActivity.pushContentLockId
                )
            ))
        }
    }

    /**
     * 上传封面图
     */
    private fun requestSnapshotUrl(url: String?, requestSnapshotUrl1: ((String) -> Unit)) {
        // Uploads one local cover file as a single multipart part. The part key carries a filename
        // attribute built from the URL-encoded file name. The reply goes to
        // RequestSnapshotUrlHandler together with the callback; callers treat the callback's
        // argument as the cover's new URL. A failed request ends the run through cancelPublish.
        val parts = LinkedHashMap<String, RequestBody>()
        val file = File(url)
        val requestFile: RequestBody =
            file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fileKey = "file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")
        parts[fileKey] = requestFile

        sendRequest(mActivity as RxAppCompatActivity, false, RequestSnapshotUrlHandler(requestSnapshotUrl1, this), requestSnapshotUrl3@{
            //失败通知
            it.printStackTrace()
            cancelPublish("发布失败")
        }, requestSnapshotUrl4@{
        }, requestSnapshotUrl5@{
            currentDisposable = it
        }, mActivity.retrofit.create(KrorainaService::class.java).uploadMedia(
            KrorainaApplication.userInfoEntity.id, parts as Map<String, RequestBody>
        ))
    }


    /**
     * 上传截图链接
     */
    private fun uploadSnapshotUrl(){
        // Resolves the draft's covers one at a time in a fixed order (cctv, bili, linkedin,
        // douyin, tiktok) and calls itself again after each one. A cover is pending while the
        // draft has a value and the matching field is still empty. When no cover is pending, the
        // run moves on to uploadMediaResource. Example: a local bili cover and a remote tiktok
        // cover take three calls: upload bili, copy tiktok, then media.
        if(saveContentData?.cctvCover.isNullOrEmpty().not() && cctvCover.isEmpty()){
            // The http prefix is the only test for a cover that is already on the server; such a
            // value is copied as it is, without a request.
            if(saveContentData?.cctvCover?.startsWith("http") == true){
                cctvCover = saveContentData?.cctvCover ?: ""
                uploadSnapshotUrl()
            }else{
                // A local path is uploaded first, and the recursion continues only from the upload
                // callback, so the covers are resolved strictly one after another.
                requestSnapshotUrl(saveContentData?.cctvCover?:""){
                    cctvCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.biliCover.isNullOrEmpty().not()&& biliCover.isEmpty()){
            if(saveContentData?.biliCover?.startsWith("http") == true){
                biliCover = saveContentData?.biliCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.biliCover?:""){
                    biliCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.linkedCover.isNullOrEmpty().not()&& linkedinCover.isEmpty()){
            if(saveContentData?.linkedCover?.startsWith("http") == true){
                linkedinCover = saveContentData?.linkedCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.linkedCover?:""){
                    linkedinCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.douyinCover.isNullOrEmpty().not() && douyinCover.isEmpty()){
            if(saveContentData?.douyinCover?.startsWith("http") == true){
                douyinCover = saveContentData?.douyinCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.douyinCover?:""){
                    douyinCover = it
                    uploadSnapshotUrl()
                }
            }
        }else if(saveContentData?.tiktokCover.isNullOrEmpty().not()&& tiktokCover.isEmpty()){
            if(saveContentData?.tiktokCover?.startsWith("http") == true){
                tiktokCover = saveContentData?.tiktokCover ?: ""
                uploadSnapshotUrl()
            }else{
                requestSnapshotUrl(saveContentData?.tiktokCover?:""){
                    tiktokCover = it
                    uploadSnapshotUrl()
                }
            }
        }else{
            uploadMediaResource()
        }
    }

    /**
     * 创建主题
     */
    internal fun createTopic() {
        // Reset to true on each call, so a run without a team, which skips the one-click check,
        // sends false as the second PushTopicParameter argument.
        IndexActivity.isCanOneClickRelease = true
        // A team id counts only when it is non-empty and not the string "false". In that case the
        // one-click check runs first, and its data becomes IndexActivity.isCanOneClickRelease
        // before the topic request is built.
        if ((saveContentData?.teamId ?: "false") != "false" && saveContentData?.teamId?.isNotEmpty() == true) {
            // With a team, first ask whether one-click release is allowed for the selected platforms
            mActivity.sendRequest(
                false,
                onNext = {
                    if (it is CheckOneClickReleaseEntity) {
                        // A failed check (not succ, or code other than 200) ends the run through
                        // cancelPublish with the server message. On success the topic request is
                        // nested here, so it runs only after the check.
                        if (it.succ && it.code == 200) {
                            IndexActivity.isCanOneClickRelease = it.data
                            if (saveContentData != null) {
                                mActivity.sendRequest(
                                    true,
                                    onNext = { result ->
                                        if (result is PushTopicEntity && result.succ) {
                                            // The new topic id starts the per-account push. A
                                            // failed reply with code 4001 is not passed to
                                            // cancelPublish.
                                            pushContent(result.data.id)
                                        } else if (result is PushTopicEntity && result.code != 4001) {
                                            cancelPublish(result.msg)
                                        }
                                    },
                                    onError = { error ->
                                        error.printStackTrace()
                                        cancelPublish("发布失败")
                                    },
                                    onComplete = {},
                                    onSubscribe = { disposable -> currentDisposable = disposable },
                                    observable = mActivity.retrofit.create(KrorainaService::class.java).pushTopic(
                                        KrorainaApplication.userInfoEntity.id ?: "",
                                        PushTopicParameter(
                                            if ((saveContentData?.subjectContent ?: "").isEmpty()) {
                                                // Same title rule as in getSaveContent:
                                                // subjectContent, else the first 20 characters of a
                                                // longer text, else a dated "无主题" title for empty
                                                // text, else the full text.
                                                if ((saveContentData?.text ?: "").length > 20) {
                                                    (saveContentData?.text ?: "").substring(0, 20)
                                                } else {
                                                    if ((saveContentData?.text ?: "").isEmpty()) {
                                                        "无主题 - ${
                                                            SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
                                                                .format(Date())
                                                        }"
                                                    } else {
                                                        saveContentData?.text ?: ""
                                                    }
                                                }
                                            } else {
                                                saveContentData?.subjectContent ?: ""
                                            },
                                            !IndexActivity.isCanOneClickRelease,
                                            isAllPostSchedule
                                        )
                                    )
                                )
                            }
                        } else {
                            cancelPublish(it.msg)
                        }
                    }
                },
                onError = {
                    cancelPublish("发布失败")
                },
                onComplete = {},
                observable = mActivity.retrofit.create(KrorainaService::class.java).checkOneClickRelease(
                    CheckOneClickReleaseParameter(ArrayList<String>().also { list ->
                        saveContentData?.platformInfo?.forEach { item ->
                            list.add(item.id ?: "")
                        }
                    }, "")
                )
            )
        } else {
            // Without a team the topic is created at once; when saveContentData is null no request
            // is sent.
            if (saveContentData != null) {
                mActivity.sendRequest(
                    true,
                    onNext = {
                        if (it is PushTopicEntity && it.succ) {
                            pushContent(it.data.id)
                        } else if (it is PushTopicEntity && it.code != 4001) {
                            cancelPublish(it.msg)
                        }
                    },
                    onError = {
                        it.printStackTrace()
                        cancelPublish("发布失败")
                    },
                    onComplete = {},
                    onSubscribe = { currentDisposable = it },
                    observable = mActivity.retrofit.create(KrorainaService::class.java).pushTopic(
                        KrorainaApplication.userInfoEntity.id ?: "",
                        PushTopicParameter(
                            if ((saveContentData?.subjectContent ?: "").isEmpty()) {
                                if ((saveContentData?.text ?: "").length > 20) {
                                    (saveContentData?.text ?: "").substring(0, 20)
                                } else {
                                    if ((saveContentData?.text ?: "").isEmpty()) {
                                        "无主题 - ${
                                            SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
                                                .format(Date())
                                        }"
                                    } else {
                                        saveContentData?.text ?: ""
                                    }
                                }
                            } else {
                                saveContentData?.subjectContent ?: ""
                            },
                            !IndexActivity.isCanOneClickRelease,
                            isAllPostSchedule
                        )
                    )
                )
            }
        }
    }

    @SuppressLint("CheckResult")
    internal fun pushContent(topicId: String) {
        // Built with the same title rule as the topic, and sent in each account's entry next to
        // topicId.
        val mName = (saveContentData?.subjectContent ?: "")
            .ifEmpty {
                val text = saveContentData?.text ?: ""
                if (text.length > 20) {
                    text.substring(0, 20)
                } else if (text.isEmpty()) {
                    "无主题 - ${SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(Date())}"
                } else {
                    saveContentData?.text ?: ""
                }
            }

        // One request carries one NewPushContentInfo per account, in platformInfo order, each with
        // that account's entries from timeList and timeStrList at the same index. The reply picks
        // the ending: VK accounts go through vkPost, DOUYIN accounts go through the share or
        // review dialogs while KrorainaApplication.douyinUpdateControl is off, and other
        // successful replies call pushSuccess directly.
        mActivity.sendRequest(
            true,
            onSuccess = {
                if (it is PushPostEntity) {
                    if (it.succ) {
                        if (isHaveVk) {
                            saveContentData?.platformInfo?.forEachIndexed { index, oauthInfoEntity ->
                                if (oauthInfoEntity.oauthType == "VK") {
                                    vkPlatformList.add(oauthInfoEntity)
                                    // The time entry is taken by the account's index in
                                    // platformInfo, which lines up with timeList because
                                    // getSaveContent builds both in that order.
                                    if (timeList.isNotEmpty()) {
                                        vkPlatformTimeList.add(timeList[index])
                                    }
                                    // An exception while reading the ok entries ends the run
                                    // through cancelPublish.
                                    try {
                                        for (okEntity in it.ok) {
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
                            // Only DOUYIN entries of ok are handled, and pushSuccess is not called
                            // here. It runs from the review dialog's button; the share path hands
                            // over to DouyinShareDialogAction.
                            it.ok.forEach { entity ->
                                if (entity.socialPlatform == "DOUYIN") {
                                    KrorainaApplication.isDouyinGotoShareOrReview = true
                                    EventBus.getDefault().post("showSendSuccessHint")
                                    // After 600 ms on the main thread, an entry without
                                    // douYinShareSchema opens the review dialog. Otherwise the
                                    // share data is built from the text, the uploaded resources
                                    // (for image posts only) and the location, stored in
                                    // KrorainaApplication.douyinMineListDataEntity, and the share
                                    // dialog opens.
                                    Observable.timer(600, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            if(entity.douYinShareSchema.isNullOrEmpty()) {
                                                douyinShareReviewDialogShow()
                                            } else {
                                                KrorainaApplication.douyinMineListDataEntity = MineListDataEntity(
                                                    content = saveContentData?.text ?: "",
                                                    contentType = if (data.isNotEmpty()) {
                                                        "image"
                                                    } else if (videoPath.isNotEmpty()) {
                                                        "video"
                                                    } else {
                                                        ""
                                                    },
                                                    resourcesUrl = if (data.isNotEmpty()) {
                                                        resourcesList
                                                    } else {
                                                        arrayListOf()
                                                    },
                                                    resourceInfos = if (data.isNotEmpty()) {
                                                        resourceInfos
                                                    } else {
                                                        arrayListOf()
                                                    },
                                                    poiId = saveContentData?.poiId ?: "",
                                                    shareId = entity.douYinShareId,
                                                    douYinShareSchema = entity.douYinShareSchema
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
                currentDisposable = disposable
            },
            mActivity.getRetrofit()
                .create(KrorainaService::class.java)
                .pushContent(
                    NewPushContentParameter(arrayListOf<NewPushContentInfo>().apply {
                        // Each account gets its own entry with one AuthAccountInfoParameter. WEIBO
                        // receives the resource lists only for image posts, and BILIBILI uses
                        // biliTitle as content when one is set. The content type is image when
                        // there are images, reels for a FACEBOOK video drafted as reels, and video
                        // for other non-WEIBO videos. Example: a video draft sent to WEIBO and
                        // GOOGLE gives WEIBO empty lists and an empty type, and GOOGLE the video
                        // list with "video".
                        saveContentData?.platformInfo?.forEachIndexed { index, entity ->
                            add(
                                NewPushContentInfo(
                                    contentCensorValidToken,
                                    saveContentData?.id ?: "",
                                    IndexActivity.pushContentLockId,
                                    IndexActivity.pushContentPreparedId,
                                    ArrayList<AuthAccountInfoParameter>().apply {
                                        add(AuthAccountInfoParameter(entity.id ?: ""))
                                    },
                                    if (entity.oauthType == "WEIBO") {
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
                                        // timeList is non-empty only for scheduled drafts, and the
                                        // index matches because both lists follow platformInfo
                                        // order.
                                        timeList[index]
                                    } else {
                                        ""
                                    },
                                    if (entity.oauthType == "GOOGLE") {
                                        // Only GOOGLE accounts carry the YouTube title; every
                                        // other account sends an empty string.
                                        saveContentData?.youtubeTitle ?: ""
                                    } else {
                                        ""
                                    },
                                    topicId,
                                    mName,
                                    if (timeStrList.isNotEmpty()) {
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
                                            // For the five platforms that have their own cover
                                            // field, an AI run falls back to aiCover only when
                                            // that cover is empty. Any other platform gets aiCover
                                            // on an AI run and an empty string otherwise.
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
                                            if (isAi) {
                                                aiCover
                                            } else {
                                                ""
                                            }
                                        }
                                    },
                                    null,
                                    if (entity.oauthType == "YANGSHIPIN") {
                                        // YANGSHIPIN also receives the first uploaded resource URL
                                        // and its classify values in separate fields.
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
                                    // The TikTok arguments just above pass the cooperate, comment
                                    // and montage flags inverted (true when the draft flag is
                                    // false or unset) and the two brand flags as they are; the
                                    // cover timestamp defaults to 3000. pushType is then
                                    // recomputed from the entry's scheduleTimeStr: empty gives
                                    // "now", anything else "schedule".
                                    pushType = if (scheduleTimeStr.isEmpty()) { "now" } else { "schedule" }
                                }
                            )
                        }
                    })
                )
        )
    }

    fun douyinShareDialogShow(isShowDownloadDialog: Boolean = false) {
        // Opens on the activity currently shown (KrorainaApplication.mInstance.curShowActivity),
        // not on mActivity. The choice is handled by DouyinShareDialogAction, which receives
        // isShowDownloadDialog and this service.
        PlatformQuotaTipDialog(
            mActivity = KrorainaApplication.mInstance.curShowActivity,
            title = "",
            type = 5,
            content = getString(R.string.hint_douyin_manual_sharing),
            onResult = DouyinShareDialogAction(isShowDownloadDialog, this)
        ).apply {
            setLeftButtonVisibility(View.VISIBLE)
            setRightButtonVisibility(View.VISIBLE)
            setLeftButtonText(getString(R.string.later))
            setRightButtonText(getString(R.string.douyin_now_share))
        }.show()
    }

    fun douyinDownloadDialogShow() {
        var fileAllSize = 0.00
        KrorainaApplication.douyinMineListDataEntity.resourceInfos?.forEach {
            fileAllSize += (it.size ?: "0").toDouble()
        }
        PlatformQuotaTipDialog(
            mActivity = KrorainaApplication.mInstance.curShowActivity,
            title = "",
            type = 0,
            content = String.format(
                getString(R.string.hint_douyin_download_file),
                getFormatSize(
                    fileAllSize
                )
            ),
            onResult = {
                douyinFileDownloadingDialogShow()
            }
        ).apply {
            setLeftButtonVisibility(View.VISIBLE)
            setRightButtonVisibility(View.VISIBLE)
            setLeftButtonText(getString(R.string.cancel))
            setRightButtonText(getString(R.string.podcast_download))
        }.show()
    }

    fun douyinShareReviewDialogShow() {
        // Its only visible button completes the run with pushSuccess(false). That skips a second
        // showSendSuccessHint, because each caller in this class posts it before showing this
        // dialog.
        PlatformQuotaTipDialog(
            mActivity = KrorainaApplication.mInstance.curShowActivity,
            title = "",
            type = 0,
            content = getString(R.string.hint_douyin_review_pass_manual_sharing),
            onResult = {
                pushSuccess(false)
            }
        ).apply {
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
        }.show()
    }

    fun douyinFileDownloadingDialogShow() {
        // Opens the download progress dialog on the currently shown activity with an empty
        // callback.
        FileDownloadDialog(
            KrorainaApplication.mInstance.curShowActivity
        ) { }.show()
    }

    private fun censorPushContentText() {
        // Builds parallel request lists for the text check, one entry per target account in
        // account order; an edit has one account, taken from IndexActivity.tempMineListDataEntity.
        // textList also gets biliTitle for a BILIBILI account that has one, so it can be longer
        // than the other lists. Example: a GOOGLE and a BILIBILI account with a title give
        // textList [text, text, title] and two entries in each other list.
        val textList = ArrayList<String>()
        val textDescList = ArrayList<String>()
        val authAccountInfos = ArrayList<AuthAccountInfoParameter>()
        val sourceList = ArrayList<String>()
        val tagList = ArrayList<String>()
        val descList = ArrayList<String>()

        // For an edit, the description is the edited post's topic title, and the platform comes
        // from tempMineListDataEntity rather than from the draft's account list.
        if (isEdit) {
            authAccountInfos.add(
                AuthAccountInfoParameter(
                    IndexActivity.tempMineListDataEntity?.socialAccountId ?: ""
                )
            )
            textDescList.add(IndexActivity.tempMineListDataEntity?.topicTitle ?: "")
            textList.add(saveContentData?.text ?: "")
            when (IndexActivity.tempMineListDataEntity?.socialPlatform ?: "") {
                "BILIBILI" -> {
                    // The Bilibili title is censored together with the text
                    if (!saveContentData?.biliTitle.isNullOrEmpty()) textList.add(
                        saveContentData?.biliTitle
                            ?: ""
                    )
                    sourceList.add(saveContentData?.biliSource ?: "")
                    tagList.add(saveContentData?.biliTag ?: "")
                    descList.add(saveContentData?.biliDesc ?: "")
                }

                "GOOGLE" -> {
                    sourceList.add("")
                    tagList.add("")
                    descList.add(saveContentData?.youtubeDesc ?: "")
                }

                "YANGSHIPIN" -> {
                    sourceList.add("")
                    tagList.add(saveContentData?.cctvTag ?: "")
                    descList.add("")
                }

                else -> {
                    sourceList.add("")
                    tagList.add("")
                    descList.add("")
                }
            }

        } else {
            // For a new post each account repeats the same subject built with the title rule;
            // substring(0..19) keeps 20 characters, like the other places.
            saveContentData?.platformInfo?.forEach {
                authAccountInfos.add(AuthAccountInfoParameter(it.id ?: ""))
                textDescList.add(
                    if ((saveContentData?.subjectContent
                            ?: "").isEmpty()
                    ) {
                        if ((saveContentData?.text ?: "").length > 20) {
                            (saveContentData?.text ?: "").substring(0..19)
                        } else {
                            if ((saveContentData?.text ?: "").isEmpty()) {
                                val curDateTime = SimpleDateFormat(
                                    "yyyy年M月d日",
                                    Locale.getDefault()
                                ).format(Date())
                                "无主题 - $curDateTime"
                            } else {
                                saveContentData?.text ?: ""
                            }
                        }
                    } else {
                        saveContentData?.subjectContent ?: ""
                    }
                )
                textList.add(saveContentData?.text ?: "")
                when (it.oauthType ?: "") {
                    "GOOGLE" -> {
                        sourceList.add("")
                        tagList.add("")
                        descList.add(saveContentData?.youtubeDesc ?: "")
                    }
                    "YANGSHIPIN" -> {
                        sourceList.add("")
                        tagList.add(saveContentData?.cctvTag ?: "")
                        descList.add("")
                    }
                    "BILIBILI" -> {
                        if (!saveContentData?.biliTitle.isNullOrEmpty()) textList.add(
                            saveContentData?.biliTitle
                                ?: ""
                        )
                        sourceList.add(saveContentData?.biliSource ?: "")
                        tagList.add(saveContentData?.biliTag ?: "")
                        descList.add(saveContentData?.biliDesc ?: "")
                    }
                    else -> {
                        sourceList.add("")
                        tagList.add("")
                        descList.add("")
                    }
                }
            }
        }
        // The run goes on to cover uploads on success and on code 5000, and keeps the token for
        // pushContent and pushEditPost. With 5000 the censor messages are held so that the media
        // step can stop with examineError(true). Any other reply or error calls pushFailed, not
        // cancelPublish, so no lock release is sent.
        sendRequest(
            mActivity, true,
            onSuccess = {
                if (it is CensorPushContentTextEntity) {
                    when (it.code) {
                        // Content was flagged: keep the censor messages and go on
                        5000 -> {
                            examineErrorMsgList.addAll(it.data.censorInfos)
                            contentCensorValidToken = it.data.contentCensorValidToken ?: ""
                            uploadSnapshotUrl()
                        }
                        else -> {
                            if (it.succ) {
                                contentCensorValidToken = it.data.contentCensorValidToken ?: ""
                                uploadSnapshotUrl()
                            } else {
                                pushFailed(it.msg)
                            }
                        }
                    }

                }
            },
            onFailed = {
                it.printStackTrace()
                pushFailed("发布失败")
            },
            onRetry = { },
            doOnSubscribe = {
                currentDisposable = it
            },
            o = mActivity.retrofit.create(
                KrorainaService::class.java
            ).censorPushContentText(
                CensorPushContentTextParameter(
                    textList,
                    textDescList,
                    authAccountInfos,
                    sourceList,
                    tagList,
                    descList,
                )
            )
        )
    }

    /**
     * 方法体
     */
    private fun uploadMediaResource() {
        // Rebuilds the media list from the draft's imagePaths, carrying over the path variants and
        // the pic-square fields. data and videoPath are lateinit and set only here, so
        // pushContent, pushEditPost and vkPost must not run before this method.
        data = ArrayList()
        saveContentData?.imagePaths?.forEach {
            data.add(LocalMedia().apply {
                cutPath = it.cutPath
                realPath = it.path
                compressPath = it.compressPath
                picSquareTags = it.picSquareTags
                picId = it.picId
                isPicSquare = it.isPicSquare
            })
        }


        videoPath = saveContentData?.videoPath ?: ""
        // Per-call results are reset here. The review message and image lists are left as they were.
        resourcesList.clear()
        resourceInfos.clear()
        uploadedMediaResourcePosition.clear()
        editContentImagePositions.clear()
        uploadedPicSquareResourceMap.clear()
        isHavePicSquareUrl = false
        // Multipart parts for each local file in this run. An empty map with no pic-square upload
        // pending means that all media is already on the server.
        val map: MutableMap<String, RequestBody> = LinkedHashMap()
        // Images and a video are handled as alternatives: a video is looked at only when the draft
        // has no images.
        if (data.isNotEmpty()) {
            // Resets the list to one 0 per item, so that later writes by item index stay in
            // range. A 1 marks an item with review errors; a 2 marks an item with a runtime error.
            IndexActivity.pushService.examineErrorImgPositionList.clear()
            data.forEach { _ ->
                IndexActivity.pushService.examineErrorImgPositionList.add(0)
            }
            // A cutPath that does not start with http marks a local image, which joins the upload
            // map. Keys put the item index before the file name, so two files with the same name
            // stay separate parts. Example: index 2 with a.jpg gives the filename 2a.jpg.
            data.forEachIndexed { index, localMedia ->
                if (!localMedia.cutPath.startsWith("http")) {
                    editContentImagePositions.add(index)
                    uploadedMediaResourcePosition.add(index)
                    // The file is chosen as compressPath first, then realPath when cutPath is
                    // empty, then cutPath; the reuse check below tests the same path.
                    if (localMedia.compressPath.isNotEmpty()) {
                        //圖片資源
                        val file = File(localMedia.compressPath)
                        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        map["file\"; filename=\"" + URLEncoder.encode(
                            "$index${file.name}",
                            "UTF-8"
                        )] = requestBody
                    } else {
                        if (localMedia.cutPath.isNullOrEmpty()) {
                            //圖片資源
                            val file = File(localMedia.realPath)
                            val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            map["file\"; filename=\"" + URLEncoder.encode(
                                "$index${file.name}",
                                "UTF-8"
                            )] = requestBody
                        } else {
                            //圖片資源
                            val file = File(localMedia.cutPath)
                            val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                            map["file\"; filename=\"" + URLEncoder.encode(
                                "$index${file.name}",
                                "UTF-8"
                            )] = requestBody
                        }
                    }
                }else{
                    // A remote pic-square image is sent separately through uploadPicSquareMedia.
                    // Another remote image is matched by realPath against the edited post's
                    // resourcesUrl and reuses the resourceInfos entry at the same position; the !!
                    // throws NullPointerException if that entry is null.
                    if (localMedia.isPicSquare) {
                        uploadPicSquareMedia(localMedia, index)
                    }else{
                    IndexActivity.tempMineListDataEntity?.resourcesUrl?.forEachIndexed { index1, s ->
                        if (localMedia.realPath == s) {
                            val tempMineListDataEntity =
                                IndexActivity.tempMineListDataEntity?.resourceInfos?.get(index1)
                            uploadedPicSquareResourceMap[index] = tempMineListDataEntity!!
                        }
                    }}
                }
                // On a first attempt uploadedMediaResourceObj is empty, so this empties
                // uploadedMediaResourcePosition after every item, and only
                // editContentImagePositions maps response entries back to items.
                if (uploadedMediaResourceObj.isEmpty()) {
                    uploadedMediaResourcePosition.clear()
                }
                // 判斷是否已經上傳過(如果有，就移除上傳資源，直接添加資源)
                uploadedMediaResourceObj.forEach {
                    // A kept object with a title counts as this item's earlier upload when its
                    // title appears in the chosen path with "-" removed; the part is then taken
                    // out of the map and the object is stored for this index.
                    if (!it.title.isNullOrEmpty()) {
                        if (localMedia.compressPath.isNotEmpty()) {
                            if (localMedia.compressPath.replace("-", "").contains(it.title ?: "")) {
                                map.remove("file\"; filename=\"" + URLEncoder.encode("$index${File(localMedia.compressPath).name}", "UTF-8"))
                                uploadedMediaResourcePosition.remove(index)
                                editContentImagePositions.remove(index)
                                uploadedPicSquareResourceMap[index] = it
                            }
                        } else {
                            if (localMedia.cutPath.isNullOrEmpty()) {
                                if (localMedia.realPath.replace("-", "").contains(it.title ?: "")) {
                                    map.remove("file\"; filename=\"" + URLEncoder.encode("$index${File(localMedia.realPath).name}", "UTF-8"))
                                    uploadedMediaResourcePosition.remove(index)
                                    editContentImagePositions.remove(index)
                                    uploadedPicSquareResourceMap[index] = it
                                }
                            } else {
                                if (localMedia.cutPath.replace("-", "").contains(it.title ?: "")) {
                                    map.remove("file\"; filename=\"" + URLEncoder.encode("$index${File(localMedia.cutPath).name}", "UTF-8"))
                                    uploadedMediaResourcePosition.remove(index)
                                    editContentImagePositions.remove(index)
                                    uploadedPicSquareResourceMap[index] = it
                                }
                            }
                        }
                    }

                }
            }
        } else {
            // A video counts as one item, so the position list gets a single slot.
            if (videoPath.isNotEmpty()) {
                IndexActivity.pushService.examineErrorImgPositionList.clear()
                IndexActivity.pushService.examineErrorImgPositionList.add(0)

                if (!videoPath.startsWith("http")) {
                    val file = File(videoPath)
                    // A local video is sent under its base name with ".mp4". Example: clip.mov is
                    // sent as clip.mp4. A file name without a dot makes substring throw.
                    val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    map["file\"; filename=\"" + URLEncoder.encode(
                        "${file.name.substring(
                            0,
                            file.name.lastIndexOf('.')
                        )}.mp4",
                        "utf-8"
                    )] = requestBody
                    editContentImagePositions.add(0)
                } else {
                    // A remote video is not uploaded. An AI video gets a new resource entry with
                    // aiCover as the cover; otherwise the URL is matched against the edited post's
                    // resources.
                    if (isAi) {
                        resourcesList.add(videoPath)
                        resourceInfos.add(
                            UploadMediaObjInfoEntity(
                                userId = KrorainaApplication.userInfoEntity.id,
                                duration = saveContentData?.videoDuration?.toString() ?: "0",
                                minWidth = saveContentData?.videoWidth?.toString() ?: "0",
                                minHeight = saveContentData?.videoHeight?.toString() ?: "0",
                                contentType = "VIDEO",
                                cover = aiCover,
                                url = videoPath
                            )
                        )
                    } else {
                        IndexActivity.tempMineListDataEntity?.resourcesUrl?.forEachIndexed { index, s ->
                            if (videoPath == s) {
                                resourcesList.add(s)
                                // An edited post whose type is neither video nor reels reuses its
                                // stored resourceInfos entry; otherwise a new VIDEO entry is built
                                // from the draft's size and duration.
                                if (IndexActivity.tempMineListDataEntity?.contentType ?: "" != "video" && IndexActivity.tempMineListDataEntity?.contentType ?: "" != "reels") {
                                    resourceInfos.add(IndexActivity.tempMineListDataEntity?.resourceInfos?.get(index)!!)
                                } else {
                                    resourceInfos.add(
                                        UploadMediaObjInfoEntity(
                                            userId = KrorainaApplication.userInfoEntity.id,
                                            duration = saveContentData?.videoDuration?.toString() ?: "0",
                                            url = s,
                                            minWidth = saveContentData?.videoWidth?.toString() ?: "0",
                                            minHeight = saveContentData?.videoHeight?.toString() ?: "0",
                                            contentType = "VIDEO"
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                // Width, height and duration parts are added for every video, remote ones too, so
                // for a video the map is never empty and the upload request is still sent.
                map["width"] = (saveContentData?.videoWidth ?: 0).toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                map["height"] = (saveContentData?.videoHeight ?: 0).toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                map["duration"] = (saveContentData?.videoDuration?:0).toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())

            }
        }
        // With nothing to upload, the run ends here. Censor messages stop it with
        // examineError(true). Otherwise the stored objects move into the resource lists in index
        // order and the prepare request runs, with scheduled drafts passing timeList and the
        // "schedule" type only when IndexActivity.currSelectTeamId is "false".
        if (map.isEmpty() && !isHavePicSquareUrl) {
            if (examineErrorMsgList.isNotEmpty()) {
                examineError(true)
                return
            }
            uploadedPicSquareResourceMap.forEach { _, u ->
                resourcesList.add(u.url ?: "")
                resourceInfos.add(u)
            }
            if (saveContentData?.scheduleHint ?: "" == "开启") {
                publishPushContentPrepare(
                    if (IndexActivity.currSelectTeamId == "false") "schedule" else "",
                    timeList
                ) { pushContentLockId, pushContentPreparedId ->
                    if (isEdit) {
                        pushEditPost()
                    } else {
                        // 发布新帖子
                        IndexActivity.pushContentLockId = pushContentLockId
                        // The two ids from the prepare callback are kept in IndexActivity, where
                        // pushContent and cancelPublish read them, before createTopic runs.
                        IndexActivity.pushContentPreparedId = pushContentPreparedId
                        createTopic()
                    }
                }
                return
            }
            // An immediate draft sends an empty type and no times, and the server prepares the
            // push for the present.
            publishPushContentPrepare("", arrayListOf()) { pushContentLockId, pushContentPreparedId ->
                if (isEdit) {
                    pushEditPost()
                } else {
                    // 发布新帖子
                    IndexActivity.pushContentLockId = pushContentLockId
                    IndexActivity.pushContentPreparedId = pushContentPreparedId
                    createTopic()
                }
            }
            return
        }
        if (map.isNotEmpty()) {
            sendRequest(
                mActivity,
                true,
                {
                    when (it) {
                        is UploadEntity -> {
                            if (it.succ) {

                                // Entry i of success belongs to item editContentImagePositions[i],
                                // and also to uploadedMediaResourcePosition[i] when that list is
                                // non-empty. A runtime error in any entry cancels the run at once
                                // with its message. Otherwise clean results are kept for reuse,
                                // and items with review errors are marked 1 and their messages
                                // collected.
                                it.success?.forEachIndexed { index, uploadMediaEntity ->
                                    if (!uploadMediaEntity.runtimeErrorInfo.isNullOrEmpty()) {
                                        cancelPublish(uploadMediaEntity.runtimeErrorInfo ?: "")
                                        return@sendRequest
                                    }
                                    if (editContentImagePositions.isNotEmpty()) {
                                        uploadedPicSquareResourceMap[editContentImagePositions[index]] =
                                            uploadMediaEntity.obj
                                    }
                                    if (uploadedMediaResourcePosition.isNotEmpty()) {
                                        uploadedPicSquareResourceMap[uploadedMediaResourcePosition[index]] = uploadMediaEntity.obj
                                    }

                                    if (uploadMediaEntity.errorInfo.isNullOrEmpty() && uploadMediaEntity.runtimeErrorInfo.isNullOrEmpty()) {
                                        uploadedMediaResourceObj.add(uploadMediaEntity.obj)
                                    } else if (!uploadMediaEntity.runtimeErrorInfo.isNullOrEmpty()) {
                                        uploadImgRuntimeErrorInfo = uploadMediaEntity.runtimeErrorInfo ?: ""
                                        if (editContentImagePositions.isNotEmpty()) {
                                            examineErrorImgPositionList[editContentImagePositions[index]] = 2
                                        } else {
                                            examineErrorImgPositionList[index] = 2
                                        }
                                        if (uploadedMediaResourcePosition.isNotEmpty()) {
                                            examineErrorImgPositionList[uploadedMediaResourcePosition[index]] = 2
                                        }
                                    } else {
                                        if (editContentImagePositions.isNotEmpty()) {

                                            examineErrorImgPositionList[editContentImagePositions[index]] = 1
                                        } else {
                                            examineErrorImgPositionList[index] = 1
                                        }
                                        if (uploadedMediaResourcePosition.isNotEmpty()) {
                                            examineErrorImgPositionList[uploadedMediaResourcePosition[index]] = 1
                                        }
                                        examineErrorImgList.addAll(uploadMediaEntity.errorInfo ?: ArrayList())
                                    }
                                }

                                // Review messages from the text or the images stop the run only
                                // once each item has a stored object (data.size equals the map
                                // size), so a pending pic-square result is waited for. The
                                // runtime-error branch first shows its message as a toast and
                                // deletes the images marked 2 from the draft's imagePaths.
                                val hasErrorInfo1 = (examineErrorImgList.isNotEmpty() || examineErrorMsgList.isNotEmpty())
                                val hasRuntimeErrorInfo = uploadImgRuntimeErrorInfo.isNotEmpty()
                                if (hasErrorInfo1 || hasRuntimeErrorInfo) {   //判断某些图片是否敏感

                                    if (uploadImgRuntimeErrorInfo.isNotEmpty()) {
                                        showToast(mActivity, uploadImgRuntimeErrorInfo)
                                        val iterator = examineErrorImgPositionList.iterator()
                                        var position = 0
                                        while (iterator.hasNext()) {
                                            val i = iterator.next()
                                            if (i == 2) {
                                                saveContentData?.imagePaths?.deleteFromRealm(position)
                                                iterator.remove()
                                            }
                                            position++
                                        }
                                        if (data.size == uploadedPicSquareResourceMap.size) {
                                            examineError(false)
                                        }
                                    }
                                    if (data.size == uploadedPicSquareResourceMap.size && (examineErrorImgList.isNotEmpty() || examineErrorMsgList.isNotEmpty())) {
                                        examineError(true)
                                    }
                                } else {
                                    Log.e("TAG", "11 uploadMedia  uploadedPicSquareResourceMap.SIZE=${uploadedPicSquareResourceMap.size} data.size=${data.size}")
                                    // Without errors the run continues once all images are stored,
                                    // or at once for a video. The map moves into the resource
                                    // lists in index order, nulls skipped, and prepare runs only
                                    // if there is then one URL per image, or one for a video. When
                                    // the sizes differ this handler stops, and a later
                                    // uploadPicSquareMedia result can complete the set.
                                    if (data.size == uploadedPicSquareResourceMap.size || videoPath.isNotEmpty()) {
                                        uploadedPicSquareResourceMap.forEach { _, u ->
                                            if (u == null) return@forEach
                                            resourcesList.add(u.url ?: "")
                                            resourceInfos.add(u)
                                        }
                                        Log.e("TAG", "uploadMedia  uploadedPicSquareResourceMap.SIZE=${uploadedPicSquareResourceMap.size} data.size=${data.size}   resourcesList.size=${resourcesList.size}")
                                        // After the clear, a later uploadPicSquareMedia callback
                                        // sees a size that no longer matches data.size and does
                                        // not publish the same set again.
                                        uploadedPicSquareResourceMap.clear()
                                        if ((data.size > 0 && resourcesList.size == data.size) || (videoPath.isNotEmpty() && resourcesList.size == 1)) {
                                            if (saveContentData?.scheduleHint ?: "" == "开启") {
                                                publishPushContentPrepare(
                                                    if (IndexActivity.currSelectTeamId == "false") "schedule" else "",
                                                    timeList
                                                ) { pushContentLockId, pushContentPreparedId ->
                                                    if (isEdit) {
                                                        pushEditPost()
                                                    } else {
                                                        // 发布新帖子
                                                        IndexActivity.pushContentLockId = pushContentLockId
                                                        IndexActivity.pushContentPreparedId = pushContentPreparedId
                                                        // Same hand-off as the other completion paths: the
                                                        // ids go to IndexActivity before the topic is
                                                        // created.
                                                        createTopic()
                                                    }
                                                }
                                                return@sendRequest
                                            }
                                            publishPushContentPrepare("", arrayListOf()) { pushContentLockId, pushContentPreparedId ->
                                                if (isEdit) {
                                                    pushEditPost()
                                                } else {
                                                    // 发布新帖子
                                                    IndexActivity.pushContentLockId = pushContentLockId
                                                    IndexActivity.pushContentPreparedId = pushContentPreparedId
                                                    createTopic()
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A reply that is not succ cancels with the server message and
                                // releases the lock of an immediate draft.
                                cancelPublish(it.msg)
                            }
                        }
                    }
                },
                {
                    // A transport or parsing error cancels with a fixed failure text.
                    it.printStackTrace()
                    cancelPublish("发布失败")
                },
                {},
                {
                    // 获取到当前的 disposable
                    currentDisposable = it
                },
                mActivity.getRetrofit().create(KrorainaService::class.java).uploadMedia(
                    KrorainaApplication.userInfoEntity.id,
                    map
                )
            )
        }
    }

  /**
   * 发送方图
   * */
  private fun uploadPicSquareMedia(entity: LocalMedia, index: Int) {
    // Marks a pic-square result as pending, then asks the server for the image by its tags,
    // realPath and picId. The result is stored under the item's index. Whichever callback fills
    // the last index, this one or the upload handler in uploadMediaResource, moves the set into
    // the resource lists and runs the prepare request.
    isHavePicSquareUrl = true

    sendRequest(mActivity as RxAppCompatActivity,
      false,
      {
        if (it is UploadPicSquareResourceEntity) {
          // A reply that is not succ, or one with an empty data list, cancels with the server
          // message; only data[0] is read.
          if (it.succ && it.data.size > 0) {
            //运行时异常
            if (it.data[0].runtimeErrorInfo.isNullOrEmpty()) {
              //审核不通过信息
              if (it.data[0].errorInfo?.isNotEmpty() == true || (it.data[0].runtimeErrorInfo?.isNotEmpty() == true)) {
                //运行时异常
                uploadImgRuntimeErrorInfo = it.data[0].runtimeErrorInfo ?: ""

                examineErrorImgPositionList[index] = 2
                uploadedPicSquareResourceMap[index] = it.data[0].obj

                if (it.data[0].errorInfo?.isNotEmpty() == true) {
                  examineErrorImgList.addAll(it.data[0].errorInfo!!)
                }
              } else {
                uploadedPicSquareResourceMap[index] = it.data[0].obj
              }
              // Runs once every image index has a stored upload. Indexes that failed review are
              // stored too, so review errors are reported once every image has answered.
              if (data.size == uploadedPicSquareResourceMap.size) {
                // Any review message, from the text or the images, stops the run with
                // examineError(true) before anything is published.
                if (examineErrorImgList.isNotEmpty() or examineErrorMsgList.isNotEmpty()) {
                  examineError(true)
                  return@sendRequest
                }

                // 按图片顺序收集已上传资源
                uploadedPicSquareResourceMap.forEach { _, uploaded ->
                  if (uploaded != null) {
                    resourcesList.add(uploaded.url ?: "")
                    resourceInfos.add(uploaded)
                  }
                }
                Log.e("TAG", "uploadPicSquareMedia  uploadedPicSquareResourceMap.SIZE=${uploadedPicSquareResourceMap.size}  data.size=${data.size}" + "   resourcesList.size=" + resourcesList.size)
                uploadedPicSquareResourceMap.clear()
                // Prepare runs only when each image produced one URL.
                if (resourcesList.size == data.size) {
                  var type = saveContentData?.scheduleHint ?: ""
                  when (type) {
                    PUSH_SCHEDULE_USE -> {//开启定时
                      // The scheduled type is sent only when IndexActivity.currSelectTeamId is
                      // "false", matching the other completion paths.
                      var type_g = when (IndexActivity.currSelectTeamId == "false") {
                        true -> "schedule"
                        false -> ""
                      }
                      // Edits skip topic creation; a new post stores the ids and creates the
                      // topic.
                      publishPushContentPrepare(type_g, timeList) { lockId, preparedId ->
                        if (isEdit) pushEditPost() else {
                          IndexActivity.pushContentLockId = lockId
                          IndexActivity.pushContentPreparedId = preparedId
                          createTopic()
                        }
                      }
                    }
                    else -> {//关闭(即时发布)
                      // An immediate draft sends an empty type and an empty time list.
                      publishPushContentPrepare("", arrayListOf()) { lockId, preparedId ->
                        if (isEdit) pushEditPost() else {
                          IndexActivity.pushContentLockId = lockId
                          IndexActivity.pushContentPreparedId = preparedId
                          createTopic()
                        }
                      }
                    }
                  }
                }
              }

            } else {//运行时异常
              cancelPublish(it.data[0].runtimeErrorInfo ?: "")
            }
          } else {
            cancelPublish(it.msg)
          }
        }
      },
      {
        it.printStackTrace()
        cancelPublish("发布失败")
      },
      {},
      {
        currentDisposable = it
      },
      mActivity.retrofit.create(KrorainaService::class.java).uploadPicSquareResource(UploadPicSquareResourceParameter(entity.picSquareTags, entity.realPath, entity.picId)))
  }

    internal fun pushEditPost() {
        // The edit carries no lock, so both ids are cleared first; the request body is built after
        // this, so the two fields filled from them go out empty.
        IndexActivity.pushContentLockId = ""
        IndexActivity.pushContentPreparedId = ""
        // The reply restores currTeamId from the edited post and then drops
        // IndexActivity.tempMineListDataEntity. The body and headers, which include the app token,
        // the edited post's teamId and intoMomentId, were built from it before the call, so
        // clearing it does not change what was sent.
        sendRequest(mActivity, true, { mEditPostEntity ->
            if (mEditPostEntity is EditPostEntity){
                currTeamId = IndexActivity.tempMineListDataEntity?.teamId ?: "false"

                IndexActivity.tempMineListDataEntity = null
                if (mEditPostEntity.succ){
                    // DOUYIN handling follows pushContent. With response data for DOUYIN, a
                    // missing douYinShareId opens the review dialog and otherwise the share dialog
                    // opens; with no response data only the review dialog opens. Each path posts
                    // showSendSuccessHint before the 600 ms delay.
                    if (isHaveDouyin && !KrorainaApplication.douyinUpdateControl) {
                        if (mEditPostEntity.data != null){
                            if (mEditPostEntity.data?.socialPlatform == "DOUYIN") {
                                KrorainaApplication.isDouyinGotoShareOrReview = true
                                EventBus.getDefault().post("showSendSuccessHint")
                                Observable.timer(600L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                        if (mEditPostEntity.data?.douYinShareId.isNullOrEmpty()) {
                                            // 去审核
                                            douyinShareReviewDialogShow()
                                        } else {
                                            // 去分享
                                            KrorainaApplication.douyinMineListDataEntity =
                                                MineListDataEntity(
                                                    content = saveContentData?.text ?: "",
                                                    contentType = if (data.isNotEmpty()) "image" else if (videoPath.isNotEmpty()) "video" else "",
                                                    resourcesUrl = if (data.isNotEmpty()) resourcesList else arrayListOf(),
                                                    resourceInfos = if (data.isNotEmpty()) resourceInfos else arrayListOf(),
                                                    poiId = saveContentData?.poiId ?: "",
                                                    shareId = mEditPostEntity.data?.douYinShareId ?: "",
                                                    douYinShareSchema = mEditPostEntity.data?.douYinShareSchema ?: "",
                                                )
                                            douyinShareDialogShow()
                                        }
                                    }
                            }
                        } else {
                            KrorainaApplication.isDouyinGotoShareOrReview = true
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
                    // A failed edit with code 4001 is not passed to cancelPublish.
                    cancelPublish(mEditPostEntity.msg)
                }
            }
        }, {
            it.printStackTrace()
            // cancelPublish here sends the empty lock id set at the top of this method when the
            // draft is immediate.
            cancelPublish("发布失败")
        },{
        }, {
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
                                // For an edit the single account, platform and topic come from
                                // tempMineListDataEntity. WEIBO gets the resource lists only for
                                // image posts, and the time fields use entry 0 of timeList and
                                // timeStrList.
                                if (data.isNotEmpty()) resourcesList else arrayListOf()
                            } else resourcesList,
                            multipleFile = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "WEIBO"){
                                if (data.isNotEmpty()) resourceInfos else arrayListOf()
                            } else resourceInfos,
                            // 文章内容
                            content = if (IndexActivity.tempMineListDataEntity?.socialPlatform == "BILIBILI") { // B站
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
                                // YANGSHIPIN also receives the first resource URL as its video
                                // address.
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

    /**
     * 发布成功处理
     */
    fun pushSuccess(isPostEventBus: Boolean = true) {
        // Finishes a run successfully and clears failedMsg and the in-flight disposable. The video
        // file is deleted only when its path contains the app's "com.solrobex/cache" part, so
        // files elsewhere on the device are left in place.
        this.failedMsg = ""
        currentDisposable = null
        if (saveContentData?.videoPath ?: "" != "" && (saveContentData?.videoPath
                ?: "").contains("com.solrobex/cache")
        ) { // 发布完成删除视频
            File(saveContentData?.videoPath ?: "").delete()
        }
        pushContent = false
        haveExamineErrPost = false
        // One transaction deletes the draft, every PushContentRealm with postType 1 and every
        // EditPostDataRealm; use closes the Realm instance afterwards.
        Realm.getDefaultInstance().use { realm ->
        realm.executeTransaction {
            saveContentData?.deleteFromRealm()
            saveContentData = null
            val pushContentRealms =
                it.where(PushContentRealm::class.java).equalTo("postType", "1".toInt()).findAll()
            pushContentRealms.deleteAllFromRealm()
            val editPostDataRealms = it.where(EditPostDataRealm::class.java).findAll()
            editPostDataRealms.deleteAllFromRealm()
        }
        }
        // Callers that have already posted showSendSuccessHint pass false to avoid a second event.
        if (isPostEventBus) EventBus.getDefault().post("showSendSuccessHint")
        // When a DOUYIN share or review was in progress and douyinUpdateControl is off,
        // "refreshDraft" is posted and the flag is reset for the next run.
        if (!KrorainaApplication.douyinUpdateControl && KrorainaApplication.isDouyinGotoShareOrReview) {
            EventBus.getDefault().post("refreshDraft")
            KrorainaApplication.isDouyinGotoShareOrReview = false
        }
    }

    /**
     * VK发布状态上传
     */
    private fun vkPostStatus(
        id: String,
        pushId: String,
        type: Int,
        returnCode: String,
        returnMsg: String,
        onResult: () -> Unit
    ) {
        (mActivity as RxAppCompatActivity).sendRequest(
            true,
            onSuccess = {},
            onFailure = {},
            onComplete = { onResult() },
            onSubscribe = { currentDisposable = it },
            mActivity.retrofit.create(KrorainaService::class.java)
                .vkPostStatus(VKPostStatusParameter(id, pushId, type, returnCode, returnMsg), type)
        )
    }

    /**
     * VK发布
     */
    internal fun vkPost(mPushPostEntity: PushPostEntity? = null) {
        // Posts to VK from the device for the first VK account only. gid is the account's openId
        // with a minus sign; an openId that is not a number makes toInt throw
        // NumberFormatException. Example: openId "123" gives gid -123.
        if (vkPlatformList.isNotEmpty()) {
            val text = saveContentData?.text ?: ""
            val gid = ("-" + (vkPlatformList[0].openId ?: "")).toInt()
            // date is the first VK time in seconds, or 0 when no time was kept or a scheduled time
            // has already passed. Example: a stored "90000" ms gives 90 while now is before 90
            // seconds, and 0 after that.
            val date = if (vkPlatformTimeList.isNotEmpty()) {
                if ((saveContentData?.scheduleHint ?: "") == "开启") {
                    if (System.currentTimeMillis() / 1000 > (vkPlatformTimeList[0].toLong() / 1000).toInt()) 0 else (vkPlatformTimeList[0].toLong() / 1000).toInt()
                } else {
                    (vkPlatformTimeList[0].toLong() / 1000).toInt()
                }
            } else 0
            // Media comes from the draft: the video path alone, or for each image its cutPath,
            // else compressPath, else path.
            val uriList = ArrayList<Uri>()
            if (videoPath.isNotEmpty()) uriList.add(Uri.fromFile(File(videoPath)))
            else saveContentData?.imagePaths?.forEach {
                if (it.cutPath.isNotEmpty()) uriList.add(Uri.fromFile(File(it.cutPath)))
                else if (it.compressPath.isNotEmpty()) uriList.add(Uri.fromFile(File(it.compressPath)))
                else uriList.add(Uri.fromFile(File(it.path)))
            }
            // The sixth argument is 1 for images, 0 for a video and -1 for text only; the fourth
            // and fifth are fixed at false and true.
            val command = VKWallPostCommand(
                text,
                uriList,
                gid,
                false,
                true, if (data.isEmpty()) if (videoPath.isNotEmpty()) 0 else -1 else 1, date
            )
            VK.execute(command, object : VKApiCallback<Int> {
                // The post id is reported as "-<openId>_<result>" with type 0, and pushSuccess
                // runs when that report completes. Example: openId 123 and result 45 give
                // "-123_45".
                override fun success(result: Int) {
                    vkPostStatus(
                        vkPushContentIdList[0],
                        "-${vkPlatformList[0].openId ?: ""}" + "_$result",
                        0,
                        "",
                        "",
                        { pushSuccess() }
                    )
                }

                // A failure is reported with type 1 and the VK error code and message when the
                // error is a VKApiExecutionException, else the exception message; the run then
                // ends with pushSuccess, not pushFailed.
                override fun fail(error: Exception) {
                    error.printStackTrace()
                    vkPostStatus(
                        vkPushContentIdList[0],
                        "",
                        1,
                        (error as? VKApiExecutionException)?.code?.toString() ?: "",
                        (error as? VKApiExecutionException)?.errorMsg ?: error.message ?: "",
                        { pushSuccess() }
                    )
                }
            })
        } else {
            // Without VK accounts, the DOUYIN entries of the given response open the review or
            // share dialog after 600 ms, as in pushContent; otherwise pushSuccess runs.
            if (isHaveDouyin && !KrorainaApplication.douyinUpdateControl) {
                if (mPushPostEntity != null) mPushPostEntity.ok.forEach { pushPostInfoEntity ->
                    if (pushPostInfoEntity.socialPlatform == "DOUYIN") {
                        EventBus.getDefault().post("showSendSuccessHint")
                        Observable.timer(600, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                if (pushPostInfoEntity.douYinShareId.isNullOrEmpty()) douyinShareReviewDialogShow()
                                else {
                                    KrorainaApplication.douyinMineListDataEntity = MineListDataEntity(
                                        content = saveContentData?.text ?: "",
                                        contentType = if (data.isNotEmpty()) "image" else if (videoPath.isNotEmpty()) "video" else "",
                                        resourcesUrl = if (data.isNotEmpty()) resourcesList else ArrayList(),
                                        resourceInfos = if (data.isNotEmpty()) resourceInfos else ArrayList(),
                                        poiId = saveContentData?.poiId ?: "",
                                        shareId = pushPostInfoEntity.douYinShareId,
                                        douYinShareSchema = pushPostInfoEntity.douYinShareSchema
                                    )
                                    douyinShareDialogShow()
                                }
                            }
                    }
                }
            } else {
                pushSuccess()
            }
        }
    }

    /**
     * 发布准备
     */
    private fun publishPushContentPrepare(
        pushType: String,
        delayed: ArrayList<String>,
        onResult: (scheduleOfferEventId: String, pushType: String) -> Unit
    ) {
        // Edits skip the server and call back at once with two empty ids. Otherwise the request
        // lists each account id with the team, user, push type, times and draft id. The reply goes
        // to PublishPushContentPrepareHandler with onResult; callers store the first callback
        // value as pushContentLockId and the second as pushContentPreparedId. A request error ends
        // with pushFailed.
        if (isEdit) onResult.invoke("", "")
        else {
            (mActivity as RxAppCompatActivity).sendRequest(
                true,
                onSuccess = PublishPushContentPrepareHandler(onResult, this),
                onFailure = {
                    it.printStackTrace()
                    pushFailed("发布失败")
                },
                onComplete = {},
                onSubscribe = { currentDisposable = it },
                mActivity.retrofit.create(KrorainaService::class.java)
                    .publishPushContentPrepare(
                        PublishPushContentPrepareParameter(
                            ArrayList<String>().apply { saveContentData?.platformInfo?.forEach { add(it.id ?: "") } },
                            IndexActivity.currSelectTeamId,
                            KrorainaApplication.userInfoEntity.id,
                            pushType,
                            delayed,
                            saveContentData?.id ?: ""
                        )
                    )
            )
        }
    }

    /**
     * 发布失败处理
     */
    internal fun pushFailed(msg: String) {
        // Ends a failed run and leaves the draft in Realm; the message is kept in failedMsg.
        pushContent = false
        currentDisposable = null
        this.failedMsg = msg
        // A toast is shown only when isForeground reports "ReleaseActivity"; otherwise
        // haveExamineErrPost is set instead. "pushFailed" is posted in both cases.
        if (!isForeground(mActivity, "ReleaseActivity")) haveExamineErrPost = true
        else showToast(mActivity, msg)
        EventBus.getDefault().post("pushFailed")
    }

    /**
     * 发布内容审核失败处理
     */
    internal fun examineError(isShowRuleLayout: Boolean) {
        // Ends a run stopped by review and leaves the draft in Realm. The event string carries the
        // flag: "examineError:true" when text or image review messages exist, and
        // "examineError:false" after runtime image errors.
        if (!isForeground(mActivity, "ReleaseActivity")) haveExamineErrPost = true
        pushContent = false
        currentDisposable = null
        EventBus.getDefault().post("examineError:${isShowRuleLayout}")
    }

}
