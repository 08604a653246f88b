/*
 * Binds photo-dance records to list rows and runs the actions a row offers: delete, retry, and a
 * more-menu with publish, share, download and detail. Every click handler reads the holder's
 * current position at click time, so the shared list mData can be changed by deleteVideo between
 * bind and click. Retry runs synthesisVideo, and on success it calls deleteVideo in retry mode,
 * which refreshes the whole list instead of removing one row. A download stores its background
 * task in task so that the progress dialog's cancel callback can reach it. The reused share sheet
 * gets its click handlers again from initShareDialog before each show.
 */
package com.solrobex.index.fragment.ai.dance.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AiPhotoDanceRecordInfo
import com.solrobex.api.CancelScheduleParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.SynthesisVideoParameter
import com.solrobex.api.SynthesisVideoResponse
import com.solrobex.dialog.DownloadProgressDialog
import com.solrobex.index.fragment.ai.dance.PhotoDanceDetailActivity
import com.solrobex.index.fragment.ai.dance.PhotoDanceRecordActivity
import com.solrobex.index.fragment.ai.dialog.AiMoreDialog
import com.solrobex.utils.bmpToByteArray
import com.solrobex.widget.BaseBottomSheetDialog
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.DateUtils
import com.luck.picture.lib.tools.ValueOf
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.ArrayList

/**
 * Row state comes only from mData; deleteVideo removes from this list and then notifies the
 * adapter by the removed index.
 */
class PhotoDanceRecordAdapter(
    val mActivity: PhotoDanceRecordActivity,
    val mData: ArrayList<AiPhotoDanceRecordInfo>
) : BaseRecyclerViewAdapter(mData) {

    internal var inBuffer: BufferedSource? = null
    internal var inputStream: InputStream? = null
    internal var outputStream: OutputStream? = null
    /**
     * Holds the latest download task so dialogDownload can cancel it; each call to downAllMedia
     * replaces it, and it stays null before the first download.
     */
    var task: PictureThreadUtils.SimpleTask<String>? = null
    /**
     * Only read here, and forwarded as the "page" extra to the detail screen.
     */
    var page = 1

    private val moreDialog by lazy {
        // The dialog hands back the position given to show(), which is the holder's current
        // adapter position, with its action code: 1 publish, 2 share, 3 download, 4 delete, 5 detail.
        AiMoreDialog(mActivity) { type, position ->
            val url = mData[position].videoUrl
            // Code 2 (share) has no branch of its own and, like any other unknown code, reaches
            // the else branch.
            when (type) {
                1 -> {
                    // The loading dialog is shown on the main thread before the work moves to the
                    // IO dispatcher. The coroutine belongs to the activity's lifecycleScope, so it
                    // ends with the activity.
                    mLoadingDialog.show(mActivity.supportFragmentManager, "loading")
                    mActivity.lifecycleScope.launch(Dispatchers.IO) { releaseDanceVideo(position) }
                }
                3 -> {
                    // The progress dialog is shown before the task is queued, so it is already
                    // visible while the copy runs.
                    dialogDownload.show()
                    downAllMedia(url)
                }
                4 -> deleteVideo(mData[position].id, position)
                // Sends the whole list, the chosen index and the current page. ArrayList goes
                // through the Serializable overload of putExtra.
                5 -> mActivity.startActivity(Intent(mActivity, PhotoDanceDetailActivity::class.java)
                    .putExtra("data", mData).putExtra("position", position).putExtra("page", page))
                else -> {
                    // shareDialog is built once and reused, so its listeners must be bound again
                    // for this record's URL. Without this, clicks would share the URL from an
                    // earlier call, or do nothing the first time.
                    initShareDialog(url)
                    shareDialog.show()
                }
            }
        }
    }

    private val shareDialog: BaseBottomSheetDialog by lazy {
        // A single lazily created bottom sheet serves every record; only its click listeners
        // change between uses.
        BaseBottomSheetDialog(mActivity, R.style.inputDialog).apply {
            setContentView(View.inflate(mActivity, R.layout.dialog_insihgt_share, null))
        }
    }

    internal val dialogDownload: DownloadProgressDialog by lazy {
        // A cancel before any download finds task null and does nothing.
        DownloadProgressDialog(mActivity) {
            task?.let { PictureThreadUtils.cancel(it) }
        }
    }

    internal val mLoadingDialog: LoadingFragmentDialog by lazy { LoadingFragmentDialog() }

    override fun doThings(holder: BaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.nameView).text =
            mData[position].title
        // Rows are recycled, so any pending or shown image from the previous record is cleared
        // before the new load.
        Glide.with(mActivity)
            .clear(holder.itemView.findViewById<AppCompatImageView>(R.id.coverView))
        Glide.with(mActivity).load(
            mData[position].coverUrl.ifEmpty { mData[position].imageUrl }
        )
            .fitCenter()
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.coverView))

        // Copies the layout's current constraints, changes only the cover's ratio to the record's
        // aspect_ratio string (ConstraintLayout "W:H" form, such as "9:16"), and applies them
        // back.
        ConstraintSet().apply {
            clone(holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout))
            setDimensionRatio(R.id.coverView, mData[position].aspect_ratio)
            applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout))
        }

        // Reset on every bind because rows are recycled. Only SUCCEEDED turns it back on, so
        // PENDING/RUNNING and all other statuses keep it hidden.
        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).visibility = View.GONE

        // Three row states. SUCCEEDED shows play and the more menu. PENDING or RUNNING shows the
        // dimmed background with the loading indicator. Any other status shows the dimmed
        // background with delete and retry.
        when (mData[position].status) {
            "SUCCEEDED" -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.loadingLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<View>(R.id.bgView).visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.retryView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).visibility =
                    View.VISIBLE
            }
            "PENDING", "RUNNING" -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.GONE
                holder.itemView.findViewById<View>(R.id.bgView).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.loadingLayout).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.retryView).visibility =
                    View.GONE
            }
            else -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.playView).visibility =
                    View.GONE
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.loadingLayout).visibility =
                    View.GONE
                holder.itemView.findViewById<View>(R.id.bgView).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatImageView>(R.id.retryView).visibility =
                    View.VISIBLE
            }
        }

        // The bound position goes stale once earlier items are removed, so read the current one on click
        holder.itemView.findViewById<AppCompatImageView>(R.id.deleteView).setOnClickListener {
            // adapterPosition is NO_POSITION while the row is being removed or laid out; such
            // clicks are dropped.
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) {
                deleteVideo(mData[current].id, current)
            }
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.retryView).setOnClickListener {
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) {
                synthesisVideo(mData[current].id, current)
            }
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.moreView).setOnClickListener {
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION) {
                moreDialog.show(current)
            }
        }
    }

    /**
     * Sends the delete request for id. With isRetry false, a success removes the record locally
     * and shows a toast. With isRetry true, a success triggers a refresh instead. A failure code
     * shows the server message.
     */
    private fun deleteVideo(id: String, position: Int, isRetry: Boolean = false) {
        mActivity.sendRequest(
            false,
            {
                if (it is EmptyEntity) {
                    if (it.code == 200 && it.succ) {
                        if (!isRetry) {
                            // Looks the record up by id, not by position, because the list may
                            // have shifted while the request was in flight. If the id is already
                            // gone, nothing is removed.
                            val index = mData.indexOfFirst { record -> record.id == id }
                            if (index != -1) {
                                mData.removeAt(index)
                                notifyItemRemoved(index)
                            }
                            mActivity.showToast("删除成功")
                            if (mData.isEmpty()) {
                                // Posts the plain string event "recordIsEmpty" on the default
                                // EventBus once the last record is gone.
                                EventBus.getDefault().post("recordIsEmpty")
                            }
                        } else {
                            // In retry mode the old record is not removed locally. The full
                            // refresh reloads the list, including the record the synthesis just
                            // created.
                            mActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                .autoRefresh()
                        }
                    } else {
                        mActivity.showToast(it.msg)
                    }
                }
            },
            {},
            {},
            mActivity.getRequestInstance().create(KrorainaService::class.java)
                .deleteVideo(
                    mCancelScheduleParameter = CancelScheduleParameter(
                        id
                    )
                )
        )
    }

    /**
     * Builds the request from the record at position when the call is made, not when the response
     * arrives. A successful response with an empty errorMessage then deletes the original record
     * by id in retry mode.
     */
    private fun synthesisVideo(id: String, position: Int) {
        mActivity.sendRequest(
            false,
            {
                if (it is SynthesisVideoResponse) {
                    if (it.code == 200 && it.succ) {
                        // An empty errorMessage counts as success; any other text is shown as a
                        // toast and the old record is kept.
                        if (it.data.errorMessage.isEmpty()) {
                            deleteVideo(id, position, true)
                        } else {
                            mActivity.showToast(it.data.errorMessage)
                        }
                    } else {
                        mActivity.showToast(it.msg)
                    }
                }
            },
            {},
            {},
            mActivity.getRequestInstance().create(KrorainaService::class.java)
                .synthesisVideo(
                    mSynthesisVideoParameter = SynthesisVideoParameter(
                        mData[position].imageUrl,
                        mData[position].template_id,
                        mData[position].aspect_ratio,
                        mData[position].title,
                        mData[position].width,
                        mData[position].height,
                        mData[position].duration
                    )
                )
        )
    }

    private fun downAllMedia(url: String) {
        dialogDownload.setTitle(mActivity.getString(R.string.send_post_download_ing))
        // The extension comes from the last path segment with the query removed. For example,
        // ".../clip.mp4?t=1" gives ".mp4". A last segment with no "." gives no extension.
        val substringUrl = url.split("?")[0]
        val lastSegment = substringUrl.substringAfterLast("/")
        val end = if (lastSegment.contains(".")) lastSegment.substring(lastSegment.lastIndexOf(".")) else ""
        // The generated name gets the "MEDIA_" prefix. The extension from end is appended both for
        // the local file and for the MediaStore display name.
        val fileName = DateUtils.getCreateFileName("MEDIA_")
        val file = File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM), fileName + end)
        if (file.exists()) {
            file.mkdir()
        }
        // A file URI in the app's DCIM folder, used only when the MediaStore insert returns null.
        val imageContentUri = Uri.fromFile(file)
        task = object : PictureThreadUtils.SimpleTask<String>() {
            override fun doInBackground(): String {
                // Runs on the IO thread. The MediaStore entry is always created with MIME type
                // video/mp4.
                val outUri = createOutImageUri(fileName + end, "video/mp4") ?: imageContentUri
                var inBuffer: BufferedSource? = null
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    inputStream = URL(url).openStream()
                    outputStream = mActivity.contentResolver.openOutputStream(outUri)
                    // Opens the network stream first and then the output stream. A failure in
                    // either step jumps to finally and then to onFail.
                    inBuffer = inputStream!!.source().buffer()
                    // writeAll reads the source until it is exhausted. use flushes and closes the
                    // sink buffer even if the copy throws.
                    outputStream!!.sink().buffer().use { sink -> sink.writeAll(inBuffer!!) }
                } finally {
                    // Closes whichever streams were opened, in any outcome; the ones never opened
                    // are still null and are skipped.
                    inBuffer?.close()
                    inputStream?.close()
                    outputStream?.close()
                }
                // The returned URI string is not used by onSuccess, which only dismisses the
                // progress dialog.
                return outUri.toString()
            }

            override fun onSuccess(result: String?) {
                dialogDownload.dismiss()
            }

            // Any exception thrown from doInBackground ends here, and only the dialog is
            // dismissed, with no message to the user.
            override fun onFail(t: Throwable?) {
                dialogDownload.dismiss()
            }
        }
        PictureThreadUtils.executeByIo(task)
    }

    private fun initShareDialog(url: String) {
        // Captured by all three listeners below, so each of them shares the URL passed to this
        // call.
        val u = url.toString()
        shareDialog.findViewById<LinearLayoutCompat>(R.id.shareToCircle).setOnClickListener {
            // Shares the video link as a video message to the Moments timeline (WXSceneTimeline),
            // with the bundled logo as thumbnail.
            val video = WXVideoObject()
            video.videoUrl = u
            val msg = WXMediaMessage(video)
            msg.title = "嘿，我用 AI 让照片跳舞啦，超有趣，快来看！"
            msg.description = ""
            val thumbBmp = BitmapFactory.decodeResource(
                mActivity.resources,
                R.mipmap.logo_share
            )
            msg.thumbData = bmpToByteArray(thumbBmp, false)
            val req = SendMessageToWX.Req()
            // Prefix plus the current millis makes each request's transaction id distinct.
            req.transaction = "Kroraina" + System.currentTimeMillis()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            KrorainaApplication.wxApi.sendReq(req)
            shareDialog.dismiss()
        }
        shareDialog.findViewById<LinearLayoutCompat>(R.id.shareToWeChat).setOnClickListener {
            // Same message as the timeline branch, but sent to a chat (WXSceneSession).
            val video = WXVideoObject()
            video.videoUrl = u
            val msg = WXMediaMessage(video)
            msg.title = "嘿，我用 AI 让照片跳舞啦，超有趣，快来看！"
            msg.description = ""
            val thumbBmp = BitmapFactory.decodeResource(
                mActivity.resources,
                R.mipmap.logo_share
            )
            msg.thumbData = bmpToByteArray(thumbBmp, false)
            val req = SendMessageToWX.Req()
            req.transaction = "Kroraina" + System.currentTimeMillis()
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession
            KrorainaApplication.wxApi.sendReq(req)
            shareDialog.dismiss()
        }
        shareDialog.findViewById<LinearLayoutCompat>(R.id.copyUrl).setOnClickListener {
            //获取系统的剪贴版
            val clipboard = mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            val clip = ClipData.newPlainText(null, "【嘿，我用 AI 让照片跳舞啦，超有趣，快来看！】$u")
            //把数据集设置（复制）到剪贴版
            clipboard.setPrimaryClip(clip)
            // The sheet is dismissed before the toast, so the toast is not hidden behind the
            // sheet.
            shareDialog.dismiss()
            mActivity.showToast(mActivity.getString(R.string.live_copy_success))
        }
    }

    internal fun createOutImageUri(fileName: String, mimeType: String): Uri? {
        // Inserts a new row into the external video collection under DCIM/Camera and returns its
        // URI. The return is null when the insert fails, and downAllMedia then falls back to its
        // file URI.
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
        // DATE_TAKEN gets the current time in milliseconds, converted to a string by
        // ValueOf.toString.
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, ValueOf.toString(System.currentTimeMillis()))
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
        //如需存储到其他目录，需要更改relativePath参数
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera")
        return mActivity.contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )
    }

    /**
     * Every row inflates this one layout; all views looked up in doThings come from it.
     */
    override fun getLayoutResource() = R.layout.adapter_record_photo_dance
}
