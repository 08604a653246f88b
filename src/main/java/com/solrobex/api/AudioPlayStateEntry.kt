package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

/**
 * 播放记录集合
 */
data class AudioPlayStateEntry(
    var total: Int,
    var size: Int,
    var pages: Int,
    var list: ArrayList<AudioInfoEntry>
) :  Serializable
