package com.solrobex.service

import android.app.Service
import android.view.View
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.getFormatSize
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AuthAccountInfoParameter
import com.solrobex.api.CensorPushContentTextEntity
import com.solrobex.api.CensorPushContentTextParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.index.IndexActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.realm.PushContentRealm
import com.solrobex.release.dialog.FileDownloadDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PushService : Service() {

    companion object {
        /**
         * This is held in the companion, so it is shared by every PushService instance rather than
         * per service.
         */
        private lateinit var mActivity: IndexActivity
    }

    private var isEdit = false
    private var saveContentData: PushContentRealm? = null
    private val resourceInfos = ArrayList<UploadMediaObjInfoEntity>()
    private var contentCensorValidToken = ""

    /**
     * Confirming opens the download prompt only when isShowDownloadDialog is true. Otherwise
     * confirming only closes the flow here.
     */
    fun douyinShareDialogShow(isShowDownloadDialog: Boolean = false) {
        PlatformQuotaTipDialog(
            context = KrorainaApplication.mInstance.getCurShowActivity(),
            title = "",
            type = 5,
            msg = getString(R.string.hint_douyin_manual_sharing),
            onGoPay = {
                if (isShowDownloadDialog) douyinDownloadDialogShow()
            }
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
            context = KrorainaApplication.mInstance.getCurShowActivity(),
            title = "",
            type = 0,
            msg = String.format(
                getString(R.string.hint_douyin_download_file),
                getFormatSize(
                    fileAllSize
                )
            ),
            onGoPay = {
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
        PlatformQuotaTipDialog(
            context = KrorainaApplication.mInstance.getCurShowActivity(),
            title = "",
            type = 0,
            msg = getString(R.string.hint_douyin_review_pass_manual_sharing),
            onGoPay = {
                pushSuccess(false)
            }
        ).apply {
            // This is a single-button notice. Confirming reports the push as a success via
            // pushSuccess(false).
            setLeftButtonVisibility(View.GONE)
            setRightButtonText(getString(R.string.i_know))
            setRightButtonVisibility(View.VISIBLE)
        }.show()
    }

    fun douyinFileDownloadingDialogShow() {
        FileDownloadDialog(
            KrorainaApplication.mInstance.getCurShowActivity()
        ) { }.show()
    }

    private fun censorPushContentText() {
        val textList = ArrayList<String>()
        val textDescList = ArrayList<String>()
        val authAccountInfos = ArrayList<AuthAccountInfoParameter>()
        val sourceList = ArrayList<String>()
        val tagList = ArrayList<String>()
        val descList = ArrayList<String>()

        // In edit mode only the one account from tempMineListDataEntity is sent. Otherwise there
        // is one entry per platformInfo item. A null platformInfo leaves every list empty, and the
        // request is still sent.
        if (isEdit) {
            authAccountInfos.add(
                AuthAccountInfoParameter(
                    IndexActivity.tempMineListDataEntity?.socialAccountId ?: ""
                )
            )
            textDescList.add(IndexActivity.tempMineListDataEntity?.topicTitle ?: "")
            textList.add(saveContentData?.text ?: "")
            // A null socialPlatform becomes "", which falls into else and still adds one slot to
            // each list.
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
                    // Empty placeholders keep sourceList, tagList and descList the same length as
                    // authAccountInfos. A platform that has no such field still needs its slot.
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
            saveContentData?.platformInfo?.forEach {
                authAccountInfos.add(AuthAccountInfoParameter(it.id ?: ""))
                // Subject fallback order: subjectContent, then text cut to 20 chars, then a fixed
                // prefix plus today's date when text is empty.
                textDescList.add(
                    if ((saveContentData?.subjectContent
                            ?: "").isEmpty()
                    ) {
                        // substring(0..19) is an inclusive range, so 20 characters are kept. A
                        // 25-char text keeps its first 20, and a 20-char text is used whole.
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
        // mActivity is a lateinit companion field. It must be assigned before this call, or the
        // access throws UninitializedPropertyAccessException.
        sendRequest(
            mActivity, true,
            onSuccess = {
                if (it is CensorPushContentTextEntity) {
                    when (it.code) {
                        // Content was flagged: keep the censor messages and go on
                        5000 -> {
                            examineErrorMsgList.addAll(it.data.censorInfos)
                            // A null token is stored as "", replacing any earlier token.
                            contentCensorValidToken = it.data.contentCensorValidToken ?: ""
                            uploadSnapshotUrl()
                        }
                        else -> {
                            // Any code other than 5000 goes by succ alone. A failure hands the
                            // server message to pushFailed.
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

}
