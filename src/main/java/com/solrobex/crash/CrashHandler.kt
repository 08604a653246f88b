/*
 * init must run with a Context before any crash reaches uncaughtException. init stores the
 * application context and chains in front of the handler that was already installed. On a crash
 * the stack trace is logged, then written to a file named by its timestamp to the second. Any
 * failure while writing is caught and logged, so the earlier handler is still called afterwards.
 * Two crashes within one second share a file name, and the later write replaces the earlier one.
 */
package com.solrobex.crash

import android.content.Context
import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 全局异常崩溃捕获：未捕获的异常写入 files/crash/ 下的日志文件，再交给系统原有的处理。
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        /**
         * Lazy, so the single instance is created on the first getInstance call.
         */
        private val handler by lazy { CrashHandler() }

        fun getInstance(): CrashHandler = handler
    }

    private var context: Context? = null
    /**
     * Stays null when no handler was installed before init. Then nothing runs after the file is
     * written.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        // A second init keeps the handler that was there before the first (not this one, which would recurse).
        Thread.getDefaultUncaughtExceptionHandler().takeIf { it !== this }?.let { defaultHandler = it }
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "uncaught exception in ${thread.name}", throwable)
        try {
            // context!! throws inside the try, so a missing context ends up in the catch below and
            // the chain below still runs.
            val dir = File(context!!.filesDir, "crash").apply { mkdirs() }
            val time = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(Date())
            File(dir, "crash_$time.log").writeText(Log.getStackTraceString(throwable))
        } catch (e: Exception) {
            Log.e("CrashHandler", "crash log not written", e)
        }
        // Passing the throwable on lets the earlier handler act as if this one were not installed.
        defaultHandler?.uncaughtException(thread, throwable)
    }
}
