/*
 * Formats times and durations as display strings. It holds shared date formats and gives a
 * relative age for past timestamps, duration labels in hours, minutes and seconds, and mm:ss or
 * hh:mm:ss playback clocks. It also builds zero-padded number labels and returns timestamps three
 * minutes or one day ahead. setTimeFormat parses a string with df and passes the epoch
 * milliseconds to setTextTimeOtherFormat. The lazy formatters are created on first access, and
 * every formatter here is shared by all callers.
 */
package com.solrobex.utils

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The XXX pattern accepts zone offsets written with a colon, such as +08:00, while df's Z pattern
 * expects the form +0800.
 */
@delegate:SuppressLint("SimpleDateFormat")
val sdfX by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX") }

@delegate:SuppressLint("SimpleDateFormat")
val df by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ") }

@delegate:SuppressLint("SimpleDateFormat")
val hmDf: DateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm") }

@delegate:SuppressLint("SimpleDateFormat")
val hmsDf by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }

@SuppressLint("SimpleDateFormat")
val ymdSdf = SimpleDateFormat("yyyy-MM-dd")

/**
 * Returns an empty string when the input does not match df's pattern; otherwise it returns the
 * relative label for the parsed instant.
 */
fun setTimeFormat(timeStr: String): String {
    val timeDf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    timeDf.timeZone = TimeZone.getTimeZone("GMT")
    var d: Date? = null
    try {
        d = df.parse(timeStr)
    } catch (e: ParseException) {
        e.printStackTrace()
        return ""
    }
    timeDf.format(d)
    return setTextTimeOtherFormat(
            d!!.time, false
    )
}

/**
 * 时间字符串 9分钟前，9小时前，yyyy/MM/dd等
 */
fun setTextTimeOtherFormat(timeLong: Long, isHandleCurrTime: Boolean): String {
    // Buckets by elapsed time: under 10 minutes gives the fixed just-now label, then whole
    // minutes, then whole hours, then a yyyy/MM/dd date. For example, 125 minutes ago is 7,500,000
    // ms / 3,600,000, which gives 2 hours. A future timestamp makes diffTime negative and falls
    // into the first bucket; isHandleCurrTime is never read.
    val nowTime = System.currentTimeMillis()
    val diffTime = nowTime - timeLong
    var returnT = ""
    returnT = if (diffTime < 10 * 60 * 1000) {//10分钟以内
        "刚刚"
    } else if (diffTime >= 10 * 60 * 1000 && diffTime < 60 * 60 * 1000) {//10分钟到60分钟以内
        val minute = diffTime / (60 * 1000)
        "${minute}分钟前"
    } else if (diffTime >= 60 * 60 * 1000 && diffTime < 24 * 60 * 60 * 1000) {//1小时到24小时以内
        val hour = diffTime / (60 * 60 * 1000)
        "${hour}小时前"
    } else if (diffTime >= 24 * 60 * 60 * 1000) {//大于24小时
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val d = Date()
        d.time = timeLong
        sdf.format(d)
    } else {
        ""
    }
    return returnT
}

/**
 * Formats a duration in milliseconds, truncating each unit. Under a minute it shows seconds; under
 * an hour, minutes plus any leftover seconds; under a day, hours plus any leftover minutes. For
 * example, 3,725,000 ms gives 1 hour 2 minutes, and the 5 seconds are dropped. A day or more gives
 * an empty string.
 */
fun setAudioSurplusTimeFormat(timeLong: Long): String {
    var returnT = ""
    returnT = when {
        timeLong < 60 * 1000 -> "${timeLong / 1000}秒"
        timeLong >= 60 * 1000 && timeLong < 60 * 60 * 1000 -> {
            val surplus = timeLong % (60 * 1000)
            if (surplus < 1000) {
                "${timeLong / (60 * 1000)}分钟"
            } else {
                "${timeLong / (60 * 1000)}分钟${surplus / 1000}秒"
            }
        }
        timeLong >= 60 * 60 * 1000 && timeLong < 24 * 60 * 60 * 1000 -> {
            val surplus = timeLong % (60 * 60 * 1000)
            if (surplus < 60 * 1000) {
                val hour = timeLong / (60 * 60 * 1000)
                "${hour}小时"
            } else {
                val hour = timeLong / (60 * 60 * 1000)
                "${hour}小时${surplus / (60 * 1000)}分钟"
            }
        }
        else -> ""
    }

    return returnT
}

/**
 * Takes seconds, not milliseconds. For example, 125 gives 2 minutes 5 seconds and 120 gives just 2
 * minutes; negative values take the first branch.
 */
fun setExtraPackageTimeFormat(timeLong: Int): String {
    var returnT = ""
    returnT = when {
        timeLong < 60 -> "${timeLong}秒"
        timeLong >= 60 -> {
            val surplus = timeLong % 60
            if (surplus == 0) {
                "${timeLong / 60}分钟"
            } else {
                "${timeLong / 60}分${surplus}秒"
            }
        }
        else -> ""
    }
    return returnT
}

/**
 * Converts to whole seconds, then prints 00:ss under a minute, mm:ss under an hour and hh:mm:ss
 * otherwise. For example, 3,725,000 ms gives 01:02:05.
 */
fun setAudioPlayingTime(time: Int): String {
    var currentTime = ""
    val mis = time / 1000
    if (mis < 60) {
        currentTime = "00:" + String.format("%02d", mis)
    } else if (mis > 59 && mis < 3600) {
        currentTime = (String.format("%02d", mis / 60)
                + ":" + String.format("%02d", mis % 60))
    } else {
        var seconds = mis % 3600
        currentTime = (String.format("%02d", mis / 3600) + ":"
                + String.format("%02d", seconds / 60) + ":"
                + String.format("%02d", seconds % 60))
    }
    return currentTime
}


/**
 * Builds labels from begin up to but not including num, padding values below 10 to two digits. For
 * example, num 5 and begin 0 give 00 to 04. The array size is num - begin, so num must not be less
 * than begin.
 */
fun setTimeNumber(num: Int, begin: Int): Array<String?> {
    val data = arrayOfNulls<String>(num - begin)
    for (i in begin until num) {
        data[i - begin] = if (i < 10) {
            "0$i"
        } else {
            i.toString()
        }
    }
    return data
}

@SuppressLint("SimpleDateFormat")
val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")

/***
 * 返回当前时间三分钟后的时间
 */
fun getTodayTime(): String {
    val c = Calendar.getInstance()
    c.add(Calendar.MINUTE, 3)
    return sdf.format(c.time)
}

/**
 * Adds one calendar day to the current time in the default zone, keeping the time of day, and
 * formats the result with sdf.
 */
fun getTomorrowTime(): String {
    val date = Date()
    val c = Calendar.getInstance()
    c.time = date
    c.add(Calendar.DAY_OF_MONTH, 1)
    val tomorrow = c.time
    return sdf.format(tomorrow)
}
