package com.solrobex.service

import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Binder

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.isForeground
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.api.KrorainaService
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.OauthInfoEntity
import com.solrobex.api.PublishPushContentPrepareParameter
import com.solrobex.api.PushPostEntity
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.api.VKPostStatusParameter
import com.solrobex.constant.haveExamineErrPost
import com.solrobex.constant.pushContent
import com.solrobex.index.IndexActivity
import com.solrobex.realm.EditPostDataRealm
import com.solrobex.realm.PushContentRealm
import com.solrobex.vk.VKWallPostCommand
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm

import java.io.File
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

class PushService : Service() {
    companion object {
        /**
         * These are set by startService; calling stopService or any request before it throws
         * because they are lateinit.
         */
        private lateinit var mActivity: IndexActivity
        private lateinit var conn: ServiceConnection

        fun startService(mActivity: IndexActivity, conn: ServiceConnection) {
            this.mActivity = mActivity
            this.conn = conn
            // BIND_AUTO_CREATE creates the service on bind, and it lives only while bound.
            mActivity.bindService(Intent(mActivity, PushService::class.java), conn, BIND_AUTO_CREATE)
        }

        fun stopService() {
            mActivity.unbindService(conn)
        }
    }

    /**
     * Holds the running request's subscription; success and failure handling set it back to null.
     */
    var currentDisposable: Disposable? = null
    private lateinit var data: List<LocalMedia>
    internal var isEdit = false
    private var isHaveDouyin = false
    private var saveContentData: PushContentRealm? = null
    private lateinit var videoPath: String

    internal val vkPlatformList = ArrayList<OauthInfoEntity>() // VK平台列表
    internal val vkPushContentIdList = ArrayList<String>() // VK发布数据id列表

    internal val vkPlatformTimeList = ArrayList<String>() // VK发布定时列表
    private val resourcesList = ArrayList<String>()
    private val resourceInfos = ArrayList<UploadMediaObjInfoEntity>()
    private var failedMsg = ""

    /**
     * 发布成功处理
     */
    fun pushSuccess(isPostEventBus: Boolean = true) {
        this.failedMsg = ""
        currentDisposable = null
        // Only a video inside the app's own cache folder is deleted; files elsewhere on the device
        // are kept.
        if (saveContentData?.videoPath ?: "" != "" && (saveContentData?.videoPath
                ?: "").contains("com.solrobex/cache")
        ) { // 发布完成删除视频
            File(saveContentData?.videoPath ?: "").delete()
        }
        pushContent = false
        haveExamineErrPost = false
        // This clears the current draft, every PushContentRealm with postType 1, and all
        // EditPostDataRealm records in one transaction.
        Realm.getDefaultInstance().executeTransaction {
            saveContentData?.deleteFromRealm()
            saveContentData = null
            val pushContentRealms =
                it.where(PushContentRealm::class.java).equalTo("postType", "1".toInt()).findAll()
            pushContentRealms.deleteAllFromRealm()
            val editPostDataRealms = it.where(EditPostDataRealm::class.java).findAll()
            editPostDataRealms.deleteAllFromRealm()
        }
        if (isPostEventBus) EventBus.getDefault().post("showSendSuccessHint")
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
    private fun vkPost(mPushPostEntity: PushPostEntity? = null) {
        if (vkPlatformList.isNotEmpty()) {
            val text = saveContentData?.text ?: ""
            // VK addresses a community wall by a negative owner id, so openId must be a decimal
            // number. An empty openId leaves "-", which toInt rejects.
            val gid = ("-" + (vkPlatformList[0].openId ?: "")).toInt()
            val date = if (vkPlatformTimeList.isNotEmpty()) {
                if ((saveContentData?.scheduleHint ?: "") == "开启") {
                    // The stored times are in milliseconds and VK takes seconds, e.g.
                    // "1700000000000" becomes 1700000000. With scheduling on, a time already past
                    // becomes 0 so the post goes out at once. With scheduling off, the time is
                    // sent unchanged.
                    if (System.currentTimeMillis() / 1000 > (vkPlatformTimeList[0].toLong() / 1000).toInt()) 0 else (vkPlatformTimeList[0].toLong() / 1000).toInt()
                } else {
                    (vkPlatformTimeList[0].toLong() / 1000).toInt()
                }
            } else 0
            val uriList = ArrayList<Uri>()
            // A video takes priority over images. For each image, the cropped file is used first,
            // then the compressed one, then the original.
            if (videoPath.isNotEmpty()) uriList.add(Uri.fromFile(File(videoPath)))
            else saveContentData?.imagePaths?.forEach {
                if (it.cutPath.isNotEmpty()) uriList.add(Uri.fromFile(File(it.cutPath)))
                else if (it.compressPath.isNotEmpty()) uriList.add(Uri.fromFile(File(it.compressPath)))
                else uriList.add(Uri.fromFile(File(it.path)))
            }
            // The media flag is 1 when images were picked, 0 for a video only, and -1 when there
            // is no media.
            val command = VKWallPostCommand(
                text,
                uriList,
                gid,
                false,
                true, if (data.isEmpty()) if (videoPath.isNotEmpty()) 0 else -1 else 1, date
            )
            // Only the first VK platform, content id and time are used.
            VK.execute(command, object : VKApiCallback<Int> {
                override fun success(result: Int) {
                    // The reported post id has the form "-<openId>_<postId>". Type 0 marks success
                    // and 1 marks failure.
                    vkPostStatus(
                        vkPushContentIdList[0],
                        "-${vkPlatformList[0].openId ?: ""}" + "_$result",
                        0,
                        "",
                        "",
                        { pushSuccess() }
                    )
                }

                override fun fail(error: Exception) {
                    error.printStackTrace()
                    // A failed VK post is still finished with pushSuccess after the status upload,
                    // so the local draft is cleared either way.
                    vkPostStatus(
                        vkPushContentIdList[0],
                        "",
                        1,
                        (error as VKApiExecutionException).code.toString(),
                        error.errorMsg ?: "",
                        { pushSuccess() }
                    )
                }
            })
        } else {
            if (isHaveDouyin && !KrorainaApplication.douyinUpdateControl) {
                // In this Douyin path pushSuccess is not called; each DOUYIN result shows the
                // hint, then opens a dialog 600 ms later on the main thread.
                if (mPushPostEntity != null) mPushPostEntity.ok.forEach { pushPostInfoEntity ->
                    if (pushPostInfoEntity.socialPlatform == "DOUYIN") {
                        EventBus.getDefault().post("showSendSuccessHint")
                        Observable.timer(600, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                // With no share id the review dialog is shown; otherwise the share
                                // data is stored for the share dialog.
                                if (pushPostInfoEntity.douYinShareId.isNullOrEmpty()) douyinShareReviewDialogShow()
                                else {
                                    KrorainaApplication.douyinMineListDataEntity = MineListDataEntity(
                                        text = saveContentData?.text ?: "",
                                        type = if (data.isNotEmpty()) "image" else if (videoPath.isNotEmpty()) "video" else "",
                                        previewUrlList = if (data.isNotEmpty()) resourcesList else ArrayList(),
                                        previewInfo = if (data.isNotEmpty()) resourceInfos else ArrayList(),
                                        status = "0",
                                        poiId = saveContentData?.poiId ?: "",
                                        douYinShareId = pushPostInfoEntity.douYinShareId,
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
        // Editing skips the prepare request and passes empty strings to the callback.
        if (isEdit) onResult.invoke("", "")
        else {
            (mActivity as RxAppCompatActivity).sendRequest(
                true,
                onSuccess = {
                    onResult.invoke(it.data?.scheduleOfferEventId ?: "", it.data?.pushType ?: "")
                },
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
        pushContent = false
        currentDisposable = null
        this.failedMsg = msg
        // A toast is shown only while ReleaseActivity is in front; otherwise the flag keeps the
        // error for later.
        if (!isForeground(mActivity, "ReleaseActivity")) haveExamineErrPost = true
        else showToast(mActivity, msg)
        EventBus.getDefault().post("pushFailed")
    }

    /**
     * 发布内容审核失败处理
     */
    internal fun examineError(isShowRuleLayout: Boolean) {
        if (!isForeground(mActivity, "ReleaseActivity")) haveExamineErrPost = true
        pushContent = false
        currentDisposable = null
        // The flag is carried in the event text, e.g. "examineError:true".
        EventBus.getDefault().post("examineError:${isShowRuleLayout}")
    }

    inner class PushServiceBinder : Binder() {
        /**
         * Gives a client bound in the same process direct access to this instance.
         */
        val service: PushService
            get() = this@PushService
    }
}
