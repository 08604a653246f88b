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

// This file shows part of the class PushService: its binder, its state fields and the
// flow that saves draft content, schedules posts and uploads snapshots before publishing.
// Members used here and declared in other parts of the class:
//   private fun uploadSnapshotUrl()
//   private fun censorPushContentText()
//   private fun pushFailed(msg: String)
class PushService : Service() {
    companion object {
        /**
         * This must be assigned before any request is sent, since reading an unset lateinit
         * throws.
         */
        private lateinit var mActivity: IndexActivity

        private var conn: ServiceConnection? = null
    }

    var currentDisposable: Disposable? = null

    private var saveContentData: PushContentRealm? = null //草稿原始数据

    private var isEdit = false //是否为编辑草稿

    private var isRePost = false //是否为重发
    private var isHaveVk = false //是否有VK平台
    private var isHaveDouyin = false //是否有抖音平台
    private var isHavePicSquareUrl = false //处理媒体资源文件，判断是否有图片九宫格图片地址生成出错

    private val vkPlatformList = ArrayList<OauthInfoEntity>() //vk平台账号
    private val vkPushContentIdList = ArrayList<String>()
    private val vkPlatformTimeList = ArrayList<String>()
    private var data: List<LocalMedia>? = null

    private val timeList = ArrayList<String>() //定时发布时间列表（时间戳）
    private val timeStrList = ArrayList<String>() //定时发布时间列表（时间字符串）
    private var isAllPostSchedule = true //是否为全部账号定时

    private val sdf = SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSZ", Locale.getDefault())

    //媒体资源
    private val resourcesList = ArrayList<String>()
    private val resourceInfos = ArrayList<UploadMediaObjInfoEntity>()
    private val editContentImagePositions = ArrayList<Int>() //编辑图片位置

    private var videoPath: String? = null

    private var contentCensorValidToken = ""

    private var isAi = false
    //上传媒体资源记录
    private val uploadedMediaResourcePosition = ArrayList<Int>()
    /**
     * The TreeMap keeps pic-square uploads ordered by position regardless of completion order.
     */
    private val uploadedPicSquareResourceMap = TreeMap<Int, UploadMediaObjInfoEntity>()
    private val uploadedMediaResourceObj = ArrayList<UploadMediaObjInfoEntity>()
    val examineErrorMsgList = ArrayList<String>() //审核内容集合
    val examineErrorImgList = ArrayList<String>() //审核图片集合
    val examineErrorImgPositionList = ArrayList<Int>() //审核图片位置
    private var aiCover: String = "" //ai封面

    var failedMsg = ""//最终追加失败状态

    private var biliCover = "" //BILI封面
    private var cctvCover = "" //CCTV封面
    private var linkedinCover = "" // linkedin 封面
    private var douyinCover = "" // 抖音 封面
    private var tiktokCover = "" // tik_tok_global 封面
    private var uploadImgRuntimeErrorInfo = ""//上传图片出现异常 上报后端信息

    inner class PushServiceBinder : Binder() {
        /**
         * This returns the running service itself, so bound clients call its methods directly.
         */
        fun getService(): PushService {
            return this@PushService
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return PushServiceBinder()
    }

    /**
     * 获取草稿中数据保存到List
     */
    fun getSaveContent(
        isRePost: Boolean = false, isEdit: Boolean = false, draftId: String, isAi: Boolean = false, aiCover: String = ""
    ) {
        // Per-post state is reset here because one service instance handles successive posts.
        selectTeamName = IndexActivity.mInstance.getWorkplaceTeamName(workplaceId)
        BaseApplication.posting = true
        failedMsg = ""
        this.isEdit = isEdit
        this.aiCover = aiCover
        this.isRePost = isRePost
        isHaveVk = false
        isHaveDouyin = false
        pushContent = true
        haveExamineErrPost = false
        // This packs the draft id with both flags, for example "abc/true/false".
        postDraftId = draftId + "/" + isRePost + "/" + isEdit
        isAllPostSchedule = true
        timeList.clear()
        timeStrList.clear()
        examineErrorMsgList.clear()
        examineErrorImgList.clear()
        currTeamId = IndexActivity.currSelectTeamId
        cctvCover = ""
        biliCover = ""
        linkedinCover = ""
        douyinCover = ""
        tiktokCover = ""

        this.isAi = isAi
        Realm.getDefaultInstance().executeTransaction {
            saveContentData = it.where(PushContentRealm::class.java).equalTo("id", draftId).findFirst() //获取草稿原始数据
            saveContentData?.platformInfo?.forEach { it2 ->
                if (it2.oauthType == "VK") {
                    isHaveVk = true
                } else if (it2.oauthType == "DOUYIN") {
                    isHaveDouyin = true
                }
            }

            // Elvis binds tighter than ==, so a missing draft or hint counts as not scheduled.
            if (saveContentData?.scheduleHint ?: "" == "开启") {
                saveContentData?.platformInfo?.forEachIndexed { index, it ->
                    if (it.data.isNotEmpty() && it.data != "立即发布") {
                        // The offset is cut from after the first character up to ")" and only its
                        // colons are removed, so "+08:00" becomes "+0800" to match the Z in sdf.
                        // Inserting at index keeps each timestamp aligned with its platformInfo
                        // entry.
                        timeList.add(
                            index, sdf.parse(
                                it.data + "T" + it.time + ":00.000" + it.timeZone.substring(
                                    1, it.timeZone.indexOf(")")
                                ).replace(":", "")
                            )?.time.toString()
                        )
                        // This keeps the offset colons and swaps "/" for "-". It gets "" where
                        // timeList gets the current time, so both lists stay the same length.
                        timeStrList.add(
                            (it.data + "T" + it.time + ":00.000" + it.timeZone.substring(
                                1, it.timeZone.indexOf(")")
                            )).replace("/", "-")
                        )
                    } else {
                        // Any platform set to publish immediately, or with no date, makes the post
                        // not fully scheduled.
                        isAllPostSchedule = false
                        timeList.add(index, Date().time.toString())
                        timeStrList.add("")
                    }
                }
            } else {
                isAllPostSchedule = false
            }
        }

        // When not editing, a non-empty subjectContent is used as is. Otherwise the text is cut to
        // 20 characters, or replaced by a dated placeholder when it is empty. When editing, the
        // topic title is used.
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

        // With no subject and no text there is nothing to censor, so the flow goes straight to the
        // snapshot upload.
        if (subject.isEmpty() && content.isEmpty()) {
            //无文字内容
            uploadSnapshotUrl()
        } else {
            //有内容，有文字发布
            censorPushContentText()
        }
    }

    private fun cancelPublish(msg: String) {
        // Scheduled drafts report failure directly. Otherwise the quota lock for the first
        // platform is released first, and failure is reported whether that call succeeds or
        // errors.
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
        val parts = LinkedHashMap<String, RequestBody>()
        val file = File(url)
        val requestFile: RequestBody =
            file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The part key smuggles a filename into the Content-Disposition header, so the server sees
        // a file part named "file". The name is URL-encoded so quotes or non-ASCII characters
        // cannot break that header.
        val fileKey = "file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")
        parts[fileKey] = requestFile

        sendRequest(mActivity as RxAppCompatActivity, false, requestSnapshotUrl2@{
            requestSnapshotUrl1.invoke(it)
        }, requestSnapshotUrl3@{
            //失败通知
            it.printStackTrace()
            // A failed cover upload aborts the whole publish.
            cancelPublish("发布失败")
        }, requestSnapshotUrl4@{
        }, requestSnapshotUrl5@{
            currentDisposable = it
        }, mActivity.retrofit.create(KrorainaService::class.java).uploadMedia(
            KrorainaApplication.userInfoEntity.id, parts as Map<String, RequestBody>
        ))
    }

}
