/*
 * Drives the detail screen for one published AI image work. The presenter reads an
 * AiImagePublishData and a start page from the activity intent, fills the image pager, prompt,
 * model, time, likes and reference images, and turns view clicks into dialogs and KrorainaService
 * calls made through sendRequest. Like and delete results go out on EventBus so other screens can
 * update. Downloads run as a PictureThreadUtils IO task that streams the URL into an app-private
 * DCIM file, then copy it into the shared gallery or hand it to the DouYin share API. The dialogs
 * are built lazily on first use and reused, and onCreateView must run before any click handler or
 * adapter, because it fills imgList and imgAdapter.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.published

import android.content.ContentValues
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.getDeviceHeight
import cn.tortaren.www.frame.util.previewImage
import cn.tortaren.www.frame.util.showToast

import com.bumptech.glide.Glide
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.share.Share
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AiImageFeedbackParameter
import com.solrobex.api.AiImagePublishData
import com.solrobex.api.AiImagePublishResource
import com.solrobex.api.AiWorksLikeParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.dialog.DownloadProgressDialog
import com.solrobex.douyinapi.DouYinEntryActivity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.fragment.ai.drawpics.create.AiImageCreateDialog
import com.solrobex.utils.getDouyinFileUri
import com.solrobex.utils.sdfX
import com.solrobex.utils.setClipboard
import com.solrobex.utils.setVibrator
import com.solrobex.utils.ymdSdf
import com.solrobex.widget.BaseBottomSheetDialog
import com.solrobex.widget.NoScrollGridView
import com.luck.picture.lib.PictureMediaScannerConnection
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.DateUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ValueOf

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.Objects

import okio.BufferedSource
import okio.Okio
import okio.buffer
import okio.source

import org.greenrobot.eventbus.EventBus

/**
 * Groups the view contract and its presenter for the published-work detail screen.
 */
class AiHistoryPublishedDetailActivityContract {

    /**
     * The presenter reaches everything through mActivity: it reads the intent, finds views by id
     * and uses the activity as the context for dialogs, toasts and requests.
     */
    interface AiHistoryPublishedDetailActivityView : BaseContract.BaseView {
        val mActivity: AiHistoryPublishedDetailActivity
    }

    /**
     * Passes itself to setOnClickListener in onCreateView, so every registered view's click ends
     * up in the onClick override below.
     */
    class AiHistoryPublishedDetailActivityPresenter(val v: AiHistoryPublishedDetailActivityView) :
        BaseContract.BasePresenter<AiHistoryPublishedDetailActivityView>(v) {
        /**
         * Set anew by each downAllMedia call, so the progress dialog's cancel action always
         * cancels the most recently started download.
         */
        lateinit var task: PictureThreadUtils.SimpleTask<String>
        /**
         * The buffered network source and the two streams below belong to the latest download and
         * are written from the background thread in doInBackground.
         */
        lateinit var inBuffer: BufferedSource
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        /**
         * Set only for share downloads, so it holds the local copy of the most recently shared
         * image.
         */
        var file: File? = null

        /**
         * Built in onCreateView from data.resource in the same order, so a pager position is also
         * a valid index into data.resource.
         */
        private lateinit var imgList: MutableList<String>
        private lateinit var imgAdapter: ImagePagerAdapter
        /**
         * The page to open first, read once from the "position" intent extra; it falls back to 0
         * when the extra is absent.
         */
        private val mPosition by lazy { v.mActivity.intent.getIntExtra("position", 0) }

        /**
         * One progress dialog shared by every download and share; its cancel callback cancels
         * whatever task currently holds.
         */
        internal val dialogDownload by lazy {
            DownloadProgressDialog(v.mActivity) {
                PictureThreadUtils.cancel(task)
            }
        }

        // 下载弹窗
        private val downloadTipDialog by lazy {
            // Builds a bottom sheet offering a watermarked download and an original-image
            // download; the second is gated on the "aigc:drawing" permission.
            val dialog = BaseBottomSheetDialog(v.mActivity, R.style.inputDialog)
            val contentView = View.inflate(v.mActivity, R.layout.dialog_tip_download, null)
            dialog.setContentView(contentView)
            contentView.findViewById<LinearLayoutCompat>(R.id.normalDownloadView)
                .setOnClickListener {
                    // Sends a "download" feedback event before the download starts; its response
                    // is ignored.
                    feedback(action = "download")
                    dialog.dismiss()
                    // Takes the URL of the page now showing in the pager, not the page the screen
                    // opened on.
                    val url =
                        data.resource[v.mActivity.findViewById<ViewPager2>(R.id.viewPager).currentItem].resource
                    dialogDownload.show()
                    // Appends a watermark processing query to the image URL. downAllMedia reads
                    // the extension only from the part before "?", so the query does not change
                    // the saved file type.
                    downAllMedia(
                        url = url +
                                "?x-oss-process=image/watermark,image_bG91bGFuL3Jlc291cmNlL3B1Yi9haS9jNHdhdGVybWFyay5wbmc,g_south,y_24",
                    )
                }
            // Runs once, when the lazy dialog is first built, so the hint text and background show
            // the permission state at first open; the click handler below checks the permission
            // again on every tap.
            if (KrorainaApplication.userInfoEntity.allPerms.contains("aigc:drawing")) {
                contentView.findViewById<AppCompatTextView>(R.id.hint01).text = "下载无水印原图"
                contentView.findViewById<AppCompatTextView>(R.id.hint01)
                    .setTextColor(Color.parseColor("#999999"))

                contentView.findViewById<LinearLayoutCompat>(R.id.clearDownloadView)
                    .setBackgroundResource(R.drawable.bg_stock_dd_radius)
            } else {
                contentView.findViewById<AppCompatTextView>(R.id.hint01).text = "升级套餐下载无水印原图"
                contentView.findViewById<AppCompatTextView>(R.id.hint01)
                    .setTextColor(v.mActivity.getResources().getColor(R.color.colorTheme))
                contentView.findViewById<LinearLayoutCompat>(R.id.clearDownloadView)
                    .setBackgroundResource(R.drawable.bg_corner_f8_radius)
            }

            contentView.findViewById<LinearLayoutCompat>(R.id.clearDownloadView)
                .setOnClickListener {
                    // Re-checks the permission at click time. Without it, the tap opens
                    // PackageTypeActivity and no download starts.
                    if (KrorainaApplication.userInfoEntity.allPerms.contains("aigc:drawing")) {
                        feedback(action = "download")
                        dialog.dismiss()
                        val url =
                            data.resource[v.mActivity.findViewById<ViewPager2>(R.id.viewPager).currentItem].resource
                        dialogDownload.show()
                        // Uses the bare resource URL with no processing query, so the file is the
                        // image as stored on the server.
                        downAllMedia(url)
                    } else {
                        v.mActivity.startActivity(
                            Intent(
                                v.mActivity,
                                PackageTypeActivity::class.java
                            )
                        )
                    }
                }

            dialog
        }

        /**
         * Cast from the "data" serializable extra on first access; if the extra is missing or of
         * another type, the cast throws, so the activity must be started with it.
         */
        val data by lazy { v.mActivity.intent.getSerializableExtra("data") as AiImagePublishData }

        // 生成弹窗
        private val mAiImageCreateDialog by lazy { AiImageCreateDialog(v.mActivity) }
        /**
         * Fixed report reasons shown in the report grid; the grid and checkedReports both use
         * these strings as item identity.
         */
        internal val reports = arrayListOf<String>(
            "暴力血腥",
            "危险行为",
            "政治敏感",
            "色情信息",
            "引人不适",
            "不良价值引导",
            "涉及权力侵犯",
            "其他违规"
        )
        /**
         * Labels the user has selected. Because this is a presenter field, a choice stays selected
         * if the dialog is closed and opened again.
         */
        internal val checkedReports = arrayListOf<String>()

        // 举报弹窗
        private val reportDialog by lazy {
            // Bottom sheet with a multi-select grid of report reasons and a submit button.
            val dialog = BaseBottomSheetDialog(v.mActivity, R.style.inputDialog)
            val contentView = View.inflate(v.mActivity, R.layout.dialog_ai_image_report, null)
            dialog.setContentView(contentView)
            // The adapter inflates a new item view on every getView call and colours it from
            // checkedReports, so the grid is redrawn fully after each toggle.
            dialog.findViewById<NoScrollGridView>(R.id.gridView).adapter =
                object : BaseAdapter() {
                    override fun getCount(): Int {
                        return reports.size
                    }

                    override fun getItem(position: Int): Any {
                        return reports[position]
                    }

                    override fun getItemId(position: Int): Long {
                        return position.toLong()
                    }

                    override fun getView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup?
                    ): View {
                        val contentView01 = LayoutInflater.from(v.mActivity)
                            .inflate(R.layout.adapter_ai_image_report_item, null)
                        contentView01.findViewById<AppCompatTextView>(R.id.tv_item).text =
                            reports[position]
                        // A selected reason shows white text on a dark grey tint; an unselected
                        // one shows dark text on a light grey tint.
                        if (checkedReports.contains(reports[position])) {
                            contentView01.findViewById<AppCompatTextView>(R.id.tv_item)
                                .setTextColor(Color.WHITE)
                            contentView01.findViewById<AppCompatTextView>(R.id.tv_item).backgroundTintList =
                                ColorStateList.valueOf(Color.parseColor("#666666"))
                        } else {
                            contentView01.findViewById<AppCompatTextView>(R.id.tv_item)
                                .setTextColor(Color.parseColor("#333333"))
                            contentView01.findViewById<AppCompatTextView>(R.id.tv_item).backgroundTintList =
                                ColorStateList.valueOf(Color.parseColor("#efefef"))
                        }
                        return contentView01
                    }
                }
            // Tapping an item toggles its label in checkedReports, then notifyDataSetChanged
            // redraws the grid so the colours match the new state.
            dialog.findViewById<NoScrollGridView>(R.id.gridView).setOnItemClickListener { adapterView, view, i, l ->
                if (checkedReports.contains(reports[i])) {
                    checkedReports.remove(reports[i])
                } else {
                    checkedReports.add(reports[i])
                }
                (dialog.findViewById<NoScrollGridView>(R.id.gridView).adapter as BaseAdapter).notifyDataSetChanged()
            }
            dialog.findViewById<AppCompatTextView>(R.id.submitReportView).setOnClickListener {
                // Submitting with no reason selected shows a prompt and leaves the dialog open.
                if (checkedReports.isEmpty()) {
                    showToast(v.mActivity, "请选择举报理由")
                    return@setOnClickListener
                }
                // On submit the dialog closes, and checkedReports keeps the chosen labels.
                showToast(v.mActivity, "举报成功")
                dialog.dismiss()
            }
            dialog
        }

        // 抖音应用
        internal val douYinOpenApi: DouYinOpenApi = DouYinOpenApiFactory.create(v.mActivity)

        // 更多操作弹窗
        private val moreDialog: BaseBottomSheetDialog by lazy {
            // Sheet with delete, download and cancel actions for this work.
            val dialog =
                BaseBottomSheetDialog(v.mActivity, R.style.transparentBottomSheetDialog)
            val contentView =
                View.inflate(v.mActivity, R.layout.dialog_history_publish_more, null)
            dialog.setContentView(contentView)
            // Closes the sheet first and then asks for confirmation; deleteHistory runs only when
            // the positive button is pressed.
            contentView.findViewById<AppCompatTextView>(R.id.deleteView).setOnClickListener {
                dialog.dismiss()
                AlertDialog.Builder(v.mActivity)
                    .setMessage("确认删除该作品吗？")
                    .setPositiveButton(
                        "确定"
                    ) { dialog01, which ->
                        deleteHistory(worksId = data.worksId)
                        dialog01.dismiss()
                    }
                    .setNegativeButton(
                        "取消"
                    ) { dialog1, which -> dialog1.dismiss() }.create().show()
            }
            contentView.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
                dialog.dismiss()
            }
            // Download opens the download-choice sheet rather than starting a download directly.
            contentView.findViewById<AppCompatTextView>(R.id.downloadView).setOnClickListener {
                dialog.dismiss()
                downloadTipDialog.show()
            }
            dialog
        }

        /**
         * Sets up the whole screen from data: the pager and its dots, prompt text, model label,
         * time, use count, ratio, likes and reference images. It must run before onClick or the
         * pager adapter, which rely on imgList, imgAdapter and data.
         */
        override fun onCreateView() {
            // load imgs
            imgList = data.resource.map { it.resource }.toMutableList()

            // add listener
            v.mActivity.findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener(this)
            // These views all share the presenter's onClick, which tells them apart by comparing
            // the clicked view with each looked-up view.
            v.mActivity.findViewById<FrameLayout>(R.id.moreView).setOnClickListener(this)
            v.mActivity.findViewById<LinearLayoutCompat>(R.id.praiseLayout)
                .setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.expandView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.ivMore).setOnClickListener(this)
            // Sends the toolbar's navigation button through the back dispatcher, the same path as
            // a system back press.
            v.mActivity.findViewById<Toolbar>(R.id.toolbarView).setNavigationOnClickListener {
                v.mActivity.onBackPressedDispatcher.onBackPressed()
            }

            // load data
            imgAdapter = ImagePagerAdapter()
            // Tapping a page opens the full-screen preview of all pager images, starting at the
            // tapped one; isNotPreviewDownload is set to true.
            imgAdapter.setOnItemClickListener(object :
                BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    previewImage(
                        v.mActivity,
                        position,
                        imgList.map { LocalMedia().apply { path = it } }.toMutableList(),
                        isNotPreviewDownload = true
                    )
                }
            })

            // The adapter is set before setCurrentItem below, because ViewPager2 can only jump to
            // a page once its adapter holds the items.
            v.mActivity.findViewById<ViewPager2>(R.id.viewPager).adapter = imgAdapter
            // Setup custom indicators
            setupIndicators(imgList.size)

            // Set up page change callback for custom indicators
            v.mActivity.findViewById<ViewPager2>(R.id.viewPager)
                .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Keeps the dot indicators in step with swipes. The initial page is set
                        // separately below with updateIndicators(mPosition).
                        updateIndicators(position)
                    }
                })

            // 设置当前页面
            v.mActivity.findViewById<ViewPager2>(R.id.viewPager)
                .setCurrentItem(mPosition, false)
            // 确保初始指示器显示正确
            updateIndicators(mPosition)

            // A long press copies the title to the clipboard, shows a toast and vibrates;
            // returning true consumes the event.
            v.mActivity.findViewById<AppCompatTextView>(R.id.contentView).text = data.title
            v.mActivity.findViewById<AppCompatTextView>(R.id.contentView)
                .setOnLongClickListener {
                    setClipboard(v.mActivity, data.title)
                    showToast(v.mActivity, "已复制")
                    v.mActivity.setVibrator()
                    true
                }
            // Shows only the prompt text before the first "--ar", trimmed. For example, "a cat
            // --ar 16:9" shows "a cat"; a prompt with no "--ar" shows in full.
            v.mActivity.findViewById<AppCompatTextView>(R.id.promptView).text =
                "图片生成信息：${data.param.imageParam.prompt.split("--ar")[0].trim()}"
            // Posted so the check runs after layout, when the TextView's Layout exists. The expand
            // button appears only if the line at index 2 is ellipsized.
            v.mActivity.findViewById<AppCompatTextView>(R.id.promptView).post {
                if (v.mActivity.findViewById<AppCompatTextView>(R.id.promptView).layout.getEllipsisCount(
                        2
                    ) > 0
                ) {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.expandView).visibility =
                        View.VISIBLE
                } else {
                    v.mActivity.findViewById<AppCompatTextView>(R.id.expandView).visibility =
                        View.GONE
                }
            }
            v.mActivity.findViewById<AppCompatTextView>(R.id.promptView)
                .setOnLongClickListener {
                    // Copies the same trimmed prompt that is displayed, not the raw prompt with
                    // its "--ar" part.
                    setClipboard(v.mActivity, data.param.imageParam.prompt.split("--ar")[0].trim())
                    showToast(v.mActivity, "已复制")
                    v.mActivity.setVibrator()
                    true
                }
            // Maps the model code to a label: "stab", "dall", and "mj" split by apiVersion. An
            // "mj" work with any other apiVersion gets an empty label, and any other model gets
            // the fallback label.
            v.mActivity.findViewById<AppCompatTextView>(R.id.modelName).text =
                when (data.param.imageParam.model) {
                    "stab" -> {
                        "写实模型"
                    }

                    "dall" -> {
                        "经典模型"
                    }

                    "mj" -> {
                        if (data.param.imageParam.apiVersion == "MID_JOURNEY") {
                            "艺术模型-真实风格"
                        } else if (data.param.imageParam.apiVersion == "NIJI_JOURNEY") {
                            "艺术模型-动漫风格"
                        } else {
                            ""
                        }
                    }

                    else -> {
                        "其他"
                    }
                }
            // publishTime is parsed with the sdfX pattern and reformatted with ymdSdf; a string
            // that does not match sdfX makes parse throw.
            v.mActivity.findViewById<AppCompatTextView>(R.id.timeView).text =
                ymdSdf.format(sdfX.parse(data.publishTime))
            v.mActivity.findViewById<AppCompatTextView>(R.id.usedView).text =
                "${data.cloneCount}人使用"
            v.mActivity.findViewById<AppCompatTextView>(R.id.imageRatio).text =
                data.param.imageParam.aspect_ratio
            // aspect_ratio must be "W:H" with two integers. For example, "16:9" gives 16 > 9, so
            // the image is landscape and the layout gets a top padding of a sixth of the device
            // height (2400 px gives 400 px). "1:1" and "9:16" get no padding.
            val ratio = data.param.imageParam.aspect_ratio.split(":")
            if (ratio[0].toInt() > ratio[1].toInt()) {
                // landscape image: top padding of a sixth of the device height
                v.mActivity.findViewById<ConstraintLayout>(R.id.imageLayout)
                    .setPadding(0, getDeviceHeight(v.mActivity) / 6, 0, 0)
            } else {
                v.mActivity.findViewById<ConstraintLayout>(R.id.imageLayout)
                    .setPadding(0, 0, 0, 0)
            }
            v.mActivity.findViewById<AppCompatTextView>(R.id.praisedView).text =
                data.likesCount.toString()
            // The praise icon reflects the server's liked flag at load time; aiWorksLike updates
            // it after each toggle.
            if (data.liked)
                v.mActivity.findViewById<AppCompatImageView>(R.id.iconPraiseView)
                    .setImageResource(R.mipmap.icon_ai_image_praise)
            else
                v.mActivity.findViewById<AppCompatImageView>(R.id.iconPraiseView)
                    .setImageResource(R.mipmap.icon_ai_image_unpraise)
            // The reference-image label and list are hidden entirely when the work has no
            // reference images.
            if (data.param.imageParam.refImages.isEmpty()) {
                v.mActivity.findViewById<AppCompatTextView>(R.id.referView).visibility = View.GONE
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerReferView).visibility =
                    View.GONE
            } else {
                v.mActivity.findViewById<AppCompatTextView>(R.id.referView).visibility =
                    View.VISIBLE
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerReferView).visibility =
                    View.VISIBLE
                // Each reference thumbnail takes its own width:height as a ConstraintSet dimension
                // ratio. For example, 1024 and 768 give "1024:768", so thumbnails keep their own
                // shapes.
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerReferView).adapter =
                    object :
                        BaseRecyclerViewAdapter(data.param.imageParam.refImages) {
                        override fun doThings(
                            holder: BaseViewHolder,
                            position: Int
                        ) {
                            Glide.with(v.mActivity).load(
                                data.param.imageParam.refImages[position].resource
                            )
                                .error(R.mipmap.icon_default_img)
                                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.preview_image))

                            val constraintSet = ConstraintSet()
                            constraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout))
                            constraintSet.setDimensionRatio(
                                R.id.preview_image,
                                "${data.param.imageParam.refImages[position].width}:${data.param.imageParam.refImages[position].height}"
                            )
                            constraintSet.applyTo(holder.itemView.findViewById(R.id.mainLayout))
                        }

                        override fun getLayoutResource(): Int {
                            return R.layout.adapter_ai_image_refer_preview
                        }
                    }.apply {
                        setOnItemClickListener(object :
                            BaseRecyclerViewAdapter.ItemClickListener {
                            override fun onClick(
                                holder: BaseRecyclerViewAdapter.BaseViewHolder,
                                position: Int
                            ) {
                                // Opens the full-screen preview over the reference images only,
                                // starting at the tapped one.
                                previewImage(
                                    v.mActivity,
                                    position,
                                    data.param.imageParam.refImages.map {
                                        LocalMedia().apply {
                                            path = it.resource
                                        }
                                    }.toMutableList(),
                                    isNotPreviewDownload = true
                                )
                            }
                        })
                    }
            }
        }

        /**
         * The parameter v hides the presenter's view property, so this.v is used to reach the
         * activity.
         */
        override fun onClick(v: View) {
            if (v == this.v.mActivity.findViewById<AppCompatTextView>(R.id.expandView)) {
                // Toggles on the current button text. "展开" switches to "收起" and lifts the prompt's
                // line limit; anything else switches back to "展开" and limits the prompt to 3
                // lines.
                if (this.v.mActivity.findViewById<AppCompatTextView>(R.id.expandView).text == "展开") {
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.expandView)
                        .setText("收起")
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.promptView)
                        .maxLines = Int.MAX_VALUE
                } else {
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.expandView)
                        .setText("展开")
                    this.v.mActivity.findViewById<AppCompatTextView>(R.id.promptView)
                        .maxLines = 3
                }
            } else if (v == this.v.mActivity.findViewById<FrameLayout>(R.id.moreView)) {
                moreDialog.show()
            } else if (v == this.v.mActivity.findViewById<AppCompatTextView>(R.id.sendView)) {
                // Opens the create dialog prefilled with this work's full prompt (including any
                // "--ar" part), ratio, reference images converted to LocalMedia with their sizes,
                // model and apiVersion. It then sends a "clone" feedback event.
                mAiImageCreateDialog.show(data.param.imageParam.prompt,
                    data.param.imageParam.aspect_ratio,
                    data.param.imageParam.refImages?.map {
                        LocalMedia().apply {
                            path = it.resource
                            width = it.width
                            height = it.height
                        }
                    } ?: arrayListOf(),
                    data.param.imageParam.model,
                    data.param.imageParam.apiVersion)
                feedback("clone")
            } else if (v == this.v.mActivity.findViewById<LinearLayoutCompat>(R.id.praiseLayout)) {
                // Toggles the like state through the server; the local state changes only after
                // the server replies.
                aiWorksLike()
            } else if (v == this.v.mActivity.findViewById<AppCompatImageView>(R.id.ivMore)) {
            }
        }

        /**
         * 点赞作品
         */
        private fun aiWorksLike() {
            // Sends "unlike" when data.liked is true and "like" otherwise. Only a successful
            // EmptyEntity reply flips liked and moves likesCount by one, so a failed request
            // leaves the count and icon as they were. For example, liked with 5 likes becomes
            // unliked with 4.
            val api =
                v.mActivity.requestInstance.create(KrorainaService::class.java)
            val observable = api.aiWorksLike(
                mAiWorksLikeParameter = AiWorksLikeParameter(
                    if (data.liked) {
                        "unlike"
                    } else {
                        "like"
                    }, data.worksId
                )
            )
            sendRequest(
                v.mActivity,
                false,
                {
                    when (it) {
                        is EmptyEntity -> {
                            if (it.succ) {
                                if (data.liked) {
                                    data.likesCount--
                                    data.liked = false
                                    v.mActivity.findViewById<AppCompatTextView>(R.id.praisedView).text = data.likesCount.toString()
                                    v.mActivity.findViewById<AppCompatImageView>(R.id.iconPraiseView).setImageResource(R.mipmap.icon_ai_image_unpraise)
                                } else {
                                    data.likesCount++
                                    data.liked = true
                                    v.mActivity.findViewById<AppCompatTextView>(R.id.praisedView).text = data.likesCount.toString()
                                    v.mActivity.findViewById<AppCompatImageView>(R.id.iconPraiseView).setImageResource(R.mipmap.icon_ai_image_praise)
                                }
                                // Posts the mutated data object itself, so EventBus subscribers
                                // see the new liked and likesCount values.
                                EventBus.getDefault().post(data)
                            }
                        }
                    }
                },
                {},
                {},
                observable
            )
        }

        // delete history
        private fun deleteHistory(worksId: String) {
            // Asks the server to delete the published work with the given id. The screen reacts
            // only to a reply that is both succ and code 200; error and completion callbacks are
            // empty.
            val api =
                v.requestInstance.create(KrorainaService::class.java)
            val observable = api.aiImageDeleteMinePublished(worksId)
            sendRequest(
                v.mActivity,
                false,
                {
                    when (it) {
                        is EmptyEntity -> {
                            // After the success toast, the screen closes and a string event
                            // carrying the worksId is posted, so listeners can drop that work from
                            // their lists.
                            if (it.succ && it.code == 200) {
                                showToast(v.mActivity, "删除成功")
                                v.mActivity.onBackPressedDispatcher.onBackPressed()
                                EventBus.getDefault()
                                    .post("AI_IMAGE_MINE_PUBLISHED_DELETE:$worksId")
                            }
                        }
                    }
                },
                {},
                {},
                observable
            )
        }

        /**
         * Adds one dot per image, each with its own ImageView. All dots share a single
         * LayoutParams instance with 8 px horizontal margins. With one image or none, the
         * container is hidden instead and no dots are added.
         */
        private fun setupIndicators(count: Int) {
            if (count <= 1) {
                // 如果只有一张图片，隐藏指示器
                v.mActivity.findViewById<LinearLayoutCompat>(R.id.indicatorContainer).visibility =
                    View.GONE
                return
            }

            val layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(8, 0, 8, 0)

            val indicators = arrayOfNulls<AppCompatImageView>(count)
            for (i in 0 until count) {
                indicators[i] = AppCompatImageView(v.mActivity)
                indicators[i]?.setImageResource(R.drawable.indicator_inactive)
                indicators[i]?.layoutParams = layoutParams
                v.mActivity.findViewById<LinearLayoutCompat>(R.id.indicatorContainer)
                    .addView(indicators[i])
            }

            // Marks dot 0 active by default; onCreateView then calls updateIndicators(mPosition)
            // to move the highlight to the opening page.
            indicators[0]?.setImageResource(R.drawable.indicator_active)
        }

        /**
         * Highlights the dot at position and clears all others by walking the container's
         * children. A position past the last child leaves every dot inactive.
         */
        private fun updateIndicators(position: Int) {
            for (i in 0 until v.mActivity.findViewById<LinearLayoutCompat>(R.id.indicatorContainer).childCount) {
                val indicator =
                    v.mActivity.findViewById<LinearLayoutCompat>(R.id.indicatorContainer)
                        .getChildAt(i) as AppCompatImageView
                if (i == position) {
                    indicator.setImageResource(R.drawable.indicator_active)
                } else {
                    indicator.setImageResource(R.drawable.indicator_inactive)
                }
            }
        }

        /**
         * Inner class so it can read imgList and data. Every page uses the work's single
         * aspect_ratio for its dimension ratio, unlike the reference list, which uses each image's
         * own size.
         */
        inner class ImagePagerAdapter : BaseRecyclerViewAdapter(imgList) {
            override fun doThings(holder: BaseViewHolder, position: Int) {

                Glide.with(v.mActivity).load(imgList[position]).error(R.mipmap.icon_default_img)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.preview_image))

                val constraintSet = ConstraintSet()
                constraintSet.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout))
                constraintSet.setDimensionRatio(
                    R.id.preview_image,
                    data.param.imageParam.aspect_ratio
                )
                constraintSet.applyTo(holder.itemView.findViewById(R.id.mainLayout))
            }

            override fun getLayoutResource(): Int {
                return R.layout.adapter_ai_image_preview
            }
        }

        /**
         * Downloads url into a new file under the app's external DCIM directory on an IO thread. A
         * plain download is then copied into the shared gallery and a toast is shown; with isShare
         * the file is handed to the DouYin share API instead.
         */
        private fun downAllMedia(url: String, isShare: Boolean = false) {
            if (isShare) dialogDownload.setTitle("分享中") else dialogDownload.setTitle(
                v.mActivity.getString(
                    R.string.send_post_download_ing
                )
            )
            // Takes the extension from the part of the URL before "?". For example,
            // "…/img.jpeg?a=b" gives ".jpeg". The path must contain a dot for substring to find a
            // start index.
            val lastDotIndex = url.split("?")[0].lastIndexOf('.')
            val suffix = url.split("?")[0].substring(lastDotIndex, url.split("?")[0].length)
            // The base name comes from DateUtils.getCreateFileName with a "MEDIA_" prefix, and the
            // URL's extension is appended.
            val fileName = DateUtils.getCreateFileName("MEDIA_") + suffix
            val file = File(
                v.mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                fileName
            )
            // Only a share keeps the file in the presenter field; a plain download uses the local
            // variable alone.
            if (isShare) {
                this@AiHistoryPublishedDetailActivityPresenter.file = file
            }
            if (file.exists()) {
                file.mkdir()
            }
            val outPutUri = Uri.fromFile(file)
            task = object : PictureThreadUtils.SimpleTask<String>() {
                // Set in onSuccess and read in onDone to choose between the completed and failed
                // toast.
                private var downloaded = false

                @Throws(Exception::class)
                override fun doInBackground(): String {
                    if (outPutUri != null) {
                        outputStream = Objects.requireNonNull(
                            v.mActivity.contentResolver.openOutputStream(outPutUri)
                        )
                        val url1 = URL(url)
                        // If the network stream cannot be opened, the already-open output stream
                        // is closed before the exception is rethrown.
                        inputStream = try {
                            url1.openStream()
                        } catch (e: Exception) {
                            outputStream?.close()
                            throw e
                        }
                        inBuffer = inputStream!!.source().buffer()
                        if (PictureFileUtils.bufferCopy(inBuffer, outputStream)) {
                            return file.absolutePath
                        }
                    }
                    return "-1"
                }

                override fun onSuccess(result: String) {
                    // A "-1" result skips all post-processing and leaves downloaded false, so
                    // onDone reports failure.
                    if (result != "-1") {
                        downloaded = true
                        if (!isShare) {
                            // The gallery entry's title is the file name without its extension,
                            // and its MIME type comes from the suffix without the dot. For
                            // example, ".png" gives "image/png".
                            val astDotIndex = file.getName().lastIndexOf('.')

                            // 提取文件名（不包括后缀）
                            val title = file.getName().substring(0, astDotIndex)
                            val type = suffix.substring(1)
                            // Creates a new MediaStore image entry and copies the downloaded bytes
                            // into it; if the insert returns null, no copy is made.
                            val uri = createOutImageUri(
                                title,
                                "image/$type"
                            )
                            uri?.let { q ->
                                val stream = Objects.requireNonNull(
                                    v.mActivity.contentResolver.openOutputStream(
                                        q
                                    )
                                )
                                PictureFileUtils.bufferCopy(
                                    FileInputStream(file).source().buffer(),
                                    stream
                                )
                            }

                            // Runs a media scan on the app-private copy with an empty callback.
                            PictureMediaScannerConnection(
                                v.mActivity,
                                file.absolutePath
                            ) { }
                        } else {
                            //构造数据
                            val request = Share.Request()
                            request.mState = "1804349780795419"
                            //设置分享入口类
                            request.callerLocalEntry = DouYinEntryActivity::class.java.canonicalName
                            //构造IMediaObject
                            val content = MediaContent()
                            val imageObject = ImageObject()
                            // The share uses the URI that getDouyinFileUri builds from the local
                            // file path, not the remote URL.
                            imageObject.mImagePaths =
                                arrayListOf(getDouyinFileUri(v.mActivity, file.path))
                            request.shareToType = 1
                            //设置分享内容
                            content.mMediaObject = imageObject
                            //设置分享参数
                            request.mMediaContent = content
                            // 发起分享请求
                            douYinOpenApi.share(request)
                        }
                    }
                }

                // Dismisses the shared progress dialog, and shows the completed or failed toast
                // only for plain downloads.
                override fun onDone() {
                    super.onDone()
                    dialogDownload?.dismiss()
                    if (!isShare) {
                        showToast(v.mActivity, if (downloaded) "下载完成" else "下载失败")
                    }
                }
            }
            PictureThreadUtils.executeByIo(task)
        }

        /**
         * Inserts a new row into the external images collection under DCIM/Camera with the given
         * display name, MIME type and current time as DATE_TAKEN. It returns the new content Uri,
         * or null if the resolver rejects the insert. RELATIVE_PATH is a MediaStore column
         * available from API 29.
         */
        internal fun createOutImageUri(title: String, type: String): Uri? {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, title)
                put(
                    MediaStore.Images.Media.DATE_TAKEN,
                    ValueOf.toString(System.currentTimeMillis())
                )
                put(MediaStore.Images.Media.MIME_TYPE, type)
                put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera")
            }
            return v.mActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }

        /**
         * Reports a user action on this work to the server. Callers pass "download" or "clone",
         * and all callbacks are empty, so the outcome does not affect the screen.
         */
        private fun feedback(action: String) {
            val api =
                v.mActivity.requestInstance.create(KrorainaService::class.java)
            val observable = api.aiImageFeedback(
                mAiImageFeedbackParameter = AiImageFeedbackParameter(
                    action = action,
                    objectId = data.worksId
                )
            )
            sendRequest(v.mActivity, false, {}, {}, {}, observable)
        }

        /**
         * Hides the progress dialog's cancel button, then downloads data.resource[0], the first
         * image rather than the current page, with isShare set so the result goes to the DouYin
         * share flow.
         */
        private fun shareToDY() {
            dialogDownload.setCancelViewVisibility(View.GONE)
            dialogDownload.show()
            downAllMedia(
                data.resource[0].resource,
                isShare = true)
        }
    }
}
