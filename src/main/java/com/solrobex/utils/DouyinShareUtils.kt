/*
 * Builds a Douyin share request from the post held in KrorainaApplication.douyinMineListDataEntity
 * and hands it to the Douyin open SDK. publishDouyinPost turns each resource path into a content
 * URI through getDouyinFileUri, wraps the URIs as images or video by contentType, adds the POI id
 * and post text, then sends it. The entity's fields are read when the share runs, so they must be
 * filled beforehand.
 */
package com.solrobex.utils

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bytedance.sdk.open.aweme.base.ImageObject
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.ShareParam
import com.bytedance.sdk.open.aweme.base.TitleObject
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.solrobex.KrorainaApplication
import com.solrobex.douyinapi.DouYinEntryActivity

import java.io.File
import java.util.ArrayList

//抖音分享
fun publishDouyinPost(activity: AppCompatActivity) {
    val request = Share.Request().apply {
        mState = KrorainaApplication.douyinMineListDataEntity.shareId
        // 标识分享的调用方，用于分享结束的回调，需要设置成自己的完整类名
        callerLocalEntry = DouYinEntryActivity::class.java.canonicalName
    }
    //媒体资源
    val list = ArrayList<String>()
    // A null resourceInfos list adds nothing; an item with a null url is skipped.
    if (KrorainaApplication.douyinMineListDataEntity.resourceInfos?.size ?: 0 > 0) {
        KrorainaApplication.douyinMineListDataEntity.resourceInfos?.forEach { item ->
            item.url?.let { list.add(getDouyinFileUri(activity, it)) }
        }
    }
    // If contentType is neither "image" nor "video", no media content is set and the built URI
    // list goes unused.
    if (KrorainaApplication.douyinMineListDataEntity.contentType == "image") {
        val imgObject = ImageObject().apply {
            mImagePaths = list
        }
        val mediaContent = MediaContent().apply {
            mMediaObject = imgObject
        }
        request.mMediaContent = mediaContent
    }
    if (KrorainaApplication.douyinMineListDataEntity.contentType == "video") {
        val videoObject = VideoObject().apply {
            mVideoPaths = list
        }
        val mediaContent = MediaContent().apply {
            mMediaObject = videoObject
        }
        request.mMediaContent = mediaContent
    }
    val sharePrams = ShareParam()
    sharePrams.poiId = KrorainaApplication.douyinMineListDataEntity.poiId
    //标题/描述
    val titleObject = TitleObject()
    sharePrams.titleObject = titleObject
    titleObject.title = KrorainaApplication.douyinMineListDataEntity.content//分享内容

    request.shareParam = sharePrams

    // shareToPublish is set only when the installed app reports support for it.
    val api = DouYinOpenApiFactory.create(activity)
    // 判断抖音支持情况
    if (api.isAppSupportShareToPublish) {
        //设置直接发布
        request.shareToPublish = true
    }
    // 调用sdk的分享接口
    api.share(request)
}

fun getDouyinFileUri(context: Context, filePath: String): String {
    val pic = File(filePath)
    // The authority must match a FileProvider the app declares, and the file must be under one of
    // its paths, or getUriForFile throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(
        context,
        "com.solrobex.fileprovider",
        pic
    )
    // Read access is granted to com.ss.android.ugc.aweme so that package can open the file behind
    // the returned URI string.
    context.grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return uri.toString()
}
