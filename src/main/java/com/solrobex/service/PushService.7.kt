package com.solrobex.service

import android.app.Service
import android.util.Log
import cn.tortaren.www.frame.api.sendRequest
import com.solrobex.api.KrorainaService
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.api.UploadPicSquareResourceEntity
import com.solrobex.api.UploadPicSquareResourceParameter
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.util.TreeMap

class PushService : Service() {
  companion object {
    const val PUSH_SCHEDULE_USE = "\u5f00\u542f"

    /**
     * Must be assigned before an upload runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: IndexActivity
  }

  private lateinit var data: List<LocalMedia>
  private var isHavePicSquareUrl = false


  private var saveContentData: PushContentRealm? = null//要缓存的 content内容
  private var uploadImgRuntimeErrorInfo = "" // 上传图片异常信息

  private val timeList = ArrayList<String>()
  private val resourcesList = ArrayList<String>()
  private val resourceInfos = ArrayList<UploadMediaObjInfoEntity>()

  /**
   * Keyed by image index, so iterating yields uploads in image order whatever order the responses
   * arrive in. A repeated index replaces its earlier entry.
   */
  private val uploadedPicSquareResourceMap = TreeMap<Int, UploadMediaObjInfoEntity?>()
  val examineErrorImgList = ArrayList<String>()


  /**
   * 发送方图
   * */
  private fun uploadPicSquareMedia(entity: LocalMedia, index: Int) {
    isHavePicSquareUrl = true

    sendRequest(mActivity as RxAppCompatActivity,
      false,
      {
        if (it is UploadPicSquareResourceEntity) {
          if (it.succ && it.data.size > 0) {
            //运行时异常
            if (it.data[0].runtimeErrorInfo.isNullOrEmpty()) {
              //审核不通过信息
              if (it.data[0].errorInfo?.isNotEmpty() == true || (it.data[0].runtimeErrorInfo?.isNotEmpty() == true)) {
                //运行时异常
                uploadImgRuntimeErrorInfo = it.data[0].runtimeErrorInfo ?: ""

                examineErrorImgPositionList[index] = 2

                if (it.data[0].errorInfo?.isNotEmpty() == true) {
                  examineErrorImgList.addAll(it.data[0].errorInfo!!)
                }
              } else {
                uploadedPicSquareResourceMap[index] = it.data[0].obj
              }
              // Runs once every image index has a stored upload. Indexes that failed review are
              // never stored here, so they keep this size below data.size.
              if (data.size == uploadedPicSquareResourceMap.size) {
                if (examineErrorImgList.isNotEmpty() or examineErrorMsgList.isNotEmpty()) {
                  examineError(true)
                }

                // 按图片顺序收集已上传资源
                uploadedPicSquareResourceMap.forEach { _, uploaded ->
                  if (uploaded != null) {
                    // A missing url becomes an empty string, keeping resourcesList aligned with
                    // resourceInfos.
                    resourcesList.add(uploaded.url ?: "")
                    resourceInfos.add(uploaded)
                  }
                }
                Log.e("TAG", "uploadPicSquareMedia  uploadedPicSquareResourceMap.SIZE=${uploadedPicSquareResourceMap.size}  data.size=${data.size}" + "   resourcesList.size=" + resourcesList.size)
                // Emptied after collecting so a later batch starts from no entries.
                uploadedPicSquareResourceMap.clear()
                // Null uploads are skipped above, so publishing happens only when every image
                // produced a non-null upload.
                if (resourcesList.size == data.size) {
                  var type = saveContentData?.scheduleHint ?: ""
                  when (type) {
                    PUSH_SCHEDULE_USE -> {//开启定时
                      // Scheduled publishing is requested only when currSelectTeamId is exactly
                      // the string "false".
                      var type_g = when (IndexActivity.currSelectTeamId == "false") {
                        true -> "schedule"
                        false -> ""
                      }
                      publishPushContentPrepare(type_g, timeList) { _, _ -> }
                    }
                    else -> {//关闭(即时发布)
                      publishPushContentPrepare("", arrayListOf()) { _, _ -> }
                    }
                  }
                }
              }

            } else {//运行时异常
              // A runtime error on any single image cancels the whole publish.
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
        setCurrentDisposable(it)
      },
      mActivity.retrofit.create(KrorainaService::class.java).uploadPicSquareResource(UploadPicSquareResourceParameter(entity.picSquareTags, entity.realPath, entity.picId)))
  }
}
