// Stand-in for the QQ open SDK's QQShare keys (the SDK is not served by any registry): the Bundle keys
// and share type the app puts into a share-to-QQ request.
package com.tencent.connect.share

object QQShare {
    const val SHARE_TO_QQ_KEY_TYPE = "req_type"
    const val SHARE_TO_QQ_TYPE_DEFAULT = 1
    const val SHARE_TO_QQ_TITLE = "title"
    const val SHARE_TO_QQ_SUMMARY = "summary"
    const val SHARE_TO_QQ_TARGET_URL = "targetUrl"
    const val SHARE_TO_QQ_IMAGE_URL = "imageUrl"
    const val SHARE_TO_QQ_APP_NAME = "appName"
}
