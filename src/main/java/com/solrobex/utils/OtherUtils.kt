package com.solrobex.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toFile
import androidx.core.text.HtmlCompat

import com.solrobex.R
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Shared by every caller, so a click on one view can block a click on another within 800 ms.
 */
private var lastClickTime: Long = 0
fun isFastDoubleClick(): Boolean {
    val time = System.currentTimeMillis()
    val timeD = time - lastClickTime
    // Only a positive gap under 800 ms counts as a double click, so a clock that moved backwards
    // lets the click through.
    if (0 < timeD && timeD < 800) {
        Log.v("TAG", "isFastDoubleClick=true  time=$time  lastClickTime=$lastClickTime")
        return true
    }
    // Updated only for accepted clicks, so a run of rapid taps is timed from the last accepted
    // one, not the previous tap.
    lastClickTime = time
    Log.v("TAG", "isFastDoubleClick=false time=$time  lastClickTime=$lastClickTime")
    return false
}

fun isEmail(email: String): Boolean {
    // The domain must end in 2 to 6 letters.
    return "^([a-zA-Z0-9_\\.\\-\\+])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z]{2,6})$".toRegex().matches(email)
}

/**
 * 将不构成标签的 < 转义为 &lt; 后再按 HTML 解析
 */
fun converterHtmlStr(content: String): CharSequence {
    // Empty input returns an empty string without HTML parsing.
    return if (content.isEmpty()) {
        ""
    } else {
        // Escapes a < not followed by tag-like characters and a >, so "a < b" becomes "a &lt; b"
        // while "<b>x</b>" stays a tag.
        HtmlCompat.fromHtml(if (content.contains("<")) {
            "<(?![a-zA-Z 0-9\"\"=;:._#-?/]+>)".toRegex().replace(content,"&lt;")
        } else {
            content
        }, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}

/**
 * 将标点/空白后的 @ 或 # 话题标记为蓝色，其余文字为黑色
 */
fun temp(content: Editable) {
    // A marker needs one punctuation or space character before it, and that character may not be @
    // or #, so a marker at index 0 never matches and is handled further down.
    val pattern = Pattern.compile("[\\p{P}\\p{Z}&&[^@#]][#@]([a-zA-Z0-9\u4e00-\u9fa5]+)")
    val matcher = pattern.matcher(content)
    // The whole text is set to black before the topic spans are added over it.
    content.setSpan(
        ForegroundColorSpan(Color.parseColor("#000000")),
        0,
        content.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    while (matcher.find()) {
        content.setSpan(
            ForegroundColorSpan(Color.parseColor("#438AFF")),
            matcher.start() + 1,
            matcher.start() + matcher.group(0)!!.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    //开头的 @ 或 # 单独处理：标记到第一个标点/空白为止
    if (content.isNotBlank() && (content.first() == '@' || content.first() == '#')) {
        var index = -1
        if (content.length > 1) {
            val rest = content.substring(1)
            for (i in rest.indices) {
                if (Pattern.compile("[\\p{P}\\p{Z}]").matcher(rest[i].toString()).find()) {
                    index = i
                    break
                }
            }
        }
        // index counts from rest, which starts at content index 1, so the stop character is at
        // index + 1 and is left out; "#ab c" gives index 2 and colours 0 to 3. A lone marker or
        // one with no later punctuation or space is not coloured.
        if (index >= 1) {
            content.setSpan(
                ForegroundColorSpan(Color.parseColor("#438AFF")),
                0,
                index + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}

fun String.validatePassword(): Boolean {
    // The lookaheads reject all letters, only uppercase and digits, and only lowercase and digits,
    // so an 8 to 20 character password needs a lowercase letter, an uppercase letter and a digit;
    // "Abcdefg1" passes.
    val p = Pattern.compile("^(?![a-zA-Z]+\$)(?![A-Z0-9]+\$)(?![a-z0-9]+\$)[a-zA-Z0-9]{8,20}\$")
    val m = p.matcher(this)
    return m.matches()
}

fun setEditTextPasswordState(et: AppCompatEditText, iv: AppCompatImageView) {
    // Compared by instance; any other transformation method leaves both the field and the icon
    // unchanged.
    if (et.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
        iv.setImageResource(R.mipmap.icon_password_invisible)
        et.transformationMethod = PasswordTransformationMethod.getInstance()
    } else if (et.transformationMethod == PasswordTransformationMethod.getInstance()) {
        iv.setImageResource(R.mipmap.icon_password_visible)
        et.transformationMethod = HideReturnsTransformationMethod.getInstance()
    }
}

fun getCurrOauthTypeName(con: Context, oauthType: String, isWeChatCn: Boolean = false): String {
    // Unknown types return an empty string; GOOGLE uses the YouTube label.
    return when (oauthType) {
        "WECHAT_MP" -> { if (isWeChatCn) con.getString(R.string.personal_center_weChat_cn) else con.getString(R.string.personal_center_weChat) }
        "TWITTER" -> con.getString(R.string.personal_center_twitter)
        "WEIBO" -> con.getString(R.string.personal_center_weibo)
        "PODCAST" -> con.getString(R.string.personal_center_podcast)
        "FACEBOOK" -> con.getString(R.string.personal_center_facebook)
        "BILIBILI" -> con.getString(R.string.personal_center_bilibili)
        "KUAISHOU" -> con.getString(R.string.personal_center_kuaishou)
        "LINKEDIN" -> con.getString(R.string.personal_center_linkedin)
        "YANGSHIPIN" -> con.getString(R.string.personal_center_yangshipin)
        "DOUYIN" -> con.getString(R.string.personal_center_douyin)
        "GOOGLE" -> con.getString(R.string.personal_center_youtube)
        "TIKTOK" -> con.getString(R.string.personal_center_tiktok)
        "INSTAGRAM" -> con.getString(R.string.personal_center_instagram)
        "VK" -> con.getString(R.string.personal_center_vk)
        else -> ""
    }

}

fun setOauthSource(
    source: String,
    view: AppCompatImageView,
    type: Int,
    sourceCallBack: (s: String) -> Unit
) {
    // A type other than 0 or 1 sets nothing, and the callback still gets the source for every
    // type.
    when (type) {
        0 -> {
            when (source) {
                "WECHAT_MP" -> {
                    view.setImageResource(R.mipmap.icon_wechat_mp)
                }
                "TWITTER" -> {
                    view.setImageResource(R.mipmap.icon_twitter)
                }
                "WEIBO" -> {
                    view.setImageResource(R.mipmap.icon_weibo)
                }
                "PODCAST" -> {
                    view.setImageResource(R.mipmap.icon_podcast)
                }
                "FACEBOOK" -> {
                    view.setImageResource(R.mipmap.icon_facebook)
                }
                "BILIBILI" -> {
                    view.setImageResource(R.mipmap.icon_bilibili)
                }
                "KUAISHOU" -> {
                    view.setImageResource(R.mipmap.icon_kuaishou)
                }
                "LINKEDIN" -> {
                    view.setImageResource(R.mipmap.icon_linkedin)
                }
                "YANGSHIPIN" -> {
                    view.setImageResource(R.mipmap.icon_cctv)
                }
                "DOUYIN" -> {
                    view.setImageResource(R.mipmap.icon_douyin)
                }
                "GOOGLE" -> {
                    view.setImageResource(R.mipmap.icon_youtube)
                }
                "TIKTOK" -> {
                    view.setImageResource(R.mipmap.icon_tiktok)
                }
                "INSTAGRAM" -> {
                    view.setImageResource(R.mipmap.icon_ins)
                }
                "VK" -> {
                    view.setImageResource(R.mipmap.icon_vk)
                }
                "" -> {
                    view.visibility = View.GONE
                }
            }
        }
        1 -> {
            when (source) {
                "WECHAT_MP" -> {
                    view.setImageResource(R.mipmap.icon_platform_wechat)
                }
                "TWITTER" -> {
                    view.setImageResource(R.mipmap.icon_platform_twitter)
                }
                "WEIBO" -> {
                    view.setImageResource(R.mipmap.icon_platform_weibo)
                }
                "PODCAST" -> {
                    view.setImageResource(R.mipmap.icon_mine_podcast_checked)
                }
                "FACEBOOK" -> {
                    view.setImageResource(R.mipmap.icon_platform_facebook)
                }
                "BILIBILI" -> {
                    view.setImageResource(R.mipmap.icon_platform_bilibili)
                }
                "KUAISHOU" -> {
                    view.setImageResource(R.mipmap.icon_platform_kuaishou)
                }
                "LINKEDIN" -> {
                    view.setImageResource(R.mipmap.icon_platform_linkedin)
                }
                "YANGSHIPIN" -> {
                    view.setImageResource(R.mipmap.icon_platform_cctv)
                }
                "DOUYIN" -> {
                    view.setImageResource(R.mipmap.icon_platform_douyin)
                }
                "GOOGLE" -> {
                    view.setImageResource(R.mipmap.icon_platform_youtube)
                }
                "TIKTOK" -> {
                    view.setImageResource(R.mipmap.icon_platform_douyin)
                }
                "INSTAGRAM" -> {
                    view.setImageResource(R.mipmap.icon_platform_ins)
                }
                "VK" -> {
                    view.setImageResource(R.mipmap.icon_platform_vk)
                }
            }
        }
    }
    sourceCallBack.invoke(source)
}

fun AppCompatActivity.setVibrator() {
    val vibrator = this.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator
    if (vibrator.hasVibrator()) {
        vibrator.vibrate(100)
    }
}

fun AppCompatActivity.setClipboard(text: String) {
    val cmb = this.getSystemService(AppCompatActivity.CLIPBOARD_SERVICE) as ClipboardManager
    cmb.setPrimaryClip(ClipData.newPlainText("text", text))
}

/** The form its callers write: setClipboard(activity, text). */
@JvmName("setClipboardOf")
fun setClipboard(activity: AppCompatActivity, text: String) = activity.setClipboard(text)

fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    // Quality 1 on the 0 to 100 scale gives the smallest output at the lowest JPEG quality.
    bmp.compress(Bitmap.CompressFormat.JPEG, 1, output)
    // Recycled after compressing, so with needRecycle the caller must not use the bitmap again.
    if (needRecycle) {
        bmp.recycle()
    }
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

fun isInstalled(context: Context, packageName: String): Boolean {
    val pi: PackageInfo
    try {
        // Throws NameNotFoundException when the package is absent, which returns false below.
        pi = context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        return pi != null
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return false
}

@SuppressLint("PrivateApi")
fun checkDeviceHasNavigationBar(context: Context): Boolean {
    var hasNavigationBar: Boolean = false
    val re = context.resources
    // The framework resource gives the default; the system property below can override it.
    val id = re.getIdentifier("config_showNavigationBar", "bool", "android")
    if (id > 0) {
        hasNavigationBar = re.getBoolean(id)
    }
    try {
        val systemPropertiesClass = Class.forName("android.os.SystemProperties")
        val m = systemPropertiesClass.getMethod("get", String::class.java)
        val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
        // "1" reports hardware keys, so no bar; "0" forces a bar; any other value keeps the
        // resource result.
        if ("1" == navBarOverride) {
            hasNavigationBar = false
        } else if ("0" == navBarOverride) {
            hasNavigationBar = true
        }
    } catch (e: Exception) {
        //读取系统属性失败时沿用资源配置的结果
    }
    return hasNavigationBar
}

fun isNavigationBarShowing(context: Context): Boolean {
    var show: Boolean = false
    if (checkDeviceHasNavigationBar(context)) {
        val brand: String = Build.BRAND
        val cs: ContentResolver = context.contentResolver
        // Brands not listed use the same key as HUAWEI.
        var parm: String = "navigationbar_is_min"
        if (brand.equals("HUAWEI", ignoreCase = true)) {
            parm = "navigationbar_is_min"
        } else if (brand.equals("XIAOMI", ignoreCase = true)) {
            parm = "force_fsg_nav_bar"
        } else if (brand.equals("VIVO", ignoreCase = true)
            || brand.equals("OPPO", ignoreCase = true)
        ) {
            parm = "navigation_gesture_on"
        }
        // A value of 0 means the bar is shown; a missing setting also reads as 0, so it counts as
        // showing.
        show = Settings.Global.getInt(cs, parm, 0) == 0
    }
    return show
}

fun getNavHeight(context: Context): Int {
    val re = context.resources
    val id = re.getIdentifier("navigation_bar_height", "dimen", "android")
    // Returns -1 when no bar is showing and 0 when the dimension resource is missing, so callers
    // can tell the two apart.
    return if (!isNavigationBarShowing(context)) {
        -1
    } else if (id > 0) {
        re.getDimensionPixelSize(id)
    } else {
        0
    }
}

fun getFirstEmoji(string: String): ArrayList<Int> {
    val intList = ArrayList<Int>()
    val p =
        Pattern.compile("[^\\u0000-\\uFFFF]") //匹配基本多文种平面以外的字符（如大部分 emoji），在 UTF-16 中占两个代码单元
    val m = p.matcher(string)
    if (m.find()) {
        // Start and end are UTF-16 indices, so end - start is 2 for the surrogate pair; the list
        // is empty when nothing matches.
        intList.add(m.start())
        intList.add(m.end())
    }
    return intList

}

fun RxAppCompatActivity.observableTimer(
    delay: Long,
    unit: TimeUnit,
    onNext: (aLong: Long) -> Unit
): Disposable {
    return Observable.timer(delay, unit)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle<Long>())
        .subscribe { aLong ->
            onNext(aLong)
        }
}


fun RxAppCompatActivity.observableInterval(
    initialDelay: Long,
    period: Long,
    unit: TimeUnit,
    onNext: (aLong: Long) -> Unit
): Disposable {
    // Emits 0, 1, 2, ... on the main thread, the first after initialDelay and then every period.
    return Observable.interval(initialDelay, period, unit)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle<Long>())
        .subscribe({ aLong ->
            onNext(aLong)
        }, {
            it.printStackTrace()
        }, {
        })
}


fun getDownloadFilePath(fileType: Int, fileName: String, context: AppCompatActivity): String {
    // externalCacheDir is null when external storage is unavailable, and the !! then throws;
    // fileType 0 gives .jpg, 1 gives .mp4 and any other value gives .jpg.
    return context.externalCacheDir!!.absolutePath + "/Download/" + when (fileType) {
        0 -> "$fileName.jpg"
        1 -> "$fileName.mp4"
        else -> "$fileName.jpg"

    }

}

fun uriToFileName(uri: Uri, context: Context): String {
    return when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> {
            var displayName: String? = null
            val cursor: Cursor? =
                context.contentResolver.query(uri, null, null, null, null, null)
            cursor?.use {
                it.moveToFirst()
                val columnIndex: Int = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                displayName = it.getString(columnIndex)
            }
            // With no display name, the name is the current time in milliseconds plus the
            // extension for the MIME type.
            displayName ?: (System.currentTimeMillis().toString() + "." + MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(uri)))
        }
        ContentResolver.SCHEME_FILE -> uri.toFile().name
        else -> System.currentTimeMillis().toString() + "." + MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(context.contentResolver.getType(uri))
    }
}

/**
 * 字符串的md5摘要（小写十六进制）
 */
@Throws(NoSuchAlgorithmException::class)
fun strToMD5(text: String): String {
    val instance = MessageDigest.getInstance("MD5")
    // Kotlin's toByteArray encodes as UTF-8; the 16-byte digest yields 32 hex characters.
    val digest: ByteArray = instance.digest(text.toByteArray())
    val sb = StringBuilder()
    for (b in digest) {
        //获取低八位有效值
        val i: Int = b.toInt() and 0xff
        //将整数转化为16进制
        var hexString = Integer.toHexString(i)
        if (hexString.length < 2) {
            //如果是一位的话，补0
            hexString = "0$hexString"
        }
        sb.append(hexString)
    }
    val strMD5 = sb.toString()

    return strMD5
}
