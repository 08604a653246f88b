/*
 * Drives the live-room detail screen: a presenter reaches the activity and its widgets through the
 * view interface and turns user actions into service calls made with sendRequest. onCreateView
 * links pull-to-refresh and load-more to getLiveContentList, which fills a shared contentList and
 * two parallel preview lists that the message adapter reads. sendContent first uploads any
 * attached media, then posts the text together with the returned URLs and object infos; a
 * successful post clears the draft and reloads page 1. The other methods (delete, close, room
 * info, watch count, likes, share URL) each issue their request and either update widgets directly
 * or hand the result to a callback.
 */
package com.solrobex.live.detail

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.formatterNumberForLive
import cn.tortaren.www.frame.util.previewImage
import cn.tortaren.www.frame.util.showToast
import cn.jzvd.JzvdStd
import com.solrobex.KrorainaApplication.Companion.userInfoEntity
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.LiveInfoEntry
import com.solrobex.api.LiveRoomContentInfoEntity
import com.solrobex.api.LiveRoomContentListEntity
import com.solrobex.api.LiveRoomContentListParameter
import com.solrobex.api.LiveRoomInfoEntry
import com.solrobex.api.LiveWatchCountEntity
import com.solrobex.api.PassedPackageEntry
import com.solrobex.api.SendContentParameter
import com.solrobex.api.UploadEntity
import com.solrobex.api.UploadMediaObjInfoEntity
import com.solrobex.constant.isLogin
import com.solrobex.index.IndexActivity.Companion.isCreateLive
import com.solrobex.index.IndexActivity.Companion.setLiveCommentImgResource
import com.solrobex.index.IndexActivity.Companion.setLiveCommentString
import com.solrobex.index.IndexActivity.Companion.setLiveMealExpiration
import com.solrobex.live.adapter.LiveMessageAdapter
import com.solrobex.live.dialog.LiveDetailCommentMoreDialog
import com.solrobex.login.LoginActivity
import com.solrobex.widget.JzvdStdAutoOrizental
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus

class LiveDetailContract {

    /**
     * The presenter reads every widget through these properties, and onCreateView already uses the
     * login prompt, list and refresh layout, so the implementation must supply them before that
     * call.
     */
    interface LiveDetailView : BaseContract.BaseView {

        val mActivity: LiveDetailActivity

        val mVideoView: JzvdStdAutoOrizental

        val mContentView: AppCompatTextView

        val mCloseLiveView: AppCompatImageView

        val mSettingView: AppCompatImageView

        val mDetailShareView: AppCompatImageView

        val mRefreshLayout: SmartRefreshLayout

        val mRecyclerView: RecyclerView

        val mScrollView: NestedScrollView

        val mGoToLoginLL: LinearLayoutCompat

        val mGoToLoginTV: AppCompatTextView

        val liveDetailCommentMoreDialog: LiveDetailCommentMoreDialog

    }

    /**
     * Also acts as the click listener, but onCreateView registers it only on mGoToLoginTV.
     */
    class LiveDetailPresenter(val v: LiveDetailView) : BaseContract.BasePresenter<LiveDetailView>(v), View.OnClickListener {

        /**
         * Built on first use inside sendContent and reused for later posts; the failure and error
         * branches there dismiss it.
         */
        val loadingDialog by lazy {
            LoadingFragmentDialog.getInstance(v.mActivity.getString(R.string.live_publishing), false)
        }

        /**
         * 1-based page number: load-more raises it before fetching, refreshContentList resets it
         * to 1, and a failed fetch lowers it again.
         */
        var page = 1

        /**
         * Handed to LiveMessageAdapter by reference, so changing it here and calling
         * notifyDataSetChanged is how the list on screen changes.
         */
        private val contentList = arrayListOf<LiveRoomContentInfoEntity>()
        /**
         * Refilled from an upload response; index i here and in resourceInfos both come from the
         * i-th uploaded entry.
         */
        private val resourcesList = arrayListOf<String>()
        private val resourceInfos = arrayListOf<UploadMediaObjInfoEntity>()

        /**
         * Holds a media entry for the first resource URL of each content item that has one, in
         * list order, matching previewImagePositionList one to one.
         */
        val previewImageList = mutableListOf<LocalMedia>()
        /**
         * Lets a tapped URL be turned into an index: for items A (no URL), B (x) and C (y), the
         * lists hold [x, y], so tapping y opens the preview at 1. Only each item's first URL is
         * recorded, and a repeated URL resolves to its first position.
         */
        val previewImagePositionList = arrayListOf<String>()
        /**
         * Number of like requests in flight; raised before sending and lowered in the complete
         * callback.
         */
        private var likeRequestNumber = 0

        /**
         * Empty until a share URL has been fetched; getShareUrl returns the cached value after
         * that.
         */
        var shareUrl = ""

        /**
         * Holds a message only while one upload-review toast is being built, and is reset to empty
         * right after the toast.
         */
        private var exmineErrorMessage = ""

        /**
         * When logged in, the list replaces the login prompt; otherwise both keep their layout
         * visibility.
         */
        override fun onCreateView() {

            if (isLogin()) {
                v.mGoToLoginLL.visibility = View.GONE
                v.mRecyclerView.visibility = View.VISIBLE
            }

            // The page is raised before the fetch, so getLiveContentList requests the next page.
            v.mRefreshLayout.setOnLoadMoreListener {
                page++
                getLiveContentList()
            }

            v.mRefreshLayout.setOnRefreshListener {
                refreshContentList()
            }

            v.mGoToLoginTV.setOnClickListener(this)

        }

        /**
         * Used by pull-to-refresh and after a successful post; page 1 also clears the preview
         * lists and scrolls to the top.
         */
        fun refreshContentList() {
            page = 1
            getLiveContentList()
        }

        /**
         * The parameter v shadows the presenter's v, so this.v is needed to reach the view
         * interface.
         */
        override fun onClick(v: View) {
            when (v) {
                this.v.mGoToLoginTV -> {
                    with(this.v.mActivity) {
                        startActivity(Intent(this@with, LoginActivity::class.java))
                    }
                }

            }
        }

        /**
         * A missing room id sends an empty string. The 403 code is checked before succ, so the
         * permission message takes precedence.
         */
        fun deleteLive() {
            v.mActivity.sendRequest(observable = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java).deleteLive(v.mActivity.mLiveInfoEntry?.id
                            ?: ""),
            ), success = {
                when (it) {
                    is EmptyEntity -> {
                        if (it.code == 403) {
                            showToast(v.mActivity, v.mActivity.getString(R.string.live_no_delete_permission))
                        } else if (it.succ) {
                            // On success, stops every video player, posts the string event
                            // "deleteLive" on EventBus for other subscribers, then leaves the
                            // screen.
                            JzvdStd.releaseAllVideos()
                            EventBus.getDefault().post("deleteLive")
                            v.mActivity.onBackPressed()
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                }
            }, failure = {
                showToast(v.mActivity, v.mActivity.getString(R.string.live_delete_failure))
            })
        }

        /**
         * Same 403, then succ, then message order as deleteLive.
         */
        fun closeLive() {
            v.mActivity.sendRequest(observable = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java).closeLive(v.mActivity.mLiveInfoEntry?.id
                            ?: ""),
            ), success = {
                when (it) {
                    is EmptyEntity -> {
                        if (it.code == 403) {
                            showToast(v.mActivity, v.mActivity.getString(R.string.live_no_finish_permission))
                        } else if (it.succ) {
                            // On success, hides the close button and the end entry in the settings
                            // dialog, sets the status to 2, lets the activity switch to its closed
                            // state, stops the players and posts "closeLive".
                            v.mCloseLiveView.visibility = View.GONE
                            v.mActivity.liveDetailSettingDialog.dialog.findViewById<AppCompatTextView>(R.id.liveEndView).visibility = View.GONE
                            v.mActivity.mLiveInfoEntry?.status = 2
                            v.mActivity.setLiveClose()
                            JzvdStd.releaseAllVideos()
                            EventBus.getDefault().post("closeLive")
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                }
            }, failure = {
                showToast(v.mActivity, v.mActivity.getString(R.string.live_finish_failure))
            })
        }

        /**
         * Removes the item locally instead of reloading, so position must still point at the same
         * item in contentList when the response arrives.
         */
        fun deleteContent(commentId: String, position: Int) {
            v.mActivity.sendRequest(observable = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java).deleteLiveRoomContent(commentId)
            ), success = {
                when (it) {
                    is EmptyEntity -> {
                        if (it.code == 403) {
                            showToast(v.mActivity, v.mActivity.getString(R.string.live_no_delete_speaking_permission))
                        } else if (it.succ) {
                            contentList.removeAt(position)
                            v.mRecyclerView.adapter?.notifyDataSetChanged()
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                }
            }, failure = {
                showToast(v.mActivity, v.mActivity.getString(R.string.live_speaking_delete_failure))
            })
        }

        /**
         * Sends the room request and, only when logged in, a package request (null in its slot
         * otherwise); success runs once per result and dispatches by type. If the room response is
         * not succ, onResult is not called; on failure it receives the activity's current entry.
         */
        fun getLiveRoomInfo(onResult: (LiveInfoEntry?) -> Unit) {
            v.mActivity.sendRequest(observable = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java).getLiveRoomInfo(v.mActivity.mLiveInfoEntry?.id
                            ?: ""),
                    if (isLogin()) v.requestInstance.create(KrorainaService::class.java).passedPackage() else null
            ), success = {
                when (it) {
                    is LiveRoomInfoEntry -> if (it.succ) {
                        onResult(it.data)
                    }
                    is PassedPackageEntry -> {
                        // The flag is reset first and set to true only when package data exists
                        // and isCreateLive is false; in that case the content view is also hidden.
                        setLiveMealExpiration(false)
                        if (it.succ && it.data != null && !isCreateLive) {
                            v.mContentView.visibility = View.INVISIBLE
                            setLiveMealExpiration(true)
                        }
                    }
                }
            }, failure = {
                onResult(v.mActivity.mLiveInfoEntry)
            })
        }

        /**
         * Requests the current page with a page size of "10". The complete callback ends both the
         * refresh and the load-more animation, whether the call succeeded or failed.
         */
        fun getLiveContentList() {
            v.mActivity.sendRequest(observable = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java).getLiveRoomContent(LiveRoomContentListParameter(v.mActivity.mLiveInfoEntry?.id
                            ?: "", page.toString(), "10"))
            ), success = {
                when (it) {
                    is LiveRoomContentListEntity -> {
                        // An unsuccessful response leaves the lists and the page number unchanged.
                        if (it.succ) {
                            // Page 1 replaces the content, so the content list and both preview
                            // lists are cleared together to stay in step.
                            if (page == 1) {
                                contentList.clear()
                                previewImageList.clear()
                                previewImagePositionList.clear()
                            }

                            // An empty page turns off further load-more; the items are still
                            // appended (none) and the adapter notified.
                            if (it.data.list.isEmpty()) {
                                v.mRefreshLayout.setNoMoreData(true)
                            }

                            contentList.addAll(it.data.list)

                            it.data.list.forEach { infoEntity ->
                                if (!infoEntity.resourceUrls.isNullOrEmpty()) {
                                    previewImageList.add(LocalMedia(infoEntity.resourceUrls[0], 0L, 0, "").apply {
                                        setWidth(1)
                                        setHeight(1)
                                    })
                                    previewImagePositionList.add(infoEntity.resourceUrls[0])
                                }
                            }

                            // The adapter is created on the first successful load and keeps
                            // contentList; later loads only notify it. Its image callback flags
                            // preview mode on the activity, then opens the preview at the index
                            // looked up from the tapped URL.
                            if (v.mRecyclerView.adapter == null) {
                                v.mRecyclerView.adapter = LiveMessageAdapter(contentList, v.mActivity, onMoreClick = { commentId, position ->
                                    v.liveDetailCommentMoreDialog.show(commentId, position)
                                }, onViewBigImage = { url ->
                                    v.mActivity.setPreviewImg(true)
                                    v.mActivity.previewImage(previewImagePositionList.indexOf(url), previewImageList)
                                })
                            } else {
                                v.mRecyclerView.adapter?.notifyDataSetChanged()
                            }
                            // Only a fresh first page scrolls back to the top; later pages keep
                            // the scroll position.
                            if (page == 1) {
                                v.mScrollView.scrollTo(0, 0)
                            }
                        }
                    }
                }
            }, failure = {
                it.printStackTrace()
                // Steps the counter back so the next load-more asks for the same page again.
                if (page > 1) page--
            }, complete = {
                v.mRefreshLayout.finishRefresh(true)
                v.mRefreshLayout.finishLoadMore(true)
            })
        }

        /**
         * Shows the loading dialog, then picks one file per selected media item: the compressed
         * path when compressed, otherwise the cropped path if it is non-empty, otherwise the real
         * path. With files, it uploads them and posts only after a clean upload; without files, it
         * posts the text straight away.
         */
        fun sendContent(content: String, commentImageView: AppCompatImageView) {
            loadingDialog.show(v.mActivity.supportFragmentManager, "loading")
            // The file name is smuggled into the multipart part name
            val files = mutableMapOf<String, RequestBody>()
            v.mActivity.resourceData?.forEach {
                var file: File?
                if (it.isCompressed) {
                    file = File(it.compressPath)
                    val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // The key includes the URL-encoded file name, so two files with the same name
                    // share one map key and only the last one is sent.
                    files["file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")] = requestBody
                } else {
                    if (it.cutPath.isNullOrEmpty()) {
                        file = File(it.realPath)
                        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        files["file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")] = requestBody
                    } else {
                        file = File(it.cutPath)
                        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        files["file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")] = requestBody
                    }
                }
            }
            // Two-step flow: upload through the retrofit instance, then post through
            // requestInstance with the returned URLs.
            if (files.isNotEmpty()) {
                v.mActivity.sendRequest(observable = arrayOf(
                        v.mActivity.retrofit.create(KrorainaService::class.java).uploadMedia(userInfoEntity.id
                                ?: "", files)
                ), success = {
                    when (it) {
                        is UploadEntity -> {
                            // Only the first uploaded entry's errorInfo and runtimeErrorInfo are
                            // checked before the whole batch is accepted.
                            if (it.succ && !it.success.isNullOrEmpty()) {
                                if (it.success!![0].errorInfo.isNullOrEmpty()) {
                                    if (it.success!![0].runtimeErrorInfo.isNullOrEmpty()) {
                                        // Both lists are cleared and then filled in response
                                        // order; a null URL is stored as an empty string.
                                        resourcesList.clear()
                                        resourceInfos.clear()
                                        it.success?.forEach {
                                            resourcesList.add(it.url ?: "")
                                            resourceInfos.add(it.obj)
                                        }
                                        // The third field is a fixed label when the activity
                                        // reports isHost and empty otherwise.
                                        v.mActivity.sendRequest(observable = arrayOf(
                                                v.requestInstance.create(KrorainaService::class.java).sendContent(SendContentParameter(v.mActivity.mLiveInfoEntry?.id
                                                        ?: "", userInfoEntity.nick
                                                        ?: "", if (v.mActivity.isHost) "主持人" else "", content, resourcesList, resourceInfos))
                                        ), success = {
                                            when (it) {
                                                is EmptyEntity -> {
                                                    if (!it.succ) {
                                                        showToast(v.mActivity, it.msg)
                                                        loadingDialog.dismiss()
                                                    } else {
                                                        // On success, closes the comment dialog, reloads
                                                        // page 1, clears the dialog's draft and resets the
                                                        // stored comment image and text.
                                                        v.mActivity.commentDialog?.dismiss()
                                                        loadingDialog.dismiss()
                                                        refreshContentList()
                                                        showToast(v.mActivity, v.mActivity.getString(R.string.live_publish_success))
                                                        v.mActivity.commentDialog?.clearData()
                                                        setLiveCommentImgResource(null)
                                                        setLiveCommentString("")
                                                    }
                                                }
                                            }
                                        }, failure = {
                                            showToast(v.mActivity, v.mActivity.getString(R.string.live_publish_failure))
                                            loadingDialog.dismiss()
                                        }, complete = {

                                        })
                                    } else {
                                        // Runtime error: drops the pending media, hides the
                                        // attached-image view, re-enables sending and shows the
                                        // reported text.
                                        v.mActivity.resourceData = null
                                        loadingDialog.dismiss()
                                        commentImageView.visibility = View.GONE
                                        v.mActivity.commentDialog?.setCommentSendViewIsEnabled()
                                        showToast(v.mActivity, it.success!![0].runtimeErrorInfo
                                                ?: "")
                                    }
                                } else {
                                    // Review rejection: drops the pending media, shows the
                                    // failed-image icon and re-enables sending, so the user can
                                    // post again without the image.
                                    v.mActivity.resourceData = null
                                    loadingDialog.dismiss()
                                    commentImageView.setImageResource(R.mipmap.icon_img_failed)
                                    v.mActivity.commentDialog?.setCommentSendViewIsEnabled()
                                    // The message is the prefix followed by each item plus a
                                    // comma; the substring drops the trailing comma. For prefix P
                                    // and items ["a", "b"], "Pa,b," becomes "Pa,b". errorInfo is
                                    // non-empty in this branch.
                                    exmineErrorMessage += v.mActivity.getString(R.string.comment_photo_verify_result)
                                    it.success!![0].errorInfo?.forEach {
                                        exmineErrorMessage += it + ","
                                    }
                                    showToast(v.mActivity, exmineErrorMessage.substring(0, exmineErrorMessage.length - 1))
                                    exmineErrorMessage = ""
                                }
                            } else {
                                showToast(v.mActivity, it.msg)
                                loadingDialog.dismiss()
                            }
                        }
                    }
                }, failure = {
                    showToast(v.mActivity, v.mActivity.getString(R.string.live_publish_failure))
                    loadingDialog.dismiss()
                }, complete = {

                })
            } else {
                // No attachments: posts the text with two empty resource lists, and on success
                // clears the draft in the same way as the upload path.
                v.mActivity.sendRequest(observable = arrayOf(
                        v.requestInstance.create(KrorainaService::class.java).sendContent(SendContentParameter(v.mActivity.mLiveInfoEntry?.id
                                ?: "", userInfoEntity.nick
                                ?: "", if (v.mActivity.isHost) "主持人" else "", content, arrayListOf(), arrayListOf()))
                ), success = {
                    when (it) {
                        is EmptyEntity -> {
                            if (!it.succ) {
                                loadingDialog.dismiss()
                                showToast(v.mActivity, it.msg)
                            } else {
                                v.mActivity.commentDialog?.dismiss()
                                refreshContentList()
                                showToast(v.mActivity, v.mActivity.getString(R.string.live_publish_success))
                                loadingDialog.dismiss()
                                v.mActivity.commentDialog?.clearData()
                                setLiveCommentImgResource(null)
                                setLiveCommentString("")
                            }
                        }
                    }
                }, failure = {
                    showToast(v.mActivity, v.mActivity.getString(R.string.live_publish_failure))
                    loadingDialog.dismiss()
                }, complete = {

                })
            }
        }

        /**
         * The type string is passed through to the service, and onResult gets the returned data on
         * success. When type is "2", the complete callback also calls onResult(""), so the caller
         * gets an empty string after a failure and a second call after a success.
         */
        fun setWatchCount(type: String, onResult: (String) -> Unit) {
            v.mActivity.sendRequest(observable = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java).setLiveRoomWatchCount(v.mActivity.mLiveInfoEntry?.id
                            ?: "", type)
            ), success = {
                when (it) {
                    is LiveWatchCountEntity -> if (it.succ) {
                        onResult(it.data)
                    }
                }
            }, failure = {
                it.printStackTrace()
            }, complete = {
                if (type == "2") {
                    onResult("")
                }
            })
        }

        /**
         * Each call sends one like request; calls made while five are in flight are dropped
         * without a request.
         */
        fun setLike() {
            // At most five like requests in flight at once
            if (likeRequestNumber == 5) return
            likeRequestNumber++
            v.mActivity.sendRequest(observable = arrayOf(
                    v.requestInstance.create(KrorainaService::class.java).setLiveLikeCount(v.mActivity.mLiveInfoEntry?.id
                            ?: "")
            ), success = {
                when (it) {
                    is LiveWatchCountEntity -> if (it.succ) {
                        // The returned count is parsed as a float for the formatted label and as
                        // an int for the player's like number, both read from the activity's
                        // views.
                        v.mActivity.findViewById<AppCompatTextView>(R.id.likeNumberView).visibility = View.VISIBLE
                        v.mActivity.findViewById<AppCompatTextView>(R.id.likeNumberView).text = it.data.toFloat().formatterNumberForLive().toString()
                        v.mActivity.findViewById<JzvdStdAutoOrizental>(R.id.videoPlayerView).setLikeNumber(it.data.toInt())
                    }
                }
            }, failure = {

            }, complete = {
                likeRequestNumber--
            })
        }

        /**
         * A cached URL is returned without a request. Otherwise the URL is read from the
         * response's msg field and cached. An unsuccessful response calls neither callback;
         * onError runs only on request failure.
         */
        fun getShareUrl(onResult: (String) -> Unit, onError: () -> Unit) {
            if (shareUrl.isNotEmpty()) {
                onResult(shareUrl)
            }else{
                v.mActivity.sendRequest(observable = arrayOf(v.requestInstance.create(KrorainaService::class.java).getShareUrl("room")),
                        success = {
                            when(it) {
                                is EmptyEntity -> if (it.succ) {
                                    shareUrl = it.msg
                                    onResult(shareUrl)
                                }
                            }
                        }, failure = {
                    it.printStackTrace()
                    onError()
                })
            }
        }
    }

}
