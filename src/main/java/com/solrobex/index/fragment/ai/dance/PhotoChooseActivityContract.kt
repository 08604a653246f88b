/*
 * Runs a screen where the user picks a dance template from a paged list and a photo, then turns
 * them into a video request. The presenter wires click handlers and the template adapter in
 * onCreateView, and it loads more pages as the list scrolls. The create button starts a chain of
 * calls: submitCover uploads the photo, detectImage checks the uploaded URL, and synthesisVideo
 * sends the request. Each step starts the next one only on success, and otherwise closes the one
 * shared loading dialog. The presenter, the adapter and the view all share the same template list,
 * while the presenter alone keeps the selected position, the page counter and the isLoadmore flag.
 */
package com.solrobex.index.fragment.ai.dance

import android.net.Uri
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.DetectImageParameter
import com.solrobex.api.DetectImageResponse
import com.solrobex.api.KrorainaService
import com.solrobex.api.SynthesisVideoParameter
import com.solrobex.api.SynthesisVideoResponse
import com.solrobex.api.TemplateItem
import com.solrobex.api.TemplateListDataEntity
import com.solrobex.api.TemplateListParameter
import com.solrobex.api.UploadEntity
import com.solrobex.index.fragment.ai.dance.adapter.PhotoDanceChooseAdapter
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import com.yalantis.ucrop.UCrop

import java.io.File
import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.EventBus

/**
 * Groups the view interface with the presenter that reads from it and drives it.
 */
class PhotoChooseActivityContract {

    /**
     * Gives the presenter the host activity, the list of templates already held, and the starting
     * page and selection.
     */
    interface PhotoChooseActivityView : BaseContract.BaseView {
        val mActivity: PhotoChooseActivity
        val mTemplateList: ArrayList<TemplateItem>
        val page: Int
        val mTemplateChoosePosition: Int
    }

    /**
     * Copies the page and the selection from the view when it is built, then keeps its own copies,
     * so changes made here are not written back through the interface.
     */
    class PhotoChooseActivityPresenter(val v: PhotoChooseActivityView) : BaseContract.BasePresenter<PhotoChooseActivityView>(v), View.OnClickListener {

        /**
         * Set before a scroll-triggered page request and cleared in that request's final callback,
         * so only one load-more request is in flight at a time.
         */
        private var isLoadmore = false

        /**
         * Index into mTemplateList for the chosen template; a click on an item replaces it, and
         * synthesisVideo checks that it is in range before use.
         */
        var mTemplateChoosePosition = 0

        override fun onCreateView() {
            mTemplateChoosePosition = v.mTemplateChoosePosition
            v.mActivity.findViewById<LinearLayoutCompat>(R.id.chooseView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.imgView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.backView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.createView).setOnClickListener(this)
            // The adapter gets the same list instance that getTemplateList appends to, so a
            // notifyItemRangeInserted call there is enough to show new pages.
            val mAdapter = PhotoDanceChooseAdapter(v.mActivity, mTemplateList, mTemplateChoosePosition)
            mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
                    mTemplateChoosePosition = position
                    mAdapter.refreshCheckPosition(mTemplateChoosePosition)
                }
            })
            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
            // Runs the scroll after the RecyclerView has been laid out, so the restored selection
            // is visible when the screen opens.
            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).post {
                v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(
                    mTemplateChoosePosition
                )
            }
            // A list handed in by the view is reused as it is; only an empty list triggers the
            // first fetch, and that fetch does not set isLoadmore.
            if (mTemplateList.isEmpty()){
                getTemplateList()
            }
            v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val childCount = layoutManager.childCount
                        val totalItem = layoutManager.itemCount
                        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        // Load the next page once the list is scrolled near its end
                        if (childCount + firstVisiblePosition >= totalItem - 5 && !isLoadmore) {
                            isLoadmore = true
                            // Advanced before the request so getTemplateList sends the new page
                            // number; the request's failure paths step it back.
                            page++
                            getTemplateList()
                        }
                    }
                }
            })
        }

        override fun onClick(view: View?) {
            when (view) {
                v.mActivity.findViewById<LinearLayoutCompat>(R.id.chooseView) ,
                v.mActivity.findViewById<AppCompatImageView>(R.id.imgView) -> {
                    // Only opens the picker; coverFileUri is never assigned in this class and must
                    // be set from outside before create can proceed.
                    v.mActivity.startActivityForResult(Intent(v.mActivity, AdvanceActivity::class.java), UCrop.REQUEST_CROP)
                }

                v.mActivity.findViewById<AppCompatImageView>(R.id.backView) -> {
                    v.mActivity.onBackPressedDispatcher.onBackPressed()
                }
                v.mActivity.findViewById<AppCompatTextView>(R.id.createView) -> {
                    // Without a chosen photo, a toast is shown and no upload or dialog is started.
                    if (coverFileUri == null){
                        showToast(v.mActivity, "请选择照片")
                        return
                    }
                    submitCover()
                }
            }
        }

        /**
         * Created on first use and shared by all three requests, so whichever step ends the chain
         * is the one that dismisses it.
         */
        private val mLoadingDialog: LoadingFragmentDialog by lazy {
            LoadingFragmentDialog.getInstance("正在上传")
        }

        /**
         * Read as a plain file path in submitCover, so it has to point at a local file.
         */
        var coverFileUri: Uri? = null

        /**
         * Empty by default; it is passed as is into SynthesisVideoParameter.
         */
        var imgRatio = ""

        /**
         * Shows the dialog first and leaves it open on success, so detectImage and synthesisVideo
         * inherit it.
         */
        private fun submitCover() {
            mLoadingDialog.show(v.mActivity.supportFragmentManager, "loading")
            if (coverFileUri != null) {
                val params = LinkedHashMap<String, RequestBody>()
                // Assumes the URI's path names a local file; a null Uri path throws here.
                val file = File(this.coverFileUri!!.path!!)
                val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                // The part key also carries the file name of the multipart upload
                params["file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")] = fileBody
                // Uploads through v.mActivity.retrofit, while the later steps use
                // v.requestInstance.
                sendRequest(
                    v.mActivity as RxAppCompatActivity,
                    false,
                    {
                        if (it is UploadEntity) {
                            if (it.succ) {
                                if (it.success!!.size > 0) {
                                    // Validation messages take priority over runtime errors, and
                                    // only a first entry with neither of them yields a URL.
                                    if (!it.success!![0].errorInfo.isNullOrEmpty()) {
                                        var result = v.mActivity.getString(R.string.comment_photo_verify_result)
                                        if (it.success!![0].errorInfo != null){
                                            for (item in it.success!![0].errorInfo!!) {
                                                result += "$item,"
                                            }
                                        }
                                        // For example, the errors ["x","y"] build the resource
                                        // text followed by "x,y,", and the substring drops the
                                        // trailing comma.
                                        showToast(v.mActivity, result.substring(0, result.length - 1))
                                        mLoadingDialog.dismiss()
                                    } else if (!it.success!![0].runtimeErrorInfo.isNullOrEmpty()) {
                                        showToast(
                                            v.mActivity,
                                            it.success!![0].runtimeErrorInfo.toString()
                                        )
                                        mLoadingDialog.dismiss()
                                    } else {
                                        // Only the first upload result is used, and the dialog
                                        // stays open while the check runs.
                                        val imgUrl = it.success!![0].url!!
                                        detectImage(imgUrl)
                                    }
                                } else {
                                    showToast(
                                        v.mActivity,
                                        v.mActivity.getString(R.string.request_failure)
                                    )
                                    mLoadingDialog.dismiss()
                                }
                            } else {
                                showToast(v.mActivity, it.msg)
                                mLoadingDialog.dismiss()
                            }
                        }
                    },
                    {
                        // A transport failure ends the chain here with a generic message.
                        showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                        mLoadingDialog.dismiss()
                    },
                    {},
                    v.mActivity.retrofit.create(KrorainaService::class.java).uploadMedia(
                        KrorainaApplication.userInfoEntity.id ?: "",
                        params
                    )
                )
            }
        }

        /**
         * Moves on only on code 200 with succ set; every other outcome closes the dialog.
         */
        private fun detectImage(imgUrl: String) {
            sendRequest(v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is DetectImageResponse) {
                        if (it.code == 200 && it.succ) {
                            // Both conditions must hold: the image passes the check and the body
                            // style is exactly "full"; a partial body is rejected as well.
                            if (it.data.output.check_pass && it.data.output.bodystyle == "full") {
                                synthesisVideo(imgUrl)
                            } else {
                                showToast(v.mActivity, "图片审核不通过")
                                mLoadingDialog.dismiss()
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                            mLoadingDialog.dismiss()
                        }
                    }
                }, {
                    // Closes the dialog without a message on a failed check request.
                    mLoadingDialog.dismiss()
                }, {},
                v.requestInstance.create(KrorainaService::class.java).detectImage(
                    mDetectImageParameter = DetectImageParameter(imgUrl)
                )
            )
        }

        private fun synthesisVideo(imgUrl: String) {
            // The template fields are read while the request arguments are built, before
            // sendRequest runs, so an out-of-range index would throw without this guard.
            if (mTemplateChoosePosition !in v.mTemplateList.indices) {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                mLoadingDialog.dismiss()
                return
            }
            sendRequest(v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is SynthesisVideoResponse) {
                        if (it.code == 200 && it.succ) {
                            if (it.data.errorMessage.isEmpty()) {
                                // On success, the record screen opens and this screen is then
                                // closed by the back press.
                                v.mActivity.startActivity(
                                    Intent(
                                        v.mActivity,
                                        PhotoDanceRecordActivity::class.java
                                    )
                                )
                                v.mActivity.onBackPressedDispatcher.onBackPressed()
                            } else {
                                // A request that succeeds but carries a non-empty errorMessage
                                // leaves the user on this screen with that message.
                                showToast(v.mActivity, it.data.errorMessage)
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                }, {
                    showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
                }, {
                    // This is the only place the loading dialog is closed once a synthesis request
                    // has been sent. The error callback only shows a message, and the quota event is
                    // posted whether or not synthesis succeeded.
                    mLoadingDialog.dismiss()
                    EventBus.getDefault().post("refreshAiDanceQuota")
                },
                v.requestInstance.create(KrorainaService::class.java).synthesisVideo(
                    mSynthesisVideoParameter = SynthesisVideoParameter(
                        imgUrl,
                        v.mTemplateList[mTemplateChoosePosition].template_id,
                        imgRatio,
                        v.mTemplateList[mTemplateChoosePosition].title,
                        v.mActivity.imageWidth,
                        v.mActivity.imageHeight,
                        v.mTemplateList[mTemplateChoosePosition].duration
                    )
                )
            )
        }

        /**
         * Starts from the view's page; the scroll listener increments it, and getTemplateList
         * steps it back when a page brings nothing.
         */
        var page = v.page

        /**
         * The same list instance as v.mTemplateList, so synthesisVideo and the adapter see every
         * page appended here.
         */
        private val mTemplateList = v.mTemplateList

        /**
         * Requests 10 templates for the current page and appends any results to the end of the
         * shared list.
         */
        private fun getTemplateList(){
            sendRequest(v.mActivity as RxAppCompatActivity,
                false,
                {
                    if (it is TemplateListDataEntity) {
                        if (it.code == 200 && it.succ) {
                            if (it.data.list.isNotEmpty()) {
                                // For example, with 10 items held and 10 new ones arriving, the
                                // insertion is reported at position 10 with a count of 10.
                                val positionStart = mTemplateList.size
                                mTemplateList.addAll(it.data.list)
                                (v.mActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter as PhotoDanceChooseAdapter).notifyItemRangeInserted(
                                    positionStart,
                                    mTemplateList.size - positionStart
                                )
                            } else {
                                // An empty page undoes the increment, so the next scroll asks for
                                // the same page again rather than skipping past it.
                                page--
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                            page--
                        }
                    }
                }, {
                    page--
                }, {
                    // Clearing the flag here lets the next idle scroll near the end start another
                    // load.
                    isLoadmore = false
                },
                v.requestInstance.create(KrorainaService::class.java).getTemplateList(
                    mTemplateListParameter = TemplateListParameter(page, 10)
                )
            )
        }

    }
}
