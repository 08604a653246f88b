/*
 * Drives the screen that publishes an AI image record. The presenter reads the record from the
 * launching intent and shows its non-deleted images in a grid where each image can be toggled.
 * Tags and categories are picked through two dialogs, and a title is typed into an edit field.
 * Categories are requested as soon as the view is created, and the classify dialog exists only
 * after that request succeeds. Tapping the create view checks the title, the selection and the
 * categories, then sends the publish request. Selected URLs, tag text and category ids live in
 * presenter fields that the dialogs, the adapter and the request share.
 */
package com.solrobex.index.fragment.ai.drawpics.send

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.dp2px
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.AiImagePublishParameter
import com.solrobex.api.AiImageRecordData
import com.solrobex.api.AiImageSendTagEntity
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.index.fragment.ai.drawpics.adapter.AiImageSendAdapter
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity
import com.solrobex.index.fragment.ai.drawpics.send.dialog.AiImageClassifyDialog
import com.solrobex.index.fragment.ai.drawpics.send.dialog.AiImageTagDialog
import com.solrobex.widget.NoScrollFlowLayout
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

class AiImageSendActivityContract {
    interface AiImageSendActivityView : BaseContract.BaseView {
        /**
         * The presenter finds every widget by id through this activity, so the activity's layout
         * must already be set when onCreateView runs.
         */
        val mActivity: AiImageSendActivity
    }

    /**
     * Registers itself as the click listener for the tag, classify and create views in
     * onCreateView, and onClick tells them apart by comparing the clicked view.
     */
    class AiImageSendActivityPresenter(val v: AiImageSendActivityView) :
        BaseContract.BasePresenter<AiImageSendActivityView>(v), View.OnClickListener {

        /**
         * Built on the first tap of the tag layout. Its callback stores the comma-joined tag
         * string and rebuilds the flow layout with one chip per piece, so "a,b" gives two chips.
         * An empty string still yields one empty chip, because splitting "" returns a single empty
         * element.
         */
        private val tagDialog by lazy {
            AiImageTagDialog(v.mActivity as AppCompatActivity) { tag ->
                this@AiImageSendActivityPresenter.tag = tag

                v.mActivity.findViewById<NoScrollFlowLayout>(R.id.flowLayout).also { flowLayout ->
                    flowLayout.removeAllViews()

                    // 动态添加标签
                    tag.split(",").forEach { str ->
                        val tagTextView = AppCompatTextView(v.mActivity)
                        tagTextView.text = str
                        tagTextView.setTextColor(Color.parseColor("#333333"))
                        tagTextView.background = v.mActivity.resources.getDrawable(R.drawable.bg_circle_gray)
                        tagTextView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#f4f4f4"))
                        tagTextView.setPadding(
                            dp2px(v.mActivity, 5f),
                            dp2px(v.mActivity, 1f),
                            dp2px(v.mActivity, 5f),
                            dp2px(v.mActivity, 1.5f)
                        )
                        tagTextView.textSize = 10F

                        // Each chip gets 5dp end and top margins, so the chips are spaced apart as
                        // the flow layout wraps them into rows.
                        val layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                        layoutParams.marginEnd = dp2px(v.mActivity, 5f)
                        layoutParams.topMargin = dp2px(v.mActivity, 5f)
                        tagTextView.layoutParams = layoutParams

                        flowLayout.addView(tagTextView)
                    }
                }
            }
        }

        private val loadingDialog by lazy {
            // Shown by the create tap just before publishing and dismissed by the publish
            // request's last callback.
            LoadingFragmentDialog.getInstance("正在发布...")
        }

        /**
         * This stays null until the categories request succeeds. Until then the classify tap
         * requests the categories again and publishing is blocked by the empty categories check.
         */
        private var classifyDialog: AiImageClassifyDialog? = null

        /**
         * Read lazily from the "data" intent extra. If that extra is missing or of another type,
         * the cast throws on first use.
         */
        private val data by lazy { v.mActivity.intent.getSerializableExtra("data") as AiImageRecordData }

        /**
         * Comma-joined tags from the tag dialog. It stays "" until a tag is chosen.
         */
        var tag: String = ""

        /**
         * Category ids from the classify dialog. It stays null until that dialog's callback runs,
         * and publishing is refused while it is null or empty.
         */
        var categories: List<Int>? = null

        /**
         * Holds the URLs currently selected. The same list instance is handed to the adapter, so
         * toggles here change what it draws.
         */
        private val checkedUrls = arrayListOf<String>()

        /**
         * Collects the URLs of non-deleted images. On first access it also copies them into
         * checkedUrls, so every shown image starts selected. onCreateView touches this before
         * passing checkedUrls to the adapter.
         */
        val imageUrls by lazy {
            val originalImages = arrayListOf<String>()
            data.generatedImages?.forEach {
                if (!it.deleted) {
                    originalImages.add(it.url)
                }
            }

            originalImages.also {
                checkedUrls.addAll(it)
            }
        }

        override fun onCreateView() {
            getAiImageCategories()

            v.mActivity.findViewById<LinearLayoutCompat>(R.id.tagLayout).setOnClickListener(this)

            v.mActivity.findViewById<LinearLayoutCompat>(R.id.classifyLayout).setOnClickListener(this)

            v.mActivity.findViewById<AppCompatTextView>(R.id.createView).setOnClickListener(this)

            val view = v.mActivity.findViewById<RecyclerView>(R.id.recyclerView)

            // Kotlin evaluates the arguments left to right, so imageUrls has already filled
            // checkedUrls by the time the adapter receives that list.
            val adapter = AiImageSendAdapter(imageUrls, data.aspect_ratio, checkedUrls)

            adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    // A tap adds the URL if it is missing and removes it if present. The whole
                    // adapter is then redrawn so the checked state updates.
                    if (checkedUrls.contains(imageUrls[position])) {
                        checkedUrls.remove(imageUrls[position])
                    } else {
                        checkedUrls.add(imageUrls[position])
                    }

                    adapter.notifyDataSetChanged()
                }
            })

            view.adapter = adapter

            // Uses one column when the record has exactly one image and two otherwise. The count
            // includes entries marked deleted.
            if ((data.generatedImages?.size ?: 0) == 1) {
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(v.mActivity, 1)

                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView)
                    .addItemDecoration(GridSpacingItemDecoration(1, dp2px(v.mActivity, 5f), false))

            } else {
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(v.mActivity, 2)

                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView)
                    .addItemDecoration(GridSpacingItemDecoration(2, dp2px(v.mActivity, 5f), false))
            }

            // The ratio is expected as "w:h" with integer parts. For "16:9", 16 > 9, so the grid
            // fills the parent width; for "9:16" or "1:1" it wraps its content. Other formats
            // throw here.
            val listSize = data.aspect_ratio.split(":")

            if (listSize[0].toInt() > listSize[1].toInt()) {
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).layoutParams =
                    LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
            } else {
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).layoutParams =
                    LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
            }

            v.mActivity.findViewById<AppCompatEditText>(R.id.titleView1).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The counter shows the title's size in GBK bytes, where an ASCII letter
                    // counts 1 and a Chinese character counts 2. So "ab中" shows 4/20, and anything
                    // over 20 turns the counter red.
                    v.mActivity.findViewById<AppCompatTextView>(R.id.numberView).text = "${s.toString().toByteArray(charset("GBK")).size}/20"

                    if (s.toString().toByteArray(charset("GBK")).size > 20) {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.numberView)
                            .setTextColor(v.mActivity.resources.getColor(android.R.color.holo_red_light))
                    } else {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.numberView).setTextColor(Color.parseColor("#666666"))
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }

        /**
         * Fetches the category list and builds the classify dialog only when the response has code
         * 200 and succ set. A user tap passes showWhenLoaded so the dialog opens as soon as the
         * data arrives.
         */
        private fun getAiImageCategories(showWhenLoaded: Boolean = false) {
            sendRequest((v.mActivity as RxAppCompatActivity), false, { o ->
                if (o is AiImageSendTagEntity) {
                    if (o.code == 200 && o.succ) {
                        // The dialog returns a map of chosen entries. Values are parsed to int for
                        // categories, and keys are joined with "、" for the label, so two choices
                        // show as "A、B".
                        classifyDialog = AiImageClassifyDialog(v.mActivity as AppCompatActivity, o.data) { tags ->
                            categories = tags.map {
                                it.value.toInt()
                            }

                            v.mActivity.findViewById<AppCompatTextView>(R.id.classifyView).text = tags.map {
                                it.key
                            }.joinToString("、")
                        }
                        if (showWhenLoaded) classifyDialog?.show()
                    } else {
                        showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                    }
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {}, v.requestInstance.create(KrorainaService::class.java).getAiImageCategories())
        }

        private fun aiImagePublish() {
            // Keeps records whose URL is still checked and sends their externalId values. A null
            // image list sends an empty list.
            val imageUrls = data.generatedImages?.filter {
                checkedUrls.contains(it.url)
            }?.map {
                it.externalId
            } ?: listOf()

            sendRequest((v.mActivity as RxAppCompatActivity), false, { o ->
                if (o is EmptyEntity) {
                    if (o.code == 200 && o.succ) {
                        showToast(v.mActivity, "发布成功")

                        // Other listeners on the default EventBus receive this string. The screen
                        // then leaves through the back dispatcher and starts MineHomeActivity.
                        EventBus.getDefault().post("AI_IMAGE_PUBLISH_SUCCESS")

                        v.mActivity.onBackPressedDispatcher.onBackPressed()

                        v.mActivity.startActivity(Intent(v.mActivity, MineHomeActivity::class.java))
                    }
                }
            }, {}, {
                // This callback only dismisses the loading dialog. Failures show no toast here.
                loadingDialog.dismiss()
            }, v.requestInstance.create(KrorainaService::class.java)
                .aiImagePublish(
                    mAiImagePublishParameter = AiImagePublishParameter(
                        data.id,
                        imageUrls,
                        v.mActivity.findViewById<AppCompatEditText>(R.id.titleView1).text.toString().trim(),
                        v.mActivity.findViewById<AppCompatEditText>(R.id.titleView1).text.toString().trim(),
                        categories ?: listOf(),
                        tag.split(",").filter { it.isNotBlank() }
                    )
                ))
        }

        override fun onClick(v: View) {
            // Each branch clears the title's focus before opening a dialog.
            if (v == this.v.mActivity.findViewById<LinearLayoutCompat>(R.id.tagLayout)) {
                this.v.mActivity.findViewById<AppCompatEditText>(R.id.titleView1).clearFocus()
                tagDialog.show(tag)
            } else if (v == this.v.mActivity.findViewById<LinearLayoutCompat>(R.id.classifyLayout)) {
                this.v.mActivity.findViewById<AppCompatEditText>(R.id.titleView1).clearFocus()
                // If the categories request has not succeeded yet, it is sent again and opens the
                // dialog once loaded.
                if (classifyDialog == null) getAiImageCategories(true) else classifyDialog?.show()
            } else if (v == this.v.mActivity.findViewById<AppCompatTextView>(R.id.createView)) {
                // The checks run in order: title length, empty title, no image selected, no
                // category. The first failing check shows its toast and stops. This length check
                // counts trimmed characters, not the GBK bytes the counter shows.
                if (this.v.mActivity.findViewById<AppCompatEditText>(R.id.titleView1).text.toString().trim().length > 20) {
                    showToast(this.v.mActivity, "标题不能超过20个字")
                    return
                }

                if (this.v.mActivity.findViewById<AppCompatEditText>(R.id.titleView1).text.toString().trim().isEmpty()) {
                    showToast(this.v.mActivity, "请填写标题")
                    return
                }

                if (checkedUrls.isEmpty()) {
                    showToast(this.v.mActivity, "请选择图片")
                    return
                }

                if (categories.isNullOrEmpty()) {
                    showToast(this.v.mActivity, "请选择分类")
                    return
                }

                // The loading dialog is shown before the request is sent, so the publish callback
                // can dismiss it when the request finishes.
                loadingDialog.show(this.v.mActivity.supportFragmentManager, "loading")

                aiImagePublish()
            }
        }
    }
}
