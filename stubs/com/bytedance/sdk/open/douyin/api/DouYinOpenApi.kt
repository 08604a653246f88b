// Plain stand-in for the Douyin open SDK's API object (the SDK is not served by any registry, and no
// Douyin app is installed here). It keeps every share request in DouYinOpenApiFactory.shareRequests so a
// test can read them, answers as a device without Douyin would (no share to publish, share not sent),
// and turns a result Intent back into a Share.Response for the handler: the extras "errorCode" (Int, 0 =
// success) and the rest of the extras; an Intent without extras goes to onErrorIntent.
package com.bytedance.sdk.open.douyin.api

import android.app.Activity
import android.content.Intent
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory

class DouYinOpenApi(val activity: Activity) {

    val isAppSupportShareToPublish: Boolean
        get() = false

    fun share(request: Share.Request): Boolean {
        DouYinOpenApiFactory.shareRequests.add(request)
        return false
    }

    fun handleIntent(intent: Intent?, handler: IApiEventHandler?): Boolean {
        val extras = intent?.extras
        if (extras == null) {
            handler?.onErrorIntent(intent)
            return false
        }
        val response = Share.Response()
        response.errorCode = extras.getInt("errorCode", 0)
        response.extras = extras
        handler?.onResp(response)
        return true
    }
}
