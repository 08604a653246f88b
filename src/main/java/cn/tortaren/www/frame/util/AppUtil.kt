package cn.tortaren.www.frame.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.util.Patterns

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *      description  :通用工具
 **/

/**
 * dp 转 px
 */
fun dp2px(context: Context, dpValue: Float): Int =
    (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dp2pxOf")
fun Context.dp2px(dpValue: Float): Int = dp2px(this, dpValue)

/**
 * 屏幕宽高(px)
 */
fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

@JvmName("getDeviceHeightOf")
fun Context.getDeviceHeight(): Int = getDeviceHeight(this)

/**
 * 数量格式化：一万以下原样显示(整数不带小数)，以上按“万”“亿”保留一位小数，如 12345 -> 1.2万。
 * 数字、数字字符串都可以；null 或非数字按 0 处理。
 */
fun formatterNumber(number: Any?): String {
    val value = when (number) {
        is Number -> number.toDouble()
        else -> number?.toString()?.trim()?.toDoubleOrNull() ?: 0.0
    }
    return when {
        Math.abs(value) >= 100000000 -> oneDecimal(value / 100000000) + "亿"
        Math.abs(value) >= 10000 -> oneDecimal(value / 10000) + "万"
        else -> BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}

@JvmName("formatterNumberOf")
fun Any?.formatterNumber(): String = formatterNumber(this)

private fun oneDecimal(value: Double): String =
    BigDecimal(value).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

/**
 * 直播点赞数：一万以下原样，以上以“w”计，如 12345 -> 1.2w。
 */
fun Float.formatterNumberForLive(): String =
    if (this >= 10000) oneDecimal(this / 10000.0) + "w" else toInt().toString()

/**
 * 时间戳(毫秒) -> "HH:mm"
 */
fun formatterTimeToStr(timestamp: Long): String =
    SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestamp))

/**
 * 文件大小(字节) -> B、KB、MB、GB、TB，保留两位小数
 */
fun getFormatSize(size: Double): String {
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = size
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit]
}

@JvmName("getFormatSizeOf")
fun Double.getFormatSize(): String = getFormatSize(this)

/**
 * 本地视频第 second 秒的画面
 */
fun getLocalVideoBitmap(path: String, second: Int = 3): Bitmap? =
    getLocalVideoBitmapByMic(path, second * 1000L)

/**
 * 本地视频第 millisecond 毫秒的画面；读不出时为 null
 */
fun getLocalVideoBitmapByMic(path: String, millisecond: Long): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        retriever.getFrameAtTime(millisecond * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    } catch (e: Exception) {
        null
    } finally {
        retriever.release()
    }
}

/**
 * 是否安装了包名为 packageName 的应用
 */
fun hasAppInstalled(context: Context, packageName: String): Boolean = try {
    context.packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

@JvmName("hasAppInstalledOf")
fun Context.hasAppInstalled(packageName: String): Boolean = hasAppInstalled(this, packageName)

/**
 * 前台(栈顶)的 Activity 是否为 className，完整类名或简单类名均可
 */
@Suppress("DEPRECATION")
fun isForeground(context: Context, className: String): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val topActivity = activityManager.getRunningTasks(1).firstOrNull()?.topActivity ?: return false
    return topActivity.className == className || topActivity.className.endsWith(".$className")
}

@JvmName("isForegroundOf")
fun Context.isForeground(className: String): Boolean = isForeground(this, className)

/**
 * 网络是否可用
 */
@Suppress("DEPRECATION")
fun isNetworkConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected == true
}

@JvmName("isNetworkConnectedOf")
fun Context.isNetworkConnected(): Boolean = isNetworkConnected(this)

/**
 * 邮箱格式校验
 */
fun validateIsEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

@JvmName("validateIsEmailOf")
fun String.validateIsEmail(): Boolean = validateIsEmail(this)

/**
 * 手机号格式校验(11 位，1 开头)
 */
fun validateIsPhoneCode(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

@JvmName("validateIsPhoneCodeOf")
fun String.validateIsPhoneCode(): Boolean = validateIsPhoneCode(this)

/**
 * 固定竖屏
 */
fun setScreenOrientationPortrait(activity: Activity) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}
