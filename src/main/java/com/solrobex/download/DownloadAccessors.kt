package com.solrobex.download

import android.content.Context

import com.solrobex.api.DownLoadData

/**
 * The Java accessor spellings callers use for the download state of DownLoadManager.kt.
 */

fun getDownView() = downView

fun getDownloadingId() = downloadingId

fun getDownloadingPath() = downloadingPath

/**
 * download called with the context as first argument.
 */
fun download(context: Context, data: DownLoadData, onComplete: (string: String) -> Unit, onError: (string: String) -> Unit) =
    context.download(data, onComplete, onError)
