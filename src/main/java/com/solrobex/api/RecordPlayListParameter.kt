package com.solrobex.api

/**
 * 播放记录列表
 */
class RecordPlayListParameter(
    var size: Int,
    var page: Int
) : BaseParameter()
