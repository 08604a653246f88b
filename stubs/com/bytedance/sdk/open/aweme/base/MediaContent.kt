// Plain stand-in for the Douyin open SDK's share content types (the SDK is not served by any registry):
// they only carry what the app puts into a share request, so a test can read it back.
package com.bytedance.sdk.open.aweme.base

/** What a share carries: images or a video. */
interface IMediaObject

class ImageObject : IMediaObject {
    var mImagePaths: ArrayList<String>? = null
}

class VideoObject : IMediaObject {
    var mVideoPaths: ArrayList<String>? = null
}

class MediaContent {
    var mMediaObject: IMediaObject? = null
}

class TitleObject {
    var title: String? = null
}

class ShareParam {
    var poiId: String? = null
    var titleObject: TitleObject? = null
}
