package com.solrobex.download

/**
 * The Java accessor spellings callers use for the download state of DownLoadManager.kt.
 */

fun getDownView() = downView

fun getDownloadingId() = downloadingId

fun getDownloadingPath() = downloadingPath
