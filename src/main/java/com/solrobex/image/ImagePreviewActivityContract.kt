/*
 * Drives a full-screen image pager where the user can browse media, add or remove each item from a
 * selection capped at nine entries in total, and long-press a picture to save it to the device
 * gallery. The presenter reaches every view and list through the view contract. The activity owns
 * the selection map, the combined selection list and the page list, and the presenter changes
 * them. onCreateView must run first: it builds the adapter, jumps to the activity's start position
 * and attaches the page and click listeners. The inner adapter inflates and caches pages and picks
 * which file variant and image widget to show. It routes long presses through a confirmation
 * dialog to a network download on an IO thread or to a local copy into the media store.
 */
package com.solrobex.image

import android.Manifest
import android.content.ContentValues
import android.graphics.PointF
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.GlideEngine
import cn.tortaren.www.frame.util.showToast

import com.solrobex.R
import com.luck.picture.lib.PictureMediaScannerConnection
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.dialog.PictureLoadingDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.fork.isFailed
import com.luck.picture.lib.fork.picId
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.photoview.PhotoView
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.DateUtils
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.luck.picture.lib.tools.ToastUtils
import com.luck.picture.lib.tools.ValueOf
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.Objects

import okio.BufferedSource
import okio.Okio
import okio.buffer
import okio.source

/**
 * Groups the view contract and its presenter so the activity and presenter share one set of names.
 */
class ImagePreviewActivityContract {
    /**
     * Everything here is read-only from the presenter's side, but the collections it exposes are
     * mutable, and the presenter edits them in place.
     */
    interface ImagePreviewActivityView : BaseContract.BaseView {
        val mCloseView: AppCompatImageView
        val mSelectView: AppCompatTextView
        val mSelectTv: AppCompatTextView
        val mViewPager: ViewPager
        /**
         * Keyed by picId. The insertion order of its values is the order shown as the 1-based
         * badge number on the select button.
         */
        val mSelectImages: LinkedHashMap<String, LocalMedia>
        /**
         * Receives the same entries as mSelectImages when they are added or removed here. It can
         * also hold entries that are not in mSelectImages, and the gap between the two sizes is
         * what lowers the per-preview limit.
         */
        val mAllSelect: ArrayList<LocalMedia>
        /**
         * The pages of the pager; the adapter's count and every position lookup index into this
         * list.
         */
        val images: ArrayList<LocalMedia>
        val mActivity: ImagePreviewActivity
    }

    /**
     * Listens for clicks on the close, select-badge and select-label views and keeps the badge in
     * step with the current page.
     */
    class ImagePreviewActivityPresenter(val v: ImagePreviewActivityView) :
        BaseContract.BasePresenter<ImagePreviewActivityView>(v),
        View.OnClickListener {
        /**
         * Upper bound on cached page views; destroyItem only evicts a position once the cache
         * holds more than this many.
         */
        private val MAX_CACHE_SIZE = 20

        lateinit var mViewPagerAdapter: SimpleFragmentAdapter
        /**
         * The adapter must be set before currentItem, otherwise the pager has no pages to move to.
         * The badge is drawn here once because onPageSelected does not fire for the starting page.
         */
        override fun onCreateView() {
            mViewPagerAdapter = SimpleFragmentAdapter()
            v.mViewPager.adapter = mViewPagerAdapter
            v.mViewPager.currentItem = v.mActivity.position

            // The badge number is the item's index among the selected values plus one. For
            // example, if this item was the third one added to mSelectImages, indexOf returns 2
            // and the badge shows "3".
            if (v.mSelectImages.containsKey(v.images[v.mViewPager.currentItem].picId)){
                v.mSelectView.setBackgroundResource(R.drawable.bg_circle_blue)
                v.mSelectView.text = (v.mSelectImages.values.indexOf(v.mSelectImages[v.images[v.mViewPager.currentItem].picId]) + 1).toString()

            }else{
                v.mSelectView.setBackgroundResource(R.drawable.bg_no_checked1)
                v.mSelectView.text = ""
            }

            v.mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Redraws the badge for each newly shown page: a numbered blue circle when the
                // page's picId is selected, an empty unchecked background otherwise.
                override fun onPageSelected(position: Int) {
                    if (v.mSelectImages.containsKey(v.images[position].picId)){
                        v.mSelectView.setBackgroundResource(R.drawable.bg_circle_blue)
                        v.mSelectView.text = (v.mSelectImages.values.indexOf(v.mSelectImages[v.images[position].picId]) + 1).toString()

                    }else{
                        v.mSelectView.setBackgroundResource(R.drawable.bg_no_checked)
                        v.mSelectView.text = ""
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            v.mCloseView.setOnClickListener(this)
            v.mSelectView.setOnClickListener(this)
            v.mSelectTv.setOnClickListener(this)
        }

        /**
         * The parameter named v shadows the presenter's property v, which is why every access to
         * the view contract inside this method goes through this.v.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.closeIV -> {
                    this.v.mActivity.onBackPressed()
                }
                R.id.selectIV -> {
                    // Deselecting removes the last matching entry from mAllSelect and the key from
                    // mSelectImages, so both collections shrink together.
                    if (this.v.mSelectImages.containsKey(this.v.images[this.v.mViewPager.currentItem].picId)) {
                        this.v.mAllSelect.findLast { it.picId == this.v.images[this.v.mViewPager.currentItem].picId }
                            ?.let { this.v.mAllSelect.remove(it) }
                        this.v.mSelectImages.remove(this.v.images[this.v.mViewPager.currentItem].picId)
                        this.v.mSelectView.setBackgroundResource(R.drawable.bg_no_checked)
                        this.v.mSelectView.text = ""
                    } else {
                        // The limit is 9 minus the entries held only in mAllSelect. For example,
                        // with 5 in mAllSelect and 2 in mSelectImages, 3 come from elsewhere, so
                        // the cap is 6, and a tap while mSelectImages already holds 6 shows the
                        // toast and changes nothing.
                        if (this.v.mSelectImages.size == 9 - (this.v.mAllSelect.size - this.v.mSelectImages.size)) {
                            showToast(
                                this.v.mActivity,
                                String.format(
                                    this.v.mActivity.getString(R.string.send_post_add_at_most_pic_num),
                                    9 - (this.v.mAllSelect.size - this.v.mSelectImages.size)
                                )
                            )
                            return
                        }

                        // Writes into the map first and then reads the entry back to append the
                        // same object to mAllSelect, keeping the two collections holding identical
                        // instances.
                        this.v.mSelectImages[this.v.images[this.v.mViewPager.currentItem].picId] =
                            this.v.images[this.v.mViewPager.currentItem]
                        this.v.mSelectImages[this.v.images[this.v.mViewPager.currentItem].picId]
                            ?.let { this.v.mAllSelect.add(it) }
                        this.v.mSelectView.setBackgroundResource(R.drawable.bg_circle_blue)
                        // The new entry sits at the end of the LinkedHashMap, so its badge number
                        // equals the map's size.
                        this.v.mSelectView.text =
                            (this.v.mSelectImages.values.indexOf(
                                this.v.mSelectImages[this.v.images[this.v.mViewPager.currentItem].picId]) + 1
                                    ).toString()

                    }
                }
                // Forwards the label tap to mSelectView's click listener, which is this presenter,
                // so tapping the label behaves like tapping the badge.
                R.id.selectTV -> {
                    this.v.mSelectView.callOnClick()
                }
            }
        }

        /**
         * Builds one page per entry of images and keeps inflated pages in a SparseArray keyed by
         * position so revisiting a page reuses its view. It also holds the state for the
         * save-to-gallery flow: downloadPath and mMimeType are set by the last long press and read
         * by the dialog and the save methods.
         */
        inner class SimpleFragmentAdapter : PagerAdapter() {
            /**
             * Set to null by clear. After that, instantiateItem and destroyItem throw on their
             * non-null assertions, so clear must only be called once the pager is no longer
             * showing this adapter.
             */
            private var mCacheView: SparseArray<View>? = SparseArray()
            /**
             * Shared by all pages. The most recent long press overwrites it, and the save dialog's
             * commit button reads it when tapped.
             */
            private var downloadPath: String? = null
            private var mLoadingDialog: PictureLoadingDialog? = null
            /**
             * Holds the MIME type chosen at the last long press, with any JPG type normalised to
             * "image/jpeg". It decides the file suffix and the media-store MIME column.
             */
            private var mMimeType: String? = null

            /**
             * Returning POSITION_NONE makes the pager treat every page as changed on
             * notifyDataSetChanged, so all visible pages are destroyed and instantiated again.
             */
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }

            fun clear() {
                if (mCacheView != null) {
                    mCacheView!!.clear()
                    mCacheView = null
                }
            }

            fun removeCacheView(position: Int) {
                if (mCacheView != null) {
                    // remove takes the page position key. A missing key leaves the cache as is.
                    mCacheView!!.remove(position)
                }
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

            override fun getCount(): Int {
                return v.images.size
            }

            /**
             * The view always leaves the container, but its cache entry is dropped only when more
             * than MAX_CACHE_SIZE pages are cached. For example, with 21 cached views, destroying
             * page 3 removes key 3 and leaves 20, while with 20 cached nothing is evicted.
             */
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
                if (mCacheView!!.size() > MAX_CACHE_SIZE) {
                    mCacheView!!.remove(position)
                }
            }

            /**
             * A cached view is reused as-is, but the view lookups, image loading and long-press
             * listeners below run again on every call, so a reused page is reloaded and rebound
             * each time it is instantiated.
             */
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                var contentView = mCacheView!![position]
                if (contentView == null) {
                    contentView = LayoutInflater.from(container.context)
                        .inflate(R.layout.picture_image_preview, container, false)
                    mCacheView!!.put(position, contentView)
                }
                val imageView = contentView.findViewById<PhotoView>(cn.tortaren.www.frame.R.id.preview_image)
                val longImg = contentView.findViewById<SubsamplingScaleImageView>(R.id.longImg)
                val ivPlay = contentView.findViewById<ImageView>(R.id.iv_play)
                val media = v.images[position]
                val path: String
                // Picks which file to show. Cut-only media uses cutPath, and any compressed media
                // uses compressPath whether or not it was cut. Untouched media prefers
                // androidQToPath when it is non-empty and falls back to path.
                if (media.isCut && !media.isCompressed) {
                    // 裁剪过
                    path = media.cutPath
                } else if (media.isCompressed || media.isCut && media.isCompressed) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.compressPath
                } else {
                    // 原图
                    path =
                        if (!TextUtils.isEmpty(media.androidQToPath)) media.androidQToPath else media.path
                }
                // For network paths the MIME type is inferred from media.path instead of trusting
                // the stored mimeType; for local files the stored value is used.
                val pathIsHttp = PictureMimeType.isHasHttp(path)
                val imageMimeType =
                    if (pathIsHttp) PictureMimeType.getImageMimeType(media.path) else media.mimeType
                val isVideo = PictureMimeType.isHasVideo(imageMimeType)
                ivPlay.visibility = if (isVideo) View.VISIBLE else View.GONE
                val isGif = PictureMimeType.isGif(imageMimeType)
                val isLongImg = MediaUtils.isLongImg(media)
                // Exactly one of the two image widgets is visible. Long non-GIF images go to the
                // subsampling view, and GIFs always stay in the PhotoView even when they are long.
                imageView.visibility = if (isLongImg && !isGif) View.GONE else View.VISIBLE
                longImg.visibility = if (isLongImg && !isGif) View.VISIBLE else View.GONE
                // The order of checks decides the loader. A failed item shows the placeholder and
                // stops. An uncompressed GIF is loaded as animated. Any other network image uses
                // the loader with loading-dialog callbacks. A local long image is decoded by the
                // subsampling view, and everything else gets a plain load.
                if (media.isFailed) {
                    imageView.setImageResource(R.drawable.icon_img_failed)
                } else {
                    if (isGif && !media.isCompressed) {
                        GlideEngine.createGlideEngine()
                            .loadAsGifImage(v.mActivity, path, imageView)
                    } else {
                        if (pathIsHttp) {
                            GlideEngine.createGlideEngine().loadImage(
                                v.mActivity,
                                path,
                                imageView,
                                longImg,
                                object : OnImageCompleteCallback {
                                    override fun onShowLoading() {
                                        showPleaseDialog()
                                    }

                                    override fun onHideLoading() {
                                        dismissDialog()
                                    }
                                })
                        } else {
                            if (isLongImg) {
                                displayLongPic(
                                    if (PictureMimeType.isContent(path)) Uri.parse(path) else Uri.fromFile(
                                        File(path)), longImg)
                            } else {
                                GlideEngine.createGlideEngine().loadImage(contentView.context, path, imageView)
                            }
                        }
                    }
                }
                // Long press is bound only for non-video pages and on both widgets, because only
                // one of them is visible for a given image.
                if (!isVideo) {
                    longImg.setOnLongClickListener {
                        // With permission granted, the press records this page's path and MIME
                        // type before opening the dialog. Without it, the press only requests the
                        // permission with request code 1 and opens no dialog, so the user must
                        // long-press again after granting.
                        if (PermissionChecker.checkSelfPermission(v.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            this.downloadPath = path
                            val mimeType = if (PictureMimeType.isHasHttp(path)) PictureMimeType.getImageMimeType(media.path)
                            else media.mimeType
                            mMimeType = if (PictureMimeType.isJPG(mimeType)) "image/jpeg" else mimeType
                            showDownLoadDialog()
                        } else {
                            PermissionChecker
                                .requestPermissions(v.mActivity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    1)
                        }
                        // Returning true consumes the long press so no click or other handler also
                        // reacts to it.
                        true
                    }
                }
                if (!isVideo) {
                    imageView.setOnLongClickListener {
                        if (PermissionChecker.checkSelfPermission(v.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            this.downloadPath = path
                            val mimeType = if (PictureMimeType.isHasHttp(path)) PictureMimeType.getImageMimeType(media.path)
                            else media.mimeType
                            mMimeType = if (PictureMimeType.isJPG(mimeType)) "image/jpeg" else mimeType
                            showDownLoadDialog()
                        } else {
                            PermissionChecker
                                .requestPermissions(v.mActivity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    1)
                        }
                        true
                    }
                }
                // Inserted at index 0 of the container; the pager positions pages itself, so the
                // index only affects child order.
                container.addView(contentView, 0)
                return contentView
            }

            /**
             * Quick scale and zoom are enabled with a 100 ms double-tap animation and center-crop
             * as the minimum scale. The image starts from a fixed state with scale 0, center at
             * the origin and orientation 0.
             */
            private fun displayLongPic(uri: Uri, longImg: SubsamplingScaleImageView) {
                longImg.setQuickScaleEnabled(true)
                longImg.setZoomEnabled(true)
                longImg.setDoubleTapZoomDuration(100)
                longImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                longImg.setDoubleTapZoomDpi(2)
                longImg.setImage(ImageSource.uri(uri), ImageViewState(0f, PointF(0f, 0f), 0))
            }

            /**
             * display Loading dialog
             */
            fun showPleaseDialog() {
                // Keeps a single lazily created dialog. If it is already visible it is dismissed
                // and shown again, so repeated calls never stack dialogs. Nothing happens while
                // the activity is finishing, and exceptions are only printed.
                try {
                    if (!v.mActivity.isFinishing) {
                        if (mLoadingDialog == null) {
                            mLoadingDialog = PictureLoadingDialog(v.mActivity)
                        }
                        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
                            mLoadingDialog?.dismiss()
                        }
                        mLoadingDialog?.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * 关闭加载Dialog
             */
            fun dismissDialog() {
                // When dismissing throws, the reference is dropped so the next showPleaseDialog
                // builds a fresh dialog instead of reusing a broken one.
                try {
                    if (!v.mActivity.isFinishing && mLoadingDialog != null && mLoadingDialog!!.isShowing) {
                        mLoadingDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    mLoadingDialog = null
                    e.printStackTrace()
                }
            }

            /**
             * 显示保存Dialog
             */
            private fun showDownLoadDialog() {
                // Does nothing while the activity is finishing or when no path was recorded by a
                // long press, so the confirmation can only follow a successful long press.
                if (!v.mActivity.isFinishing) {
                    if (TextUtils.isEmpty(downloadPath)) {
                        return
                    }
                    val dialog = PictureCustomDialog(v.mActivity, R.layout.picture_wind_base_dialog)
                    val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
                    val btnCommit = dialog.findViewById<Button>(R.id.btn_commit)
                    val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
                    val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
                    tvTitle.text = v.mActivity.getString(R.string.picture_prompt)
                    tvContent.text = v.mActivity.getString(R.string.picture_prompt_content)
                    btnCancel.setOnClickListener {
                        if (!v.mActivity.isFinishing) {
                            dialog.dismiss()
                        }
                    }
                    // Network paths are downloaded off the main thread through showLoadingImage.
                    // Local content URIs go through the media-store copy, and other local paths
                    // are copied as files. Any exception from the local branches shows an error
                    // toast with the message and closes the loading dialog.
                    btnCommit.setOnClickListener {
                        val isHttp = PictureMimeType.isHasHttp(downloadPath)
                        showPleaseDialog()
                        if (isHttp) {
                            PictureThreadUtils.executeByIo(object :
                                PictureThreadUtils.SimpleTask<String?>() {
                                override fun doInBackground(): String {
                                    // A null result from the download is mapped to an empty
                                    // string, which onSuccessful treats as failure and reports
                                    // with the error toast.
                                    return showLoadingImage(downloadPath) ?: ""
                                }

                                override fun onSuccess(result: String?) {
                                    onSuccessful(result ?: "")
                                }
                            })
                        } else {
                            try {
                                if (PictureMimeType.isContent(downloadPath)) {
                                    savePictureAlbumAndroidQ(
                                        if (PictureMimeType.isContent(downloadPath)
                                        ) Uri.parse(downloadPath) else Uri.fromFile(File(downloadPath))
                                    )
                                } else {
                                    savePictureAlbum()
                                }
                            } catch (e: Exception) {
                                ToastUtils.s(v.mActivity, v.mActivity.getString(R.string.picture_save_error)
                                        + "\n" + e.message)
                                dismissDialog()
                                e.printStackTrace()
                            }
                        }
                        // The confirmation closes right after the save is started, without waiting
                        // for the background copy to finish.
                        if (!v.mActivity.isFinishing) {
                            dialog.dismiss()
                        }
                    }
                    dialog.show()
                }
            }

            /**
             * 保存图片
             */
            private fun savePictureAlbum() {
                // The target folder is the public DCIM directory when external storage is mounted,
                // otherwise the app's own Pictures directory. A Camera subfolder is added only
                // below Android Q on mounted storage. If rootDir is null, the non-null assertion
                // throws, and the commit handler's catch turns that into the error toast.
                val suffix = PictureMimeType.getLastImgSuffix(mMimeType)
                val state = Environment.getExternalStorageState()
                val rootDir =
                    if (state == Environment.MEDIA_MOUNTED) Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM
                    ) else v.mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                rootDir?.apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }

                val folderDir = File(
                    if (!SdkVersionUtils.checkedAndroid_Q() && state == Environment.MEDIA_MOUNTED)
                        "${rootDir!!.absolutePath}${File.separator}Camera${File.separator}"
                    else rootDir!!.absolutePath
                )
                if (!folderDir.exists()) {
                    folderDir.mkdirs()
                }
                // The file name is the date-based IMG_ name plus the suffix for mMimeType, so the
                // extension follows the MIME type captured at long press.
                val fileName = DateUtils.getCreateFileName("IMG_") + suffix
                val file = File(folderDir, fileName)
                PictureFileUtils.copyFile(downloadPath ?: "", file.absolutePath)
                onSuccessful(file.absolutePath)
            }

            /**
             * 保存成功后的操作
             */
            fun onSuccessful(result: String) {
                // Always closes the loading dialog first. An empty result means failure and gets
                // the error toast. Below Android Q the saved file is also inserted into MediaStore
                // and scanned so the gallery lists it, while on Q and above the file was already
                // written through MediaStore and only the toast is shown.
                dismissDialog()
                if (!TextUtils.isEmpty(result)) {
                    try {
                        if (!SdkVersionUtils.checkedAndroid_Q()) {
                            val file = File(result)
                            MediaStore.Images.Media.insertImage(
                                v.mActivity.contentResolver, file.absolutePath,
                                file.name, null
                            )
                            PictureMediaScannerConnection(v.mActivity, file.absolutePath) {}
                        }
                        ToastUtils.s(v.mActivity, "图片已保存到手机")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    ToastUtils.s(v.mActivity, v.mActivity.getString(R.string.picture_save_error))
                }
            }

            /**
             * Android 10 以上图片保存处理
             */
            private fun savePictureAlbumAndroidQ(inputUri: Uri) {
                // Creates the gallery row first, under DCIM/Camera with a date-based display name
                // and the captured MIME type, and copies the bytes into it afterwards. A null
                // insert result shows the error toast and returns before any copy starts.
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, DateUtils.getCreateFileName("IMG_"))
                    put(
                        MediaStore.Images.Media.DATE_TAKEN,
                        ValueOf.toString(System.currentTimeMillis())
                    )
                    put(MediaStore.MediaColumns.MIME_TYPE, mMimeType)
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
                }
                val outImageUri = v.mActivity.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
                if (outImageUri == null) {
                    ToastUtils.s(v.mActivity, v.mActivity.getString(R.string.picture_save_error))
                    return
                }

                PictureThreadUtils.executeByIo(object : PictureThreadUtils.SimpleTask<String?>() {
                    // Runs on the IO pool. It returns the saved item's path only when bufferCopy
                    // reports success, and otherwise an empty string. The finally block closes the
                    // okio buffer only if it was opened and is still open.
                    override fun doInBackground(): String {
                        var inputStream: InputStream? = null
                        var inBuffer: BufferedSource? = null
                        try {
                            inputStream = Objects.requireNonNull(
                                v.mActivity.contentResolver.openInputStream(inputUri)
                            )
                            inBuffer = inputStream!!.source().buffer()
                            val outputStream = v.mActivity.contentResolver.openOutputStream(outImageUri)
                            val isCopyFileSuccess =
                                PictureFileUtils.bufferCopy(inBuffer, outputStream)
                            if (isCopyFileSuccess) {
                                return PictureFileUtils.getPath(v.mActivity, outImageUri)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            if (inBuffer != null && inBuffer.isOpen) {
                                PictureFileUtils.close(inBuffer)
                            }
                        }
                        return ""
                    }

                    override fun onSuccess(result: String?) {
                        PictureThreadUtils.cancel(PictureThreadUtils.getIoPool())
                        onSuccessful(result ?: "")
                    }
                })
            }

            /**
             * 创建在Android 10加载图片的Uri
             */
            private fun createOutImageUri(): Uri? {
                // Uses the same column values as savePictureAlbumAndroidQ. It returns null when
                // there is no content resolver or when the insert itself yields null, and
                // showLoadingImage turns that into a null result.
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, DateUtils.getCreateFileName("IMG_"))
                    put(MediaStore.Images.Media.DATE_TAKEN, ValueOf.toString(System.currentTimeMillis()))
                    put(MediaStore.MediaColumns.MIME_TYPE, mMimeType)
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera")
                }
                val contentResolver = v.mActivity.contentResolver
                return if (contentResolver != null) {
                    contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } else null
            }

            /**
             * 下载图片
             */
            fun showLoadingImage(urlPath: String?): String? {
                // Runs on an IO thread from the commit handler. On Android Q and above it writes
                // into a new MediaStore row. Below Q it writes a file in DCIM/Camera when storage
                // is mounted, otherwise in the app's Pictures directory. The URL stream is copied
                // with okio and the resulting path is returned. It returns null when no target
                // could be created or the copy fails.
                var outImageUri: Uri? = null
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                var inputSource: BufferedSource? = null
                try {
                    if (SdkVersionUtils.checkedAndroid_Q()) {
                        outImageUri = createOutImageUri()
                    } else {
                        val suffix = PictureMimeType.getLastImgSuffix(mMimeType)
                        val state = Environment.getExternalStorageState()
                        val rootDir =
                            if (state == Environment.MEDIA_MOUNTED) Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                            ) else v.mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        if (rootDir != null) {
                            if (!rootDir.exists()) {
                                rootDir.mkdirs()
                            }
                            val folderDir = File(
                                if (state != Environment.MEDIA_MOUNTED) rootDir.absolutePath
                                else rootDir.absolutePath + File.separator + "Camera" + File.separator
                            )
                            if (!folderDir.exists()) {
                                folderDir.mkdirs()
                            }
                            val fileName = DateUtils.getCreateFileName("IMG_") + suffix
                            outImageUri = Uri.fromFile(File(folderDir, fileName))
                        }
                    }
                    if (outImageUri == null) {
                        return null
                    }

                    // The output target is opened before the network request, so a target that
                    // cannot be opened fails without starting a download.
                    outputStream = Objects.requireNonNull(
                        v.mActivity.contentResolver.openOutputStream(
                            outImageUri
                        )
                    )
                    inputStream = URL(urlPath).openStream()
                    inputSource = inputStream!!.source().buffer()
                    val isCopyFileSuccess = PictureFileUtils.bufferCopy(inputSource, outputStream)
                    return if (!isCopyFileSuccess) {
                        null
                    } else PictureFileUtils.getPath(v.mActivity, outImageUri)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On failure, a MediaStore row created on Android Q and above is deleted so no
                    // empty gallery entry remains. A file target below Q is left as is.
                    if (outImageUri != null && SdkVersionUtils.checkedAndroid_Q()) {
                        v.mActivity.contentResolver.delete(outImageUri, null, null)
                    }
                } finally {
                    // All three streams are closed on every exit path, including the early returns
                    // above.
                    PictureFileUtils.close(inputStream)
                    PictureFileUtils.close(outputStream)
                    PictureFileUtils.close(inputSource)
                }
                return null
            }
        }
    }
}
