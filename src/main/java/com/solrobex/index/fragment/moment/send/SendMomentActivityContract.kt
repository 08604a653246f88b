/*
 * Runs the post composer. A presenter keeps the chosen media in resourceList and shows them in a
 * three-column grid, with an add cell after the last item. The send button is enabled whenever
 * there is text or media. Picked pictures join the list directly, while a picked video goes to
 * VideoClipActivity first. Sending shows a loading dialog and uploads the files strictly in order,
 * each upload's callback starting the next one. Refused files are recorded in the activity's
 * imgExamineErrorPosition. The post request with the collected resourceInfos is sent only when no
 * file was refused.
 */
package com.solrobex.index.fragment.moment.send

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.kroraina.videocompressor.VideoClipActivity
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.chooseImageOrVideoToPhoto
import cn.tortaren.www.frame.util.showToast
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.solrobex.R
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SendMomentParameter
import com.solrobex.api.UploadMomentEntity
import com.solrobex.api.UploadMomentMediaObjInfoEntity
import com.solrobex.constant.intoMomentId
import com.solrobex.index.fragment.moment.adapter.SendMomentResourceAdapter
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Posting to the current group (intoMomentId): text and up to 9 pictures, or pictures and one video
 * that goes through the clip screen first. Each file is uploaded on its own (with its review); the
 * post carries the uploaded files' infos.
 */
class SendMomentActivityContract {

    interface SendMomentActivityView : BaseContract.BaseView {
        val mActivity: SendMomentActivity
    }

    class SendMomentActivityPresenter(val v: SendMomentActivityView) :
        BaseContract.BasePresenter<SendMomentActivityView>(v) {

        /**
         * Media in grid order. This same list object is handed to SendMomentResourceAdapter, so
         * the grid changes by editing it and then calling notifyDataSetChanged.
         */
        private val resourceList = mutableListOf<LocalMedia>()
        /**
         * Server infos of the files uploaded during the current send attempt; cleared at the start
         * of each attempt.
         */
        private val resourceInfos = arrayListOf<UploadMomentMediaObjInfoEntity>()
        /**
         * Created once and reused by every send attempt.
         */
        private val loadingDialog by lazy {
            LoadingFragmentDialog.getInstance(v.mActivity.getString(R.string.live_publishing), false)
        }
        /**
         * These views are resolved on first access, which needs the activity's content view to be
         * set already.
         */
        private val recyclerView: RecyclerView by lazy { v.mActivity.findViewById(R.id.recyclerView) }
        private val contentET: AppCompatEditText by lazy { v.mActivity.findViewById(R.id.contentET) }
        private val sendView: AppCompatTextView by lazy { v.mActivity.findViewById(R.id.sendView) }

        fun getResourceList() = resourceList

        /** The length of the text written. */
        fun getCountSize(): Int = contentET.text?.length ?: 0

        override fun onCreateView() {
            recyclerView.layoutManager = GridLayoutManager(v.mActivity, 3)
            recyclerView.adapter = SendMomentResourceAdapter(resourceList, v.mActivity).apply {
                setOnItemClickListener(ResourceClick(this@SendMomentActivityPresenter))
            }
            v.mActivity.findViewById<View>(R.id.backView).setOnClickListener(this)
            sendView.setOnClickListener(this)
            contentET.addTextChangedListener(ContentWatcher(this))
            // An empty form starts with the button disabled.
            setSendViewIsEnabled()
        }

        /** Something to post: text or media. */
        fun setSendViewIsEnabled() {
            // Spaces count as text here, for example "   " has length 3 and enables the button,
            // even though postMoment trims the text before sending. No text and one picture also
            // enables it.
            sendView.isEnabled = getCountSize() > 0 || resourceList.isNotEmpty()
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.backView -> v.mActivity.onBackPressed()
                R.id.sendView -> sendMoment()
            }
        }

        /** The add cell (after the media) opens the picker; a video only while none is held. */
        fun onResourceClick(position: Int) {
            // Only the cell at index resourceList.size, one past the last media item, opens the
            // picker; taps on media cells do nothing here. For example, with 4 items only position
            // 4 reacts.
            if (position != resourceList.size) return
            // The picker allows 9 minus the number already held, for example 4 held gives up to 5
            // more. Once isHaveVideo is set it offers images only. Otherwise it offers images and
            // videos, with at most one video.
            chooseImageOrVideoToPhoto(
                v.mActivity,
                if (v.mActivity.isHaveVideo) PictureMimeType.ofImage() else PictureMimeType.ofAll(),
                maxSelectNum = 9 - resourceList.size,
                maxSelectVideoNum = 1,
                onResult = this::addResources
            )
        }

        /** Pictures join the list; a video is first trimmed (SendMomentActivity.onActivityResult adds it). */
        fun addResources(list: List<LocalMedia>) {
            list.forEach {
                // Each picked video starts the clip screen, which receives realPath when present
                // and path otherwise.
                if (PictureMimeType.isHasVideo(it.mimeType)) {
                    v.mActivity.startActivityForResult(
                        Intent(v.mActivity, VideoClipActivity::class.java)
                            .putExtra("videoPath", if (it.realPath.isNullOrEmpty()) it.path else it.realPath),
                        VideoClipActivity.VIDEO_TRIM_REQUEST_CODE
                    )
                } else if (resourceList.size < 9) {
                    resourceList.add(it)
                }
            }
            // The whole grid is redrawn, because both the items and the position of the add cell
            // may have changed.
            recyclerView.adapter?.notifyDataSetChanged()
            setSendViewIsEnabled()
        }

        fun sendMoment() {
            loadingDialog.show(v.mActivity.supportFragmentManager, "loading")
            // Both result lists are emptied first, so a repeated attempt neither posts infos nor
            // keeps error marks from an earlier one.
            resourceInfos.clear()
            v.mActivity.imgExamineErrorPosition.clear()
            uploadResource(0)
        }

        /** Uploads the files one after another, then posts. */
        private fun uploadResource(index: Int) {
            // Once past the last file, the post is sent; with no media at all this happens at once
            // and the post carries text only.
            if (index >= resourceList.size) {
                postMoment()
                return
            }
            // The adapter has set path to the file to send (compressed, cut or original).
            val file = File(resourceList[index].path)
            // The key writes the field name "file" followed by a filename attribute holding the
            // URL-encoded name. For example, "a b.jpg" becomes "a+b.jpg".
            val parts = mapOf<String, RequestBody>(
                "file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8") to
                        file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            )
            // The next upload starts inside this success callback, so the files go one at a time
            // and index keeps each file's grid position.
            sendRequest(v.mActivity, false, {
                if (it is UploadMomentEntity) onUploaded(index, it)
            }, { onFailure() }, {}, v.requestInstance.create(KrorainaService::class.java).uploadMomentMedia(parts))
        }

        /** A file the review refused is marked in the list and not posted. */
        private fun onUploaded(index: Int, entity: UploadMomentEntity) {
            // A response with succ false stops the whole chain: the remaining files are not
            // uploaded and nothing is posted.
            if (!entity.succ) {
                loadingDialog.dismiss()
                showToast(v.mActivity, entity.msg)
                return
            }
            // An accepted file's info gets groupId = intoMomentId and is kept. A file with
            // errorData is not kept, but its index is recorded. The chain goes on either way, so
            // every file is reviewed before deciding.
            if (entity.data.errorData.isNullOrEmpty()) {
                resourceInfos.add(entity.data.obj.apply { groupId = intoMomentId })
            } else {
                v.mActivity.imgExamineErrorPosition.add(index)
            }
            uploadResource(index + 1)
        }

        private fun postMoment() {
            // Any refused file blocks the post. The grid is refreshed so the refused positions can
            // be shown. For example, if files 0 and 2 are refused, imgExamineErrorPosition holds 0
            // and 2 and no post request is made.
            if (v.mActivity.imgExamineErrorPosition.isNotEmpty()) {
                loadingDialog.dismiss()
                recyclerView.adapter?.notifyDataSetChanged()
                showToast(v.mActivity, v.mActivity.getString(R.string.comment_photo_verify_result))
                return
            }
            sendRequest(v.mActivity, false, {
                if (it is EmptyEntity) {
                    loadingDialog.dismiss()
                    if (it.succ) {
                        showToast(v.mActivity, v.mActivity.getString(R.string.live_publish_success))
                        v.mActivity.finish()
                    } else {
                        showToast(v.mActivity, it.msg)
                    }
                }
            }, { onFailure() }, {}, v.requestInstance.create(KrorainaService::class.java).sendMoment(
                SendMomentParameter(contentET.text.toString().trim(), resourceInfos)
            ))
        }

        /**
         * Used by both upload and post failures: it closes the dialog and shows the failure toast.
         * The activity stays open, so the user can send again.
         */
        private fun onFailure() {
            loadingDialog.dismiss()
            showToast(v.mActivity, v.mActivity.getString(R.string.live_publish_failure))
        }
    }

    /**
     * Forwards every grid tap; onResourceClick decides which position counts.
     */
    class ResourceClick(private val presenter: SendMomentActivityPresenter) : BaseRecyclerViewAdapter.ItemClickListener {
        override fun onItemClick(position: Int) = presenter.onResourceClick(position)
    }

    class ContentWatcher(private val presenter: SendMomentActivityPresenter) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Only afterTextChanged is used: after each edit it re-checks whether the send button
         * should be enabled.
         */
        override fun afterTextChanged(s: Editable?) = presenter.setSendViewIsEnabled()
    }
}
