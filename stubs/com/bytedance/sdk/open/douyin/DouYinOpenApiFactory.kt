// Plain stand-in for the Douyin open SDK's factory (the SDK is not served by any registry). It keeps the
// config it was given and the share requests of every API object it made, for tests to read.
package com.bytedance.sdk.open.douyin

import android.app.Activity
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi

object DouYinOpenApiFactory {
    var config: DouYinOpenConfig? = null
        private set

    /** Every share request handed to an API object, oldest first. */
    val shareRequests: MutableList<Share.Request> = mutableListOf()

    @JvmStatic
    fun init(config: DouYinOpenConfig): Boolean {
        this.config = config
        return true
    }

    @JvmStatic
    fun create(activity: Activity): DouYinOpenApi = DouYinOpenApi(activity)
}
