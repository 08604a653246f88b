/*
 * Wraps the picture-selector library in Activity extensions that first request camera, audio and
 * media permissions and then open a configured gallery or a camera capture, or that go straight to
 * an external image preview. Each picker builds an XXPermissions request whose permission set
 * depends on whether the device runs API 33 (TIRAMISU) or later. Only when every requested
 * permission is granted does it build and launch a PictureSelector chain; otherwise it shows a
 * toast through showToast. Picked media comes back through forResult, whose onResult forwards the
 * list to the caller's lambda. The functions at the end take the activity as a plain first
 * argument and forward to the extensions.
 */
package cn.tortaren.www.frame.util

import android.app.Activity
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.R
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.fork.PictureParameterStyle
import com.luck.picture.lib.fork.isShowDiyRatioBottomControl
import com.luck.picture.lib.fork.openExternalPreview
import com.luck.picture.lib.style.PictureWindowAnimationStyle

/**
 * Opens the gallery for mimeType after the permission request, with selection limits, cropping,
 * compression and a query size cap taken from the arguments. maxSelectVideoNum defaults to
 * maxSelectNum, so a caller that passes only maxSelectNum gets the same limit for videos. A null
 * selectData becomes an empty initial selection.
 */
fun AppCompatActivity.chooseImageOrVideoToPhoto(
    mimeType: Int,//图片视屏都要限去掉两种类型之一时候非常有用PictureMimeType.ofImage()
    maxSelectNum: Int = 1,//图文最大选择图片张数
    maxSelectVideoNum: Int = maxSelectNum,//视频时候最大选择视频个数
    maxVideoTime: Int = 0,//录制视频最大n秒
    isOpenRoundCrop: Boolean = false,
    selectData: List<LocalMedia>? = null,
    isShowDiyRatioBottomControl: Boolean = false,//底部，是否显示自定义控制器
    isEnableCrop: Boolean = false,//不启用裁剪功能
    isCamera: Boolean = true,//使用相机功能
    isPreviewImage: Boolean = true,//可预览图片
    maxFileSize: Float = 300f,//单个图片文件的体积大小
    onResult: (List<LocalMedia>) -> Unit
) {
    // The permission set is added inside apply on the same builder, so request runs with whichever
    // set the SDK branch picked.
    XXPermissions.with(this).apply {
        // From API 33 the storage permissions are split into READ_MEDIA_IMAGES, READ_MEDIA_AUDIO
        // and READ_MEDIA_VIDEO, which replace the legacy external-storage pair asked for on older
        // versions; camera and audio recording are requested on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission(
                Permission.CAMERA,
                Permission.RECORD_AUDIO,
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_AUDIO,
                Permission.READ_MEDIA_VIDEO
            )
        } else permission(
            Permission.CAMERA,
            Permission.RECORD_AUDIO,
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
        )
        // 是否使用传统读写权限，兼容 Android 13 以下的存储权限
    }.request(object : OnPermissionCallback {
        // all is true only when every requested permission was granted; a partial grant falls
        // through to the toast below instead of opening the gallery.
        override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
            // Worked example for selectionMode below: ofVideo with maxSelectVideoNum 1 gives
            // SINGLE, ofImage with maxSelectNum 3 gives MULTIPLE, and any other mimeType gives
            // MULTIPLE even with a limit of 1. Round crop turns the crop frame and grid off,
            // because showCropFrame and showCropGrid receive its negation.
            if (all) PictureSelector
                .create(this@chooseImageOrVideoToPhoto)
                .openGallery(mimeType)
                .maxSelectNum(maxSelectNum)// 图文最大选择图片张数
                .circleDimmedLayer(isOpenRoundCrop)// 是否开启圆形裁剪
                .showCropFrame(!isOpenRoundCrop)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(!isOpenRoundCrop)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .setCircleStrokeWidth(2)// 圆形头像描边宽度,默认为1
                .isPageStrategy(false)//是否开启分页策略(默认false)仅适用于数据量比较多的情况下,否则会出现重复的情况
                .selectionMode(if ((mimeType == PictureMimeType.ofVideo() && maxSelectVideoNum == 1) || (mimeType == PictureMimeType.ofImage() && maxSelectNum == 1)) PictureConfig.SINGLE else PictureConfig.MULTIPLE) // 单选 or 多选
                .maxVideoSelectNum(maxSelectVideoNum)
                .recordVideoSecond(maxVideoTime)// 录视频最大秒数,需要设置context,videoQuality,videoSecond
                .videoMinSecond(3)//视频最小秒数
                .recordVideoMinSecond(3)// 最小秒数
                .isSingleDirectReturn(true)//开启单选时是否直接返回不预览
                .isGif(true)// 是否显示gif图片
                .isMultipleSkipCrop(true)
                .isMaxSelectEnabledMask(true)//选择达到最大值时开启禁选蒙层效果
                .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .isMultipleRecyclerAnimation(true)//开启图片多选选择效果
                .freeStyleCropEnabled(true)// 是否开启自由裁剪
                .isShowDiyRatioBottomControl(isShowDiyRatioBottomControl)//底部，是否显示自定义控制器
                .hideBottomControls(false)//显不显示底部工具栏
                .isEnableCrop(isEnableCrop)//是否启动裁切功能
                .isCamera(isCamera)//是否使用相机功能
                .isPreviewImage(isPreviewImage)//是否可预览图片
                .isDragFrame(true)///是否可拖动裁剪框（固定)
                .isPreviewEggs(true) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) 默认true
                .isCompress(true)//图片压缩
                .isAutomaticTitleRecyclerTop(true)
                .minimumCompressSize(3072)//小于时不压缩
                .queryMaxFileSize(maxFileSize) // 只查多少M以内的图片、视频
                .compressQuality(50)//图片压缩质量
                .compressFocusAlpha(false)// 压缩是否保留图片透明通道
                .cutOutQuality(100)//裁剪图片保存质量
                .rotateEnabled(false)//  裁剪是否可旋转图片
                .scaleEnabled(true)//  裁剪是否可放大缩小图片
                .selectionData(selectData ?: mutableListOf())
                .theme(R.style.picture_WeChat_style)//主题
                .isWeChatStyle(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Forwards the selector's list unchanged to the caller's onResult; this is the
                    // only path by which results reach the caller.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        onResult.invoke(result)
                    }

                    // Cancelling does nothing here, so the caller's onResult is not called and the
                    // caller gets no signal that the picker was closed.
                    override fun onCancel() {
                    }
                })
            else this@chooseImageOrVideoToPhoto.showToast(
                "权限未全部开启，请前往设置界面手动开启权限后使用"
            )
        }

        // Denial takes no action in this callback; the only message this code shows comes from
        // onGranted when all is false.
        override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
        }
    })
}

/**
 * 仿AI 预览图片，目前不做任何处理
 * @param position 当前位置
 * @param data 数据
 * @param isNotPreviewDownload 是否不显示下载按钮
 */
fun AppCompatActivity.aiPreviewImage(position: Int, data: List<LocalMedia>, isNotPreviewDownload: Boolean = true) {
}

/**
 * 预览图片
 * @param position 当前位置
 * @param data 数据
 * @param isShowEditView 是否支持编辑
 * @param isShowDeleteView 是否支持删除
 * @param isNotPreviewDownload 是否不显示下载按钮
 */
fun Activity.previewImage(
    position: Int,
    data: List<LocalMedia>,
    isNotPreviewDownload: Boolean = true,
    isShowEditView: Boolean = false,
    isShowDeleteView: Boolean = true
) {
    // 跳转至新的图片预览器
    PictureSelector.create(this)
        .setPictureStyle(PictureParameterStyle.ofNewStyle(isShowDeleteView))
        .isNotPreviewDownload(isNotPreviewDownload)
        .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
        .setPictureWindowAnimationStyle(
            PictureWindowAnimationStyle.ofCustomWindowAnimationStyle(
                R.anim.picture_anim_up_in,
                R.anim.picture_anim_exit
            )
        )
        .openExternalPreview(position, data, isShowEditView)
}

/**
 * 选择图片
 * @param aspectRatio 裁剪比例 如：16:9 或 1:1
 * @param hideBottomControls 显不显示底部工具栏 默认隐藏
 */
fun AppCompatActivity.chooseImageToPhoto(
    aspectRatio: String?,
    hideBottomControls: Boolean = true,
    onResult: (List<LocalMedia>) -> Unit
) {
    // Same SDK-dependent permission request as chooseImageOrVideoToPhoto: media permissions from
    // API 33, legacy storage permissions below, and camera and audio recording on both.
    XXPermissions.with(this).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission(
                Permission.CAMERA,
                Permission.RECORD_AUDIO,
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_AUDIO,
                Permission.READ_MEDIA_VIDEO
            )
        } else permission(
            Permission.CAMERA,
            Permission.RECORD_AUDIO,
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
        )
        // 是否使用传统读写权限，兼容 Android 13 以下的存储权限
    }.request(object : OnPermissionCallback {
        // Only a full grant opens the picker, which is fixed to one image, with cropping always on
        // and the query capped at 300.
        override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
            // aspectRatio drives the crop. When it is null, empty or has no colon, withAspectRatio
            // gets (0, 0). "16:9" splits into 16 and 9, and "1:1" into 1 and 1, and both parts
            // must parse as Int. isDragFrame checks only null or empty, so "abc" gives a (0, 0)
            // ratio but a fixed frame.
            if (all) PictureSelector
                .create(this@chooseImageToPhoto)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 图文最大选择图片张数
                .isPageStrategy(false)//是否开启分页策略(默认false)仅适用于数据量比较多的情况下,否则会出现重复的情况
                .selectionMode(PictureConfig.SINGLE) // 单选 or 多选
                .isMultipleSkipCrop(true)
                .isMaxSelectEnabledMask(true)//选择达到最大值时开启禁选蒙层效果
                .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .isMultipleRecyclerAnimation(true)//开启图片多选选择效果
                .freeStyleCropEnabled(true)// 是否开启自由裁剪
                .isEnableCrop(true)//是否启动裁切功能
                .isDragFrame(aspectRatio.isNullOrEmpty())///是否可拖动裁剪框(固定), 选择自由裁剪时设为true
                .isPreviewEggs(true) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) 默认true
                .isCompress(true)//图片压缩
                .isAutomaticTitleRecyclerTop(true)
                .minimumCompressSize(3072)//小于时不压缩
                .queryMaxFileSize(300f) // 只查多少M以内的图片、视频
                .compressQuality(50)//图片压缩质量
                .compressFocusAlpha(false)// 压缩是否保留图片透明通道
                .cutOutQuality(100)//裁剪图片保存质量
                .rotateEnabled(false)//  裁剪是否可旋转图片
                .scaleEnabled(true)//  裁剪是否可放大缩小图片
                .hideBottomControls(hideBottomControls)//显不显示底部工具栏
                .withAspectRatio(
                    if (aspectRatio.isNullOrEmpty() || !aspectRatio.contains(":")) 0 else aspectRatio.split(":")[0].toInt(),
                    if (aspectRatio.isNullOrEmpty() || !aspectRatio.contains(":")) 0 else aspectRatio.split(":")[1].toInt()
                )// 裁剪比例 默认可自适应比例
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)
                .isSingleDirectReturn(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Passes the single-image result list to the caller.
                    override fun onResult(result: MutableList<LocalMedia>) {
                        onResult.invoke(result)
                    }

                    // Cancel is ignored here too, so onResult is not called.
                    override fun onCancel() {
                    }
                })
            else this@chooseImageToPhoto.showToast(
                "权限未全部开启，请前往设置界面手动开启权限后使用"
            )
        }

        override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
        }
    })
}

/**
 * 跳转并使用照相机
 */
fun AppCompatActivity.chooseImageToCamera(onResult: (List<LocalMedia>) -> Unit) {
    // Requests the same SDK-dependent permission set as the gallery pickers before the camera is
    // opened.
    XXPermissions.with(this).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission(
                Permission.CAMERA,
                Permission.RECORD_AUDIO,
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_AUDIO,
                Permission.READ_MEDIA_VIDEO
            )
        } else permission(
            Permission.CAMERA,
            Permission.RECORD_AUDIO,
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
        )
        // 是否使用传统读写权限，兼容 Android 13 以下的存储权限
    }.request(object : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
            // Opens the camera for a photo rather than the gallery, with single selection and
            // free-style cropping without rotation.
            if (all) PictureSelector
                .create(this@chooseImageToCamera)
                .openCamera(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大选择数量
                .selectionMode(PictureConfig.SINGLE) // 单选 or 多选
                .hideBottomControls(false)//显不显示底部工具栏
                .isShowDiyRatioBottomControl(true)//底部，是否显示自定义控制器
                .freeStyleCropEnabled(true)// 是否开启自由裁剪
                .rotateEnabled(false)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    // This listener is typed LocalMedia?, so the caller receives the same list
                    // cast to List<LocalMedia>; the cast checks no elements, so any null entry
                    // would pass through unchanged.
                    override fun onResult(result: MutableList<LocalMedia?>) {
                        onResult.invoke(result as List<LocalMedia>)
                    }

                    // Cancel leaves onResult uncalled.
                    override fun onCancel() {

                    }
                })
            else this@chooseImageToCamera.showToast(
                "权限未全部开启，请前往设置界面手动开启权限后使用"
            )
        }

        override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
        }
    })
}

/**
 * The same pickers and preview called with the activity as first argument.
 */
@JvmName("chooseImageOrVideoToPhotoWith")
fun chooseImageOrVideoToPhoto(
    activity: AppCompatActivity,
    mimeType: Int,
    maxSelectNum: Int = 1,
    maxSelectVideoNum: Int = maxSelectNum,
    maxVideoTime: Int = 0,
    isOpenRoundCrop: Boolean = false,
    selectData: List<LocalMedia>? = null,
    isShowDiyRatioBottomControl: Boolean = false,
    isEnableCrop: Boolean = false,
    isCamera: Boolean = true,
    isPreviewImage: Boolean = true,
    maxFileSize: Float = 300f,
    onResult: (List<LocalMedia>) -> Unit
) = activity.chooseImageOrVideoToPhoto(
    mimeType, maxSelectNum, maxSelectVideoNum, maxVideoTime, isOpenRoundCrop, selectData,
    isShowDiyRatioBottomControl, isEnableCrop, isCamera, isPreviewImage, maxFileSize, onResult
)

/**
 * Each wrapper here has the same JVM parameter list as its extension, because an extension's
 * receiver compiles to the first parameter. JvmName gives the wrapper a distinct static name,
 * while Kotlin callers still use the plain name. The defaults repeat those of the extension.
 */
@JvmName("chooseImageToPhotoWith")
fun chooseImageToPhoto(
    activity: AppCompatActivity,
    aspectRatio: String?,
    hideBottomControls: Boolean = true,
    onResult: (List<LocalMedia>) -> Unit
) = activity.chooseImageToPhoto(aspectRatio, hideBottomControls, onResult)

/**
 * Forwards to the camera extension; it is renamed on the JVM for the same signature clash.
 */
@JvmName("chooseImageToCameraWith")
fun chooseImageToCamera(activity: AppCompatActivity, onResult: (List<LocalMedia>) -> Unit) =
    activity.chooseImageToCamera(onResult)

/**
 * Takes Activity rather than AppCompatActivity, matching the previewImage extension it forwards
 * to.
 */
@JvmName("previewImageWith")
fun previewImage(
    activity: Activity,
    position: Int,
    data: List<LocalMedia>,
    isNotPreviewDownload: Boolean = true,
    isShowEditView: Boolean = false,
    isShowDeleteView: Boolean = true
) = activity.previewImage(position, data, isNotPreviewDownload, isShowEditView, isShowDeleteView)
