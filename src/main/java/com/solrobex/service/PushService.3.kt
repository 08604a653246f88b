package com.solrobex.service

import android.app.Service
import cn.tortaren.www.frame.api.sendRequest
import com.solrobex.KrorainaApplication
import com.solrobex.api.CheckOneClickReleaseEntity
import com.solrobex.api.CheckOneClickReleaseParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.PushTopicEntity
import com.solrobex.api.PushTopicParameter
import com.solrobex.index.IndexActivity
import com.solrobex.realm.PushContentRealm
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Background service that creates a topic on the server for saved content and, on success, hands
 * the new topic id to pushContent.
 */
class PushService : Service() {

    companion object {
        /**
         * Must be assigned before createTopic runs; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mActivity: IndexActivity
    }

    private var saveContentData: PushContentRealm? = null
    private var isAllPostSchedule = true

    /**
     * 创建主题
     */
    private fun createTopic() {
        // Reset on every run, so the no-team branch always sends false as the negated one-click
        // flag.
        IndexActivity.isCanOneClickRelease = true
        // A null teamId, an empty one or the literal "false" all count as having no team and skip
        // the permission check.
        if ((saveContentData?.teamId ?: "false") != "false" && saveContentData?.teamId?.isNotEmpty() == true) {
            // With a team, first ask whether one-click release is allowed for the selected platforms
            mActivity.sendRequest(
                false,
                onNext = {
                    if (it is CheckOneClickReleaseEntity) {
                        if (it.succ && it.code == 200) {
                            // The server's answer becomes the flag, and its negation is sent with
                            // the topic.
                            IndexActivity.isCanOneClickRelease = it.data
                            if (saveContentData != null) {
                                // Only the topic request stores its disposable in
                                // currentDisposable; the check request does not.
                                mActivity.sendRequest(
                                    true,
                                    onNext = { result ->
                                        if (result is PushTopicEntity && result.succ) {
                                            // pushContent runs only after a topic id comes back.
                                            pushContent(result.data.id)
                                        } else if (result is PushTopicEntity && result.code != 4001) {
                                            // A failure with code 4001 calls neither pushContent
                                            // nor cancelPublish.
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
                                                // Title choice: subjectContent if non-empty;
                                                // otherwise the first 20 characters of a longer text
                                                // (a 25-character text gives its first 20);
                                                // otherwise the text itself; with no text at all,
                                                // "无主题 - " plus today's date.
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
                            // A failed check cancels with the server message and no topic is
                            // created.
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
            // With no saved content nothing is sent and cancelPublish is not called.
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

}
