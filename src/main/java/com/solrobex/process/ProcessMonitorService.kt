/*
 * Runs as a background service that, when created, reads its own process name from the kernel's
 * per-process command line file and checks whether a process named after the app package is among
 * the activity manager's running processes. The same check runs again when the service is
 * destroyed.
 */
package com.solrobex.process

import android.app.ActivityManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

class ProcessMonitorService : Service() {

    private val TAG = "krorainaProcess"
    /**
     * Set in onCreate. If the system service lookup gives null, isRunningProcess returns false.
     */
    private var mActivityManager: ActivityManager? = null
    var process: String? = null
    private var mPackName: String? = null


    override fun onCreate() {
        super.onCreate()
        this.mActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        process = this.getProcessName()
        mPackName = packageName
        isRunningProcess(mActivityManager, mPackName!!)
    }

    fun getProcessName(): String? {
        var processName: String? = null
        var fis: BufferedReader? = null
        try {
            // For example, pid 1234 gives /proc/1234/cmdline, and the first line of that file
            // begins with this process's name.
            var file = File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            fis = BufferedReader(FileReader(file))
            processName = fis.readLine()
            // If the file is empty, readLine gives null and the !! throws. The catch absorbs this,
            // so the method returns null.
            processName = processName!!.trim()
            return processName
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            // Closes the reader on every path. The reader is still null if opening the file
            // failed.
            fis?.close()
        }

        return processName
    }

    fun isRunningProcess(manager: ActivityManager?, processName: String): Boolean {
        if (manager == null) return false
        var processes = manager.runningAppProcesses
        if (processes != null) {
            for (processInfo in processes) {
                // TextUtils.equals counts two nulls as equal and a single null as unequal.
                if (TextUtils.equals(processInfo.processName, processName)) {
                    return true
                }
            }
        }
        return false

    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients get no interface when they bind.
        return null
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The !! depends on onCreate having set mPackName first.
        isRunningProcess(mActivityManager, mPackName!!)
    }
}
