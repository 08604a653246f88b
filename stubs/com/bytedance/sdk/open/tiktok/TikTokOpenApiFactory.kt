// Plain stand-in for the TikTok open SDK's entry points (the SDK is not served by any registry, and no
// TikTok app is installed here). It keeps the config it was given; handleIntent turns a result Intent
// into a response for the handler (extras "errorCode", 0 = success), or one without extras into
// onErrorIntent.
package com.bytedance.sdk.open.tiktok

import android.app.Activity
import android.content.Intent
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler
import com.bytedance.sdk.open.tiktok.common.model.BaseResp

class TikTokOpenConfig(val clientKey: String)

class TikTokOpenApi(val activity: Activity) {
    fun handleIntent(intent: Intent?, handler: IApiEventHandler?): Boolean {
        val extras = intent?.extras
        if (extras == null) {
            handler?.onErrorIntent(intent)
            return false
        }
        val response = BaseResp()
        response.errorCode = extras.getInt("errorCode", 0)
        response.extras = extras
        handler?.onResp(response)
        return true
    }
}

object TikTokOpenApiFactory {
    var config: TikTokOpenConfig? = null
        private set

    @JvmStatic
    fun init(config: TikTokOpenConfig): Boolean {
        this.config = config
        return true
    }

    @JvmStatic
    fun create(activity: Activity): TikTokOpenApi = TikTokOpenApi(activity)
}
