// Stand-in for the crop call the app's PictureSelector fork adds to UCropManager (the served
// pictureselector v2.7.3-rc06 has ofCrop(activity, path, mimeType) only): the served crop screen for
// one picture, offering just the given ratios; the result comes back under UCrop.REQUEST_CROP.
// The caller imports it from here.
package com.luck.picture.lib.fork

import android.app.Activity
import android.net.Uri
import com.luck.picture.lib.config.PictureMimeType
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio
import java.io.File

object UCropManager {
    @JvmStatic
    fun ofCrop(activity: Activity, path: String, mimeType: String, vararg ratios: AspectRatio) {
        val options = com.luck.picture.lib.manager.UCropManager.basicOptions(activity)
        options.setAspectRatioOptions(0, *ratios)
        val source = if (PictureMimeType.isContent(path)) Uri.parse(path) else Uri.fromFile(File(path))
        val suffix = PictureMimeType.getLastImgSuffix(mimeType)
        val output = File(activity.cacheDir, "crop_${System.currentTimeMillis()}$suffix")
        UCrop.of(source, Uri.fromFile(output)).withOptions(options).start(activity, UCrop.REQUEST_CROP)
    }
}
