package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

/**
 * 单专辑音频列表
 */
data class SingleAlbumAudioEntry(
    var total: Int,
    var size: Int,
    var pages: Int,
    var list: ArrayList<AudioInfoEntry>
) : BaseEntity(), Serializable
