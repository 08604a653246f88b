// Plain stand-in for the TikTok open SDK's request/response bases (the SDK is not served by any
// registry). A response is a success when its error code is 0.
package com.bytedance.sdk.open.tiktok.common.model

import android.os.Bundle

open class BaseReq

open class BaseResp {
    var errorCode: Int = 0
    var extras: Bundle = Bundle()

    fun isSuccess(): Boolean = errorCode == 0
}
