/*
 * Drives the detail screen for one published work, which is read from the intent and shown in a
 * one-image-per-page pager with its prompt, counters, author and reference images. Clicks go to
 * onClick, which dispatches to follow, like, clone and the "more" menu. That menu leads to the
 * report, download and share dialogs, which are built lazily on first use and then reused. Each
 * network call goes through sendRequest with a small callback object that type-checks the response
 * and hands it back to a presenter method, so those methods run only on the expected response
 * type. Downloads and sharing run a PictureThreadUtils task on the IO pool, with the shared
 * progress dialog shown while it runs.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.DateUtils
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AiImageFeedbackParameter
import com.solrobex.api.AiImageFollowParameter
import com.solrobex.api.AiImagePublishData
import com.solrobex.api.AiImageUserInfoData
import com.solrobex.api.AiImageUserInfoResp
import com.solrobex.api.AiWorksLikeParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.constant.isLogin
import com.solrobex.dialog.DownloadProgressDialog
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.fragment.ai.drawpics.create.AiImageCreateDialog
import com.solrobex.index.fragment.ai.drawpics.detail.published.fragment.AiPublishedDetailImageFragment
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity
import com.solrobex.index.fragment.ai.drawpics.home.other.OtherHomeActivity
import com.solrobex.login.LoginActivity
import com.solrobex.widget.BaseBottomSheetDialog
import com.solrobex.widget.NoScrollGridView
import okio.BufferedSource
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * 广场上一件作品的详情（intent 的 "data"）：作者与关注、点赞、画同款、下载（高清需 aigc:drawing 权限）、
 * 分享到抖音、举报（须选理由）
 */
class AiPublishedDetailActivityContract {

    /**
     * The presenter needs the hosting activity from this view for the intent, view lookups and
     * context, and it also uses the inherited requestInstance to build service calls.
     */
    interface AiPublishedDetailActivityView : BaseContract.BaseView {
        val mActivity: AiPublishedDetailActivity
    }

    class AiPublishedDetailActivityPresenter(val v: AiPublishedDetailActivityView) :
        BaseContract.BasePresenter<AiPublishedDetailActivityView>(v) {

        /**
         * This is resolved on first access from the "data" extra. A missing extra or one of
         * another type makes that first access throw. The same object is mutated later by onLiked,
         * so like state and count stay current for the presenter's lifetime.
         */
        val data by lazy { v.mActivity.intent.getSerializableExtra("data") as AiImagePublishData }

        /**
         * Stays null until an author-profile response reaches showUserInfo, and changeFollow does
         * nothing while it is null.
         */
        var userInfo: AiImageUserInfoData? = null

        /**
         * Holds the most recent task started by download or shareToDY, and each start overwrites
         * it.
         */
        var task: PictureThreadUtils.SimpleTask<String>? = null
        var inBuffer: BufferedSource? = null
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null

        /**
         * 分享到抖音时下载的图片，抖音回来后由页面删掉
         */
        var file: File? = null

        /**
         * A single progress dialog is shared by download and share, and each of them sets its own
         * title before showing it.
         */
        internal val dialogDownload by lazy { DownloadProgressDialog(v.mActivity, onCancel = DialogDownloadCancel(this)) }

        internal val douYinOpenApi: DouYinOpenApi by lazy { DouYinOpenApiFactory.create(v.mActivity) }

        /**
         * These are the report reasons shown in the report grid, where grid position i stands for
         * reports[i].
         */
        internal val reports = arrayListOf(
            "暴力血腥", "危险行为", "政治敏感", "色情信息", "引人不适", "不良价值引导", "涉及权力侵犯", "其他违规"
        )

        /**
         * These are the chosen report reasons, toggled by grid taps; submit is refused while the
         * list is empty.
         */
        internal val checkedReports = arrayListOf<String>()

        private val mAiImageCreateDialog by lazy { AiImageCreateDialog(v.mActivity) }

        /**
         * Built on its first show and kept afterwards, so the same dialog and grid are reused on
         * later openings.
         */
        private val reportDialog by lazy {
            val dialog = BaseBottomSheetDialog(v.mActivity, R.style.inputDialog)
            dialog.setContentView(View.inflate(v.mActivity, R.layout.dialog_ai_image_report, null))
            val gridView = dialog.findViewById<NoScrollGridView>(R.id.gridView)!!
            gridView.adapter = ReportItemAdapter(this)
            // A tap toggles membership. For example, tapping position 0 twice adds reports[0] and
            // then removes it. notifyDataSetChanged makes the grid redraw the checked state.
            gridView.setOnItemClickListener { _, _, i, _ ->
                if (checkedReports.contains(reports[i])) checkedReports.remove(reports[i]) else checkedReports.add(reports[i])
                (gridView.adapter as BaseAdapter).notifyDataSetChanged()
            }
            dialog.findViewById<AppCompatTextView>(R.id.submitReportView)!!.setOnClickListener {
                // Submitting with no reason chosen shows a prompt and keeps the dialog open.
                if (checkedReports.isEmpty()) {
                    showToast(v.mActivity, "请选择举报理由")
                    return@setOnClickListener
                }
                showToast(v.mActivity, "举报成功")
                dialog.dismiss()
            }
            dialog
        }

        /**
         * Each menu entry dismisses this sheet first, so the next sheet or the share progress
         * dialog is not stacked on top of it.
         */
        private val moreDialog by lazy {
            val dialog = BaseBottomSheetDialog(v.mActivity, R.style.inputDialog)
            val contentView = View.inflate(v.mActivity, R.layout.dialog_published_more, null)
            dialog.setContentView(contentView)
            contentView.findViewById<View>(R.id.reportView).setOnClickListener { dialog.dismiss(); reportDialog.show() }
            contentView.findViewById<View>(R.id.downloadView).setOnClickListener { dialog.dismiss(); downloadTipDialog.show() }
            contentView.findViewById<View>(R.id.shareView).setOnClickListener { dialog.dismiss(); shareToDY() }
            contentView.findViewById<View>(R.id.cancelView).setOnClickListener { dialog.dismiss() }
            dialog
        }

        /**
         * The normal option downloads the current image with WATERMARK appended. The clear option
         * downloads the plain URL only when allPerms contains "aigc:drawing"; otherwise it opens
         * PackageTypeActivity and leaves this dialog open.
         */
        private val downloadTipDialog by lazy {
            val dialog = BaseBottomSheetDialog(v.mActivity, R.style.inputDialog)
            val contentView = View.inflate(v.mActivity, R.layout.dialog_tip_download, null)
            dialog.setContentView(contentView)
            contentView.findViewById<View>(R.id.normalDownloadView).setOnClickListener {
                dialog.dismiss()
                download(currentUrl() + WATERMARK)
            }
            contentView.findViewById<View>(R.id.clearDownloadView).setOnClickListener {
                if (KrorainaApplication.userInfoEntity.allPerms.contains("aigc:drawing")) {
                    dialog.dismiss()
                    download(currentUrl())
                } else {
                    v.mActivity.startActivity(Intent(v.mActivity, PackageTypeActivity::class.java))
                }
            }
            // The hint is evaluated once, when this lazy dialog is first built, so a later
            // permission change does not update its text.
            contentView.findViewById<AppCompatTextView>(R.id.hint01).text =
                if (KrorainaApplication.userInfoEntity.allPerms.contains("aigc:drawing")) "下载无水印原图" else "升级套餐下载无水印原图"
            dialog
        }

        override fun onCreateView() {
            val activity = v.mActivity
            val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
            pager.adapter = ImagePagerAdapter(this)
            activity.findViewById<AppCompatTextView>(R.id.contentView).text = data.title
            activity.findViewById<AppCompatTextView>(R.id.promptView).text =
                "图片生成信息：${data.param.imageParam.prompt.split("--ar")[0].trim()}"
            activity.findViewById<AppCompatTextView>(R.id.usedView).text = "${data.cloneCount}人使用"
            activity.findViewById<AppCompatTextView>(R.id.praisedView).text = data.likesCount.toString()
            activity.findViewById<AppCompatImageView>(R.id.iconPraiseView).setImageResource(
                if (data.liked) R.mipmap.icon_ai_image_praise else R.mipmap.icon_ai_image_unpraise
            )
            activity.findViewById<AppCompatTextView>(R.id.nickTV).text = data.userProfile.nickname
            val refImages = data.param.imageParam.refImages
            // The reference label and its horizontal list are both hidden when the work has no
            // reference images.
            activity.findViewById<View>(R.id.referView).visibility = if (refImages.isEmpty()) View.GONE else View.VISIBLE
            val referRV = activity.findViewById<RecyclerView>(R.id.recyclerReferView)
            referRV.visibility = if (refImages.isEmpty()) View.GONE else View.VISIBLE
            referRV.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            referRV.adapter = ReferImageAdapter(this, refImages)
            // Every clickable view below uses the presenter as its listener, and onClick tells
            // them apart by id.
            activity.findViewById<View>(R.id.backView).setOnClickListener(this)
            activity.findViewById<View>(R.id.avatarIV).setOnClickListener(this)
            activity.findViewById<View>(R.id.followTV).setOnClickListener(this)
            activity.findViewById<View>(R.id.praiseLayout).setOnClickListener(this)
            activity.findViewById<View>(R.id.sendView).setOnClickListener(this)
            activity.findViewById<View>(R.id.moreView).setOnClickListener(this)
        }

        /**
         * Fetches the author's profile by the work's userId. A successful response reaches
         * showUserInfo through AuthorInfoOnNext.
         */
        fun getUserInfo() {
            val request = v.requestInstance.create(KrorainaService::class.java).getUserInfo(userId = data.userProfile.userId)
            sendRequest(v.mActivity, false, AuthorInfoOnNext(this), UserInfoOnError, UserInfoOnComplete, request)
        }

        /**
         * Caches the profile that changeFollow relies on, then overwrites the nickname taken from
         * data with the fresh one. The follow button is hidden when the author's id equals the
         * logged-in user's id, and otherwise its label reflects followed.
         */
        internal fun showUserInfo(info: AiImageUserInfoData) {
            userInfo = info
            val activity = v.mActivity
            activity.findViewById<AppCompatTextView>(R.id.nickTV).text = info.nickname
            Glide.with(activity).load(info.avatar).circleCrop()
                .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
                .into(activity.findViewById<AppCompatImageView>(R.id.avatarIV))
            val followTV = activity.findViewById<AppCompatTextView>(R.id.followTV)
            followTV.visibility = if (info.userId == KrorainaApplication.userInfoEntity.id) View.GONE else View.VISIBLE
            followTV.text = activity.getString(if (info.followed) R.string.ai_page_following else R.string.ai_page_follow)
        }

        /**
         * When not logged in, this starts LoginActivity and returns false, so the caller stops
         * before sending any request.
         */
        private fun requireLogin(): Boolean {
            if (!isLogin()) {
                v.mActivity.startActivity(Intent(v.mActivity, LoginActivity::class.java))
                return false
            }
            return true
        }

        /**
         * The request is chosen from the cached followed flag: a followed author gets the unfollow
         * call and any other author gets the follow call. Both results arrive in onFollowChanged.
         */
        private fun changeFollow() {
            val info = userInfo ?: return
            if (!requireLogin()) return
            val service = v.requestInstance.create(KrorainaService::class.java)
            val parameter = AiImageFollowParameter(info.userId)
            if (info.followed) {
                sendRequest(v.mActivity, false, FollowChangedOnNext(this), UnFollowOnError, UnFollowOnComplete,
                    service.aiImageUnFollow(mAiImageFollowParameter = parameter))
            } else {
                sendRequest(v.mActivity, false, FollowChangedOnNext(this), FollowOnError, FollowOnComplete,
                    service.aiImageFollow(mAiImageFollowParameter = parameter))
            }
        }

        /**
         * Success needs both code 200 and succ. On success the button is not flipped locally;
         * instead the profile is fetched again, so followed and the label come from the server,
         * and a string event is posted on EventBus. Any other result shows the server's msg.
         */
        internal fun onFollowChanged(result: EmptyEntity) {
            if (result.code == 200 && result.succ) {
                getUserInfo()
                EventBus.getDefault().post("REFRESH_AI_IMAGE_OTHER_USERINFO_DATA")
            } else {
                showToast(v.mActivity, result.msg)
            }
        }

        /**
         * The action is "unlike" if the work is already liked and "like" otherwise, so the same
         * button toggles.
         */
        private fun aiWorksLike() {
            if (!requireLogin()) return
            val request = v.requestInstance.create(KrorainaService::class.java).aiWorksLike(
                mAiWorksLikeParameter = AiWorksLikeParameter(if (data.liked) "unlike" else "like", data.worksId)
            )
            sendRequest(v.mActivity, false, WorksLikeOnNext(this), AiWorksLikeOnError, AiWorksLikeOnComplete, request)
        }

        /**
         * Only succ is checked here. The flag is flipped and the count moved to match: liked=false
         * with 5 likes becomes liked=true with 6, and the reverse gives 4. The mutated data object
         * is then posted on EventBus.
         */
        internal fun onLiked(result: EmptyEntity) {
            if (!result.succ) return
            data.liked = !data.liked
            data.likesCount += if (data.liked) 1 else -1
            v.mActivity.findViewById<AppCompatTextView>(R.id.praisedView).text = data.likesCount.toString()
            v.mActivity.findViewById<AppCompatImageView>(R.id.iconPraiseView).setImageResource(
                if (data.liked) R.mipmap.icon_ai_image_praise else R.mipmap.icon_ai_image_unpraise
            )
            EventBus.getDefault().post(data)
        }

        /**
         * Sends the action string, "download" or "clone" in this class, together with the work's
         * id.
         */
        private fun feedback(action: String) {
            val request = v.requestInstance.create(KrorainaService::class.java).aiImageFeedback(
                mAiImageFeedbackParameter = AiImageFeedbackParameter(action = action, objectId = data.worksId)
            )
            sendRequest(v.mActivity, false, FeedbackOnNext, FeedbackOnError, FeedbackOnComplete, request)
        }

        /**
         * The index is the pager's current page, and it maps to data.resource because
         * ImagePagerAdapter has one page per resource.
         */
        private fun currentUrl(): String =
            data.resource[v.mActivity.findViewById<ViewPager2>(R.id.viewPager).currentItem].resource

        /**
         * The query string is cut off before the extension is taken, so the WATERMARK suffix never
         * reaches the file name. For example, ".../b.png?x-oss-process=..." gives the path
         * ".../b.png" and the suffix ".png". The file goes into the app's own DCIM directory under
         * a generated "MEDIA_" name.
         */
        private fun newFile(url: String): File {
            val path = url.split("?")[0]
            val suffix = path.substring(path.lastIndexOf('.').coerceAtLeast(0))
            return File(v.mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM), DateUtils.getCreateFileName("MEDIA_") + suffix)
        }

        /**
         * 下载到本应用的 DCIM 目录
         */
        private fun download(url: String) {
            // The feedback is sent before the transfer starts, so it is recorded whether or not
            // the download later succeeds.
            feedback("download")
            dialogDownload.setTitle(v.mActivity.getString(R.string.send_post_download_ing))
            dialogDownload.show()
            val target = newFile(url)
            task = SaveImageTask(this, url, target)
            PictureThreadUtils.executeByIo(task)
        }

        /**
         * Always shares the first resource, not the page currently shown. The target is kept in
         * file so the page can remove it afterwards.
         */
        private fun shareToDY() {
            dialogDownload.setTitle("分享中")
            dialogDownload.show()
            val url = data.resource[0].resource
            val target = newFile(url)
            file = target
            task = DownAllMediaTask(android.net.Uri.fromFile(target), this, url, target)
            PictureThreadUtils.executeByIo(task)
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.backView -> v.mActivity.onBackPressedDispatcher.onBackPressed()
                R.id.avatarIV -> {
                    val userId = data.userProfile.userId
                    // The avatar leads to the user's own home only when logged in and the work's
                    // author is that user. Every other case opens OtherHomeActivity with the
                    // author's userId.
                    if (isLogin() && userId == KrorainaApplication.userInfoEntity.id) {
                        v.mActivity.startActivity(Intent(v.mActivity, MineHomeActivity::class.java))
                    } else {
                        v.mActivity.startActivity(Intent(v.mActivity, OtherHomeActivity::class.java).putExtra("userId", userId))
                    }
                }
                R.id.followTV -> changeFollow()
                R.id.praiseLayout -> aiWorksLike()
                R.id.moreView -> moreDialog.show()
                R.id.sendView -> {
                    // Requires login, then opens the create dialog prefilled with the work's
                    // prompt, ratio, model, apiVersion and its reference images converted to
                    // LocalMedia. The "clone" feedback is sent when the dialog opens, not when an
                    // image is created.
                    if (!requireLogin()) return
                    val param = data.param.imageParam
                    mAiImageCreateDialog.show(
                        param.prompt, param.aspect_ratio,
                        param.refImages.map { LocalMedia().apply { path = it.resource; width = it.width; height = it.height } },
                        param.model, param.apiVersion
                    )
                    feedback("clone")
                }
            }
        }

        companion object {
            /**
             * This query string is appended directly to a resource URL for the normal download.
             * Because it begins with "?", it expects that URL to carry no query of its own.
             */
            const val WATERMARK =
                "?x-oss-process=image/watermark,image_bG91bGFuL3Jlc291cmNlL3B1Yi9haS9jNHdhdGVybWFyay5wbmc,g_south,y_24"
        }
    }

    /**
     * 作品图片一页一张
     */
    class ImagePagerAdapter(private val p: AiPublishedDetailActivityPresenter) : FragmentStateAdapter(p.v.mActivity) {
        /**
         * One page per resource in the work.
         */
        override fun getItemCount(): Int = p.data.resource.size

        /**
         * Each page gets the full resource list plus its own position and the work's aspect ratio.
         */
        override fun createFragment(position: Int): Fragment = AiPublishedDetailImageFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putSerializable("data", p.data.resource)
                putString("ratio", p.data.param.imageParam.aspect_ratio)
            }
        }
    }

    /**
     * Copies the URL's bytes into the target file on the IO pool. The resulting path goes to
     * onSuccess.
     */
    class SaveImageTask(
        private val p: AiPublishedDetailActivityPresenter,
        private val url: String,
        private val target: File
    ) : PictureThreadUtils.SimpleTask<String>() {
        override fun doInBackground(): String {
            // use closes both streams whether the copy finishes or throws.
            java.net.URL(url).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            return target.absolutePath
        }

        /**
         * The returned path is not used here; only a completion toast is shown.
         */
        override fun onSuccess(result: String) {
            showToast(p.v.mActivity, "下载完成")
        }

        /**
         * Dismisses the shared progress dialog that download showed before starting this task.
         */
        override fun onDone() {
            super.onDone()
            p.dialogDownload.dismiss()
        }
    }

    /**
     * Any response that is not an AiImageUserInfoResp with code 200 and succ is silently ignored.
     */
    class AuthorInfoOnNext(private val p: AiPublishedDetailActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImageUserInfoResp && it.code == 200 && it.succ) p.showUserInfo(it.data)
        }
    }

    /**
     * Both the follow and the unfollow call use this callback, so onFollowChanged handles either
     * result.
     */
    class FollowChangedOnNext(private val p: AiPublishedDetailActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is EmptyEntity) p.onFollowChanged(it)
        }
    }

    /**
     * Non-EmptyEntity responses are dropped, so onLiked sees only typed results.
     */
    class WorksLikeOnNext(private val p: AiPublishedDetailActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is EmptyEntity) p.onLiked(it)
        }
    }
}
