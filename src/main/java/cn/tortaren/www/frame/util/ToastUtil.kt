/*
 * Shows messages in custom-layout toasts, keeping one cached Toast for the plain style and one for
 * the long AI style in file-level variables. The first call for a style creates the toast,
 * inflates its layout and sets its position. Each later call only replaces the toast_notice text
 * and shows the same instance again.
 */
package cn.tortaren.www.frame.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import cn.tortaren.www.frame.R

/**
 *      description  :toast工具
 **/


private var toast: Toast? = null

/**
 * 长文字toast
 */
private var aiToast: Toast? = null

/**
 * Toast 提示
 */
fun Context.showToast(msg: String) {
    if (toast == null) {
        // Built from applicationContext, so the cached toast holds no reference to the calling
        // Activity.
        toast = Toast(applicationContext)
        toast!!.view = LayoutInflater.from(applicationContext)
            .inflate(R.layout.toast, null)
        toast!!.view!!.findViewById<TextView>(R.id.toast_notice).text = msg
        // The -200 offset lifts it above centre.
        toast!!.setGravity(Gravity.CENTER, 0, -200)
        toast!!.show()
    } else {
        // Reuse changes only the text; the gravity and layout set on the first call stay.
        toast!!.view!!.findViewById<TextView>(R.id.toast_notice).text = msg
        toast!!.show()
    }
}

/**
 * 长时显示的 AI 样式 Toast 提示
 */
fun Context.showToastAI(msg: String) {
    if (aiToast == null) {
        aiToast = Toast(applicationContext)
        aiToast!!.view = LayoutInflater.from(applicationContext)
            .inflate(R.layout.toast_ai, null)
        aiToast!!.view!!.findViewById<TextView>(R.id.toast_notice).text = msg
        // Anchored 300 above the bottom and set to LENGTH_LONG, while the plain toast keeps
        // Toast's default duration.
        aiToast!!.setGravity(Gravity.BOTTOM, 0, 300)
        aiToast!!.duration = Toast.LENGTH_LONG
        aiToast!!.show()
    } else {
        aiToast!!.view!!.findViewById<TextView>(R.id.toast_notice).text = msg
        aiToast!!.show()
    }
}

/**
 * JvmName avoids a JVM clash with the extension, which also compiles to a static
 * showToast(Context, String).
 */
@JvmName("showToastOf")
fun showToast(context: Context, msg: String) = context.showToast(msg)
