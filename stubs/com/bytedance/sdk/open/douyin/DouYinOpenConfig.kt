// Plain stand-in for the Douyin open SDK's config (the SDK is not served by any registry).
package com.bytedance.sdk.open.douyin

class DouYinOpenConfig(val clientKey: String)
