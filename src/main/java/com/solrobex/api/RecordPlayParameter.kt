package com.solrobex.api

/**
 * 播放记录
 */
class RecordPlayParameter(
    var channelId: String,
    var channelTitle: String,
    var channelImage: String,
    var itemId:String,
    var title:String,
    var resourceUrl:String,
    var recordTime:String
) : BaseParameter()
