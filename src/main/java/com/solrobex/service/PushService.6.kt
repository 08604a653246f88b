package com.solrobex.service

import android.app.Service
import android.util.Log
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.api.KrorainaService
import com.solrobex.api.UploadEntity
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.net.URLEncoder
import java.util.TreeMap

class PushService : Service() {

    companion object {
        /**
         * Shared by every instance through the companion. Reading it before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mActivity: IndexActivity  //主页Activity
    }

    /**
     * 成员变量
     */
    private lateinit var data: MutableList<LocalMedia>  //多媒体数据
    private var isAi = false
    var isEdit = false
    private var isHavePicSquareUrl = false
    private var saveContentData: PushContentRealm? = null
    private lateinit var videoPath: String
    private var uploadImgRuntimeErrorInfo = ""
    private val timeList = ArrayList<String>()
    private val resourcesList = ArrayList<String>()
    private val resourceInfos = ArrayList<UploadMediaObjInfoEntity>()
    private val editContentImagePositions = ArrayList<Int>()
    private val uploadedMediaResourcePosition = ArrayList<Int>()
    /**
     * This TreeMap is keyed by item index, so iterating it yields resources in item order,
     * whatever order they were filled in.
     */
    private val uploadedPicSquareResourceMap = TreeMap<Int, UploadMediaObjInfoEntity>()
    private val uploadedMediaResourceObj = ArrayList<UploadMediaObjInfoEntity>()
    val examineErrorMsgList = ArrayList<String>()
    val examineErrorImgList = ArrayList<String>()
    val examineErrorImgPositionList = ArrayList<Int>()
    private var aiCover = ""

    /**
     * 方法体
     */
    private fun uploadMediaResource() {
        // Rebuilt from the saved draft on each call, copying only the path and pic-square fields.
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
        // Per-call results are reset here. The review error lists are left as they were.
        resourcesList.clear()
        resourceInfos.clear()
        uploadedMediaResourcePosition.clear()
        editContentImagePositions.clear()
        uploadedPicSquareResourceMap.clear()
        isHavePicSquareUrl = false
        // A LinkedHashMap keeps the file parts in item order. The response handler maps success
        // entries back to item positions by their index, so it relies on this order.
        val map: MutableMap<String, RequestBody> = LinkedHashMap()
        if (data.isNotEmpty()) {
            // Seeds one 0 per item, and only when the list is empty, so that later writes by item
            // index stay in range. A 1 marks an item with review errors; a 2 marks an item with a
            // runtime error.
            if (IndexActivity.pushService.examineErrorImgPositionList.isEmpty()) {
                data.forEach { _ ->
                    IndexActivity.pushService.examineErrorImgPositionList.add(0)
                }
            }
            data.forEachIndexed { index, localMedia ->
                if (!localMedia.cutPath.startsWith("http")) {
                    editContentImagePositions.add(index)
                    uploadedMediaResourcePosition.add(index)
                    if (localMedia.compressPath.isNotEmpty()) {
                        //圖片資源
                        val file = File(localMedia.compressPath)
                        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        // The key appends a filename clause after the field name "file". The index
                        // prefix keeps keys distinct when two items share a file name, e.g. items
                        // 0 and 1 both named a.jpg give "0a.jpg" and "1a.jpg". The removals
                        // further down must rebuild exactly this key.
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
                    if (localMedia.isPicSquare) {
                        uploadPicSquareMedia(localMedia, index)
                    }else{
                    IndexActivity.tempMineListDataEntity?.resourcesUrl?.forEachIndexed { index1, s ->
                        if (localMedia.realPath == s) {
                            val tempMineListDataEntity =
                                IndexActivity.tempMineListDataEntity?.resourceInfos?.get(index1)
                            // Reuses the stored info for the matching URL. This throws if
                            // resourceInfos is null while a URL matched.
                            uploadedPicSquareResourceMap[index] = tempMineListDataEntity!!
                        }
                    }}
                }
                // With no earlier results, this list is emptied on every iteration. Then only
                // editContentImagePositions maps response entries back to item indices.
                if (uploadedMediaResourceObj.isEmpty()) {
                    uploadedMediaResourcePosition.clear()
                }
                // 判斷是否已經上傳過(如果有，就移除上傳資源，直接添加資源)
                uploadedMediaResourceObj.forEach {
                    if (!it.title.isNullOrEmpty()) {
                        if (localMedia.compressPath.isNotEmpty()) {
                            // The title is matched against the path with its hyphens stripped. For
                            // example, "/a/IMG-12.jpg" becomes "/a/IMG12.jpg", which contains the
                            // title "IMG12".
                            if (localMedia.compressPath.replace("-", "").contains(it.title ?: "")) {
                                // The path chosen here follows the same order as the upload
                                // branch: compressPath first, then realPath when cutPath is empty,
                                // otherwise cutPath. If the order differs, the key will not match
                                // and the file is uploaded again.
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
            // A video is only considered when there are no images.
            if (videoPath.isNotEmpty()) {

                if (!videoPath.startsWith("http")) {
                    val file = File(videoPath)
                    val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // Sends the file under its base name with ".mp4", e.g. "clip.mov" becomes
                    // "clip.mp4". The name must contain a dot; otherwise lastIndexOf gives -1 and
                    // substring throws.
                    map["file\"; filename=\"" + URLEncoder.encode(
                        "${file.name.substring(
                            0,
                            file.name.lastIndexOf('.')
                        )}.mp4",
                        "utf-8"
                    )] = requestBody
                    // The single video takes position 0.
                    editContentImagePositions.add(0)
                } else {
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
                                // Only for content types other than "video" and "reels" is the
                                // stored resource info reused. For those two, a new entry is built
                                // from the saved draft's size and duration.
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
                // These text parts are added for remote videos too. So whenever a video path is
                // set, the map is not empty and the upload request is sent.
                map["width"] = (saveContentData?.videoWidth ?: 0).toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                map["height"] = (saveContentData?.videoHeight ?: 0).toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())
                map["duration"] = (saveContentData?.videoDuration?:0).toString().toRequestBody("multipart/form-data".toMediaTypeOrNull())

            }
        }
        // Nothing needs uploading here, so the already-known resources are published directly.
        if (map.isEmpty() && !isHavePicSquareUrl) {
            // Pending review messages stop publishing before any resource is collected.
            if (examineErrorMsgList.isNotEmpty()) {
                examineError(true)
                return
            }
            uploadedPicSquareResourceMap.forEach { _, u ->
                resourcesList.add(u.url ?: "")
                resourceInfos.add(u)
            }
            // The scheduled path sends "schedule" only when currSelectTeamId is the string
            // "false", and passes the selected times.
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
                        createTopic()
                    }
                }
                return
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

                                // Entry index must line up with the order of the file parts sent,
                                // since positions are looked up by it.
                                it.success?.forEachIndexed { index, uploadMediaEntity ->
                                    if (!uploadMediaEntity.runtimeErrorInfo.isNullOrEmpty()) {
                                        // A runtime error on any entry cancels the whole publish
                                        // and leaves the callback. Entries after it are not
                                        // processed.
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
                                            // Flags the item by its original position when
                                            // positions were recorded, otherwise by the entry
                                            // index.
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
                                        // Review errors from every entry are collected before
                                        // deciding whether to publish.
                                        examineErrorImgList.addAll(uploadMediaEntity.errorInfo ?: ArrayList())
                                    }
                                }

                                val hasErrorInfo1 = (examineErrorImgList.isNotEmpty() || examineErrorMsgList.isNotEmpty())
                                val hasRuntimeErrorInfo = uploadImgRuntimeErrorInfo.isNotEmpty()
                                if (hasErrorInfo1 || hasRuntimeErrorInfo) {   //判断某些图片是否敏感

                                    if (uploadImgRuntimeErrorInfo.isNotEmpty()) {
                                        showToast(mActivity, uploadImgRuntimeErrorInfo)
                                        // Items flagged 2 are deleted from the saved draft and
                                        // dropped from the status list. position counts entries as
                                        // they are visited.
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
                                        // examineError is only called once every item has a
                                        // resource in the map.
                                        if (data.size == uploadedPicSquareResourceMap.size) {
                                            examineError(false)
                                        }
                                    }
                                    if (data.size == uploadedPicSquareResourceMap.size && (examineErrorImgList.isNotEmpty() || examineErrorMsgList.isNotEmpty())) {
                                        examineError(true)
                                    }
                                } else {
                                    Log.e("TAG", "11 uploadMedia  uploadedPicSquareResourceMap.SIZE=${uploadedPicSquareResourceMap.size} data.size=${data.size}")
                                    // A video publishes even when the map does not cover every
                                    // item.
                                    if (data.size == uploadedPicSquareResourceMap.size || videoPath.isNotEmpty()) {
                                        // Skips null results so resourcesList and resourceInfos
                                        // stay the same length.
                                        uploadedPicSquareResourceMap.forEach { _, u ->
                                            if (u == null) return@forEach
                                            resourcesList.add(u.url ?: "")
                                            resourceInfos.add(u)
                                        }
                                        Log.e("TAG", "uploadMedia  uploadedPicSquareResourceMap.SIZE=${uploadedPicSquareResourceMap.size} data.size=${data.size}   resourcesList.size=${resourcesList.size}")
                                        uploadedPicSquareResourceMap.clear()
                                        // Publishes only if every image produced a resource, e.g.
                                        // 3 images need 3 URLs, or a video produced exactly one.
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
                                cancelPublish(it.msg)
                            }
                        }
                    }
                },
                {
                    it.printStackTrace()
                    // Any request failure cancels the publish with a fixed message.
                    cancelPublish("发布失败")
                },
                {},
                {
                    // 获取到当前的 disposable
                    setCurrentDisposable(it)
                },
                mActivity.getRetrofit().create(KrorainaService::class.java).uploadMedia(
                    KrorainaApplication.userInfoEntity.id,
                    map
                )
            )
        }
    }
}
