// Plain stand-in for the Douyin open SDK's Share request/response (the SDK is not served by any
// registry): the request keeps every field the app sets.
package com.bytedance.sdk.open.aweme.share

import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.ShareParam
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp

class Share {
    class Request : BaseReq() {
        var mState: String? = null
        var callerLocalEntry: String? = null
        var mMediaContent: MediaContent? = null
        var shareToType: Int = 0
        var shareParam: ShareParam? = null
        var shareToPublish: Boolean = false
    }

    class Response : BaseResp() {
        override val type: Int get() = TYPE

        companion object {
            /** Response type of a share. */
            const val TYPE = 4
        }
    }
}
