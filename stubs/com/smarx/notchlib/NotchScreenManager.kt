// Stand-in for NotchScreenTool's NotchScreenManager (not served by any registry). It asks the window
// to lay its content out into the display cutout (notch) through the platform API, where the API has it.
package com.smarx.notchlib

import android.app.Activity
import android.os.Build
import android.view.WindowManager

class NotchScreenManager private constructor() {

    fun setDisplayInNotch(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = activity.window
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
    }

    companion object {
        private val instance = NotchScreenManager()

        @JvmStatic
        fun getInstance(): NotchScreenManager = instance
    }
}
