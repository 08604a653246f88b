package com.solrobex.api

/**
 * 单专辑音频列表分页请求参数
 */
class SingleAlbumAudioParameter(var channelId:String, var page:Int):BaseParameter()
