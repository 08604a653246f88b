/*
 * Drives a detail screen for one saved AI image record: it reads the record and a start index from
 * the fragment arguments, pages through the record's non-deleted images in a ViewPager2 with dot
 * indicators, and fills in the prompt, model label, date, reference images and aspect ratio. Taps
 * reach the presenter's onClick, which opens the send screen, a reference preview, a "more" sheet
 * or a download sheet. The sheets in turn start regeneration, editing, deletion or a background
 * download. The model label shown on screen is also the key the "again" action uses to pick which
 * generation endpoint to call. The presenter owns the image list, the chosen page and the download
 * task fields that these paths share.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.getDeviceHeight
import cn.tortaren.www.frame.util.previewImage
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AiImageFeedbackParameter
import com.solrobex.api.AiImageRecordData
import com.solrobex.api.CreateDallImagineParameter
import com.solrobex.api.CreateMjImagineParameter
import com.solrobex.api.CreateStabImagineParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.GeneratedImage
import com.solrobex.api.KrorainaService
import com.solrobex.dialog.DownloadProgressDialog
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.fragment.ai.drawpics.create.AiImageCreateDialog
import com.solrobex.index.fragment.ai.drawpics.send.AiImageSendActivity
import com.solrobex.utils.setClipboard
import com.solrobex.utils.setVibrator
import com.solrobex.utils.ymdSdf
import com.solrobex.utils.sdfX
import com.solrobex.widget.BaseBottomSheetDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.DateUtils
import com.luck.picture.lib.tools.ValueOf

import okio.BufferedSource

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable

import kotlin.jvm.internal.Ref

/**
 * Container that pairs the view contract with its presenter.
 */
class AiHistoryDetailFragmentContract {
    /**
     * Any view using this presenter must expose the hosting fragment, because every lookup,
     * argument read and dialog context goes through mActivity.
     */
    interface AiHistoryDetailFragmentView : BaseContract.BaseView {
        val mActivity: AiHistoryDetailFragment
    }

    /**
     * Works directly on the fragment's view tree rather than through view callbacks, so
     * onCreateView must run after the fragment's view exists, since requireView() throws before
     * that.
     */
    class AiHistoryDetailFragmentPresenter(val v: AiHistoryDetailFragmentView) : BaseContract.BasePresenter<AiHistoryDetailFragmentView>(v) {
        private lateinit var imgAdapter: ImagePagerAdapter
        private lateinit var imgList: List<GeneratedImage>

        /**
         * Falls back to page 0 when no "position" argument was passed. Because choosePosition
         * below reads this during construction, the arguments are read as soon as the presenter is
         * built, and requireArguments() throws if the fragment has none yet.
         */
        private val mPosition by lazy { v.mActivity.requireArguments().getInt("position", 0) }
        /**
         * The cast fails with an exception if "data" is missing or is not an AiImageRecordData.
         */
        val data by lazy { v.mActivity.requireArguments().getSerializable("data") as AiImageRecordData }
        /**
         * Tracks the page the user is on; the page change callback keeps it current after the
         * initial jump.
         */
        var choosePosition = mPosition

        override fun onCreateView() {
            // A null image list and a list whose images are all marked deleted both end up empty,
            // and then the pager shows no pages.
            imgList = if (data.generatedImages != null) {
                data.generatedImages?.filter { !it.deleted } ?: emptyList()
            } else {
                emptyList()
            }
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener(this)
            v.mActivity.requireView().findViewById<FrameLayout>(R.id.moreView).setOnClickListener(this)
            v.mActivity.requireView().findViewById<FrameLayout>(R.id.downloadView).setOnClickListener(this)
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.referView).setOnClickListener(this)
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.expandView).setOnClickListener(this)
            v.mActivity.requireView().findViewById<Toolbar>(R.id.toolbarView).setNavigationOnClickListener { v.mActivity.parentActivity.onBackPressedDispatcher.onBackPressed() }
            // imgList must already be assigned here, because the adapter reads its size as soon as
            // it is attached.
            imgAdapter = ImagePagerAdapter()
            v.mActivity.requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = imgAdapter
            setupIndicators(imgList.size)
            // The callback is registered before the initial jump so that later swipes keep
            // choosePosition and the dots in step.
            v.mActivity.requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    choosePosition = position
                    updateIndicators(position)
                }
            })
            // Jumps without animation to the page that was tapped in the list; updateIndicators is
            // then called directly so the right dot is lit even if no selection callback follows.
            v.mActivity.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(choosePosition, false)
            updateIndicators(choosePosition)
            // Drops everything from the first "--ar" on, so "a cat --ar 16:9" displays as "a cat".
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.promptView).text = data.prompt.split("--ar")[0].trim()
            // Posted so the text has been laid out before its Layout is read. Index 2 is the third
            // line: the expand toggle is shown only when that line is ellipsized, meaning the
            // prompt overflows the three-line limit that onClick also restores.
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.promptView).post {
                val mLayout = v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.promptView).layout
                if (mLayout.lineCount > 2 && mLayout.getEllipsisCount(2) > 0) {
                    v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.expandView).visibility = View.VISIBLE
                } else {
                    v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.expandView).visibility = View.GONE
                }
            }
            // A long press copies the same trimmed prompt that is shown, then confirms with a
            // toast and a vibration.
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.promptView).setOnLongClickListener {
                setClipboard(v.mActivity.parentActivity, data.prompt.split("--ar")[0].trim())
                showToast(v.mActivity.parentActivity, "已复制")
                v.mActivity.parentActivity.setVibrator()
                true
            }
            // "mj" records with an unknown apiVersion get an empty label, and unknown models get
            // "其他"; neither label matches any branch of the "again" action, so regenerating them
            // does nothing.
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.modelName).text = when (data.model) {
                "mj" -> when (data.apiVersion) {
                    "MID_JOURNEY" -> "艺术模型-真实风格"
                    "NIJI_JOURNEY" -> "艺术模型-动漫风格"
                    else -> ""
                }

                "dall" -> "经典模型"
                "stab" -> "写实模型"
                else -> "其他"
            }
            // createdTime must match the sdfX pattern, otherwise parse throws before the date is
            // shown.
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.timeView).text = ymdSdf.format(sdfX.parse(data.createdTime))
            // The reference caption and list are shown only when the record has reference images.
            if (data.refImages.isEmpty()) {
                v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.referView).visibility = View.GONE
                v.mActivity.requireView().findViewById<RecyclerView>(R.id.recyclerReferView).visibility = View.GONE
            } else {
                v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.referView).visibility = View.VISIBLE
                v.mActivity.requireView().findViewById<RecyclerView>(R.id.recyclerReferView).visibility = View.VISIBLE

                v.mActivity.requireView().findViewById<RecyclerView>(R.id.recyclerReferView).adapter = RefImagePreviewAdapter(this, data.refImages).apply {
                    setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                        override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                            // Opens the previewer on the tapped reference image, converting every
                            // reference URL into a LocalMedia path.
                            v.mActivity.parentActivity.previewImage(position, this@AiHistoryDetailFragmentPresenter.data.refImages.map { LocalMedia().apply { path = it.url } } as ArrayList<LocalMedia>, false)
                        }
                    })
                }
            }
            v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.imageRatio).text = data.aspect_ratio
            // A ratio such as "16:9" is landscape because 16 > 9, so the image area gets top
            // padding of one sixth of the device height, for example 400 px on a 2400 px screen;
            // "1:1" and "9:16" get none. A value without a colon, or with parts that are not
            // numbers, throws here.
            val split = data.aspect_ratio.split(":")
            if (split[0].toInt() > split[1].toInt()) {
                v.mActivity.requireView().findViewById<ConstraintLayout>(R.id.imageLayout).setPadding(0, getDeviceHeight(v.mActivity.parentActivity) / 6, 0, 0)
            } else {
                v.mActivity.requireView().findViewById<ConstraintLayout>(R.id.imageLayout).setPadding(0, 0, 0, 0)
            }
        }

        /**
         * Identifies the tapped view by comparing it with fresh lookups from the fragment's view,
         * so only the five views registered in onCreateView are handled.
         */
        override fun onClick(view: View?) {
            when (view) {
                v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.expandView) -> {
                    // The button text itself holds the toggle state: "展开" expands the prompt to
                    // unlimited lines, and anything else collapses it back to three lines and
                    // resets the text.
                    if (v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.expandView).text == "展开") {
                        v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.expandView).text = "收起"
                        v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.promptView).maxLines = Integer.MAX_VALUE
                    } else {
                        v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.expandView).text = "展开"
                        v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.promptView).maxLines = 3
                    }
                }

                v.mActivity.requireView().findViewById<FrameLayout>(R.id.moreView) -> moreDialog.show()
                // The caption opens the reference previewer starting at the first image.
                v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.referView) -> v.mActivity.parentActivity.previewImage(0, data.refImages.map { LocalMedia().apply { path = it.url } } as ArrayList<LocalMedia>)
                v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.sendView) -> {
                    val parentActivity = v.mActivity.parentActivity
                    val intent = Intent(parentActivity, AiImageSendActivity::class.java)
                    intent.putExtra("data", data as Serializable)
                    // Passes the pager's current item so the send screen opens on the image the
                    // user is viewing.
                    intent.putExtra("position", v.mActivity.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem)
                    parentActivity.startActivity(intent)
                }

                v.mActivity.requireView().findViewById<FrameLayout>(R.id.downloadView) -> {
                    downloadTipDialog.show()
                }
            }
        }

        /**
         * Page adapter tied to the fragment's lifecycle; each page is an image fragment that
         * receives the whole record, its own image and its index.
         */
        inner class ImagePagerAdapter : FragmentStateAdapter(v.mActivity) {

            override fun getItemCount(): Int {
                return imgList.size
            }

            override fun createFragment(position: Int): Fragment {
                // Created by reflection, so AiHistoryDetailImageFragment needs a public
                // no-argument constructor.
                val fragment = AiHistoryDetailImageFragment::class.java.newInstance()
                fragment.arguments = Bundle().apply {
                    putSerializable("data", data as Serializable)
                    putSerializable("img", imgList[position] as Serializable)
                    putInt("position", position)
                }
                return fragment
            }
        }

        /**
         * Built on first show and then reused, so its click handlers stay bound to this
         * presenter's record.
         */
        private val moreDialog by lazy {
            BaseBottomSheetDialog(v.mActivity.parentActivity, R.style.transparentBottomSheetDialog).apply {
                val inflate = View.inflate(v.mActivity.parentActivity, R.layout.dialog_history_more, null)
                setContentView(inflate)
                inflate.findViewById<LinearLayoutCompat>(R.id.againView).setOnClickListener {
                    dismiss()
                    // Chooses the generation endpoint by the label that onCreateView derived from
                    // the record's model.
                    val text = v.mActivity.requireView().findViewById<AppCompatTextView>(R.id.modelName).text
                    if (text.startsWith("艺术模型")) {
                        // MJ 生成
                        createMjImagine()
                    } else if (text == "经典模型") {
                        // DALL 生成
                        createDallImagine()
                    } else if (text == "写实模型") {
                        // STAB 生成
                        createStabImagine()
                    }
                }
                inflate.findViewById<LinearLayoutCompat>(R.id.editView).setOnClickListener {
                    dismiss()
                    // Opens the create dialog prefilled with the record's prompt, ratio, model,
                    // apiVersion and reference images, including their sizes.
                    mAiImageCreateDialog.show(data.prompt, data.aspect_ratio, data.refImages.map { LocalMedia().apply { path = it.url
                        width = it.width
                        height = it.height} } as ArrayList<LocalMedia>, data.model, data.apiVersion)
                }
                inflate.findViewById<AppCompatTextView>(R.id.deleteView).setOnClickListener {
                    dismiss()
                    // Deletion only happens after the user confirms in this dialog.
                    AlertDialog.Builder(v.mActivity.parentActivity)
                        .setMessage("删除的历史无法找回，确定要删除吗？")
                        .setPositiveButton("确定") { dialogInterface: DialogInterface, i: Int ->
                            deleteHistory(data.id)
                            dialogInterface.dismiss()
                        }
                        .setNegativeButton("取消") { dialogInterface: DialogInterface, i: Int ->
                            dialogInterface.dismiss()
                        }
                        .create()
                        .show()
                }
                inflate.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
                    dismiss()
                }
            }
        }

        /**
         * Built lazily, so the watermark-free option's text and styling reflect the user's
         * permissions at first show; the click handler below checks the permission again on each
         * tap.
         */
        private val downloadTipDialog by lazy {
            BaseBottomSheetDialog(v.mActivity.parentActivity, R.style.inputDialog).apply {
                val inflate = View.inflate(v.mActivity.parentActivity, R.layout.dialog_tip_download, null)
                setContentView(inflate)
                inflate.findViewById<LinearLayoutCompat>(R.id.normalDownloadView).setOnClickListener {
                    feedback("download")
                    dismiss()
                    // Uses the pager's current item and getOrNull, so an index outside the list
                    // shows "下载失败" instead of throwing.
                    val generatedImage = imgList.getOrNull(v.mActivity.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem)
                    val rawUrl = generatedImage?.url
                    if (generatedImage != null && rawUrl != null) {
                        dialogDownload.show()
                        // 普通下载：通过 OSS 处理参数加水印
                        downAllMedia(rawUrl + "?x-oss-process=image/watermark,image_bG91bGFuL3Jlc291cmNlL3B1Yi9haS9jNHdhdGVybWFyay5wbmc,g_south,y_24")
                    } else {
                        showToast(v.mActivity.parentActivity, "下载失败")
                    }
                }

                // Holding "aigc:drawing" makes the watermark-free option a plain download; without
                // it the option is styled as an upsell.
                if (KrorainaApplication.userInfoEntity.allPerms.contains("aigc:drawing")) {
                    inflate.findViewById<AppCompatTextView>(R.id.hint01).text = "下载无水印原图"
                    inflate.findViewById<AppCompatTextView>(R.id.hint01).setTextColor(Color.parseColor("#999999"))
                    inflate.findViewById<LinearLayoutCompat>(R.id.clearDownloadView).setBackgroundResource(R.drawable.bg_stock_dd_radius)
                } else {
                    inflate.findViewById<AppCompatTextView>(R.id.hint01).text = "升级套餐下载无水印原图"
                    inflate.findViewById<AppCompatTextView>(R.id.hint01).setTextColor(v.mActivity.parentActivity.resources.getColor(R.color.colorTheme))
                    inflate.findViewById<LinearLayoutCompat>(R.id.clearDownloadView).setBackgroundResource(R.drawable.bg_corner_f8_radius)
                }
                inflate.findViewById<LinearLayoutCompat>(R.id.clearDownloadView).setOnClickListener {
                    // With the permission it downloads the raw URL without processing parameters;
                    // without it the tap opens the package purchase screen and the sheet stays
                    // open.
                    if (KrorainaApplication.userInfoEntity.allPerms.contains("aigc:drawing")) {
                        feedback("download")
                        dismiss()
                        val generatedImage = imgList.getOrNull(v.mActivity.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem)
                        val rawUrl = generatedImage?.url
                        if (generatedImage != null && rawUrl != null) {
                            dialogDownload.show()
                            downAllMedia(rawUrl)
                        } else {
                            showToast(v.mActivity.parentActivity, "下载失败")
                        }
                    } else {
                        val parentActivity = v.mActivity.parentActivity
                        parentActivity.startActivity(Intent(parentActivity, PackageTypeActivity::class.java))
                    }
                }
            }
        }
        /**
         * Holds the most recently started download task.
         */
        var task: PictureThreadUtils.SimpleTask<String>? = null
        var inBuffer: BufferedSource? = null
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        /**
         * The progress dialog receives a cancel handler built around this presenter.
         */
        internal val dialogDownload by lazy { DownloadProgressDialog(v.mActivity.parentActivity, onCancel = DialogDownloadCancel(this)) }
        private val mAiImageCreateDialog by lazy { AiImageCreateDialog(v.mActivity.parentActivity) }

        /**
         * With zero or one image the dot row is hidden and stays empty, which makes
         * updateIndicators do nothing. Otherwise one inactive dot is added per image, all sharing
         * a single LayoutParams object with 8 px side margins, and the first dot starts active.
         */
        private fun setupIndicators(count: Int) {
            if (count <= 1) {
                v.mActivity.requireView().findViewById<LinearLayoutCompat>(R.id.indicatorContainer).visibility = View.GONE
                return
            }
            val indicators = arrayOfNulls<AppCompatImageView>(count)
            val layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(8, 0, 8, 0)

            for (i in indicators.indices) {
                indicators[i] = AppCompatImageView(v.mActivity.parentActivity).apply {
                    setImageResource(R.drawable.indicator_inactive)
                    this.layoutParams = layoutParams
                }
                v.mActivity.requireView().findViewById<LinearLayoutCompat>(R.id.indicatorContainer).addView(indicators[i])
            }
            indicators[0]?.setImageResource(R.drawable.indicator_active)
        }

        /**
         * Lights only the dot whose index equals position; an index past the last dot leaves all
         * dots inactive.
         */
        fun updateIndicators(position: Int) {
            for (i in 0 until v.mActivity.requireView().findViewById<LinearLayoutCompat>(R.id.indicatorContainer).childCount) {
                val imgView = v.mActivity.requireView().findViewById<LinearLayoutCompat>(R.id.indicatorContainer).getChildAt(i) as AppCompatImageView
                if (i == position) {
                    imgView.setImageResource(R.drawable.indicator_active)
                } else {
                    imgView.setImageResource(R.drawable.indicator_inactive)
                }
            }
        }

        /**
         * Reports a user action on this record to the server and ignores the result, since every
         * callback is empty.
         */
        private fun feedback(action: String) {
            sendRequest(v.mActivity, false, {}, {}, {}, v.mActivity.requestInstance
                .create(KrorainaService::class.java).aiImageFeedback(
                    mAiImageFeedbackParameter = AiImageFeedbackParameter(action, data.id)
                ))
        }

        /**
         * Strips the query before finding the extension, so ".../b.png?x-oss-process=..." gives
         * ".png". A URL path with no dot makes lastIndexOf return -1 and substring throw. The file
         * goes into the app's own DCIM directory under a "MEDIA_" name plus that extension, and
         * the work runs on the IO thread pool.
         */
        private fun downAllMedia(url: String) {
            dialogDownload.setTitle(v.mActivity.getString(R.string.send_post_download_ing))
            val split = url.split("?")[0]
            val dotSuffix = split.substring(split.lastIndexOf("."), split.length)

            // Wraps the file in an ObjectRef so the task and this method share the same reference
            // holder.
            val outFile = Ref.ObjectRef<File>()
            val fileName = DateUtils.getCreateFileName("MEDIA_")
            outFile.element =
                File(
                    v.mActivity.parentActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                    fileName + dotSuffix
                )
            if (outFile.element!!.exists()) outFile.element!!.mkdir()
            val outUri = Uri.fromFile(outFile.element)
            task = DownAllMediaTask(outUri, this, url, outFile, dotSuffix)
            PictureThreadUtils.executeByIo(task)
        }


        /**
         * Inserts a MediaStore image row under DCIM/Camera with the given name and MIME type,
         * stamped with the current time. It returns the new content Uri, or null if the resolver
         * does not create the row. RELATIVE_PATH is a MediaStore column from Android 10 onwards.
         */
        internal fun createOutImageUri(fileName: String, mimeType: String): Uri? {
            val values = ContentValues()
            // 文件名
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            values.put(
                MediaStore.MediaColumns.DATE_TAKEN,
                ValueOf.toString(System.currentTimeMillis())
            )
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera")
            return v.mActivity.parentActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        /**
         * Regenerates with the record's prompt, apiVersion, aspect ratio and reference image URLs,
         * sending an empty list as the first argument. On success it posts
         * "REFRESH_AI_IMAGE_RECORD" so subscribers reload, and on failure it shows the server
         * message. Responses that are not EmptyEntity are ignored.
         */
        private fun createMjImagine() {
            return sendRequest(
                v.mActivity,
                true,
                {
                    if (it is EmptyEntity)
                        if (it.succ && it.code == 200) {
                            EventBus.getDefault().post("REFRESH_AI_IMAGE_RECORD")
                            showToast(v.mActivity.parentActivity, "生成成功")
                        } else {
                            showToast(v.mActivity.parentActivity, it.msg)
                        }
                },
                {},
                {},
                v.mActivity.requestInstance
                    .create(KrorainaService::class.java)
                    .createMjImagine(
                        mCreateMjImagineParameter = CreateMjImagineParameter(
                            mutableListOf<String>().apply {
                            },
                            data.prompt,
                            data.apiVersion,
                            data.aspect_ratio,
                            arrayListOf<String>().apply {
                                this.addAll(data.refImages.map { img ->
                                    img.url
                                })
                            }
                        )
                    ))
        }

        /**
         * Always asks for "1024x1024", "standard" and "1:1" whatever the record's original ratio
         * was; only the prompt is carried over.
         */
        private fun createDallImagine() {
            return sendRequest(
                v.mActivity,
                true,
                {
                    if (it is EmptyEntity)
                        if (it.succ && it.code == 200) {
                            EventBus.getDefault().post("REFRESH_AI_IMAGE_RECORD")
                            showToast(v.mActivity.parentActivity, "生成成功")
                        } else {
                            showToast(v.mActivity.parentActivity, it.msg)
                        }
                },
                {},
                {},
                v.mActivity.requestInstance
                    .create(KrorainaService::class.java)
                    .createDallImagine(
                        mCreateDallImagineParameter = CreateDallImagineParameter(
                            "1024x1024",
                            data.prompt,
                            "standard",
                            "1:1"
                        )
                    ))
        }

        /**
         * Sends the prompt, an empty second argument and the record's aspect ratio; the result is
         * handled the same way as the other generation calls.
         */
        private fun createStabImagine() {
            return sendRequest(
                v.mActivity,
                true,
                {
                    if (it is EmptyEntity)
                        if (it.succ && it.code == 200) {
                            EventBus.getDefault().post("REFRESH_AI_IMAGE_RECORD")
                            showToast(v.mActivity.parentActivity, "生成成功")
                        } else {
                            showToast(v.mActivity.parentActivity, it.msg)
                        }
                },
                {},
                {},
                v.mActivity.requestInstance
                    .create(KrorainaService::class.java)
                    .createStabImagine(
                        mCreateStabImagineParameter = CreateStabImagineParameter(
                            data.prompt,
                            "",
                            data.aspect_ratio
                        )
                    ))
        }

        /**
         * On success it first leaves the screen, then broadcasts "DELETE_AI_IMAGE_RECORD:"
         * followed by the id so listeners can drop the record. A failure does nothing visible.
         */
        private fun deleteHistory(id: String) {
            return sendRequest(
                v.mActivity,
                false,
                {
                    if (it is EmptyEntity)
                        if (it.succ && it.code == 200) {
                            v.mActivity.parentActivity.onBackPressedDispatcher.onBackPressed()
                            EventBus.getDefault().post("DELETE_AI_IMAGE_RECORD:$id")
                        }
                },
                {},
                {},
                v.requestInstance.create(KrorainaService::class.java).aiImageDeleteHistory(id))
        }


    }
}
