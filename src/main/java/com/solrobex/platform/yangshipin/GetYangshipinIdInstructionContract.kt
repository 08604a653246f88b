/*
 * Presenter and view contract for the instruction screen. When the view is created, the presenter
 * registers itself as the image's click listener and stores one LocalMedia that points at a
 * bundled mipmap resource URI. Tapping the image opens a preview of that single-item list. A
 * helper also copies an asset into the cache directory and returns the path of the copy.
 */
package com.solrobex.platform.yangshipin

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.previewImage
import com.solrobex.R
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class GetYangshipinIdInstructionContract {

    interface GetYangshipinIdInstructionView : BaseContract.BaseView {
        val mActivity: GetYangshipinIdInstructionActivity
        val mGetInstructionIV: AppCompatImageView
    }

    class GetYangshipinIdInstructionPresenter(val v: GetYangshipinIdInstructionView) :
        BaseContract.BasePresenter<GetYangshipinIdInstructionView>(v) {

        /**
         * Preview list: onCreateView appends one entry to it, and the click handler previews index
         * 0.
         */
        val img: MutableList<LocalMedia> = arrayListOf()

        override fun onCreateView() {
            v.mGetInstructionIV.setOnClickListener(this)
            val imageMedia = LocalMedia().apply {
                width = 0
                height = 0
                path = imageTranslateUri(v.mActivity, R.mipmap.icon_get_yangshipinid_instruction)
            }
            img.add(imageMedia)
        }

        override fun onClick(v: View?) {
            // The click parameter shadows the presenter's v, so this.v is needed to reach the
            // view.
            if (v == this.v.mGetInstructionIV) {
                this.v.mActivity.previewImage(0, img, false, false, false)
            }
        }

        /**
         * Drawable 转 Uri
         */
        fun imageTranslateUri(context: Context, resId: Int): String {
            val resources: Resources = context.resources
            val uri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + resources.getResourcePackageName(resId) + "/"
                        + resources.getResourceTypeName(resId) + "/"
                        + resources.getResourceEntryName(resId)
            )
            Log.e("TAG", "uri.toString()=" + uri)
            return uri.toString()
        }

        //读取asset文件夹下的文件 复制到缓存目录并返回其路径
        fun getAssetsCacheFile(context: Context, fileName: String): String {
            val cacheFile = File(context.cacheDir, fileName)
            try {
                context.assets.open(fileName).use { inputStream ->
                    FileOutputStream(cacheFile).use { outputStream ->
                        val buf = ByteArray(1024)
                        var len: Int = inputStream.read(buf)
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        while (len > 0) {
                            outputStream.write(buf, 0, len)
                            len = inputStream.read(buf);

                        }

                    }
                }
            } catch (ex: IOException) {
                // On an IOException the error is only printed and the path is still returned, so
                // the file at that path may be missing or partial.
                ex.printStackTrace()
            }

            Log.e("TAG", "cacheFile.getAbsolutePath()=" + cacheFile.getAbsolutePath())
            return cacheFile.absolutePath
        }
    }
}
