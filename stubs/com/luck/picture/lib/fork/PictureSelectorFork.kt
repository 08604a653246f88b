// Stand-in for the members the app's PictureSelector fork adds to the library; the served
// pictureselector v2.7.3-rc06 does everything else. The callers import these from here:
// - PictureSelectionModel.isShowDiyRatioBottomControl: the fork's own ratio bar under the crop screen.
//   The served crop screen offers its ratios in its bottom controls, so the option changes nothing.
// - PictureSelectionModel.openExternalPreview(position, medias, isShowEditView): the served preview.
//   It has no image editor, so isShowEditView changes nothing.
// - PictureParameterStyle.ofNewStyle(isShowDeleteView): the served "new" style, its preview delete
//   button shown or gone.
// - BitmapUtils.saveBitmapFile(bitmap, file): writes the bitmap to the file as a JPEG.
package com.luck.picture.lib.fork

import android.graphics.Bitmap
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.io.FileOutputStream

fun PictureSelectionModel.isShowDiyRatioBottomControl(show: Boolean): PictureSelectionModel = this

fun PictureSelectionModel.openExternalPreview(
    position: Int,
    medias: List<LocalMedia>,
    isShowEditView: Boolean
) = openExternalPreview(position, medias)

object PictureParameterStyle {
    @JvmStatic
    fun ofNewStyle(isShowDeleteView: Boolean): com.luck.picture.lib.style.PictureParameterStyle =
        com.luck.picture.lib.style.PictureParameterStyle.ofNewStyle().apply {
            pictureExternalPreviewGonePreviewDelete = !isShowDeleteView
        }
}

object BitmapUtils {
    /** Nothing is written for a null bitmap. */
    @JvmStatic
    fun saveBitmapFile(bitmap: Bitmap?, file: File) {
        if (bitmap == null) return
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }
}
