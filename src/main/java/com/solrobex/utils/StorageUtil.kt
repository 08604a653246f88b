package com.solrobex.utils

import android.content.Context

import java.io.File

/**
 * 缓存目录与文件删除
 */
object StorageUtil {

    /**
     * The app's external cache folder, or its internal one when there is no external storage.
     */
    fun getCacheDir(context: Context): String = (context.externalCacheDir ?: context.cacheDir).absolutePath

    fun deleteFile(path: String): Boolean = File(path).delete()
}
