// Plain stand-in for the QQ open SDK's Tencent entry point (the SDK is not served by any registry and
// QQ is not installed here). It keeps the app id it was created with and every share request it gets,
// so a test can read them; it answers as a device without QQ would: nothing is sent anywhere.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.os.Bundle

class Tencent private constructor(
    val appId: String,
    val context: Context,
    val authorities: String
) {
    /** Every share-to-QQ request handed over, oldest first. */
    val sharedToQQ: MutableList<Bundle> = mutableListOf()

    fun shareToQQ(activity: Activity, params: Bundle, listener: Any?) {
        sharedToQQ.add(Bundle(params))
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String, context: Context, authorities: String): Tencent =
            Tencent(appId, context, authorities)
    }
}
