// Plain stand-in for the Douyin open SDK's request/response bases (the SDK is not served by any
// registry). A response is a success when its error code is 0; extras carry the values handed back.
package com.bytedance.sdk.open.aweme.common.model

import android.os.Bundle

abstract class BaseReq

abstract class BaseResp {
    var errorCode: Int = 0
    var extras: Bundle = Bundle()
    abstract val type: Int

    fun isSuccess(): Boolean = errorCode == 0
}
